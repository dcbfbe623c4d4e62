package moddir;

import kotlin.sequences.Sequence;
import java.util.Iterator;

/** An iterable source implementation that is backed by a standard Java iterable. */
public final class IterableWrapper implements Sequence {
    public final Iterable iterable;

    public IterableWrapper(Iterable iterable) {
        this.iterable = iterable;
    }

    @Override
    public Iterator iterator() {
        // Each call asks the wrapped iterable for a fresh iterator.
        return iterable.iterator();
    }
}
