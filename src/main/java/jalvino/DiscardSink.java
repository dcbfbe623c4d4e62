/*
 * Sink that throws away everything written to it by skipping that many bytes in the source buffer.
 * Flush and close do nothing.
 */
package jalvino;

public final class DiscardSink implements Sink {

    @Override
    public void write(Buffer source, long byteCount) {
        Preconditions.checkNotNull(source, "source");
        source.skip(byteCount);
    }
    @Override
    public void flush() {

    }

    @Override
    public Timeout timeout() {
        return Timeout.NONE;
    }

    @Override
    public void close() {
    }
}
