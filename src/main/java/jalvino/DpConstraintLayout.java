/*
 * A ConstraintLayout subclass with only the one-argument constructor, plus a static toDp that
 * converts its dp argument to pixels with DensityUtil.dp2px.
 */
package jalvino;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;

public class DpConstraintLayout extends ConstraintLayout{

    public DpConstraintLayout(@NonNull Context context) {
        super(context);
    }

    public static int toDp(int num){
        return DensityUtil.dp2px(num);
    }
}
