package jalvino;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModPhotoBean;

import java.util.List;

/** Puts the photos picked in the picker into the upload form's list, followed by the add tile. */
public class AdapterPickCallback implements ModPhotoPickerView.PickCallback{
    public final PhotoAdapter adapter;
    public AdapterPickCallback(PhotoAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onPhotosChosen(List<ModPhotoBean> photos) {
        adapter.photos.clear();
        adapter.photos.addAll(photos);
        adapter.photos.add(new ModPhotoBean(2));
        adapter.notifyDataSetChanged();
    }
}
