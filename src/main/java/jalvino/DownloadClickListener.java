/*
 * Handles taps on a mod row's action button, using a per-row flag that ModAdapter sets when the
 * mod's zip already exists. When the flag is clear and storage permission is granted, it marks the
 * button busy and starts a DownloadTask on a new thread. When the flag is set, it first checks
 * that the target path stays in bounds. It then unzips or deletes the zip, resets the button,
 * drops the database record and may remove the row from the owning list.
 */
package jalvino;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bz.moddownload.plugin.speedtool.downloadmod.DownloadModIcon;

import java.io.File;
import java.io.IOException;

import net.lingala.zip4j.exception.ZipException;

public class DownloadClickListener implements View.OnClickListener {

    public DownloadClickListener(ModAdapter adapter, boolean[] delete, TextView btDownloadMod, int position) {
        this.adapter = adapter;
        this.delete = delete;
        this.btDownloadMod = btDownloadMod;
        this.position = position;
    }

    public final ModAdapter adapter;
    /**
     * One-element array created per row by ModAdapter.getView, so onClick can clear the flag that
     * the row set.
     */
    public final boolean[] delete;
    public final TextView btDownloadMod;
    public final int position;

    @Override
    public void onClick(View v) {
        if (!delete[0]) {
            if (FileUtils.hasStoragePermission(adapter.activity)) {
                Dialog dialog = DownloadModIcon.floatDialog;
                // Only the two idle labels start a download. The label then becomes 下载中, so later
                // taps fail this check and no second thread starts.
                if (btDownloadMod.getText().toString().trim().equals("下载") || btDownloadMod.getText().toString().trim().equals("删除")) {
                    // 初始化时设置文本
                    btDownloadMod.setText("下载中");
                    btDownloadMod.setBackground(UiUtils.filledBackground(Color.TRANSPARENT, adapter.spacing));

                    ModMarker callback = new ProgressCallback(this);

                    new Thread(new DownloadTask(
                        adapter.mods.get(position),
                        adapter.mods.get(position).getFile_url(),
                        btDownloadMod,
                        callback
                    )).start();
                }
            }
        } else {
            // 预计算常用路径变量
            String fileKey = adapter.mods.get(position).getFile_url();
            Activity activity = adapter.activity;

            // This is the same base path ModAdapter uses to detect the zip: file_url joined under
            // the external storage root, or the download directory when more_path is 1.
            String basePath = StringUtils.joinPath("/storage/emulated/0/", "/", fileKey);
            if (adapter.mods.get(position).getMore_path() == 1) {
                basePath = FileUtils.getDownloadDir(activity);
            }
            File targetFile = new File(StringUtils.pathBuilder(basePath, "/")
                    .append(adapter.mods.get(position).getModID())
                    .append(adapter.mods.get(position).getName())
                    .append(".zip")
                    .toString());

            // Returns with no change when the zip resolves outside basePath, or, unless more_path
            // is 1, when basePath itself resolves outside the storage root.
            if (!isInside(new File(basePath), targetFile)
                    || (adapter.mods.get(position).getMore_path() != 1
                        && !isInside(new File("/storage/emulated/0/"), new File(basePath)))) {
                return;
            }

            try {
                // 执行解压或删除操作
                if (adapter.mods.get(position).getMore_path() == 0) {
                    UiUtils.unzip(targetFile, basePath);
                } else {
                    UiUtils.deleteFile(targetFile);
                }

                // 重置按钮UI
                btDownloadMod.setBackground(UiUtils.roundedBackground(
                    ColorRes.colorPrimary,
                    adapter.spacing,
                    UiUtils.dp(1),
                    ColorRes.colorText
                ));
                btDownloadMod.setText("下载");
                btDownloadMod.setTextColor(ColorRes.colorText);
                delete[0] = false;

                // 异常处理单独分开
                try {
                    // A database failure is ignored, so the list removal below still runs.
                    ModInfoDatabase.getInstance(activity).deleteModInfo(adapter.mods.get(position));
                } catch (Exception dbEx) {
                }

                // 处理移除监听器
                if (adapter.removeListener != null) {
                    ModListFragment listener = (ModListFragment) adapter.removeListener;
                    listener.owner.mods.remove(position);
                    listener.owner.adapter.notifyDataSetChanged();

                    if (listener.owner.mods.size() == 0) {
                        listener.owner.emptyView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (ZipException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Compares canonical paths, so '..' segments and links are resolved first. A separator is
     * added to the base before the prefix test, so base /storage/emulated/0 accepts
     * /storage/emulated/0/a.zip but not /storage/emulated/0x. A resolution error counts as
     * outside.
     */
    private static boolean isInside(File base, File file) {
        try {
            String baseCanonical = base.getCanonicalPath();
            String fileCanonical = file.getCanonicalPath();
            return fileCanonical.equals(baseCanonical)
                    || fileCanonical.startsWith(baseCanonical.endsWith(File.separator)
                        ? baseCanonical : baseCanonical + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
