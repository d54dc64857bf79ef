package tasks;

import common.Checks;

import java.util.concurrent.Executor;

/**
 * Single-assignment task that completes once, with either a result or an exception. Listeners
 * added before or after completion all run.
 */
final class TaskImpl extends Task {

    private boolean completed;

    private Exception exception;

    private final ListenerQueue listeners;

    private final Object lock;

    private Object result;

    TaskImpl() {
        Object object = new Object();
        this.lock = object;
        ListenerQueue listener = new ListenerQueue();
        this.listeners = listener;
    }

    /**
     * Fails with "Task is not yet complete" until a result or exception is set.
     */
    private final void checkCompleted() {
        boolean completed = this.completed;
        Checks.checkState((boolean)completed, "Task is not yet complete");
    }

    private final void checkNotCompleted() {
        boolean completed = this.completed;
        Boolean boolean1 = !completed;
        Checks.checkState((boolean)boolean1, "Task is already complete");
    }

    /**
     * Completion is read under the lock and the flush happens outside it. Listener code therefore
     * never runs while the task lock is held.
     */
    private final void notifyIfComplete() {
        Object lock = this.lock;
        synchronized (lock) {
            boolean completed = this.completed;
            if (!completed) {
                return;
            }
        }
        ListenerQueue listener = this.listeners;
        Task task = this;
        listener.flush(task);
    }

    @Override
    public final Task addOnCompleteListener(OnCompleteListener onCompleteListener) {
        // Complete listeners always use the direct executor. Success and failure listeners use the
        // caller's executor.
        Executor executor = TaskExecutors.directExecutor;
        CompleteListenerWrapper completeListen = new CompleteListenerWrapper(executor, onCompleteListener);
        TaskListener teListener = (TaskListener)completeListen;
        this.listeners.enqueue(teListener);
        // Adding after completion flushes right away, so late listeners still fire. Before
        // completion, the set call does the flush.
        notifyIfComplete();
        Task task = (Task)this;
        return task;
    }

    @Override
    public final Task addOnFailureListener(Executor executor, OnFailureListener onFailureListener) {
        FailureListenerWrapper failureListe = new FailureListenerWrapper(executor, onFailureListener);
        TaskListener teListener = (TaskListener)failureListe;
        this.listeners.enqueue(teListener);
        notifyIfComplete();
        Task task = (Task)this;
        return task;
    }

    @Override
    public final Task addOnSuccessListener(Executor executor, OnSuccessListener onSuccessListener) {
        SuccessListenerWrapper successListen = new SuccessListenerWrapper(executor, onSuccessListener);
        TaskListener teListener = (TaskListener)successListen;
        this.listeners.enqueue(teListener);
        notifyIfComplete();
        Task task = (Task)this;
        return task;
    }

    @Override
    public final Exception getException() {
        Object lock = this.lock;
        synchronized (lock) {
            return this.exception;
        }
    }

    @Override
    public final Object getResult() {
        Object lock = this.lock;
        synchronized (lock) {
            this.checkCompleted();
            // A failed task throws TaskException here instead of returning a result.
            // checkCompleted fails first if the task is not done.
            Exception e = this.exception;
            if (e == null) {
                return this.result;
            } else {
                TaskException askExcep = new TaskException((Throwable)e);
                throw askExcep;
            }
        }
    }

    @Override
    public final boolean isComplete() {
        Object lock = this.lock;
        synchronized (lock) {
            return this.completed;
        }
    }

    @Override
    public final boolean isSuccessful() {
        Object lock = this.lock;
        synchronized (lock) {
            boolean completed = this.completed;
            // A null exception counts as success, so setException(null) leaves a successful task
            // with a null result.
            return completed && this.exception == null;
        }
    }

    public final void setException(Exception exception) {
        Object lock = this.lock;
        synchronized (lock) {
            this.checkNotCompleted();
            this.completed = true;
            this.exception = exception;
        }
        // Flushing outside the lock lets listeners call back into this task.
        this.listeners.flush((Task)this);
    }

    public final void setResult(Object object) {
        Object lock = this.lock;
        synchronized (lock) {
            this.checkNotCompleted();
            this.completed = true;
            this.result = object;
        }
        this.listeners.flush((Task)this);
    }

    /**
     * Returns false and changes nothing if the task is already complete, so exactly one racing
     * completer wins.
     */
    public final boolean trySetException(Exception exception) {
        Object lock = this.lock;
        synchronized (lock) {
            boolean completed = this.completed;
            if (completed) {
                return false;
            }
            completed = true;
            this.completed = completed;
            this.exception = exception;
        }
        this.listeners.flush((Task)this);
        return true;
    }

    public final boolean trySetResult(Object object) {
        Object lock = this.lock;
        synchronized (lock) {
            boolean completed = this.completed;
            if (completed) {
                return false;
            }
            completed = true;
            this.completed = completed;
            this.result = object;
        }
        this.listeners.flush((Task)this);
        return true;
    }
}
