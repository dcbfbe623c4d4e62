/*
 * Read-only iterator that lazily applies the owning TransformingSequence's transformer to one
 * source element per next() call, with hasNext mirroring the source. The source iterator is taken
 * once at construction, so each instance walks the source a single time.
 */
package ixdatec;

import kotlin.jvm.internal.markers.KMappedMarker;
import java.util.Iterator;

public final class MappingIterator implements Iterator, KMappedMarker {
    public final TransformingSequence outer;
    public final Iterator sourceIterator;

    @Override // java.util.Iterator
    public boolean hasNext() {
        return this.sourceIterator.hasNext();
    }

    @Override // java.util.Iterator
    public Object next() {
        return this.outer.transformer.invoke(this.sourceIterator.next());
    }

    @Override // java.util.Iterator
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public MappingIterator(TransformingSequence outer) {
        this.outer = outer;
        this.sourceIterator = outer.source.iterator();
    }
}
