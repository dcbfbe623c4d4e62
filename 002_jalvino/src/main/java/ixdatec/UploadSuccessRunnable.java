package ixdatec;

import android.view.View;

public class UploadSuccessRunnable implements Runnable{
    public final BackupProgressView activity;

    @Override
    public void run() {
        activity.statusText.setText("上传成功");
        activity.confirmButton.setVisibility(View.VISIBLE);
        activity.progressBar.setVisibility(View.GONE);

        activity.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadView uploadView=((UploadListener) activity.listener).task;
                uploadView.parentView.removeView(uploadView);
                uploadView.dialog.dismiss();
                ModIconLayout.uploadIcon.setVisibility(View.VISIBLE);
                ((UploadCallbackImpl) uploadView.callback).outer.layout.uploadStarted = false;
            }
        });
    }

    public UploadSuccessRunnable(BackupProgressView a) {
        activity=a;
    }
}
