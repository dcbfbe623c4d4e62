package ixdatec;

import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class DecryptResultHandler implements StatusCallback{
    public final UnzipTask owner;

    @Override
    public void onResult(Object status, int action) {
        File destFile = new File(owner.outputPath);
        if (destFile.exists()) {
            destFile.delete();
        }
        if (action == 200) {
            owner.onFinished();
        } else {
            Log.e("archiveues",status.toString());
            Toast.makeText(owner.activity, status.toString(), Toast.LENGTH_LONG).show();
            owner.onFailed();
        }
    }

    public DecryptResultHandler(UnzipTask o) {
        owner=o;
    }
}
