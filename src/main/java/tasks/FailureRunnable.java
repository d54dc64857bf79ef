/*
 * Delivers the task's stored exception to the failure listener on the executor thread, under the
 * wrapper's lock, and does nothing when the listener is null.
 */
package tasks;

final class FailureRunnable implements Runnable {

    final FailureListenerWrapper owner;

    final Task task;

    FailureRunnable(FailureListenerWrapper failureListenerWrapper, Task task) {
        this.owner = failureListenerWrapper;
        this.task = task;
    }

    public final void run() {
        synchronized (FailureListenerWrapper.getLock(owner)) {
            OnFailureListener listener = FailureListenerWrapper.getListener(owner);
            if (listener != null) {
                listener.onFailure(task.getException());
            }
        }
    }
}
