package ixdatec;

import jalvino.JsonResponseCallback;

import android.content.Context;
import android.widget.Toast;

import com.bz.archivedownload.plugin.speedtool.oss.AccessTokenBean;

import java.lang.reflect.Type;

public class TokenResponseHandler extends JsonResponseCallback {
    public final UploadView uploadView;

    @Override
    public void onSuccess(Object obj, int i) {
        AccessTokenBean bean = (AccessTokenBean) obj;
        uploadView.accessToken = bean;
        uploadView.uploadedUrls.clear();
        uploadView.violationIndexes.clear();
        // The photo upload starts 500 ms later, on the form's handler.
        uploadView.handler.postDelayed(new PicPackRunnable(uploadView), 500L);
    }

    @Override
    public void onFailure(int i, String str) {
        Toast.makeText(uploadView.activity, str, Toast.LENGTH_LONG).show();
        // On failure, the form is no longer busy and the dialog is dismissed so the upload does
        // not wait on a token.
        uploadView.finished = true;
        uploadView.progressDialog.dismiss();
    }

    @Override
    public void onError(int code, String str) {
        Toast.makeText(uploadView.activity, str, Toast.LENGTH_LONG).show();
        uploadView.finished = true;
        uploadView.progressDialog.dismiss();
    }

    public TokenResponseHandler(Context context, Type type, UploadView uploadView) {
        super(context, type);
        this.uploadView = uploadView;
    }
}
