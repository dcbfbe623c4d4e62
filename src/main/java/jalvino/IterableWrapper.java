/*
 * Exposes an Iterable as a Kotlin Sequence by handing each iterator call straight to the wrapped
 * Iterable.
 */
package jalvino;

import kotlin.sequences.Sequence;
import java.util.Iterator;

public final class IterableWrapper implements Sequence {
    public final Iterable iterable;

    public IterableWrapper(Iterable iterable) {
        this.iterable = iterable;
    }

    @Override
    public Iterator iterator() {
        return this.iterable.iterator();
    }
}
