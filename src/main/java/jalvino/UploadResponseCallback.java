/*
 * Handles the server's reply to a mod upload for the upload view. On success it removes a scratch
 * folder under external storage and switches the picker dialog to its success state. On failure or
 * error it shows the message as a toast and dismisses the view's loading dialog.
 */
package jalvino;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Objects;

public class UploadResponseCallback extends JsonResponseCallback {
    public final ModUploadView uploadView;

    public UploadResponseCallback(ModUploadView uploadView,Context context, Type type) {
        super(context,type);
        this.uploadView = uploadView;
    }

    @Override
    public void onSuccess(Object data,int code) {
        String jsonString = (String)data;
        File temFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/7723/imagetamp_local");
        // The folder is deleted only if it exists and is a directory, so a missing folder or a
        // plain file at that path is left alone.
        if (temFile.exists()&& temFile.isDirectory()) {
            FileUtils.deleteDir(temFile);
        }

        PhotoPickerDialog view = uploadView.pickerView;
        view.statusText.setText("上传成功");
        view.hintView.setVisibility(View.GONE);
        view.successView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onFailure(int code, String msg) {
        ModUploadView view = uploadView;
        Objects.requireNonNull(view);
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        uploadView.loadingDialog.dismiss();
    }

    @Override
    public void onError(int code, String msg) {
        ModUploadView view = uploadView;
        Objects.requireNonNull(view);
        uploadView.loadingDialog.dismiss();
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
