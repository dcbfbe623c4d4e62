/*
 * Pages more gallery images into the picker as the user scrolls its grid. Loading starts only once
 * the first visible position is past 10 and the last visible one is within three of the adapter's
 * end. It then reads up to 30 rows from the picker's cursor, builds one ModPhotoBean per row,
 * appends them to host.photos and refreshes host.adapter. The picker's loading and hasMore flags
 * and the static FileUtils.offset are shared state that decide where the next page starts and
 * whether one is read at all.
 */
package jalvino;

import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModPhotoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoScrollLoader extends RecyclerView.OnScrollListener {

    public final PhotoPickerView host;

    public PhotoScrollLoader(PhotoPickerView host) {
        this.host = host;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The cast requires the grid to use a GridLayoutManager.
        GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();

        if (manager != null) {
            int firstVisible = manager.findFirstVisibleItemPosition();

            int lastVisibleItemPosition = manager.findLastVisibleItemPosition();

            // A list whose first visible position never passes 10 is never paged from here.
            if (firstVisible > 10) {

                // Near the end of the list: load the next page of 30 images from the cursor
                if (lastVisibleItemPosition >= recyclerView.getAdapter().getItemCount() - 3) {

                    if (host.hasMore) {
                        // The loading flag keeps a second scroll event from starting a page while
                        // one is being read.
                        if (host.cursor != null && !host.loading) {
                            host.loading = true;

                            try {
                                // Positions just before row offset, so the first moveToNext lands
                                // on row offset; with offset 30 the page begins at row 30.
                                host.cursor.moveToPosition(FileUtils.offset - 1);
                                int count = 0;
                                List<ModPhotoBean> photoBeans = new ArrayList<>();
                                while (host.cursor.moveToNext() && count < 30) {
                                    String path = host.cursor.getString(
                                            host.cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                                    );

                                    int size = host.cursor.getInt(host.cursor.getColumnIndex(MediaStore.Images.Media.SIZE)) / 1024;

                                    String display = host.cursor.getString(
                                            host.cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
                                    );

                                    // The file's parent folder path becomes the bean's dirPath.
                                    String parent = new File(path).getParentFile().getAbsolutePath();

                                    ModPhotoBean bean = new ModPhotoBean();

                                    bean.setImagePath(path);
                                    bean.setDisplayName(display);
                                    bean.setDirPath(parent);
                                    bean.setUri(
                                            FileUtils.getUri(host.context, path)
                                    );

                                    photoBeans.add(bean);
                                    count ++;
                                }

                                // The offset moves by a full 30 even when fewer rows were read.
                                FileUtils.offset += 30;

                                // A short page means the cursor ran out, so it is closed and
                                // hasMore blocks any later read from it.
                                if (count < 30) {
                                    host.cursor.close();
                                    host.hasMore = false;
                                }

                                host.photos.addAll(photoBeans);

                                host.adapter.notifyDataSetChanged();
                                host.loading = false;
                            } catch (Exception e) {
                                Log.e("", "asd", e);
                                host.loading = false;
                            }
                        }
                    }

                }

            }
        }

    }

}
