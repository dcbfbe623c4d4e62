/*
 * Click listener that ignores the picker it is given and does nothing when clicked.
 */
package jalvino;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {

    public EmptyClickListener(ModPhotoPickerView host) {

    }

    @Override
    public void onClick(View v) {

    }
}
