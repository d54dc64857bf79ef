/*
 * Wraps the exception of a failed task when its result is read.
 */
package tasks;

public class TaskException extends TaskRuntimeException {

    public TaskException(Throwable cause) {
        super(cause);
    }

}
