/*
 * An inclusive int range with step 1, built on IntProgression, which supplies first and last. A
 * range is empty when first exceeds last, and all empty ranges are equal and share one hash. EMPTY
 * (1..0) is the shared empty instance, returned by emptyRange and by the Companion.
 */
package jalvino;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntProgression;

/**
 * 表示整数范围的类，步长固定为 1
 */
public final class IntRange extends IntProgression {
    /**
     * 创建一个新的整数范围
     * @param start 范围的起始值
     * @param endInclusive 范围的结束值（包括在内）
     */
    public IntRange(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    public static final IntRange emptyRange() {
        return EMPTY;
    }

    /**
     * 获取范围的起始值
     * @return 起始值
     */
    public Integer getStart() {
        return getFirst();
    }

    /**
     * 获取范围的结束值
     * @return 结束值
     */
    public Integer getEndInclusive() {
        return getLast();
    }

    @Override
    public boolean isEmpty() {
        // IntRange(5, 3) is empty, while IntRange(3, 3) holds exactly one value.
        return getFirst() > getLast();
    }

    @Override
    public boolean equals(Object other) {
        // Bounds do not matter once both ranges are empty, so 1..0 equals 5..2.
        return other instanceof IntRange && (isEmpty() && ((IntRange)other).isEmpty() || getFirst() == ((IntRange)other).getFirst() && getLast() == ((IntRange)other).getLast());
    }

    @Override
    public int hashCode() {
        // Every empty range hashes to -1 to stay consistent with equals; 2..5 hashes to 31*2+5 =
        // 67.
        return isEmpty() ? -1 : 31 * getFirst() + getLast();
    }

    @Override
    public String toString() {
        // Empty ranges still print their raw bounds, for example "1..0".
        return getFirst() + ".." + getLast();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final IntRange getEmpty() {
            return IntRange.emptyRange();
        }
    }

    public static final IntRange EMPTY = new IntRange(1, 0);
    public static final IntRange.Companion COMPANION = new IntRange.Companion(null);

}
