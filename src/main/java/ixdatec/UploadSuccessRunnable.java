package ixdatec;

import android.view.View;

public class UploadSuccessRunnable implements Runnable{
    public final BackupProgressView activity;

    @Override
    public void run() {
        activity.timer.cancel();
        activity.titleView.setText("上传成功");
        activity.confirmButton.setVisibility(View.VISIBLE);
        activity.progressBar.setVisibility(View.GONE);

        activity.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadView uploadView=((UploadProgressListener) activity.listener).task;
                uploadView.parentLayout.removeView(uploadView);
                uploadView.progressDialog.dismiss();
                uploadView.finished = true;
                ModIconLayout.uploadIcon.setVisibility(View.VISIBLE);
                uploadView.callback.onClosed();
            }
        });
    }

    public UploadSuccessRunnable(BackupProgressView a) {
        activity=a;
    }
}
