package jalvino;

import kotlin.jvm.internal.Intrinsics;
import java.util.Comparator;

/**
 * Orders Comparable values in descending order: compare(a, b) returns b.compareTo(a), after both
 * arguments pass through Intrinsics.checkNotNull.
 */
public final class ReverseOrder implements Comparator {
  public static final ReverseOrder INSTANCE = new ReverseOrder();

  @Override
  public int compare(Object forwardCompareResult, Object reverseCompareResult) {
    Comparable a1 = (Comparable)forwardCompareResult;
    Comparable b1 = (Comparable)reverseCompareResult;
    Intrinsics.checkNotNull(a1, "a");
    Intrinsics.checkNotNull(b1, "b");
    return b1.compareTo(a1);
  }

  @Override
  public final Comparator<Comparable<Object>> reversed() {
    // Reversing returns the shared NaturalComparator instance rather than wrapping this comparator.
    return (Comparator<Comparable<Object>>) (Comparator) NaturalComparator.INSTANCE;
  }
}
