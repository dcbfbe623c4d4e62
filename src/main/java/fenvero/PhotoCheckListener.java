/*
 * Toggles one photo's choice when its row is tapped, caps the chosen photos across the adapter's
 * list at five, and redraws only that row.
 */
package fenvero;

import android.view.View;
import android.widget.Toast;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModPhotoBean;

public class PhotoCheckListener implements View.OnClickListener {

    public final ModPhotoBean photo;
    public final PhotoAdapter.PhotoHolder listener;
    public final PhotoAdapter adapter;

    public PhotoCheckListener(PhotoAdapter adapter, ModPhotoBean photo, PhotoAdapter.PhotoHolder listener) {

        this.adapter = adapter;
        this.photo = photo;
        this.listener = listener;
    }

    @Override
    public void onClick(View p1) {
        // Counts the tapped photo plus every already-chosen one; unticking skips the count, so it
        // is always allowed. With 4 chosen, ticking gives 5 and passes; with 5 chosen, it gives 6
        // and is refused.
        int count = 1;
        if (!photo.isChoose()) {
            for (ModPhotoBean photo : adapter.photos) {
                if (photo.isChoose()) {
                    count++;
                    if (count > 5) {
                        break;
                    }
                }
            }
        }
        if (count > 5) {
            Toast.makeText(adapter.activity, "最多只能选择5张照片", Toast.LENGTH_SHORT).
                    show();
            return;
        }
        photo.setChoose(!photo.isChoose());

        listener.view.refresh();
    }

}
