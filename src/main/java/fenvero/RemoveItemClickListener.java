/*
 * On click, removes the given ModSelectView from the layout held in its parentLayout field.
 */
package fenvero;

import android.view.View;

public class RemoveItemClickListener implements View.OnClickListener {
    public RemoveItemClickListener(ModSelectView modSelectView) {
        container = modSelectView;
    }

    public final ModSelectView container;

    @Override
    public void onClick(View view) {
        // parentLayout must be non-null when the click arrives.
        container.parentLayout.removeView(container);
    }
}
