/*
 * Click handler for a photo tile. It acts only on the add placeholder (type 2): it checks storage
 * permission, then opens a photo picker wired back to the adapter.
 */
package jalvino;

import android.view.View;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModPhotoBean;

public class PhotoClickListener implements View.OnClickListener{
      public final PhotoAdapter adapter;
      public final ModPhotoBean photo;

      public PhotoClickListener(PhotoAdapter adapter, ModPhotoBean photo){
            this.adapter = adapter;
            this.photo = photo;
      }

      @Override
      public void onClick(View v) {

        if (photo.getType() == 2) {

            // The result is stored on the adapter; when it is false, nothing further happens.
            adapter.permissionGranted = DeviceIdUtils.checkPermission(adapter.activity);

            if (adapter.permissionGranted) {
                // The picker receives the adapter's own list object rather than a copy, plus a
                // callback that holds this adapter.
                new ModPhotoPickerView(
                        adapter.activity,
                        adapter.container,
                        adapter.photos,
                        new AdapterPickCallback(adapter)
                );
            }
        }
      }
}
