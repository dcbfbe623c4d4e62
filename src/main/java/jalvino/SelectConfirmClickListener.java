/*
 * Turns the picker's current selection into the contents of the photo adapter kept in the picker's
 * adapter holder, then closes the picker. It reads each photo's chosen flag in host.photos,
 * replaces the adapter items, refreshes the adapter, detaches the picker from its container and
 * releases the shared cursor. With nothing chosen it leaves everything in place and only shows a
 * short toast.
 */
package jalvino;

import android.view.View;
import android.widget.Toast;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModPhotoBean;

import java.util.ArrayList;
import java.util.List;

public class SelectConfirmClickListener implements View.OnClickListener {

    public final PhotoPickerView host;

    public SelectConfirmClickListener(PhotoPickerView host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {

        List<ModPhotoBean> choose = new ArrayList<>();

        for (ModPhotoBean p : host.photos) {
            if (p.isChoose()) {
                choose.add(p);
            }
        }
        if (choose.size() > 0) {

            // The cast requires host.adapterHolder to be a PhotoAdapterHolder, or the click throws
            // ClassCastException.
            PhotoAdapterHolder holder = (PhotoAdapterHolder) host.adapterHolder;

            holder.adapter.items.clear();
            holder.adapter.items.addAll(choose);

            // Append the "add photo" item (type 2) while there is still room
            if (holder.adapter.items.size() < 5
                    && holder.adapter.items.get(holder.adapter.items.size() - 1).getType() != 2) {
                holder.adapter.items.add(
                        new ModPhotoBean(2)
                );
            }

            holder.adapter.notifyDataSetChanged();

            host.container.removeView(host);

            // Nulling the cursor after closing makes PhotoScrollLoader's null check stop any
            // further paging.
            if (host.cursor != null) {
                host.cursor.close();
                host.cursor = null;
            }

        } else {

            Toast.makeText(host.context, "请至少选择一张图片", Toast.LENGTH_SHORT).show();

        }

    }
}
