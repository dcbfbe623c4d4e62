/*
 * Wraps a Sequence so that iterating it yields each source item passed through a
 * Function1. Items are computed lazily, one per next call. Each iterator() call opens a
 * fresh iterator on the source, and removal is refused.
 */
package jalvino;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.sequences.Sequence;
import java.util.Iterator;

public final class TransformingSequence<T, R> implements Sequence<R> {
   public final Sequence<T> sequence;
   public final Function1<T, R> transformer;

    public TransformingSequence(Sequence<? extends T> sequence, Function1<? super T, ? extends R> transformer) {
        Intrinsics.checkParameterIsNotNull(sequence, "sequence");
        Intrinsics.checkParameterIsNotNull(transformer, "transformer");
        // Casting away the wildcards stores a sequence of any subtype of T, or a transformer
        // accepting any supertype of T, under the plain T and R types.
        this.sequence = (Sequence<T>)sequence;
        this.transformer = (Function1<T, R>)transformer;
    }

    @Override
    public Iterator<R> iterator() {
        class TransformingIterator implements Iterator<R>, KMappedMarker {
            public final Iterator<T> iterator;

            public TransformingIterator() {
                this.iterator = TransformingSequence.this.sequence.iterator();
            }

            @Override
            public R next() {
                // The transformer runs at each call, so nothing is computed ahead, and an
                // exhausted source throws from its own next.
                return (R)TransformingSequence.this.transformer.invoke(this.iterator.next());
            }

            @Override
            public boolean hasNext() {
                return this.iterator.hasNext();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }

        return new TransformingIterator();
    }
}
