package ixdatec;

import java.util.Iterator;

public final class TransformingSequence<T, R> implements KotlinSequence<R> {
    public final KotlinSequence<T> source;
    public final Function1<T, R> transformer;

    @Override
    public Iterator<R> iterator() {
        return new MappingIterator(this);
    }

    public TransformingSequence(KotlinSequence<? extends T> sequence,
                                Function1<? super T, ? extends R> transformer) {
        NullChecks.checkNotNullParameter(sequence, "sequence");
        NullChecks.checkNotNullParameter(transformer, "transformer");
        this.source = (KotlinSequence<T>) sequence;
        this.transformer = (Function1<T, R>) transformer;
    }
}
