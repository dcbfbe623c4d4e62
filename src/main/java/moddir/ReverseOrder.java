/*
 * Orders Comparable values descending by calling b.compareTo(a), after a checkNotNull on each
 * argument; reversed() returns NaturalOrderComparator.INSTANCE rather than wrapping this
 * comparator.
 */
package moddir;

import java.util.Comparator;

public final class ReverseOrder implements Comparator {
    public static final ReverseOrder INSTANCE = new ReverseOrder();

    @Override
    public int compare(Object a, Object b) {
        Comparable ca = (Comparable) a;
        Comparable cb = (Comparable) b;

        ArgChecks.checkNotNull(ca, "a");
        ArgChecks.checkNotNull(cb, "b");
        return (cb.compareTo(ca));
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        return NaturalOrderComparator.INSTANCE;
    }
}
