/*
 * Collects the picker's photos marked as chosen. If there are any, it copies them into the adapter
 * held by the picker's callback, refreshes that adapter and closes the picker. If none are chosen,
 * it shows a short toast instead.
 */
package ixdatec;

import android.view.View;
import android.widget.Toast;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModPhotoBean;

import java.util.ArrayList;
import java.util.List;

public class ConfirmClickListener implements View.OnClickListener {
    public final PhotoPickerView picker;

    public ConfirmClickListener(PhotoPickerView picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        List<ModPhotoBean> choosedPhotos = new ArrayList<>();
        for (ModPhotoBean photo : picker.photos) {
            if (photo.isChoose()) {
                choosedPhotos.add(photo);
            }
        }
        if (choosedPhotos.size() > 0) {
            // The callback must be a SelectedPhotosHolder, or this cast throws.
            SelectedPhotosHolder holder = (SelectedPhotosHolder) picker.callback;
            holder.adapter.photos.clear();
            holder.adapter.photos.addAll(choosedPhotos);
            // Append the "add" placeholder item while fewer than 5 entries are present
            if (holder.adapter.photos.size() < 5 && 
                holder.adapter.photos.get(holder.adapter.photos.size() - 1).getType() != 2) {
                // Example: 3 chosen photos give a size of 3, so a type-2 item is appended for 4
                // entries; 5 chosen photos leave the list at 5 with no placeholder.
                holder.adapter.photos.add(new ModPhotoBean(2));
            }
            holder.adapter.notifyDataSetChanged();
            picker.parentLayout.removeView(picker);
            // Nulling the cursor makes the scroll listener's cursor check fail once the picker is
            // removed.
            if (picker.cursor != null) {
                picker.cursor.close();
                picker.cursor = null;
            }
        } else {
            Toast.makeText(picker.activity, "请至少选择一张图片", Toast.LENGTH_SHORT).show();
        }
    }
}
