/*
 * Empty ProgressPanel.ProgressListener implementation; the constructor discards its host argument.
 */
package ixdatec;

public class NoOpProgressListener implements ProgressPanel.ProgressListener {
    public NoOpProgressListener(ProgressPanelHost host) {
    }
}
