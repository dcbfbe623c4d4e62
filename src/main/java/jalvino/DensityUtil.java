package jalvino;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.view.ViewConfiguration;

public class DensityUtil {
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** A length of a 750-pixel-wide design, scaled to this screen's width. */
    public static int getPixelWith750(int px) {
        return px * Resources.getSystem().getDisplayMetrics().widthPixels / 750;
    }

    public static int getTouchSlop(Context context) {
        return ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static float distance(PointF a, PointF b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }
}
