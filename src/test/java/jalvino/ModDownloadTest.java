package jalvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.bz.moddownload.plugin.speedtool.downloadmod.DownloadModIcon;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModInfoBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import testutil.Host;

@RunWith(RobolectricTestRunner.class)
public class ModDownloadTest {
    private final File modDir = new File(Environment.getExternalStorageDirectory(), "games/racing/mods");

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        Host.server.stop();
    }

    /** The row of the n-th mod of the list. */
    private static ModListAdapter.ViewHolder row(int n) {
        ModListLayout list = ModPanelView.sInstance.modListView;
        Host.layout(DownloadModIcon.popupDialog.getWindow().getDecorView());
        return (ModListAdapter.ViewHolder) list.modListView.getChildAt(n).getTag();
    }

    private static int downloads(String id) {
        for (com.google.gson.JsonElement m : Host.server.data.getAsJsonArray("games").get(0).getAsJsonObject().getAsJsonArray("mods")) {
            if (m.getAsJsonObject().get("id").getAsString().equals(id)) {
                return m.getAsJsonObject().get("downloads").getAsInt();
            }
        }
        return -1;
    }

    @Test
    public void downloadInstallsTheModAndDeleteTakesItOutAgain() {
        Host.openModWindow();
        TextView button = row(0).downloadButton;
        assertEquals("下载", button.getText().toString());
        button.performClick();
        assertEquals("下载中", button.getText().toString());
        // the record is written when the unpacking is done; a row bound again with the zip on disk reads 删除 sooner
        Host.waitFor(() -> !ModInfoDbHelper.getInstance(RuntimeEnvironment.getApplication()).queryAllMods().isEmpty());
        assertEquals("删除", button.getText().toString());
        assertTrue(new File(modDir, "car/fast.pak").isFile());
        assertTrue(new File(modDir, "11Fast Car.zip").isFile());
        assertEquals("Fast Car", ModInfoDbHelper.getInstance(RuntimeEnvironment.getApplication()).queryAllMods().get(0).getName());
        Host.waitFor(() -> downloads("11") == 51);

        button.performClick();
        assertEquals("下载", button.getText().toString());
        assertFalse(new File(modDir, "car/fast.pak").exists());
        assertFalse(new File(modDir, "11Fast Car.zip").exists());
        assertTrue(ModInfoDbHelper.getInstance(RuntimeEnvironment.getApplication()).queryAllMods().isEmpty());
    }

    @Test
    public void aFailedDownloadLeavesTheRowAtDownload() throws Exception {
        Host.server.data.getAsJsonArray("games").get(0).getAsJsonObject().getAsJsonArray("mods").get(0).getAsJsonObject()
                .addProperty("downsurl", Host.server.base + "/files/missing.zip");
        Host.openModWindow();
        TextView button = row(0).downloadButton;
        button.performClick();
        Host.waitFor(() -> button.getText().toString().equals("下载"));
        Host.settle();
        assertEquals("下载", button.getText().toString());
        assertFalse(new File(modDir, "11Fast Car.zip").exists());

        // A zip whose data is damaged: once the unpacking fails, its timer writes the row no more.
        byte[] zip = Host.server.object("files/mods_11.zip");
        zip[30 + (zip[26] & 0xff) + (zip[28] & 0xff) + 2] ^= 0x55;
        Host.server.store("files/bad.zip", zip);
        ModPanelView.sInstance.modListView.modList.get(0).setDownsurl(Host.server.base + "/files/bad.zip");
        button.performClick();
        Host.waitFor(() -> new File(modDir, "11Fast Car.zip").isFile());
        Host.settle();
        button.setText("");
        Host.settle();
        assertEquals("", button.getText().toString());
    }

    @Test
    public void myModsListsTheDownloadsAndDeleteAllEmptiesThemAfterTheConfirm() {
        Activity activity = Host.openModWindow();
        TextView button = row(2).downloadButton;
        button.performClick();
        Host.waitFor(() -> !ModInfoDbHelper.getInstance(activity).queryAllMods().isEmpty());
        assertEquals("删除", button.getText().toString());
        File slow = new File(DeviceUtil.getGameDataDir(activity), "slow.pak");
        assertTrue(slow.isFile());
        UserManager.getInstance().setUserInfo(new Gson().fromJson("{\"www_uid\":\"501\"}", com.bz.moddownload.plugin.speedtool.downloadmod.bean.UserBean.class));

        ModPanelView.myUploadLayout.performClick();
        ModDownloadTabView tabs = ModPanelView.sInstance.downloadTabView;
        assertEquals(1, tabs.downloadListView.mods.size());
        assertEquals("Slow Car", tabs.downloadListView.mods.get(0).getName());

        Host.findText(tabs, "一键删除").performClick();
        TextView delete = Host.findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        delete.performClick();
        assertTrue(tabs.downloadListView.mods.isEmpty());
        assertFalse(slow.exists());
        assertTrue(ModInfoDbHelper.getInstance(activity).queryAllMods().isEmpty());
    }

    @Test
    public void aLikeCountsOncePerUser() {
        Host.openModWindow();
        UserManager.getInstance().setUserInfo(new Gson().fromJson("{\"www_uid\":\"501\"}", com.bz.moddownload.plugin.speedtool.downloadmod.bean.UserBean.class));
        ModListLayout list = ModPanelView.sInstance.modListView;
        row(0).zhanIcon.performClick();
        Host.waitFor(() -> list.modList.get(0).getGood() == 4);
        assertEquals("4", row(0).zhanCountView.getText().toString());

        // the same user on another device: the stand-in refuses the second like, and the count stays
        RuntimeEnvironment.getApplication().getSharedPreferences("mod_vote", 0).edit().clear().commit();
        list.listAdapter.notifyDataSetChanged();
        int before = Host.server.requests.size();
        row(0).zhanIcon.performClick();
        Host.waitFor(() -> Host.server.requests.size() > before);
        Host.settle();
        assertEquals(4, list.modList.get(0).getGood());
        assertEquals(4, Host.server.data.getAsJsonArray("games").get(0).getAsJsonObject().getAsJsonArray("mods").get(0).getAsJsonObject().get("good").getAsInt());
    }
}
