package moddir;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.markers.KMappedMarker;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** An iterator over an array of objects. */
public final class ArrayIterator<T> implements Iterator<T>, KMappedMarker {
    public final T[] array;
    /**
     * Starts at 0 and advances by one per successful next.
     */
    public int index;

    /**
     * Constructs an iterator over {@code array}.
     *
     * @param array the array of objects to iterate over.
     */
    public ArrayIterator(T[] array) {
        Intrinsics.checkNotNull(array, "array");
        this.array = array;
    }

    @Override
    public boolean hasNext() {
        return index < array.length;
    }

    @Override
    public T next() {
        try {
            //noinspection UnnecessaryLocalVariable
            T element = array[index++];
            return element;
        } catch (ArrayIndexOutOfBoundsException e) {
            // Undo the post-increment so a failed next leaves index at array.length and hasNext
            // stays false.
            index--;
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override
    public void remove() {
        // The iterator is read-only, so removal always fails.
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
