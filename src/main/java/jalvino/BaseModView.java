/*
 * RelativeLayout base that gives subclasses a static dp helper for sizing views.
 */
package jalvino;

import android.content.Context;
import android.widget.RelativeLayout;

public class BaseModView extends RelativeLayout {
    public BaseModView(Context context) {
        super(context);
    }
    
    public static int dp(int px) {
        return DensityUtil.dp2px(px);
    }
    
}
