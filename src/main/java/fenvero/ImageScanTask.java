/*
 * Queries the MediaStore for JPEG and PNG images, newest first, and turns each row into a
 * ModPhotoBean. Each bean gets the image path, display name, parent folder path and a content Uri;
 * the Uri comes from a second query that looks up the row id by path. All beans are appended to
 * photoList, which is then added to the presenter view's allPhotos. Any bean whose path matches an
 * already selected photo is marked chosen. Last, a ScanResultUpdater is posted to the activity's
 * UI thread.
 */
package fenvero;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModPhotoBean;

import java.io.File;
import java.util.List;

public final class ImageScanTask implements Runnable {

    public final Activity activity;
    public final List photoList;
    public final ScanResultHandler callback;

    @Override
    public void run() {
        final Uri EXTERNAL_CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME};
        // The two placeholders let one selection match either MIME type; rows are ordered by
        // modification date, descending.
        final Cursor query = activity.getContentResolver().query(EXTERNAL_CONTENT_URI, projection, "mime_type=? or mime_type=?", new String[]{"image/jpeg", "image/png"}, "date_modified desc");
        // A null cursor skips the whole body, so no photos are added and no UI update is posted.
        if (query != null) {
            try {
            while (query.moveToNext()) {
                final String imagePath = query.getString(query.getColumnIndex(MediaStore.Images.Media.DATA));
                // Integer division turns bytes into whole kilobytes, e.g. 1536 bytes gives 1.
                final int sizeKb = query.getInt(query.getColumnIndex(MediaStore.Images.Media.SIZE)) / 1024;
                final String displayName = query.getString(query.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                // A null path gives a null parent, so dirPath is null as well.
                final File parentFile = imagePath != null ? new File(imagePath).getParentFile() : null;
                final String absolutePath = parentFile != null ? parentFile.getAbsolutePath() : null;
                final ModPhotoBean photoBean = new ModPhotoBean();
                photoBean.setImagePath(imagePath);
                photoBean.setDisplayName(displayName);
                photoBean.setDirPath(absolutePath);
                final Activity activity = this.activity;
                Uri uri = null;
                if (imagePath != null) {
                    final String decode = Uri.decode(imagePath);
                    final ContentResolver contentResolver = activity.getContentResolver();
                    final StringBuffer sb = new StringBuffer();
                    sb.append("(").append(MediaStore.Images.Media.DATA).append("=?").append(")");
                    // Looks up the _id of the row whose DATA column equals the decoded path.
                    final Cursor idCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, sb.toString(), new String[]{decode}, null);
                    int imageId = 0;
                    try {
                        // If several rows match, the last one's id wins; 0 means no row matched.
                        for (idCursor.moveToFirst(); !idCursor.isAfterLast(); idCursor.moveToNext()) {
                            imageId = idCursor.getInt(idCursor.getColumnIndex("_id"));
                        }
                    } finally {
                        idCursor.close();
                    }
                    if (imageId != 0) {
                        final Uri parse = Uri.parse("content://media/external/images/media/" + imageId);
                        if (parse != null) {
                            uri = parse;
                        }
                        else {
                            uri = null;
                        }
                    }
                }
                photoBean.setUri(uri);
                this.photoList.add(photoBean);
            }
            } finally {
                // The cursor is closed in finally, so it is released even if reading a row throws.
                query.close();
            }
            final ScanResultHandler resultHandler = this.callback;
            final List photos = this.photoList;
            // The callback must be a ModSelectPresenter, or this cast throws ClassCastException.
            final ModSelectPresenter modSelectPresenter = (ModSelectPresenter) resultHandler;
            modSelectPresenter.view.allPhotos.addAll(photos);
            // For each new photo, the inner loop stops at the first selected photo with the same
            // path and a type other than 2, so the cost is new photos times selected photos.
            for (final ModPhotoBean modPhotoBean : (List<ModPhotoBean>) photos) {
                for (final ModPhotoBean modPhotoBean2 : modSelectPresenter.view.selectedPhotos) {
                    if (modPhotoBean2.getType() != 2 && modPhotoBean2.getImagePath().equals(modPhotoBean.getImagePath())) {
                        modPhotoBean.setChoose(true);
                        break;
                    }
                }
            }
            // Posting the update this way keeps view changes on the UI thread.
            modSelectPresenter.view.activity.runOnUiThread(new ScanResultUpdater(modSelectPresenter));
        }
    }

    public ImageScanTask(final Activity activity, final List photoList, final ScanResultHandler callback) {
        this.activity = activity;
        this.photoList = photoList;
        this.callback = callback;
    }
}
