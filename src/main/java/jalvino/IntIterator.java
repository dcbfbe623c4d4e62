/*
 * Adapts a primitive int source to Iterator: next() boxes each nextInt() result, and remove()
 * always throws because the view is read-only.
 */
package jalvino;

import kotlin.jvm.internal.markers.KMappedMarker;
import java.util.Iterator;

public abstract class IntIterator implements Iterator, KMappedMarker {
    public abstract int nextInt();

    @Override
    public Object next() {
        return Integer.valueOf(nextInt());
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
