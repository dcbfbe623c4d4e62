/*
 * Adapts a blocking InputStream into a ReadableSource that fills SegmentBuffer segments, checking
 * the StreamTimeout before every stream read. Each read call copies into at most one tail segment,
 * then advances that segment's limit and the buffer size; close and toString go to the wrapped
 * stream.
 */
package jalvino;

import java.io.IOException;
import java.io.InputStream;

public final class InputStreamSource implements ReadableSource {
    public final InputStream input;
    public final StreamTimeout timeout;

    @Override
    public long read(SegmentBuffer sink, long byteCount) {
        try {
            RuntimeChecks.checkParameterIsNotNull(sink, "sink");
            // A zero count returns at once, without checking the timeout or touching the sink.
            if (byteCount == 0L) {
                return 0L;
            } else if (byteCount >= 0L) {
                try {
                    this.timeout.throwIfReached();
                    BufferSegment tail = sink.writableSegment(1);
                    // Caps the copy at the free space of an 8192-byte segment; for example, a
                    // limit of 8000 and a byteCount of 500 allow 192 bytes.
                    int maxToCopy = (int) Math.min(byteCount, 8192 - tail.limit);
                    int bytesRead = this.input.read(tail.data, tail.limit, maxToCopy);
                    if (bytesRead == -1) {
                        // At end of stream, a tail holding no unread bytes is detached and handed
                        // to SegmentCache, so the sink keeps no empty segment.
                        if (tail.pos == tail.limit) {
                            sink.head = tail.pop();
                            SegmentCache.recycle(tail);
                        }
                        return -1L;
                    } else {
                        tail.limit += bytesRead;
                        sink.setSize(sink.size() + bytesRead);
                        return bytesRead;
                    }
                } catch (AssertionError e) {
                    // Only AssertionErrors that StreamErrors marks as wrapped I/O errors become
                    // IOException; others propagate unchanged.
                    if (StreamErrors.isWrappedIoError(e)) {
                        throw new IOException(e);
                    } else {
                        throw e;
                    }
                }
            } else {
                String message = "byteCount < 0: " + byteCount;
                throw new IllegalArgumentException(message.toString());
            }
        } catch (Throwable undeclared) {
            // Lets the checked IOException leave read and close, which declare no checked
            // exceptions.
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public void close() {
        try {
            this.input.close();
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public StreamTimeout timeout() {
        return this.timeout;
    }

    @Override
    public String toString() {
        return "source(" + this.input + ')';
    }

    /**
     * Both arguments are required; a null fails the check before any field is set.
     */
    public InputStreamSource(InputStream input, StreamTimeout timeout) {
        RuntimeChecks.checkParameterIsNotNull(input, "input");
        RuntimeChecks.checkParameterIsNotNull(timeout, "timeout");
        this.input = input;
        this.timeout = timeout;
    }

    // Throws checked exceptions through methods that do not declare them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is rethrown unchanged; the
        // RuntimeException return type only lets callers write "throw".
        throw (T) thrown;
    }
}
