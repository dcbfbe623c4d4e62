/*
 * Timer task that animates an ellipsis after the dialog's tip text. Each run posts to the UI
 * thread, adds one to six dots padded with spaces to a fixed width, then advances host.dotIndex
 * and wraps it back to zero.
 */
package ixdatec;

import android.widget.TextView;

import java.util.TimerTask;

public class DotsAnimationTask extends TimerTask {
    public final ArchiveDialog host;

    public DotsAnimationTask(ArchiveDialog host) {
        this.host = host;
    }


    @Override
    public void run() {
        // Views may only be changed on the main thread, so the update is posted there.
        host.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (host.dotIndex) {
                    case 0:
                        host.titleView.setText(host.tipStr + ".     ");
                        break;
                    case 1:
                        host.titleView.setText(host.tipStr + "..    ");
                        break;
                    case 2:
                        host.titleView.setText(host.tipStr + "...   ");
                        break;
                    case 3:
                        host.titleView.setText(host.tipStr + "....  ");
                        break;
                    case 4:
                        host.titleView.setText(host.tipStr + "..... ");
                        break;
                    case 5:
                        host.titleView.setText(host.tipStr + "......");
                        break;
                }
                // For example, index 5 shows six dots, becomes 6 and is reset to 0; an index
                // outside 0..5 leaves the text unchanged but still advances.
                host.dotIndex++;
                if (host.dotIndex > 5) {
                    host.dotIndex = 0;
                }
            }
        });

    }
}
