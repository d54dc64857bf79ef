/*
 * Passes the task's result to the success listener on the executor thread while holding the
 * wrapper's lock, and skips the call when the listener is null.
 */
package tasks;

final class SuccessRunnable implements Runnable {

    final SuccessListenerWrapper owner;

    final Task task;

    SuccessRunnable(SuccessListenerWrapper successListenerWrapper, Task task) {
        this.owner = successListenerWrapper;
        this.task = task;
    }

    public final void run() {
        synchronized (SuccessListenerWrapper.getLock(owner)) {
            OnSuccessListener listener = SuccessListenerWrapper.getListener(owner);
            if (listener != null) {
                listener.onSuccess(task.getResult());
            }
        }
    }
}
