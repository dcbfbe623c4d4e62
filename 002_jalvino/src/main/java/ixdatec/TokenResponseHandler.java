package ixdatec;

import android.content.Context;
import android.widget.Toast;

import com.bz.archivedownload.plugin.speedtool.oss.AccessTokenBean;

import java.lang.reflect.Type;

public class TokenResponseHandler extends BaseResponseCallback {
    public final PackTaskHolder holder;

    @Override
    public void onSuccess(Object obj, int i) {
        AccessTokenBean bean = (AccessTokenBean) obj;
        // holder must be a PackTaskHost, or this cast throws.
        PackTaskHost host = (PackTaskHost) this.holder;
        UploadView uploadView = host.uploadView;
        uploadView.accessToken = bean;
        uploadView.pendingFiles.clear();
        host.uploadView.processedFiles.clear();
        // Both runnables go to the same handler, and the 500 ms and 1000 ms delays make start run
        // before resume.
        host.uploadView.handler.postDelayed(new UploadStartRunnable(host), 500L);
        host.uploadView.handler.postDelayed(new UploadResumeRunnable(host), 1000L);
    }

    @Override
    public void onFailure(int i, String str) {
        PackTaskHost host = (PackTaskHost) this.holder;
        Toast.makeText(host.uploadView.context, str, Toast.LENGTH_LONG).show();
        UploadView uploadView = host.uploadView;
        // On failure, requestDone is set and the dialog is dismissed so the upload does not wait
        // on a token.
        uploadView.requestDone = true;
        uploadView.progressDialog.dismiss();
    }

    @Override
    public void onError(int code, String str) {
        PackTaskHost host = (PackTaskHost) this.holder;
        Toast.makeText(host.uploadView.context, str, Toast.LENGTH_LONG).show();
        UploadView uploadView = host.uploadView;
        uploadView.requestDone = true;
        uploadView.progressDialog.dismiss();
    }

    public TokenResponseHandler(Context context, Type type, PackTaskHolder packTaskHolder) {
        super(context, type);
        this.holder = packTaskHolder;
    }
}
