/*
 * Callback that receives the exception stored in a task that did not succeed.
 */
package tasks;

public interface OnFailureListener {

    void onFailure(Exception exception);

}
