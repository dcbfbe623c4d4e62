package jalvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModPhotoBean;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.UserBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import testutil.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModUploadTest {
    /** The device's images, as MediaStore lists them (newest first). */
    public static class Images extends ContentProvider {
        public static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME});
            for (String path : paths) {
                cursor.addRow(new Object[]{path, new File(path).length(), new File(path).getName()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Activity activity;
    private final File sdcard = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.reset();
        Host.grantDevice("dev-9");
        Images.paths.clear();
        Robolectric.setupContentProvider(Images.class, "media");
        activity = Host.openModWindow();
        Host.waitFor(() -> ModPanelView.uploadImg.getVisibility() == View.VISIBLE);
        UserManager.getInstance().setUserInfo(new Gson().fromJson("{\"www_uid\":\"501\",\"nickname\":\"Player One\"}", UserBean.class));
    }

    @After
    public void tearDown() {
        Host.server.stop();
    }

    private void image(String name) throws Exception {
        File file = new File(sdcard, "DCIM/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366AA);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Images.paths.add(file.getAbsolutePath());
    }

    private static <T extends View> List<T> all(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private ModUploadView openForm() {
        ModPanelView.uploadImg.performClick();
        return ModPanelView.sInstance.loginPanel;
    }

    @Test
    public void uploadWithTwoPhotosAndTwoFilesEndsInMyUploads() throws Exception {
        File mods = new File(sdcard, "games/mymods");
        mods.mkdirs();
        for (String name : new String[]{"a.pak", "b.mod"}) {
            try (FileOutputStream out = new FileOutputStream(new File(mods, name))) {
                out.write(("content of " + name).getBytes());
            }
        }
        image("p1.png");
        image("p2.png");
        ModUploadView form = openForm();

        form.chooseFileButton.performClick();
        ModChooseView chooser = all(form, ModChooseView.class, new ArrayList<>()).get(0);
        chooser.selectAllText.performClick();
        Host.findText(chooser, "确认上传").performClick();
        assertEquals(2, form.chosenFiles.size());

        Host.layout(form);
        ((PhotoItemView) form.photoRecycler.getChildAt(0)).getImageView().performClick();
        ModPhotoPickerView picker = all(form.getRootView(), ModPhotoPickerView.class, new ArrayList<>()).get(0);
        Host.layout(picker);
        picker.recyclerView.getChildAt(0).performClick();
        picker.recyclerView.getChildAt(1).performClick();
        picker.sureButton.performClick();
        assertEquals(3, form.photos.size());

        form.modNameEdit.setText("My Car Pack");
        form.modContentEdit.setText("two files");
        form.tagViews.get(0).performClick();
        form.sureButton.performClick();
        Host.waitFor(() -> form.popupView.closeButton.getVisibility() == View.VISIBLE);

        JsonObject upload = Host.server.data.getAsJsonArray("uploads").get(0).getAsJsonObject();
        assertEquals("My Car Pack", upload.get("name").getAsString());
        assertEquals(2, upload.get("screencap").getAsString().split("\\|").length);
        List<String> entries = new ArrayList<>();
        String key = upload.get("downsurl").getAsString().substring(Host.server.base.length() + 1);
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Host.server.object(key)))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                entries.add(e.getName());
            }
        }
        Collections.sort(entries);
        String folder = mods.getAbsolutePath().replace("/", "#") + "#";
        assertEquals(java.util.Arrays.asList(folder + "*#@#*a.pak", folder + "*#@#*b.mod"), entries);

        form.popupView.closeButton.performClick();
        ModPanelView.myUploadLayout.performClick();
        ModDownloadTabView tabs = ModPanelView.sInstance.downloadTabView;
        Host.findText(tabs, "已上传").performClick();
        Host.waitFor(() -> tabs.uploadListView.mods.size() == 1);
        assertEquals("审核中", tabs.uploadListView.mods.get(0).getStatus_tips());
        assertEquals("0.00", tabs.uploadListView.mods.get(0).getSize());
    }

    @Test
    public void choosingNoFileIsRefusedAndSendsNothing() {
        ModUploadView form = openForm();
        form.chooseFileButton.performClick();
        ModChooseView chooser = all(form, ModChooseView.class, new ArrayList<>()).get(0);
        int before = Host.server.requests.size();
        Host.findText(chooser, "确认上传").performClick();
        assertEquals("请至少选择一个文件", ShadowToast.getTextOfLatestToast());
        assertTrue(chooser.isAttachedToWindow());
        assertTrue(form.chosenFiles.isEmpty());
        Host.settle();
        assertEquals(before, Host.server.requests.size());
    }

    @Test
    public void thePickerPagesThroughAllImagesWithoutSkippingOne() throws Exception {
        for (int i = 0; i < 45; i++) {
            Images.paths.add(new File(sdcard, "DCIM/img" + i + ".png").getAbsolutePath());
        }
        ModUploadView form = openForm();
        ModPhotoPickerView picker = new ModPhotoPickerView(activity, form, new ArrayList<ModPhotoBean>(), photos -> { });
        assertEquals(30, picker.photoList.size());
        Host.layout(picker);
        RecyclerView list = picker.recyclerView;
        list.scrollToPosition(29);
        Host.layout(picker);
        list.scrollBy(0, 10000);
        Host.waitFor(() -> picker.photoList.size() == 45);
        for (int i = 0; i < 45; i++) {
            assertEquals(Images.paths.get(i), picker.photoList.get(i).getImagePath());
        }
        // a second picker starts from the first image again
        ModPhotoPickerView again = new ModPhotoPickerView(activity, form, new ArrayList<ModPhotoBean>(), photos -> { });
        assertEquals(Images.paths.get(0), again.photoList.get(0).getImagePath());
    }
}
