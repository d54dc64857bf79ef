/*
 * Adapts an OnFailureListener to the TaskListener contract. When the queue reports a task that did
 * not succeed, it hands a FailureRunnable to the chosen executor.
 */
package tasks;

import java.util.concurrent.Executor;

final class FailureListenerWrapper implements TaskListener {

    private final Executor executor;

    private final OnFailureListener listener;

    private final Object lock;

    public FailureListenerWrapper(Executor executor, OnFailureListener listener) {
        this.executor = executor;
        this.listener = listener;
        this.lock = new Object();
    }

    static OnFailureListener getListener(FailureListenerWrapper wrapper) {
        return wrapper.listener;
    }

    static Object getLock(FailureListenerWrapper wrapper) {
        return wrapper.lock;
    }

    @Override
    public void onComplete(Task task) {
        // Successful tasks pass through without a callback. TaskImpl flushes only after
        // completion, so a false result here means the task failed.
        if (!task.isSuccessful()) {
            synchronized (this.lock) {
                if (this.listener == null) {
                    return;
                }
            }
            this.executor.execute(new FailureRunnable(this, task));
            return;
        }
    }
}
