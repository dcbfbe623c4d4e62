/*
 * Removes one photo from a PhotoAdapter's list when clicked and refreshes the adapter.
 */
package ixdatec;

import android.view.View;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModPhotoBean;

public class PhotoRemoveListener implements View.OnClickListener  {

    public final ModPhotoBean photo;
    public final int position;
    public final PhotoAdapter adapter;

    public PhotoRemoveListener(final PhotoAdapter adapter, final ModPhotoBean photo, int position) {
        this.adapter = adapter;
        this.photo = photo;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        //删除图片
        adapter.listener.onRemoveBeanSuccess(photo.getPostion());
        adapter.photos.remove(position);
        // keep an "add photo" entry (type 2) at the end of the list
        if (adapter.photos.get(adapter.photos.size() - 1).getType() != 2) {
            adapter.photos.add(new ModPhotoBean(2));
        }
        // One notifyDataSetChanged call covers both the removal and any appended entry.
        adapter.notifyDataSetChanged();
    }
}
