package tasks;

final class FailureRunnable implements Runnable {

    final FailureListenerWrapper owner;

    final Task task;

    FailureRunnable(FailureListenerWrapper failureListenerWr, Task task) {
        this.owner = failureListenerWr;
        this.task = task;
    }

    /**
     * Reads the exception when the runnable executes. The listener runs under the wrapper lock, so
     * calls through one wrapper never overlap.
     */
    public final void run() {
        Object lock = FailureListenerWrapper.getLock(owner);
        synchronized (lock) {
            OnFailureListener onFailureListene = FailureListenerWrapper.getListener(owner);
            if (onFailureListene != null) {
                onFailureListene = FailureListenerWrapper.getListener(owner);
                Exception exception = task.getException();
                onFailureListene.onFailure(exception);
            }
        }
    }
}
