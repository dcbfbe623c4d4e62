/*
 * Pages further images into the picker as its grid scrolls. Once the last visible cell is near the
 * end, it reads up to 100 more rows from the picker's shared cursor, starting at
 * PhotoStore.offset. Each row's path becomes a ModPhotoBean, and the new beans are appended to the
 * picker's photos before the adapter is refreshed. The picker's loading and hasMore flags gate
 * every load, and offset advances one page per load.
 */
package ixdatec;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModPhotoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageScrollListener extends RecyclerView.OnScrollListener {
    public final PhotoPickerView photoPicker;

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (gridLayoutManager != null) {
            int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
            // Load the next page of images when the list is scrolled near its end
            if (firstVisibleItemPosition > 10 && lastVisibleItemPosition >= recyclerView.getAdapter().getItemCount() - 3 && this.photoPicker.hasMore && this.photoPicker.cursor != null && !this.photoPicker.loading) {
                // Set before reading so later scroll callbacks skip this block until it is cleared
                // below or in the catch.
                this.photoPicker.loading = true;
                try {
                    // the next moveToNext() lands on the first row of this page
                    this.photoPicker.cursor.moveToPosition(PhotoStore.offset - 1);
                    List arrayList = new ArrayList();
                    int i = 0;
                    while (this.photoPicker.cursor.moveToNext() && i < 100) {
                        String string = this.photoPicker.cursor.getString(this.photoPicker.cursor.getColumnIndex("_data"));
                        // A row without a path is skipped but still counts toward the page.
                        if (string == null) {
                            i++;
                            continue;
                        }
                        int i2 = this.photoPicker.cursor.getInt(this.photoPicker.cursor.getColumnIndex("_size")) / 1024;
                        String string2 = this.photoPicker.cursor.getString(this.photoPicker.cursor.getColumnIndex("_display_name"));
                        // The path needs a parent directory, since getParentFile is dereferenced
                        // directly.
                        String parent = new File(string).getParentFile().getAbsolutePath();
                        ModPhotoBean modPhotoBean = new ModPhotoBean();
                        modPhotoBean.setImagePath(string);
                        modPhotoBean.setDisplayName(string2);
                        modPhotoBean.setDirPath(parent);
                        modPhotoBean.setUri(PhotoStore.getImageUri(this.photoPicker.activity, string));
                        arrayList.add(modPhotoBean);
                        i++;
                    }
                    // Example: an offset of 100 reads rows 100 to 199 and then becomes 200. It
                    // advances a full 100 even on a short page, and a short page also ends paging
                    // below.
                    PhotoStore.offset += 100;
                    // Fewer than 100 rows means the cursor ran out, and clearing hasMore stops
                    // every later load through the check above.
                    if (i < 100) {
                        this.photoPicker.cursor.close();
                        this.photoPicker.hasMore = false;
                    }
                    // Rows are appended only after the whole page is read, so a failure while
                    // reading leaves photos unchanged.
                    this.photoPicker.photos.addAll(arrayList);
                    this.photoPicker.adapter.notifyDataSetChanged();
                    this.photoPicker.loading = false;
                } catch (Exception e) {
                    Log.e("", "asd", e);
                    this.photoPicker.loading = false;
                }
            }
        }
    }

    public ImageScrollListener(PhotoPickerView photoPickerView) {
        this.photoPicker = photoPickerView;
    }
}
