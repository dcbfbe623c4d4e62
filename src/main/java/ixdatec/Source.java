package ixdatec;

import okio.Buffer;
import okio.Timeout;
import java.io.Closeable;
import java.io.IOException;

public interface Source extends Closeable {
    @Override
    void close() throws IOException;

    long read(Buffer buffer, long j);

    Timeout timeout();
}
