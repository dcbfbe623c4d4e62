/*
 * A singleton comparator that orders objects by their own compareTo and rejects null arguments;
 * reversed hands back the ReverseOrder singleton.
 */
package jalvino;

import kotlin.jvm.internal.Intrinsics;
import java.util.Comparator;

public final class NaturalComparator implements Comparator {
    public static final NaturalComparator INSTANCE = new NaturalComparator();

    public int compare(Comparable<Object> a, Comparable<Object> b) {
        Intrinsics.checkParameterIsNotNull(a, "a");
        Intrinsics.checkParameterIsNotNull(b, "b");
        return a.compareTo(b);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        return (Comparator<Comparable<Object>>) (Comparator) ReverseOrder.INSTANCE;
    }

    @Override
    public int compare(Object o, Object o1) {
        return compare((Comparable)o, (Comparable)o1);
    }
}
