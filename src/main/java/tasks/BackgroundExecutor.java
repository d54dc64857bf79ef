/*
 * Hands each command to a cached pool that reuses idle threads or starts new ones; its threads are
 * daemons, so they don't keep the JVM alive.
 */
package tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs commands on a shared pool of daemon threads.
 */
final class BackgroundExecutor implements Executor {

    private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "tasks-background");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }

}
