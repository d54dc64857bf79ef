/*
 * Static helpers that build already-finished tasks or block until a task finishes. await returns
 * at once for a complete task. Otherwise it registers one LatchListener for both outcomes on the
 * background executor, waits on it, and then reads the outcome through getResult.
 */
package tasks;

import common.Checks;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public abstract class Tasks {

    public static Object await(Task task) throws InterruptedException, ExecutionException {
        Checks.checkNotNull(task, "Task must not be null");
        if (task.isComplete()) {
            return Tasks.getResult(task);
        } else {
            LatchListener latch = new LatchListener();
            Tasks.addListeners(task, latch);
            latch.await();
            return Tasks.getResult(task);
        }
    }

    public static Task forException(Exception exception) {
        TaskImpl task = new TaskImpl();
        task.setException(exception);
        return task;
    }

    public static Task forResult(Object object) {
        TaskImpl task = new TaskImpl();
        task.setResult(object);
        return task;
    }

    private static void addListeners(Task task, CompletionListener completionListener) {
        Executor executor = TaskExecutors.backgroundExecutor;
        task.addOnSuccessListener(executor, completionListener);
        task.addOnFailureListener(executor, completionListener);
    }

    private static Object getResult(Task task) throws ExecutionException {
        if (task.isSuccessful()) {
            return task.getResult();
        } else {
            // A failure surfaces as an ExecutionException carrying the stored exception. getResult
            // runs only on success, so callers of await never see TaskException.
            throw new ExecutionException(task.getException());
        }
    }

}
