package tasks;

final class CompleteRunnable implements Runnable {

    final CompleteListenerWrapper owner;

    final Task task;

    CompleteRunnable(CompleteListenerWrapper completeListenerWrapper, Task task) {
        this.owner = completeListenerWrapper;
        this.task = task;
    }

    /**
     * Runs on the wrapper's executor. Holding the wrapper lock keeps calls through one wrapper
     * from overlapping.
     */
    public final void run() {
        Object lock = CompleteListenerWrapper.getLock(owner);
        synchronized (lock) {
            OnCompleteListener onCompleteLis = CompleteListenerWrapper.getListener(owner);
            if (onCompleteLis != null) {
                onCompleteLis = CompleteListenerWrapper.getListener(owner);
                Task task = this.task;
                onCompleteLis.onComplete(task);
            }
        }
    }
}
