/*
 * Passes read, timeout and close straight to a wrapped okio Source. A subclass overrides only the
 * calls it needs to intercept and inherits plain forwarding for the rest.
 */
package fenvero;

import kotlin.jvm.internal.Intrinsics;
import okio.Buffer;
import okio.Source;
import okio.Timeout;

import java.io.IOException;

/**
 * A {@link Source} which forwards calls to another. Useful for subclassing.
 */
public abstract class ForwardingSource
        implements Source
{
    private final Source delegate;

    public ForwardingSource(Source delegate)
    {
        // Rejecting null here lets every forwarding method use the delegate without a check.
        Intrinsics.checkNotNull(delegate, "delegate");
        this.delegate = delegate;
    }

    public final Source _deprecated_delegate()
    {
        return delegate;
    }

    public final Source delegate()
    {
        return delegate;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException
    {
        Intrinsics.checkNotNull(sink, "sink");
        // The delegate's result is returned unchanged, including -1 once the delegate is
        // exhausted.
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
        delegate.close();
    }

    @Override
    public String toString()
    {
        // A subclass named Counting wrapping source X prints as Counting(X).
        return getClass().getSimpleName() + "(" + delegate + ")";
    }
}
