/*
 * Click handler for a photo's delete button. It removes the item at the position captured when the
 * row was bound, keeps a trailing add placeholder (type 2) at the end of the list, and refreshes
 * the adapter.
 */
package jalvino;

import android.view.View;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModPhotoBean;

import java.util.Objects;

public class PhotoDeleteListener implements View.OnClickListener{
    public final PhotoAdapter adapter;
    public final ModPhotoBean photo;
    public final int position;
    public PhotoDeleteListener(PhotoAdapter adapter, ModPhotoBean photo, int position){
        this.adapter = adapter;
        this.photo = photo;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        PhotoAdapter.Listener listener = adapter.listener;
        photo.getPostion();
        // Throws before anything is removed if the adapter has no listener.
        Objects.requireNonNull(listener);
        adapter.photos.remove(position);
        // The placeholder is re-appended only when the new last item is not one, so at most one is
        // added per delete.
        if (adapter.photos.get(adapter.photos.size() - 1).getType() != 2) {
            adapter.photos.add(new ModPhotoBean(2));
        }
        // A full refresh rebinds every row, so the positions held by the fresh delete listeners
        // match the shortened list.
        adapter.notifyDataSetChanged();
    }
}
