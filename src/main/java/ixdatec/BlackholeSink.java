/*
 * Sink that drops everything written to it: write skips byteCount bytes from the source buffer,
 * and flush and close do nothing.
 */
package ixdatec;

import java.io.IOException;
import kotlin.jvm.internal.Intrinsics;
import okio.Buffer;
import okio.Sink;
import okio.Timeout;

/**
 * A sink that discards all bytes written to it.
 */
public final class BlackholeSink implements Sink {
    @Override public void write(Buffer source, long byteCount) throws IOException {
        Intrinsics.checkNotNull(source, "source");
        source.skip(byteCount);
    }

    @Override public void flush() {
    }

    /**
     * Timeout.NONE, so writes into this sink never time out.
     */
    @Override public Timeout timeout() {
        return Timeout.NONE;
    }

    @Override public void close() {
    }
}
