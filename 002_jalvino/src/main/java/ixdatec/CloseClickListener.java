package ixdatec;

import android.view.View;

import com.bz.archivedownload.plugin.speedtool.downloadmod.DownloadModIcon$5;

public class CloseClickListener implements View.OnClickListener {
    public final ModIconLayout owner;

    /**
     * The cast requires listener to be a DownloadModIcon$5; any other ModIconCallback throws
     * ClassCastException here.
     */
    @Override
    public void onClick(View view) {
        ((DownloadModIcon$5) owner.listener).onClose();
        owner.modListView.release();
    }

    public CloseClickListener(ModIconLayout modIconLayout) {
        owner = modIconLayout;
    }
}
