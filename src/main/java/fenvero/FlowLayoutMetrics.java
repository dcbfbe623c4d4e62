/*
 * Mutable bag of layout measurements with no behavior of its own.
 */
package fenvero;

import java.util.ArrayList;
import java.util.List;

public class FlowLayoutMetrics {
    public int padding;

    /**
     * The bounds start inverted, so until values are recorded maxX is below minX and maxY below
     * minY.
     */
    public int maxX = Integer.MIN_VALUE;
    public int  minX  = Integer.MAX_VALUE ;
    public int maxY = Integer.MIN_VALUE;
    public int minY = Integer.MAX_VALUE;

    public int rowCount;
    public int columnCount;
    public int itemCount;
    public int lineHeight;

    public List<Integer> lineBreaks = new ArrayList<>();
    public float scale;
    public float spacing;
}
