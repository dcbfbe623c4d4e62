/*
 * Iterates an int range from first to last by step, returning last as the final value. A step of
 * zero or less counts downward, so the range is empty when first is below last, and a positive
 * step gives empty when first is above last.
 */
package jalvino;

import java.util.NoSuchElementException;

public final class IntRangeIterator extends IntIterator {
    public final int finalElement;
    public boolean hasNext;
    public final int step;
    public int next;

    public IntRangeIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        boolean notEmpty = true;
        if (this.step <= 0 ? first < last : first > last) {
            notEmpty = false;
        }
        this.hasNext = notEmpty;
        // An empty range starts next at finalElement, so the first nextInt throws.
        this.next = this.hasNext ? first : this.finalElement;
    }

    @Override
    public boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public int nextInt() {
        int i = this.next;
        // Reaching finalElement ends iteration, so last must be first plus a whole number of
        // steps. Example: first 1, last 5, step 2 returns 1, 3, then 5, after which hasNext is
        // false.
        if (i == this.finalElement) {
            if (this.hasNext) {
                this.hasNext = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.next += this.step;
        }
        return i;
    }
}
