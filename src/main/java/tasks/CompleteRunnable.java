/*
 * Runs one complete callback on the executor thread while holding the wrapper's lock, and skips
 * the call when the wrapper has no listener.
 */
package tasks;

final class CompleteRunnable implements Runnable {

    final CompleteListenerWrapper owner;

    final Task task;

    CompleteRunnable(CompleteListenerWrapper completeListenerWrapper, Task task) {
        this.owner = completeListenerWrapper;
        this.task = task;
    }

    public final void run() {
        synchronized (CompleteListenerWrapper.getLock(owner)) {
            OnCompleteListener listener = CompleteListenerWrapper.getListener(owner);
            if (listener != null) {
                listener.onComplete(this.task);
            }
        }
    }
}
