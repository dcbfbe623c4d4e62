/*
 * RecyclerView adapter for a list of photo beans. Placeholder items of type 2 show the add icon,
 * and other items have their uri loaded with Glide. Each bind attaches fresh delete and add click
 * listeners that hold this adapter. Those listeners read and change its public photo list,
 * activity, container and permission flag.
 */
package jalvino;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModPhotoBean;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter{

    public List<ModPhotoBean> photos = new ArrayList<>();

    public Activity activity;

    public RelativeLayout container;

    public Listener listener;

    public interface Listener {
        void onItemClick(int postion);
    }

    public boolean permissionGranted = false;

    public PhotoAdapter(List<ModPhotoBean> photos, Activity activity, RelativeLayout container, Listener listener) {
        this.photos = photos;
        this.activity = activity;
        this.listener = listener;
        this.container = container;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is never reused
        // for another position.
        return position;
    }
    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift whenever an item before them is removed.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return photos == null? 0 : photos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
        // Together with per-position view types, this keeps each holder tied to the position it
        // was bound at.
        viewHolder.setIsRecyclable(false);
        ModPhotoBean photo = photos.get(position);
        Drawable imageResource = DrawableUtils.getAssetDrawable(activity, "icon_mod_photo_add.png");
        // The add icon is set as the background of every item first; for real photos, Glide then
        // loads the image into the same view.
        viewHolder.photoView.setBackgroundDrawable(imageResource);

        // Type 2 marks the add placeholder, which has no delete button. INVISIBLE keeps its space
        // in the layout.
        if(photo.getType() == 2){
            viewHolder.photoView.setBackgroundDrawable(imageResource);
            viewHolder.deleteView.setVisibility(View.INVISIBLE);
        }else {
            Glide.with(activity).load(photo.getUri()).into(viewHolder.photoView);
            Log.e("jiachamode:image==null?",photo.getUri() == null ? "null" : "!null");
            viewHolder.deleteView.setVisibility(View.VISIBLE);
        }

        // 删除图片
        viewHolder.deleteView.setOnClickListener(new PhotoDeleteListener(this,photo,position));

        //添加图片
        viewHolder.photoView.setOnClickListener(new PhotoClickListener(this, photo));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every holder wraps a new PhotoItemView, and its image and delete views are read once in
        // the holder constructor.
        return new PhotoViewHolder(new PhotoItemView(activity));
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder{
        public ImageView photoView;
        public ImageView deleteView;

        public PhotoViewHolder(@NonNull PhotoItemView itemView) {
            super(itemView);
            photoView = itemView.getImageView();
            deleteView = itemView.getDeleteImg();
        }
    }

}
