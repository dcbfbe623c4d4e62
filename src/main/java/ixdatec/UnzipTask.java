package ixdatec;

import android.app.Activity;
import android.content.Context;

import java.io.File;

/**
 * Puts a downloaded save into the game: the download is decrypted (it was obfuscated while written) and the
 * result unpacked into the game's folders (UiUtils.sendFile). The listener hears how it ended.
 */
public class UnzipTask implements DecryptTask.DecryptListener {
    public interface UnzipListener {
        void onUnzipped();

        void onUnzipFailed();
    }

    public final Activity activity;
    public final String outputPath;
    public final UnzipListener listener;

    public UnzipTask(Context context, String path, UnzipListener listener) {
        this.activity = (Activity) context;
        this.outputPath = path + ".zip";
        this.listener = listener;
        new DecryptTask((byte) 0x2f, outputPath, this).execute(new File(path));
    }

    public void onFinished() {
        listener.onUnzipped();
    }

    public void onFailed() {
        listener.onUnzipFailed();
    }
}
