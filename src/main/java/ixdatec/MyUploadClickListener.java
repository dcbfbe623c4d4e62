package ixdatec;

import android.view.View;

/** Opens My archives over the archive list (an open upload form is closed first), for this device's id. */
public class MyUploadClickListener implements View.OnClickListener {
    public final ModIconLayout owner;

    public MyUploadClickListener(ModIconLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ModIconLayout.checkUserInfo(owner);
        if (owner.uploadStarted) {
            owner.contentLayout.removeView(owner.uploadTask);
            owner.uploadStarted = false;
            ModIconLayout.uploadIcon.setVisibility(View.VISIBLE);
        }
        owner.uploadPanel = new DetailPanel(owner.activity, owner.contentLayout, ModIconLayout.moduleInfo, () -> {
            owner.uploadPanelShown = false;
            ModIconLayout.myUploadLayout.setVisibility(View.VISIBLE);
        });
        owner.contentLayout.addView(owner.uploadPanel, new android.widget.RelativeLayout.LayoutParams(-1, -1));
        owner.uploadPanelShown = true;
        ModIconLayout.myUploadLayout.setVisibility(View.GONE);
        ModIconLayout.redTipIcon.setVisibility(View.GONE);
    }
}
