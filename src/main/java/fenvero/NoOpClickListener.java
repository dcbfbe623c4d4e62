/*
 * Click listener whose constructor and onClick both do nothing with their arguments.
 */
package fenvero;

import android.view.View;

public class NoOpClickListener implements View.OnClickListener {

    public NoOpClickListener(ModSelectView modSelectView) {

    }

    @Override
    public void onClick(View v) {

    }
}
