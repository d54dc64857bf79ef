package tasks;

/**
 * Receives a task once it has completed, whether it succeeded or failed.
 */
public interface OnCompleteListener {

    void onComplete(Task task);

}
