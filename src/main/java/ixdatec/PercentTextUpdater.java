/*
 * Runnable that shows a percentage on a TextView, e.g. 42 becomes "42%".
 */
package ixdatec;

import android.widget.TextView;

public final class PercentTextUpdater implements Runnable {
    public final TextView textView;
    public final int percent;

    public PercentTextUpdater(TextView textView, int percent) {
        this.textView = textView;
        this.percent = percent;
    }

    /**
     * Changes a view, so it has to run on the main thread, for example through
     * MainThread.runOnMainThread.
     */
    @Override
    public final void run() {
        final TextView textView = this.textView;
        final int percent = this.percent;
        textView.setText(percent + "%");
    }
}
