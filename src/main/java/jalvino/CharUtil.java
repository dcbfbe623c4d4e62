/*
 * Character helpers: a whitespace test that also accepts Unicode space characters, a digit lookup
 * in a radix, and a radix check.
 */
package jalvino;

public class CharUtil {

    public static final boolean isWhitespace(char $this$isWhitespace) {
        return Character.isWhitespace($this$isWhitespace) || Character.isSpaceChar($this$isWhitespace);
    }

    public static final int digitOf(char $this$digitOf, int radix) {
        return Character.digit((int)$this$digitOf, radix);
    }

    public static final int checkRadix(int radix) {
        // Both bounds are inclusive, so 2 and 36 are returned unchanged while 1 or 37 throws.
        if (2 > radix || 36 < radix) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range " + new kotlin.ranges.IntRange(2, 36));
        }
        return radix;
    }
}
