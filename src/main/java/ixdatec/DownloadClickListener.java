/*
 * Handles a tap on one row's action button, choosing a branch by the shared installed flag. When
 * the archive is on disk, it opens a fixed-width, non-cancelable dialog holding an ArchiveDialog.
 * It then starts a Timer whose ProgressTickTask advances the adapter's unzipProgress counter, and
 * creates an UnzipTask whose UnzipErrorCallback finishes or dismisses the dialog. Otherwise, when
 * a connection is reported, it starts ModDownloadTask on a new thread and lets
 * RetryDownloadCallback post progress back to the button.
 */
package ixdatec;

import jalvino.DrawableUtils;

import jalvino.DensityUtil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModInfoBean;

import java.io.File;
import java.util.Timer;

public class DownloadClickListener implements View.OnClickListener {
    public final ModListAdapter adapter;
    /**
     * One-element array shared with the adapter's delete listener, so a delete there sets this
     * flag to false and the next tap downloads instead of unzipping.
     */
    public final boolean[] installed;
    public final TextView actionButton;
    public final int position;
    public final ImageView deleteIcon;
    public final File modFile;

    public DownloadClickListener(ModListAdapter modListAdapter, boolean[] installed, TextView finalDownloadTextView, int position, ImageView deleteIcon, File modPath) {

        this.adapter = modListAdapter;
        this.installed = installed;
        this.actionButton = finalDownloadTextView;
        this.position = position;
        this.deleteIcon = deleteIcon;
        this.modFile = modPath;
    }

    @Override
    public void onClick(View view) {
        if (installed[0]) {
            Dialog dialog = new AlertDialog.Builder(this.adapter.context).create();
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
            dialog.getWindow().setLayout(DensityUtil.dp2px(300), -2);
            Window window = dialog.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            ArchiveDialog unzipProgressView = new ArchiveDialog(this.adapter.context, new DialogHolder(dialog));
            unzipProgressView.setTipStr("解压中");
            dialog.setContentView(unzipProgressView);
            dialog.setCancelable(false);
            dialog.show();
            this.adapter.unzipProgress = 0;
            Timer timer = new Timer();
            // The first tick comes after 100 ms, then one every 500 ms; reaching 80 takes 80
            // ticks, roughly 100 + 79 × 500 = 39,600 ms.
            timer.schedule(new ProgressTickTask(this, unzipProgressView, timer), 100, 500);
            new UnzipTask(this.adapter.context, this.adapter.mods.get(this.position).getDowmLoadPath(),
                    new UnzipErrorCallback(this, timer, unzipProgressView, dialog));
        } else{
            if(UiUtils.isConnected(this.adapter.context)) {
                // While a download runs, the button shows a percentage such as "42%", which
                // matches none of these texts, so further taps start no second download.
                if (actionButton.getText().toString().trim().equals("重试") ||
                        (actionButton.getText().toString().trim().equals("下载") || actionButton.getText().toString().trim().equals("删除"))
                    ) {
                    actionButton.setText("0%");
                    actionButton.setBackground(DrawableUtils.getRoundRectDrawable(0, this.adapter.gap));

                    String fileName = this.adapter.mods.get(this.position).getDowmLoadPath();
                    ModInfoBean modInfoBean = this.adapter.mods.get(this.position);
                    new Thread(new ModDownloadTask(modInfoBean,fileName, new RetryDownloadCallback(this))).start();
                }
            }
        }
    }
}
