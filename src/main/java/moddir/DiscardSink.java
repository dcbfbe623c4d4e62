/*
 * Consumes everything written by skipping it in the source buffer. flush and close do nothing, and
 * timeout reports no timeout.
 */
package moddir;

/** A sink that always discards data. */
public final class DiscardSink implements DataSink {
    @Override
    public void write(DataBuffer source, long byteCount) {
        ArgChecks.checkNotNull(source, "source");
        source.skip(byteCount);
    }

    @Override
    public void flush() {
        // No-op.
    }

    @Override
    public void close() {
        // No-op.
    }

    @Override
    public SinkTimeout timeout() {
        return SinkTimeout.NONE;
    }
}
