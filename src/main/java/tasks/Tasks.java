package tasks;

import common.Checks;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public abstract class Tasks {

    /**
     * Blocks until the task completes, then returns its result. A failure is thrown as
     * ExecutionException. A null task fails the check.
     */
    public static Object await(Task task) throws InterruptedException, ExecutionException {
        Checks.checkNotNull((Object)task, "Task must not be null");
        if (task.isComplete()) {
            return Tasks.getResult(task);
        } else {
            LatchListener ch = new LatchListener();
            Tasks.addListeners(task, (CompletionListener)ch);
            ch.await();
            return Tasks.getResult(task);
        }
    }

    /**
     * Returns a task that has already failed. Listeners added later still run.
     */
    public static Task forException(Exception exception) {
        TaskImpl cimp = new TaskImpl();
        cimp.setException((Exception)exception);
        return (Task)cimp;
    }

    public static Task forResult(Object object) {
        TaskImpl cimp = new TaskImpl();
        cimp.setResult(object);
        return (Task)cimp;
    }

    private static void addListeners(Task task, CompletionListener completionListener) {
        Executor executor = TaskExecutors.backgroundExecutor;
        task.addOnSuccessListener(executor, (OnSuccessListener)completionListener);
        task.addOnFailureListener(executor, (OnFailureListener)completionListener);
    }

    /**
     * Used only after completion. A failure is rethrown with the task's exception as cause.
     */
    private static Object getResult(Task task) throws ExecutionException {
        Exception exception;
        boolean successful = task.isSuccessful();
        if (successful) {
            return task.getResult();
        } else {
            exception = task.getException();
            ExecutionException exe = new ExecutionException((Throwable)exception);
            throw exe;
        }
    }

}
