/*
 * Loads one page of up to 100 JPEG or PNG images from MediaStore, newest first, into
 * ModPhotoBeans, using the static LocalImageLoader.offset to pick the page. The results are added
 * to the callback's holder, and beans whose paths appear in the holder's chosen list are marked as
 * chosen. A refresh is then posted to the UI thread. The holder also receives either the
 * end-of-data flag or the still-open cursor.
 */
package ixdatec;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModPhotoBean;

import java.io.File;
import java.util.List;

public class ImageQueryTask implements Runnable {

    public final Activity activity;
    public final List<ModPhotoBean> images;
    public final LocalImageLoader.ImageListCallback callback;

    public ImageQueryTask(Activity activity, List<ModPhotoBean> images, LocalImageLoader.ImageListCallback callback) {
        this.activity = activity;
        this.images = images;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        boolean has_more = true;
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] mProjection = {"_id", "_data", "_size", "_display_name"};
        // 只查询jpeg和png的图片
        String mSelection = "mime_type=? or mime_type=? or mime_type=?";
        String[] mSelectionArgs = {"image/jpeg", "image/png", "image/jpg"};
        String mSortOrder = "date_modified desc";
        ContentResolver mContentResolver = activity.getContentResolver();
        // A null cursor ends the task without touching the holder or posting any refresh.
        Cursor mCursor = mContentResolver.query(mImageUri, mProjection, mSelection, mSelectionArgs, mSortOrder);
        int count = 0;
        if (mCursor != null) {
            try {
                int offset = LocalImageLoader.offset;
                if (offset > 0) {
                    // the next moveToNext() lands on the first row of this page
                    mCursor.moveToPosition(offset - 1);
                }
                for (count = 0; mCursor.moveToNext() && count < 100; count++) {
                    String image_path = mCursor.getString(mCursor.getColumnIndex(mProjection[1]));
                    // A row without a path is skipped but still counts toward the page.
                    if (image_path == null) {
                        continue;
                    }
                    // The size is read in bytes and divided down to whole kilobytes, e.g.
                    // 2,500,000 becomes 2441.
                    int size = mCursor.getInt(mCursor.getColumnIndex(mProjection[2])) / 1024;
                    String display_name = mCursor.getString(mCursor.getColumnIndex(mProjection[3]));
                    String dir_path = new File(image_path).getParentFile().getAbsolutePath();
                    ModPhotoBean bean = new ModPhotoBean();
                    bean.setImagePath(image_path);
                    bean.setDisplayName(display_name);
                    bean.setDirPath(dir_path);
                    bean.setUri(LocalImageLoader.getUri(activity, image_path));
                    images.add(bean);
                }
                // The offset advances by a full page even when fewer rows were read. For example,
                // 0 becomes 100, so the next call positions at row 99 and starts at row 100.
                LocalImageLoader.offset += 100;
            } catch (Exception ex) {
                Log.e("", "asd");
            }
            // The callback must be an ImageListHolder, otherwise this cast throws.
            ImageListHolder listHolder = (ImageListHolder) callback;
            // A short page means the rows ran out, so hasMore is cleared and the cursor closed. A
            // full page instead leaves the cursor open and hands it to the holder.
            if (count < 100) {
                has_more = false;
                listHolder.holder.hasMore = has_more;
                mCursor.close();
            } else {
                listHolder.holder.cursor = mCursor;
            }
            final LocalImageLoader.ImageListCallback callback = this.callback;
            final List<ModPhotoBean> images = this.images;
            final ImageListHolder x = (ImageListHolder) callback;
            x.holder.images.addAll(images);
            // A bean is flagged as chosen when its path matches a chosen entry whose type is not
            // 2; the inner loop stops at the first match.
            for (final ModPhotoBean image : images) {
                for (final ModPhotoBean p : x.holder.chosen) {
                    if (p.getType() != 2 && p.getImagePath().equals(image.getImagePath())) {
                        image.setChoose(true);
                        break;
                    }
                }
            }
            x.holder.activity.runOnUiThread(new ImageListRefresher(x));
        }
    }
}
