/*
 * Producer side of a task: its holder completes the task once, while getTask goes to consumers.
 */
package tasks;

public final class TaskCompletionSource {

    private final TaskImpl task;

    public TaskCompletionSource() {
        this.task = new TaskImpl();
    }

    public final Task getTask() {
        return this.task;
    }

    public final void setException(Exception exception) {
        this.task.setException(exception);
    }

    public final void setResult(Object object) {
        this.task.setResult(object);
    }

    /**
     * The try forms return false when the task is already complete; the plain setters fail the
     * state check instead.
     */
    public final boolean trySetException(Exception exception) {
        return this.task.trySetException(exception);
    }

    public final boolean trySetResult(Object object) {
        return this.task.trySetResult(object);
    }

}
