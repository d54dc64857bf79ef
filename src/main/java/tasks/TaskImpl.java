/*
 * Completes at most once, with either a result or an exception, and passes that outcome to queued
 * listeners. Every read and write of completed, result and exception happens under lock, and the
 * listener queue is flushed only after that lock is released. Adding a listener enqueues it first
 * and then flushes if the task is already complete. A listener added late therefore still runs,
 * and one added while another thread is draining is taken by that drain.
 */
package tasks;

import common.Checks;

import java.util.concurrent.Executor;

final class TaskImpl extends Task {

    private boolean completed;

    private Exception exception;

    private final ListenerQueue listeners;

    private final Object lock;

    private Object result;

    TaskImpl() {
        this.lock = new Object();
        this.listeners = new ListenerQueue();
    }

    private final void checkCompleted() {
        Checks.checkState(this.completed, "Task is not yet complete");
    }

    private final void checkNotCompleted() {
        Checks.checkState(!this.completed, "Task is already complete");
    }

    private final void notifyIfComplete() {
        synchronized (this.lock) {
            if (!this.completed) {
                return;
            }
        }
        this.listeners.flush(this);
    }

    @Override
    public final Task addOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.listeners.enqueue(new CompleteListenerWrapper(TaskExecutors.directExecutor, onCompleteListener));
        notifyIfComplete();
        return this;
    }

    @Override
    public final Task addOnFailureListener(Executor executor, OnFailureListener onFailureListener) {
        this.listeners.enqueue(new FailureListenerWrapper(executor, onFailureListener));
        notifyIfComplete();
        return this;
    }

    @Override
    public final Task addOnSuccessListener(Executor executor, OnSuccessListener onSuccessListener) {
        this.listeners.enqueue(new SuccessListenerWrapper(executor, onSuccessListener));
        notifyIfComplete();
        return this;
    }

    @Override
    public final Exception getException() {
        synchronized (this.lock) {
            return this.exception;
        }
    }

    @Override
    public final Object getResult() {
        synchronized (this.lock) {
            this.checkCompleted();
            // Success is judged by exception being null, so a task completed with
            // setException(null) reads as successful with a null result.
            if (this.exception == null) {
                return this.result;
            } else {
                throw new TaskException(this.exception);
            }
        }
    }

    @Override
    public final boolean isComplete() {
        synchronized (this.lock) {
            return this.completed;
        }
    }

    @Override
    public final boolean isSuccessful() {
        synchronized (this.lock) {
            return this.completed && this.exception == null;
        }
    }

    public final void setException(Exception exception) {
        synchronized (this.lock) {
            this.checkNotCompleted();
            this.completed = true;
            this.exception = exception;
        }
        // Flushing after the lock is released means listeners, possibly running on other threads,
        // can read this task's state without waiting on this thread.
        this.listeners.flush(this);
    }

    public final void setResult(Object object) {
        synchronized (this.lock) {
            this.checkNotCompleted();
            this.completed = true;
            this.result = object;
        }
        this.listeners.flush(this);
    }

    public final boolean trySetException(Exception exception) {
        synchronized (this.lock) {
            if (this.completed) {
                return false;
            }
            this.completed = true;
            this.exception = exception;
        }
        this.listeners.flush(this);
        return true;
    }

    public final boolean trySetResult(Object object) {
        synchronized (this.lock) {
            if (this.completed) {
                return false;
            }
            this.completed = true;
            this.result = object;
        }
        this.listeners.flush(this);
        return true;
    }
}
