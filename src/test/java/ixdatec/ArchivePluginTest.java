package ixdatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bz.archivedownload.plugin.PluginEntry;
import com.bz.archivedownload.plugin.speedtool.downloadmod.DownloadModIcon;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModInfoBean;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jalvino.DetailPopup;
import jalvino.ModUploadTest;
import testutil.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArchivePluginTest {
    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.reset();
        Host.grantDevice("dev-5");
    }

    @After
    public void tearDown() {
        Host.server.stop();
    }

    private static ModListLayout list(Activity activity) {
        return ModApplication.getInstance().activityIcons.get(activity).icon.panel.modListView;
    }

    private static List<String> names(List<ModInfoBean> archives) {
        List<String> names = new ArrayList<>();
        for (ModInfoBean a : archives) {
            names.add(a.getName());
        }
        return names;
    }

    private static View panelWindow() {
        return DownloadModIcon.popupDialog.getWindow().getDecorView();
    }

    /** The list row (laid out) that shows this archive name. */
    private static ViewGroup row(ViewGroup list, String name) {
        Host.layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.findText(list.getChildAt(i), name) != null) {
                return (ViewGroup) list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void entryStartsTheIconWhosePanelOpensAndCloses() {
        assertFalse(PluginEntry.pluginEntry(new HashMap<>()));
        assertTrue(PluginEntry.pluginEntry(Host.startMap("1001")));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadModIcon icon = ModApplication.getInstance().activityIcons.get(activity).icon;
        assertTrue(icon.isAttachedToWindow());
        assertTrue(DownloadModIcon.popupDialog.isShowing());
        Host.findText(panelWindow(), "关闭").performClick();
        assertFalse(DownloadModIcon.popupDialog != null && DownloadModIcon.popupDialog.isShowing());
        // a tap on the icon (down and up without a drag) opens the panel again
        icon.onTouch(icon, android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        icon.onTouch(icon, android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(DownloadModIcon.popupDialog.isShowing());
    }

    @Test
    public void redDotFromUnreadReviewsAndPagingOnScroll() {
        Host.addUnreadUpload("archives", "dev-5", "");
        com.google.gson.JsonArray archives = Host.server.data.getAsJsonArray("games").get(0).getAsJsonObject().getAsJsonArray("archives");
        for (int i = 0; i < 20; i++) {
            JsonObject extra = archives.get(1).getAsJsonObject().deepCopy();
            extra.addProperty("id", 300 + i);
            extra.addProperty("name", "Extra " + i);
            archives.add(extra);
        }
        Activity activity = Host.openArchivePanel();
        DownloadModIcon icon = ModApplication.getInstance().activityIcons.get(activity).icon;
        Host.waitFor(() -> icon.redTipView.getVisibility() == View.VISIBLE);
        assertTrue(DownloadModIcon.showRedTip);

        ModListLayout list = list(activity);
        assertEquals(20, list.modList.size());
        shadowOf(list.timeListView).getOnScrollListener().onScroll(list.timeListView, 12, 8, 20);
        Host.waitFor(() -> list.modList.size() == 22);
        assertEquals("2", Host.server.requests.get(Host.server.requests.size() - 1).get("page"));
    }

    @Test
    public void listOrdersNoticesSearchAndPreview() {
        Activity activity = Host.openArchivePanel();
        ModListLayout list = list(activity);
        assertEquals(Arrays.asList("Full Save", "Starter Save"), names(list.modList));
        assertEquals("Season two mods are here", list.gmnList.get(0).getTitle());

        View sort = (View) list.hotButton.getParent();
        sort.performClick();
        Host.waitFor(() -> list.modList.size() == 2);
        assertEquals(Arrays.asList("Starter Save", "Full Save"), names(list.modList));
        // a second and third tap before the reply: only the last order's page is listed
        sort.performClick();
        sort.performClick();
        Host.waitFor(() -> list.modList.size() >= 2);
        Host.settle();
        assertEquals(Arrays.asList("Starter Save", "Full Save"), names(list.modList));

        list.searchBox.performClick();
        ArchiveSearchView search = list.searchView;
        EditText field = (EditText) all(search, EditText.class).get(0);
        field.setText("Full");
        Host.findText(search, "搜索").performClick();
        Host.waitFor(() -> search.modList.size() == 1);
        assertNotNull(Host.findText(search, "搜索到1条关于Full的结果"));
        field.setText("Boat");
        Host.findText(search, "搜索").performClick();
        Host.waitFor(() -> search.emptyView.getVisibility() == View.VISIBLE);
        assertTrue(search.emptyView.getText().toString().contains("Boat"));
        field.setText("Boat/2");
        Host.findText(search, "搜索").performClick();
        Host.waitFor(() -> "Boat/2".equals(Host.server.requests.get(Host.server.requests.size() - 1).get("name")));

        ViewGroup row = row(list.timeListView, "Starter Save");
        for (View v : all(row, ImageView.class)) {
            v.performClick();
        }
        DetailPopup preview = list.preview;
        assertEquals("Starter Save", preview.titleView.getText().toString());
        assertEquals(View.VISIBLE, preview.imageViews[0].getVisibility());
        assertEquals(View.GONE, preview.imageViews[1].getVisibility());
    }

    @Test
    public void downloadUseAndDelete() throws Exception {
        Activity activity = Host.openArchivePanel();
        ModListLayout list = list(activity);
        TextView button = Host.findText(row(list.timeListView, "Full Save"), "下载");
        button.performClick();
        Host.waitFor(() -> button.getText().toString().equals("使用"));
        File download = new File(activity.getFilesDir().getParentFile(), "archiveDownload/21Full Save");
        byte[] stored = Files.readAllBytes(download.toPath());
        assertEquals('P' ^ 0x2f, stored[0]);
        assertEquals("Full Save", ArchiveDbHelper.getInstance(activity).queryAllArchives().get(0).getName());
        Host.waitFor(() -> Host.server.data.getAsJsonArray("games").get(0).getAsJsonObject().getAsJsonArray("archives")
                .get(0).getAsJsonObject().get("downloads").getAsInt() == 8);

        // A save whose data part is cut short, then one that is no zip at all: each ends in the retry toast.
        byte[] zip = UiUtils.xor(stored, (byte) 0x2f);
        java.io.ByteArrayOutputStream cut = new java.io.ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip)); java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(cut)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] part = in.readAllBytes();
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(part, 0, e.getName().equals("com.example.racing_data.zip") ? 50 : part.length);
            }
        }
        for (byte[] damaged : new byte[][]{UiUtils.xor(cut.toByteArray(), (byte) 0x2f), Arrays.copyOf(stored, stored.length / 2)}) {
            Files.write(download.toPath(), damaged);
            int toasts = ShadowToast.shownToastCount();
            button.performClick();
            Host.waitFor(() -> ShadowToast.shownToastCount() > toasts && "失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        }
        Files.write(download.toPath(), stored);

        button.performClick();
        Host.waitFor(() -> Host.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "存档使用成功") != null);
        File data = activity.getFilesDir().getParentFile();
        assertEquals("level 42", new String(Files.readAllBytes(new File(data, "files/save.dat").toPath())));
        assertTrue(new File(data, "shared_prefs/" + activity.getPackageName() + "_prefs.xml").isFile());
        assertTrue(new File(activity.getExternalFilesDir(null).getParentFile(), "files/replay.bin").isFile());

        ViewGroup actions = (ViewGroup) Host.findText(row(list.timeListView, "Full Save"), "使用").getParent();
        all(actions, ImageView.class).get(0).performClick();
        assertFalse(download.exists());
        assertTrue(ArchiveDbHelper.getInstance(activity).queryAllArchives().isEmpty());
    }

    @Test
    public void myArchivesListsDownloadsAndDeleteAllEmptiesThem() {
        Host.addUnreadUpload("archives", "dev-5", "");
        Activity activity = Host.openArchivePanel();
        ModListLayout list = list(activity);
        TextView button = Host.findText(row(list.timeListView, "Starter Save"), "下载");
        button.performClick();
        Host.waitFor(() -> button.getText().toString().equals("使用"));

        ModIconLayout.myUploadLayout.performClick();
        DetailPanel panel = ModApplication.getInstance().activityIcons.get(activity).icon.panel.uploadPanel;
        assertEquals(Arrays.asList("Starter Save"), names(panel.downloadedList.mods));
        Host.findText(panel, "一键删除").performClick();
        Host.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        assertTrue(panel.downloadedList.mods.isEmpty());
        assertTrue(ArchiveDbHelper.getInstance(activity).queryAllArchives().isEmpty());
        assertFalse(new File(activity.getFilesDir().getParentFile(), "archiveDownload/22Starter Save").exists());
        // the device's uploads, though the upload form was never opened
        Host.findText(panel, "已上传").performClick();
        Host.waitFor(() -> panel.modList.mods.size() == 1);
    }

    private UploadView openUpload(Activity activity) {
        ModIconLayout.uploadIcon.performClick();
        return ModApplication.getInstance().activityIcons.get(activity).icon.panel.uploadTask;
    }

    @Test
    public void uploadEndsInTheStandInAndInUploaded() throws Exception {
        ModUploadTest.Images.paths.clear();
        Robolectric.setupContentProvider(ModUploadTest.Images.class, "media");
        for (String name : new String[]{"s1.png", "s2.png"}) {
            File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
            file.getParentFile().mkdirs();
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(30, 20, android.graphics.Bitmap.Config.ARGB_8888);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            ModUploadTest.Images.paths.add(file.getAbsolutePath());
        }
        Activity activity = Host.openArchivePanel();
        File save = new File(activity.getFilesDir(), "save.dat");
        Files.write(save.toPath(), "my progress".getBytes());
        UploadView form = openUpload(activity);

        Host.layout(form);
        ((jalvino.PhotoItemView) form.photoRecyclerView.getChildAt(0)).getImageView().performClick();
        jalvino.ModPhotoPickerView picker = (jalvino.ModPhotoPickerView) all(form.getRootView(), jalvino.ModPhotoPickerView.class).get(0);
        Host.layout(picker);
        picker.recyclerView.getChildAt(0).performClick();
        picker.recyclerView.getChildAt(1).performClick();
        picker.sureButton.performClick();
        assertEquals(3, form.photoList.size());

        form.nameInput.setText("My Save");
        form.descriptionInput.setText("level 99");
        form.uploaderInput.setText("ana");
        form.confirmBtn.performClick();
        Host.waitFor(() -> "上传成功".equals(form.progressView.titleView.getText().toString()));

        JsonObject upload = Host.server.data.getAsJsonArray("uploads").get(0).getAsJsonObject();
        assertEquals("My Save", upload.get("name").getAsString());
        assertEquals(2, upload.get("screencap").getAsString().split("\\|").length);
        byte[] zip = Host.server.object(upload.get("downsurl").getAsString().substring(Host.server.base.length() + 1));
        List<String> saves = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.getName().equals(activity.getPackageName() + "_data.zip")) {
                    ZipInputStream data = new ZipInputStream(in);
                    for (ZipEntry d; (d = data.getNextEntry()) != null; ) {
                        saves.add(d.getName());
                    }
                }
            }
        }
        assertTrue(saves.contains("files/save.dat"));

        ModIconLayout.myUploadLayout.performClick();
        DetailPanel panel = ModApplication.getInstance().activityIcons.get(activity).icon.panel.uploadPanel;
        Host.findText(panel, "已上传").performClick();
        Host.waitFor(() -> panel.modList.mods.size() == 1);
        assertEquals("审核中", panel.modList.mods.get(0).getStatus_tips());
    }

    @Test
    public void aOneCharacterNameIsRefused() {
        Activity activity = Host.openArchivePanel();
        UploadView form = openUpload(activity);
        int before = Host.server.requests.size();
        form.nameInput.setText("A");
        form.confirmBtn.performClick();
        assertEquals("存档名称不少于两个字", ShadowToast.getTextOfLatestToast());
        Host.settle();
        assertEquals(before, Host.server.requests.size());
    }

    private static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
