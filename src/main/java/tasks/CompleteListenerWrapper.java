/*
 * Adapts an OnCompleteListener to the queue's TaskListener contract and runs it on the given
 * executor for every finished task, whatever the outcome.
 */
package tasks;

import java.util.concurrent.Executor;

final class CompleteListenerWrapper implements TaskListener {

    private final Executor executor;

    private final OnCompleteListener listener;

    private final Object lock;

    public CompleteListenerWrapper(Executor executor, OnCompleteListener listener) {
        this.executor = executor;
        this.listener = listener;
        this.lock = new Object();
    }

    /**
     * These static accessors let CompleteRunnable reach the listener and the lock, which it holds
     * while calling back.
     */
    static OnCompleteListener getListener(CompleteListenerWrapper wrapper) {
        return wrapper.listener;
    }

    static Object getLock(CompleteListenerWrapper wrapper) {
        return wrapper.lock;
    }

    @Override
    public void onComplete(Task task) {
        synchronized (this.lock) {
            if (this.listener == null) {
                return;
            }
        }
        this.executor.execute(new CompleteRunnable(this, task));
    }
}
