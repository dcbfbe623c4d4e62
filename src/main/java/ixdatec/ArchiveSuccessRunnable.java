/*
 * Runs after an archive has been applied: shows the success title, reveals the done and exit
 * buttons and hides the progress view. It touches views, so it must run on the UI thread.
 */
package ixdatec;

import android.view.View;

public class ArchiveSuccessRunnable implements Runnable {
    public final ArchiveDialog host;

    public ArchiveSuccessRunnable(ArchiveDialog host) {
        this.host = host;
    }


    @Override
    public void run() {
        host.titleView.setText("存档使用成功");
        host.doneButton.setVisibility(View.VISIBLE);
        host.exitButton.setVisibility(View.VISIBLE);
        host.progressView.setVisibility(View.GONE);
        // Exit dismisses the dialog held by host.listener before ending the process.
        host.exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHolder holder = host.listener;
                holder.dialog.dismiss();
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }
}
