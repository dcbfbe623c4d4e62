/*
 * Receives byteCount bytes from an okio Buffer and exposes a timeout. flush and close are
 * redeclared without a checked IOException.
 */
package fenvero;

import okio.Buffer;
import okio.Timeout;
import java.io.Closeable;
import java.io.Flushable;

public interface Sink extends Closeable, Flushable {
    public Timeout timeout();

    public void write(Buffer source, long byteCount);

    @Override
    void flush();

    @Override
    void close();
}
