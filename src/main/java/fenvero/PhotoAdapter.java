/*
 * Shows a list of photo beans as PhotoItemView rows. Binding gives each row its bean, redraws it
 * and attaches a PhotoCheckListener, which toggles that photo's choice against the same shared
 * list. The activity is kept for creating rows and for the listener's messages.
 */
package fenvero;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModPhotoBean;

import jalvino.PhotoItemView;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter {

    public List<ModPhotoBean> photos = new ArrayList<>();
    public Activity activity;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        PhotoHolder holder = (PhotoHolder) vh;
        final ModPhotoBean photo = photos.get(position);
        holder.view.setModPhotoBean(photo);
        holder.view.refresh();
        // A new listener is attached on every bind because holders are recycled and must act on
        // the photo now at this position.
        holder.view.setOnClickListener(new PhotoCheckListener(this, photo, holder));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoHolder(new PhotoItemView(activity));
    }

    public PhotoAdapter(Activity activity, List<ModPhotoBean> files) {
        this.photos = files;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // A null list from the constructor shows as empty instead of failing.
        return photos == null ? 0 : photos.size();
    }

    public static class PhotoHolder extends RecyclerView.ViewHolder {

        public PhotoItemView view;

        public PhotoHolder(@NonNull PhotoItemView view) {
            super(view);
            this.view = view;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the row index, not the photo at that index.
        return position;
    }

}
