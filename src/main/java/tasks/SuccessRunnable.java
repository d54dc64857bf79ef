package tasks;

final class SuccessRunnable implements Runnable {

    final SuccessListenerWrapper owner;

    final Task task;

    SuccessRunnable(SuccessListenerWrapper successListenerW, Task task) {
        this.owner = successListenerW;
        this.task = task;
    }

    /**
     * Fetches the result when the runnable executes. The listener runs under the wrapper lock, so
     * calls through one wrapper never overlap.
     */
    public final void run() {
        Object lock = SuccessListenerWrapper.getLock(owner);
        synchronized (lock) {
            OnSuccessListener onSuccessListener = SuccessListenerWrapper.getListener(owner);
            if (onSuccessListener != null) {
                onSuccessListener = SuccessListenerWrapper.getListener(owner);
                Object result = task.getResult();
                onSuccessListener.onSuccess(result);
            }
        }
    }
}
