/*
 * Runs a task's loader as a Callable so it can be submitted for execution.
 */
package jalvino;

import java.util.concurrent.Callable;

public class TaskCallable implements Callable {

    public final LoadTask task;

    public TaskCallable(LoadTask task) {
        this.task = task;
    }


    @Override
    public Object call() {
        try {

            task.loader.load();

        } catch (Exception e) {
            e.printStackTrace();

            // Any failure is printed, then rethrown wrapped in an Error, so it escapes call()
            // unchecked.
            throw new Error(e);
        }
        return null;
    }
}
