/*
 * Swallows clicks on the search panel so they do not pass through to views underneath.
 */
package fenvero;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {
    public EmptyClickListener(ModSearchView modSearchView) {
    }

    @Override
    public void onClick(View v) {
        // 空实现，拦截点击以防穿透到下层
    }
}
