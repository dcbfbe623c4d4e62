/*
 * Loads one page of device images from the media store and hands it to the host screen. run
 * queries JPEG and PNG images, newest-modified first, and resumes at the shared
 * FileUtils.loadOffset. It builds photo beans into the given list, appends them to the host's
 * photoList, marks those already selected, and posts a PhotoListRefresher to the UI thread. The
 * callback must be a PhotoLoadCallback, because the host is reached by casting it.
 */
package jalvino;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModPhotoBean;

import java.io.File;
import java.util.List;

public class PhotoLoader implements Runnable {

    public final Activity activity;
    public final List photos;
    public final FileUtils.ModCallback callback;

    public PhotoLoader(Activity activity, List photos, FileUtils.ModCallback callback) {
        this.activity = activity;
        this.photos = photos;
        this.callback = callback;
    }

    @Override
    public void run() {
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DISPLAY_NAME
        };
        Cursor cursor = activity.getContentResolver().query(imageUri, projection,
                "mime_type=? or mime_type=? or mime_type=?",
                new String[]{"image/jpeg", "image/png", "image/jpg"},
                MediaStore.Images.Media.DATE_MODIFIED + " desc");

        if (cursor != null) {
            int step = 0;
            try {
                // loadOffset counts the rows already paged, so moving to loadOffset - 1 makes the
                // next moveToNext land on row loadOffset. For example, offset 30 positions the
                // cursor at row 29 and the loop starts at row 30. At offset 0 the cursor stays
                // before the first row.
                if (FileUtils.loadOffset > 0) {
                    cursor.moveToPosition(FileUtils.loadOffset - 1);
                }
                // Loads one page of at most 30 images per run
                while (cursor.moveToNext() && step < 30) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // A row without a path is skipped but still counts toward the page.
                    if (path == null) {
                        step++;
                        continue;
                    }
                    int size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)) / 1024;
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    // A path with no parent folder makes getParentFile() return null, which throws
                    // here; the catch below then ends the page early.
                    String parentDir = new File(path).getParentFile().getAbsolutePath();
                    ModPhotoBean photo = new ModPhotoBean();
                    photo.setImagePath(path);
                    photo.setDisplayName(title);
                    photo.setDirPath(parentDir);
                    photo.setUri(FileUtils.toContentUri(activity, path));
                    photos.add(photo);
                    step++;
                }
                // The offset always advances by a full page, even when fewer rows were read. It is
                // not advanced when a row throws, because the catch jumps past this line.
                FileUtils.loadOffset += 30;
            } catch (Exception e) {
                Log.e("", "asd");
            }
            // A page shorter than 30 means the cursor ran out of rows, so paging stops and the
            // cursor is closed. A full page leaves the cursor open in pendingCursor for the host.
            if (step < 30) {
                ((PhotoLoadCallback) callback).host.canLoadMore = false;
                cursor.close();
            } else {
                ((PhotoLoadCallback) callback).host.pendingCursor = cursor;
            }
            PhotoLoadCallback loadCallback = (PhotoLoadCallback) callback;
            loadCallback.host.photoList.addAll(photos);
            // Marks newly loaded photos that are already selected
            for (ModPhotoBean photo : (List<ModPhotoBean>) photos) {
                for (ModPhotoBean selected : loadCallback.host.selectedPhotos) {
                    // A selected entry of type 2 never matches; any other selected entry matches
                    // when its image path is identical.
                    if (selected.getType() != 2 && selected.getImagePath().equals(photo.getImagePath())) {
                        photo.setChoose(true);
                        break;
                    }
                }
            }
            // The list refresh must touch views, so it is posted to the main thread through the
            // host activity.
            loadCallback.host.activity.runOnUiThread(new PhotoListRefresher(loadCallback));
        }
    }
}
