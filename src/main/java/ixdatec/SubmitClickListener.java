/*
 * Validates the UploadView form on submit. If it passes, the listener opens a reused progress
 * dialog and starts the upload by posting a configuration request. Each failed check shows a Toast
 * and stops. The owner's finished flag gates a new run, and TokenResponseHandler receives the
 * owner to carry the flow on.
 */
package ixdatec;

import com.bz.archivedownload.plugin.speedtool.oss.AccessTokenBean;
import jalvino.DeviceIdUtils;

import jalvino.DensityUtil;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.bz.archivedownload.plugin.speedtool.http.utils.ServiceInterface;

import java.util.HashMap;

public class SubmitClickListener implements View.OnClickListener {

    public final UploadView owner;

    public SubmitClickListener(UploadView view) {
        this.owner = view;
    }

    @Override
    public void onClick(final View v) {
        if (!DeviceIdUtils.checkPermission(owner.activity)) {
            return;
        }

        // The name is trimmed but the uploader name is not, so spaces count toward the
        // 12-character uploader limit.
        owner.moduleName = owner.nameInput.getText().toString().trim();
        owner.uploaderName = owner.uploaderInput.getText().toString();
        // The checks run in order and stop at the first failure: an empty name, then a name under
        // 2 characters such as "a", then the description, the photos and the uploader length.
        if (TextUtils.isEmpty(owner.moduleName))
            Toast.makeText(owner.activity, "请输入存档名称", Toast.LENGTH_SHORT).show();
        else if (owner.moduleName.length() < 2)
            Toast.makeText(owner.activity, "存档名称不少于两个字", Toast.LENGTH_SHORT).show();
        else {
            owner.description = owner.descriptionInput.getText().toString().trim();
            // The description is trimmed and may have up to 500 characters.
            if (owner.description.length() > 500)
                Toast.makeText(owner.activity, "存档描述不多于500字", Toast.LENGTH_SHORT).show();
            else {
                //获取图片
                owner.getImageFile();
                // photoFiles is read right after owner.getImageFile() and must hold at least one
                // file.
                if (owner.photoFiles.size() == 0) {
                    Toast.makeText(owner.activity, "请至少选择一张图片", Toast.LENGTH_SHORT).show();
                } else if (owner.uploaderName.length() > 12) {
                    Toast.makeText(owner.activity, "上传者名称最长12个字", Toast.LENGTH_SHORT).show();
                } else if (owner.finished) {
                    owner.uploadedUrls.clear();
                    owner.violationIndexes.clear();
                    owner.finished = false;

                    // The dialog and its BackupProgressView are built only once and reused on
                    // later submits.
                    if (owner.progressDialog == null) {
                        owner.progressDialog = new AlertDialog.Builder(owner.activity).create();
                        owner.progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        owner.progressDialog.show();
                        owner.progressDialog.getWindow().setLayout(DensityUtil.dp2px(300), ViewGroup.LayoutParams.WRAP_CONTENT);

                        Window window = owner.progressDialog.getWindow();
                        // Clearing these flags and asking for visible, resizing soft input lets
                        // the dialog take focus and keyboard input.
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                        owner.progressView = new BackupProgressView(owner.activity, new UploadProgressListener(owner));
                        owner.progressDialog.setContentView(owner.progressView);
                        owner.progressDialog.setCancelable(false);
                    }
                    owner.progressDialog.show();
                    owner.progressView.setTipStr("获取配置文件");

                    // Posts an empty parameter map. TokenResponseHandler parses the reply as
                    // AccessTokenBean and receives the owner so it can continue.
                    RequestHelper.postRequest(owner.activity, ServiceInterface.game_onfile_gmc, new HashMap<String, Object>(), new TokenResponseHandler(owner.activity, AccessTokenBean.class, owner));

                }
            }
        }
    }
}
