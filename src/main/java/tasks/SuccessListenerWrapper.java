/*
 * Adapts an OnSuccessListener to the TaskListener contract. For a successful task it hands a
 * SuccessRunnable to the chosen executor.
 */
package tasks;

import java.util.concurrent.Executor;

final class SuccessListenerWrapper implements TaskListener {

    private final Executor executor;

    private final OnSuccessListener listener;

    private final Object lock;

    public SuccessListenerWrapper(Executor executor, OnSuccessListener listener) {
        this.executor = executor;
        this.listener = listener;
        this.lock = new Object();
    }

    static OnSuccessListener getListener(SuccessListenerWrapper wrapper) {
        return wrapper.listener;
    }

    static Object getLock(SuccessListenerWrapper wrapper) {
        return wrapper.lock;
    }

    @Override
    public void onComplete(Task task) {
        // Failed tasks are ignored here. Success means complete with no stored exception, so a
        // task that holds an exception never reaches this listener.
        if (task.isSuccessful()) {
            synchronized (this.lock) {
                if (this.listener == null) {
                    return;
                }
            }
            this.executor.execute(new SuccessRunnable(this, task));
            return;
        }
    }
}
