package tasks;

/**
 * An unchecked failure of a task.
 */
public class TaskRuntimeException extends RuntimeException {

    public TaskRuntimeException(Throwable cause) {
        super(cause);
    }

}
