package ixdatec;

import java.util.Iterator;

public final class IterableSequence implements Iterable, KMappedMarker {
    public final KotlinSequence sequence;

    public IterableSequence(KotlinSequence sequence) {
        this.sequence = sequence;
    }

    @Override // java.lang.Iterable
    public Iterator iterator() {
        return this.sequence.iterator();
    }
}
