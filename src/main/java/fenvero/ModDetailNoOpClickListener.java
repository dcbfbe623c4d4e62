/*
 * Click listener that ignores its ModDetailLayout argument and does nothing on click.
 */
package fenvero;

import android.view.View;

public class ModDetailNoOpClickListener implements View.OnClickListener {
    public ModDetailNoOpClickListener(ModDetailLayout modDetailLayout) {

    }

    @Override
    public void onClick(View v) { }
}
