package tasks;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Holds pending listeners. Each is removed before it is called, so a listener fires at most once.
 */
final class ListenerQueue {

    private boolean flushing;

    private final Object lock;

    /**
     * Created lazily on the first enqueue. A flush with no queue returns at once.
     */
    private Queue queue;

    ListenerQueue() {
        Object object = new Object();
        this.lock = object;
    }

    public final void enqueue(TaskListener taskListener) {
        Object lock = this.lock;
        synchronized (lock) {
            Queue queue = this.queue;
            if (queue == null) {
                queue = new ArrayDeque();
                this.queue = (Queue)queue;
            }
            queue.add((Object)taskListener);
        }
    }

    public final void flush(Task task) {
        Object lock = this.lock;
        // only one caller drains the queue at a time
        synchronized (lock) {
            Queue queue = this.queue;
            if (queue != null) {
                boolean flushing = this.flushing;
                if (!flushing) {
                    flushing = true;
                    this.flushing = flushing;
                } else {
                    return;
                }
            } else {
                return;
            }
        }
        while (true) {
            TaskListener listener = null;
            synchronized (lock) {
                Queue queue = this.queue;
                listener = (TaskListener)queue.poll();
                if (listener == null) {
                    this.flushing = false;
                    return;
                }
            }
            // Called outside the lock so listeners can enqueue more. An entry added while draining
            // is picked up by this same loop.
            listener.onComplete(task);
        }
    }
}
