package tasks;

/**
 * Callback the ListenerQueue invokes once for each queued entry.
 */
interface TaskListener {

    void onComplete(Task task);

}
