/*
 * Implements Closeable and adds a release method alongside close.
 */
package jalvino;

import java.io.Closeable;

public class CloseableStream implements Closeable {

    @Override
    public void close() {
        throw null;
    }

    public void release() {
        throw null;
    }


}
