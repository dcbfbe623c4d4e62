/*
 * Walks an array front to back as a read-only iterator. The only state is position, and each
 * successful next call moves it forward by one.
 */
package jalvino;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.markers.KMappedMarker;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ArrayIterator<T> implements Iterator<T>,  KMappedMarker {
    public final T[] array;
    public int position;

    public ArrayIterator(T[] array) {
        Intrinsics.checkNotNull(array, "array");
        this.array = array;
    }

    @Override
    public boolean hasNext() {
        return this.position < this.array.length;
    }

    @Override
    public T next() {
        try {
            // The read uses the old position. If that was past the end, the catch steps position
            // back so hasNext stays false and the out-of-bounds error becomes the
            // NoSuchElementException that iterators are expected to throw.
            return this.array[this.position++];
        } catch (ArrayIndexOutOfBoundsException e) {
            --this.position;
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
