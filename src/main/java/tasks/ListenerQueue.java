/*
 * Holds pending task listeners and runs them in FIFO order when flush is called with the finished
 * task. Each listener is polled off before it runs, so each enqueue runs once.
 */
package tasks;

import java.util.ArrayDeque;
import java.util.Queue;

final class ListenerQueue {

    private boolean flushing;

    private final Object lock;

    private Queue queue;

    ListenerQueue() {
        this.lock = new Object();
    }

    public final void enqueue(TaskListener taskListener) {
        synchronized (this.lock) {
            if (this.queue == null) {
                this.queue = new ArrayDeque();
            }
            this.queue.add(taskListener);
        }
    }

    public final void flush(Task task) {
        // only one caller drains the queue at a time
        synchronized (this.lock) {
            if (this.queue != null) {
                if (!this.flushing) {
                    this.flushing = true;
                } else {
                    return;
                }
            } else {
                // A null queue means nothing was ever enqueued, so there is nothing to run.
                return;
            }
        }
        while (true) {
            TaskListener listener;
            synchronized (this.lock) {
                listener = (TaskListener)this.queue.poll();
                if (listener == null) {
                    this.flushing = false;
                    return;
                }
            }
            // The listener is called outside the lock, so it may enqueue more without deadlock;
            // items added during the drain are taken by this same loop.
            listener.onComplete(task);
        }
    }
}
