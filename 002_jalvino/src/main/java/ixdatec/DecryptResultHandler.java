package ixdatec;

import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class DecryptResultHandler implements StatusCallback{
    public final DecryptFlow owner;

    @Override
    public void onResult(Object status, int action) {
        File destFile = new File(owner.outputPath);
        if (destFile.exists()) {
            destFile.delete();
        }
        if (action == 200) {
            ((DownloadController) owner.outer.controller).listener.onFinished(0);
        } else {
            Log.e("archiveues",status.toString());
            Toast.makeText(owner.activity, status.toString(), Toast.LENGTH_LONG).show();
            ((DownloadController) owner.outer.controller).onFailed();
        }
    }

    public DecryptResultHandler(DecryptFlow o) {
        owner=o;
    }
}
