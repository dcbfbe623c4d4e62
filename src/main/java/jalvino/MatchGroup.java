/*
 * Immutable value pairing a matched string with its IntRange, both rejected if null. equals and
 * hashCode use both fields, so groups are equal only when text and range both match.
 */
package jalvino;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

public final class MatchGroup {
    public final String value;
    public final IntRange range;

    public MatchGroup(String value, IntRange range) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        Intrinsics.checkParameterIsNotNull(range, "range");
        this.value = value;
        this.range = range;
    }

    @Override
    public String toString() {
        return "MatchGroup(value=" + this.value + ", range=" + this.range + ")";
    }

    @Override
    public int hashCode() {
        String value = this.value;
        // Combines as value.hashCode() * 31 + range.hashCode(), matching the fields equals
        // compares.
        int n = (value != null ? value.hashCode() : 0) * 31;
        IntRange range = this.range;
        return n + (range != null ? range.hashCode() : 0);
    }

    @Override
    public boolean equals(Object object) {
        // The same instance is equal at once; otherwise the object must be a MatchGroup with equal
        // value and range.
        if (this != object) {
            if (object instanceof MatchGroup) {
                MatchGroup other = (MatchGroup) object;
                if (Intrinsics.areEqual(this.value, other.value) && Intrinsics.areEqual(this.range, other.range)) return true;
            }
            return false;
        }
        return true;
    }
}
