/*
 * Wraps an ItemSequence so that iterating it yields each source item passed through a
 * ValueTransformer. Items are computed lazily, one per next call. Each iterator() call opens a
 * fresh iterator on the source, and removal is refused.
 */
package jalvino;

import java.util.Iterator;

public final class TransformingSequence<T, R> implements ItemSequence<R> {
   public final ItemSequence<T> sequence;
   public final ValueTransformer<T, R> transformer;

    public TransformingSequence(ItemSequence<? extends T> sequence, ValueTransformer<? super T, ? extends R> transformer) {
        ParamChecks.checkParameterNotNull(sequence, "sequence");
        ParamChecks.checkParameterNotNull(transformer, "transformer");
        // Casting away the wildcards stores a sequence of any subtype of T, or a transformer
        // accepting any supertype of T, under the plain T and R types.
        this.sequence = (ItemSequence<T>)sequence;
        this.transformer = (ValueTransformer<T, R>)transformer;
    }

    @Override
    public Iterator<R> iterator() {
        class TransformingIterator implements Iterator<R>, ReadOnlyIteratorMarker {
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
