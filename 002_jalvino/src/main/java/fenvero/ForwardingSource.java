package fenvero;

import java.io.IOException;

/**
 * A {@link ByteSource} which forwards calls to another. Useful for subclassing.
 */
public abstract class ForwardingSource
        implements ByteSource
{
    private final ByteSource delegate;

    public ForwardingSource(ByteSource delegate)
    {
        Util.checkNotNull(delegate, "delegate");
        this.delegate = delegate;
    }

    /**
     * Both accessors return the same delegate.
     */
    public final ByteSource _deprecated_delegate()
    {
        return delegate;
    }

    public final ByteSource delegate()
    {
        return delegate;
    }

    @Override
    public long read(Buffer sink, long byteCount)
    {
        // Sink is checked for null before the call reaches the delegate. The read result is
        // returned unchanged.
        Util.checkNotNull(sink, "sink");
        return delegate.read(sink, byteCount);
    }

    @Override
    public Timeout timeout()
    {
        return delegate.timeout();
    }

    @Override
    public void close() throws IOException
    {
        // Any IOException from the delegate propagates to the caller.
        delegate.close();
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "(" + delegate + ")";
    }
}
