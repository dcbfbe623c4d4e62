package ixdatec;

import android.widget.Toast;

import com.bz.archivedownload.plugin.speedtool.http.utils.ServiceInterface;

import java.util.HashMap;
import java.util.Map;

import jalvino.JsonResponseCallback;

/** Submits the uploaded archive (game_onfile_am): name, description, photo addresses, zip address, uploader, device. */
public class UploadFinishTask implements Runnable {
    public final UploadView view;

    public UploadFinishTask(UploadView view) {
        this.view = view;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<>();
        params.put("name", view.moduleName);
        params.put("desc", view.description);
        params.put("pic_url", String.join(",", view.uploadedUrls));
        params.put("tmp_url", view.resultUrl);
        params.put("author", view.uploaderName);
        params.put("did", ModIconLayout.userId);
        params.put("config_id", ModIconLayout.moduleInfo.getId());
        RequestHelper.postRequest(view.activity, ServiceInterface.game_onfile_am, params, new JsonResponseCallback(view.activity, String.class) {
            @Override
            public void onSuccess(Object response, int id) {
                view.progressView.setProgress(100);
                view.progressView.post(new UploadSuccessRunnable(view.progressView));
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(view.activity, msg, Toast.LENGTH_SHORT).show();
                view.finished = true;
                view.progressDialog.dismiss();
            }

            @Override
            public void onError(int code, String msg) {
                onFailure(code, msg);
            }
        });
    }
}
