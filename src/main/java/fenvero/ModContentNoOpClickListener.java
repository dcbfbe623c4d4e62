/*
 * Click listener whose constructor ignores its ModContentHelper argument and whose clicks do
 * nothing.
 */
package fenvero;

import android.view.View;

public class ModContentNoOpClickListener implements View.OnClickListener {
    public ModContentNoOpClickListener(ModContentHelper modContentHelper) {

    }

    @Override
    public void onClick(View v) { }
}
