/*
 * Close handler for DetailPanel: detaches the panel from its container, then calls
 * panelState.onPanelRemoved so the callback runs after removal.
 */
package ixdatec;

import android.view.View;

/* 扩展自 View.OnClickListener — 从父容器移除 DetailPanel 并通知回调 */
public class DetailPanelRemoveListener implements View.OnClickListener {
    public final DetailPanel panel;

    public DetailPanelRemoveListener(DetailPanel panel) { this.panel = panel; }

    @Override
    public void onClick(View v) {
        panel.container.removeView(panel);
        // 通知面板已关闭
        panel.panelState.onPanelRemoved();
    }
}
