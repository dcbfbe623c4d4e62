/*
 * Shows a full-page list of mods read from the local ModInfoDbHelper store, with a centred label
 * when the list is empty. The constructor runs initViews, which builds the label and a ListView,
 * wires a ModListAdapter whose callbacks open a DetailPopup or drop a row, and fills the list from
 * the database. deleteAll walks every listed mod: it removes the mod's database record, resolves
 * its package zip under a base directory, checks that the path stays inside that base, and then
 * removes the files the package put there and the package itself before emptying the list.
 */
package jalvino;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModInfoBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DownloadListView extends RelativeLayout {
    public Activity activity;
    public List<ModInfoBean> mods =new ArrayList<>();
public ModListAdapter adapter;
public TextView emptyView;
/**
 * Layout that detail popups attach to, so they can cover more than this list.
 */
public RelativeLayout parentView;
public ListView listView;
public DetailPopup detailPopup;
public DownloadListView(Activity activity1, RelativeLayout relativeLayout){
   super(activity1);
   activity=activity1;
   parentView=relativeLayout;
   DensityUtil.dp2px(10.0F);
   initViews();
}
    public final void initViews(){
        // Swallow clicks so they do not reach the views underneath
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
       setBackgroundColor(ColorRes.pageBackground);
        TextView tv_nodata=new TextView(activity);
        emptyView=tv_nodata;
        tv_nodata.setId(tv_nodata.hashCode());
        tv_nodata.setTextSize(11);
        tv_nodata.setGravity(Gravity.CENTER_HORIZONTAL);
        tv_nodata.setTextColor(0x99FFFFFF);
        tv_nodata.setLineSpacing(1,1.5F);
        tv_nodata.setText("暂无数据");
        RelativeLayout.LayoutParams params_tv_nodata=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params_tv_nodata.addRule(RelativeLayout.CENTER_IN_PARENT);

        addView(tv_nodata,params_tv_nodata);
        // Hidden at first, and shown below only if the database returns no mods, or later once
        // deletes or deleteAll empty the list.
        tv_nodata.setVisibility(GONE);

        ListView listView2=new ListView(activity);
        listView=listView2;
        listView2.setId(listView2.hashCode());
        listView2.setSelector(android.R.color.transparent);
        listView2.setDivider(null);
        RelativeLayout.LayoutParams params_listview=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        addView(listView2,params_listview);

        adapter=new ModListAdapter(activity, new ModListAdapter.ScreencapCallBack() {
            @Override
            public void onScreencapClick(String title, String imgUrl) {
                showDetail(title,imgUrl);
            }
        }, new ModListAdapter.DeleteModCallBack() {
            @Override
            public void onDeleted(int postion) {
                // The adapter reports a row position. Removing that row here and refreshing keeps
                // the rows and mods in step, and the label appears once the last row is gone.
                mods.remove(postion);
                adapter.notifyDataSetChanged();
                if(mods.size()==0){
                    emptyView.setVisibility(VISIBLE);
                }
            }
        });
        // Replaces the empty list created at the field, so mods now holds the database result that
        // is handed to the adapter.
        mods= ModInfoDbHelper.getInstance(activity).queryAllMods();
        adapter.setModBeans(mods);
        listView2.setAdapter(adapter);

        if(mods.size()==0){
            tv_nodata.setVisibility(VISIBLE);
        }


    }
    public void showDetail(String title,String imgUrl){
        detailPopup=new DetailPopup(activity,parentView);
        detailPopup.show(title,imgUrl);
    }
    public void deleteAll(){
for(ModInfoBean modInfoBean:mods){

            ModInfoDbHelper.getInstance(activity).deleteMod(modInfoBean);
            String mDownloadPath = modInfoBean.getFile_url();
            // Packages with more_path 0 go to file_url under external storage. For example,
            // file_url "mods/a" gives "/storage/emulated/0/mods/a".
            String path=DeviceUtil.getSdcardPath();
            String baseDir=path;
            path=path+"/"+mDownloadPath;

    // Packages with more_path 1 are kept in the directory given by DeviceUtil
    if (modInfoBean.getMore_path() == 1) {
        path=DeviceUtil.getGameDataDir(activity);
        baseDir=path;
    }
    // The zip name is the mod id followed by its name, so id 12 and name "car" give
    // "<path>/12car.zip".
    File packageFile=new File(path+"/"+modInfoBean.getModID()+modInfoBean.getName()+".zip");
    try {
        // Both paths are canonicalised first, so a file_url or name containing ".." that climbs
        // out of baseDir is refused before anything is removed.
        if (!isWithin(new File(baseDir), new File(path)) || !isWithin(new File(baseDir), packageFile)) {
            throw new IOException("Package path is outside of " + baseDir);
        }
        if(modInfoBean.getMore_path() == 0){
            ZipUtils.deleteZipFile(packageFile,path);
        }else {
            ZipUtils.deleteZipFile(packageFile,path);
        }
    }catch (Exception e){
        e.printStackTrace();
    }



}
     // Runs after the loop whatever failed, leaving the view empty with the label shown.
     mods.clear();
    adapter.notifyDataSetChanged();
        emptyView.setVisibility(VISIBLE);
    }

    private static boolean isWithin(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The trailing separator stops a sibling that shares the prefix from matching. For
        // example, base "/data/a" rejects "/data/ab/x" but accepts "/data/a/x" and "/data/a"
        // itself.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }
}
