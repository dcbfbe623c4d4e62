/*
 * Lazily created process-wide singleton around a cached thread pool; getInstance locks on the
 * class so only one instance is built. execute runs a task on the pool, or on a new thread if the
 * executor field is null.
 */
package ixdatec;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    public ExecutorService executor = Executors.newCachedThreadPool();
    public static TaskExecutor instance;

    public static TaskExecutor getInstance() {
        TaskExecutor taskExecutor;
        synchronized (TaskExecutor.class) {
            if (instance == null) {
                instance = new TaskExecutor();
            }
            taskExecutor = instance;
        }
        return taskExecutor;
    }

    public void execute(Runnable runnable) {
        ExecutorService executorService = this.executor;
        if (executorService != null) {
            executorService.execute(runnable);
        } else {
            new Thread(runnable).start();
        }
    }
}
