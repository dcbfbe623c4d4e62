/*
 * Wraps a source Sequence and a transformer function as a Kotlin Sequence of results; each
 * iterator() call builds a new MappingIterator from this object.
 */
package ixdatec;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import java.util.Iterator;

public final class TransformingSequence<T, R> implements Sequence<R> {
    public final Sequence<T> source;
    public final Function1<T, R> transformer;

    @Override
    public Iterator<R> iterator() {
        return new MappingIterator(this);
    }

    public TransformingSequence(Sequence<? extends T> sequence,
                                Function1<? super T, ? extends R> transformer) {
        // Null arguments fail here with a NullPointerException, not later during iteration.
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        Intrinsics.checkNotNullParameter(transformer, "transformer");
        // These unchecked casts drop the wildcard variance, which stays sound because values are
        // only read from source and passed into transformer.
        this.source = (Sequence<T>) sequence;
        this.transformer = (Function1<T, R>) transformer;
    }
}
