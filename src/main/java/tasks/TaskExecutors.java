/*
 * Holds two shared executors: a public direct one and a package-private background one that
 * Tasks.await uses.
 */
package tasks;

import java.util.concurrent.Executor;

public abstract class TaskExecutors {

    static final Executor backgroundExecutor;

    public static final Executor directExecutor;

    static {
        directExecutor = new DirectExecutor();
        backgroundExecutor = new BackgroundExecutor();
    }

}
