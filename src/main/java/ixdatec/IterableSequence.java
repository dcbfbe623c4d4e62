/*
 * Adapts a Kotlin Sequence to java.lang.Iterable for for-each loops; each iterator() call asks the
 * sequence for a new iterator.
 */
package ixdatec;

import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.sequences.Sequence;
import java.util.Iterator;

public final class IterableSequence implements Iterable, KMappedMarker {
    public final Sequence sequence;

    public IterableSequence(Sequence sequence) {
        this.sequence = sequence;
    }

    @Override // java.lang.Iterable
    public Iterator iterator() {
        return this.sequence.iterator();
    }
}
