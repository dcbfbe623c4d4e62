/*
 * Sink that passes writes, flushes, timeouts and closes straight to a wrapped sink. Subclasses
 * override methods such as write to observe or change data before it reaches the delegate.
 */
package jalvino;

import kotlin.jvm.internal.Intrinsics;
import okio.Buffer;
import okio.Timeout;

/**
 * A {@link Sink} which forwards calls to another.
 */
public abstract class ForwardingSink implements Sink {
    private final Sink delegate;

    public ForwardingSink(Sink delegate) {
        // The delegate is checked for null here, so every forwarded call can use it without a
        // check.
        Intrinsics.checkNotNull(delegate, "delegate");
        this.delegate = delegate;
    }

    /** Returns the Sink to which this instance is delegating. */
    public final Sink _deprecated_delegate() {
        return delegate;
    }

    @Override public void write(Buffer source, long byteCount) {
        // A null source is rejected before the delegate sees it.
        Intrinsics.checkNotNull(source, "source");
        delegate.write(source, byteCount);
    }

    @Override public void flush() {
        delegate.flush();
    }

    @Override public Timeout timeout() {
        return delegate.timeout();
    }

    @Override public void close() {
        delegate.close();
    }

    /** Returns the Sink to which this instance is delegating. */
    public final Sink delegate() {
        return delegate;
    }

    @Override public String toString() {
        // Prints as the subclass's simple name around the delegate's own text, e.g.
        // MySink(delegate).
        return getClass().getSimpleName() + "(" + delegate + ")";
    }
}
