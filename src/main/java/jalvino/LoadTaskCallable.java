/*
 * Runs a LoadTask's worker once as a Callable and returns null on success.
 */
package jalvino;

import java.util.concurrent.Callable;

public class LoadTaskCallable implements Callable {
    public final LoadTask module;

    @Override
    public Object call() {
        try {
            this.module.worker.execute();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception is rethrown wrapped in an unchecked Error.
            throw new Error(e);
        }
    }

    public LoadTaskCallable(LoadTask moduleV2) {
        this.module = moduleV2;
    }
}
