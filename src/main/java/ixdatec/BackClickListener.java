/*
 * Closes the picker by detaching it from its parent layout, then closes and nulls its cursor so
 * scroll paging finds no cursor.
 */
package ixdatec;

import android.view.View;

public class BackClickListener implements View.OnClickListener {
    public final PhotoPickerView picker;

    public BackClickListener(PhotoPickerView picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        picker.parentLayout.removeView(picker);
        if (picker.cursor != null) {
            picker.cursor.close();
            picker.cursor = null;
        }
    }
}
