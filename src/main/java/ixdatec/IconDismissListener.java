/*
 * Dialog dismiss listener that hides a DownloadModIcon and sets new system UI visibility flags on
 * the decor view of the icon's activity.
 */
package ixdatec;

import android.content.DialogInterface;
import android.view.View;

import com.bz.archivedownload.plugin.speedtool.downloadmod.DownloadModIcon;

public final class IconDismissListener implements DialogInterface.OnDismissListener {
    public final DownloadModIcon icon;

    public IconDismissListener(DownloadModIcon icon) {
        this.icon = icon;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        DownloadModIcon icon = this.icon;
        icon.setVisibility(View.GONE);
        // Uses the window of the activity the icon holds, so that activity must still have a
        // window when the dialog is dismissed.
        icon.activity.getWindow().getDecorView().setSystemUiVisibility(4102);
    }
}
