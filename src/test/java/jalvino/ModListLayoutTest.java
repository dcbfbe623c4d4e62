package jalvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bz.moddownload.plugin.speedtool.downloadmod.DownloadModIcon;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModInfoBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testutil.Host;

@RunWith(RobolectricTestRunner.class)
public class ModListLayoutTest {
    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.reset();
    }

    @After
    public void tearDown() {
        Host.server.stop();
    }

    private static List<String> names(List<ModInfoBean> mods) {
        List<String> names = new ArrayList<>();
        for (ModInfoBean mod : mods) {
            names.add(mod.getName());
        }
        return names;
    }

    private static View window() {
        return DownloadModIcon.popupDialog.getWindow().getDecorView();
    }

    @Test
    public void listShowsTheGamesModsInTheChosenOrderAndFiltersByTag() {
        Activity activity = Host.openModWindow();
        ModListLayout list = ModPanelView.sInstance.modListView;
        assertEquals(Arrays.asList("Fast Car", "Night Track", "Slow Car"), names(list.modList));

        list.newTab.performClick();
        Host.waitFor(() -> list.modList.size() == 3);
        assertEquals(Arrays.asList("Night Track", "Slow Car", "Fast Car"), names(list.modList));
        assertEquals("create_time", Host.server.requests.get(Host.server.requests.size() - 1).get("order_column"));

        Host.layout(window());
        Host.findText(window(), "Tracks").performClick();
        Host.waitFor(() -> list.modList.size() == 1);
        assertEquals(Arrays.asList("Night Track"), names(list.modList));

        Host.findText(window(), "Mods for the racing game").performClick();
        assertEquals("https://example.org/racing/intro", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void scrollingNearTheEndLoadsTheNextPage() {
        JsonArray mods = Host.server.data.getAsJsonArray("games").get(0).getAsJsonObject().getAsJsonArray("mods");
        for (int i = 0; i < 20; i++) {
            JsonObject mod = mods.get(1).getAsJsonObject().deepCopy();
            mod.addProperty("id", 100 + i);
            mod.addProperty("name", "Extra " + i);
            mod.addProperty("downloads", 40 - i);
            mods.add(mod);
        }
        Host.openModWindow();
        ModListLayout list = ModPanelView.sInstance.modListView;
        assertEquals(20, list.modList.size());
        AbsListView.OnScrollListener scroll = shadowOf(list.modListView).getOnScrollListener();
        scroll.onScroll(list.modListView, 12, 8, 20);
        Host.waitFor(() -> list.modList.size() == 23);
        assertEquals("Slow Car", list.modList.get(22).getName());
        assertEquals("2", Host.server.requests.get(Host.server.requests.size() - 1).get("page"));
    }

    @Test
    public void noticesShowAndIgnoreTakesOneOut() {
        Host.openModWindow();
        ModListLayout list = ModPanelView.sInstance.modListView;
        ModuleItemView notice = null;
        for (View v : list.noticeViews) {
            if (v instanceof ModuleItemView) {
                notice = (ModuleItemView) v;
            }
        }
        assertNotNull(notice);
        assertEquals("Season two mods are here", notice.bean.getTitle());
        Host.findText(notice, "忽略").performClick();
        assertFalse(list.noticeViews.contains(notice));
    }

    @Test
    public void searchFindsByNameAndTellsWhenNothingIsFound() {
        Host.openModWindow();
        ModListLayout list = ModPanelView.sInstance.modListView;
        list.searchLayout.performClick();
        ModSearchView search = list.searchView;
        EditText field = findEdit(search);
        field.setText("Car");
        Host.findText(search, "搜索").performClick();
        Host.waitFor(() -> search.results.size() == 2);
        assertEquals(Arrays.asList("Fast Car", "Slow Car"), names(search.results));
        View total = Host.findText(search, "搜索到2条关于Car的结果");
        assertEquals(View.VISIBLE, total.getVisibility());

        field.setText("Boat");
        Host.findText(search, "搜索").performClick();
        Host.waitFor(() -> search.emptyText.getVisibility() == View.VISIBLE);
        assertTrue(search.emptyText.getText().toString().contains("Boat"));
        assertTrue(search.results.isEmpty());
        assertEquals(View.GONE, total.getVisibility());

        // A reply to an earlier search that comes after a new one has started is dropped.
        int before = Host.server.requests.size();
        field.setText("Car");
        Host.findText(search, "搜索").performClick();
        field.setText("Boat");
        Host.findText(search, "搜索").performClick();
        Host.waitFor(() -> Host.server.requests.size() >= before + 2);
        Host.settle();
        assertTrue(search.results.isEmpty());
    }

    @Test
    public void previewShowsTheRowsPictures() throws Exception {
        Host.openModWindow();
        ModListLayout list = ModPanelView.sInstance.modListView;
        list.showNotice("Fast Car", list.modList.get(0).getScreencap());
        DetailPopup popup = list.noticePopup;
        assertTrue(popup.isAttachedToWindow());
        assertEquals("Fast Car", popup.titleView.getText().toString());
        assertEquals(View.VISIBLE, popup.imageViews[1].getVisibility());
        assertEquals(View.GONE, popup.imageViews[2].getVisibility());
        popup.titleView.performClick();
        assertFalse(popup.isAttachedToWindow());

        // A row reused for a mod without pictures keeps none of the previous mod's.
        java.io.File png = new java.io.File(list.activity.getCacheDir(), "shot.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        JsonObject json = new Gson().toJsonTree(list.modList.get(0)).getAsJsonObject();
        json.remove("firstImg");
        json.addProperty("screencap", png.getPath());
        list.listAdapter.modBeans.set(0, new Gson().fromJson(json, ModInfoBean.class));
        View row = list.listAdapter.getView(0, null, list.modListView);
        ImageView image = ((ModListAdapter.ViewHolder) row.getTag()).modImage;
        Host.waitFor(() -> image.getDrawable() != null);
        json.addProperty("screencap", "");
        list.listAdapter.modBeans.set(0, new Gson().fromJson(json, ModInfoBean.class));
        list.listAdapter.getView(0, row, list.modListView);
        assertNull(image.getDrawable());
    }

    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText e = findEdit(((android.view.ViewGroup) view).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}
