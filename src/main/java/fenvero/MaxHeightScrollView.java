/*
 * A ScrollView that caps its measured height at maxHeight after normal measurement.
 */
package fenvero;

import android.content.Context;
import android.widget.ScrollView;

public class MaxHeightScrollView extends ScrollView {
    public int maxHeight = -1;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int currentHeight = getMeasuredHeight();
        int Width = getMeasuredWidth();
        // A maxHeight of zero or the default -1 disables the cap; with a cap of 300, a measured
        // 450 becomes 300, while a measured 200 stays 200.
        if (maxHeight > 0 && currentHeight > maxHeight) {
            setMeasuredDimension(Width, maxHeight);
        }
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
