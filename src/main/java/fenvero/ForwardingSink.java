/*
 * Passes write, flush, timeout and close straight to a wrapped Sink. A subclass overrides only the
 * calls it needs to intercept and inherits plain forwarding for the rest.
 */
package fenvero;

import kotlin.jvm.internal.Intrinsics;
import okio.Buffer;
import okio.Timeout;

/**
 * A {@link Sink} which forwards calls to another. Useful for subclassing.
 */
public abstract class ForwardingSink
        implements Sink
{
    private final Sink delegate;

    public ForwardingSink(Sink delegate)
    {
        // Rejecting null here lets every forwarding method use the delegate without a check.
        Intrinsics.checkNotNull(delegate, "delegate");
        this.delegate = delegate;
    }

    public final Sink _deprecated_delegate()
    {
        return delegate;
    }

    public final Sink delegate()
    {
        return delegate;
    }

    @Override
    public void write(Buffer source, long byteCount)
    {
        Intrinsics.checkNotNull(source, "source");
        delegate.write(source, byteCount);
    }

    @Override
    public void flush()
    {
        delegate.flush();
    }

    @Override
    public Timeout timeout()
    {
        return delegate.timeout();
    }

    @Override
    public void close()
    {
        delegate.close();
    }

    @Override
    public String toString()
    {
        // A subclass named Counting wrapping sink X prints as Counting(X).
        return getClass().getSimpleName() + "(" + delegate + ")";
    }
}
