/*
 * Validates the upload form held by the owning view and, if every check passes, starts an upload
 * request. Inputs are trimmed, copied into the owner's fields and checked in a fixed order. The
 * first failure shows a short toast and returns, so later fields are not checked. The description
 * and tag checks run only when the shared mod config sets their status to 1. On success it shows
 * the loading dialog and posts to the module endpoint, with UploadResponseHandler receiving the
 * parsed reply.
 */
package jalvino;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bz.moddownload.plugin.speedtool.http.utils.ServiceInterface;

import java.util.HashMap;

public class ModUploadClickListener implements View.OnClickListener {
    public final ModUploadView owner;

    public ModUploadClickListener(ModUploadView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.modName = owner.modNameInput.getText().toString().trim();
        // Resets tagsId on every click so tag ids from an earlier attempt are not appended again.
        owner.tagsId = "";
        owner.author = owner.uploaderNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(owner.modName)) {
            Toast.makeText(owner.activity, "请输入模组名称", Toast.LENGTH_SHORT).show();
            return;
        }
        // Length counts chars, so a one-character name such as "a" fails and "ab" passes.
        if (owner.modName.length() < 2) {
            Toast.makeText(owner.activity, "模组名称不少于两个字", Toast.LENGTH_SHORT).show();
            return;
        }
        if (ModDownloadPanel.modConfig.getDetail().getDesc_status() == 1) {
            owner.modDesc = owner.descInput.getText().toString().trim();
            if (TextUtils.isEmpty(owner.modDesc)) {
                Toast.makeText(owner.activity, "请输入模组描述", Toast.LENGTH_SHORT).show();
                return;
            }
            // Rejects more than 500 characters, so the longest accepted description is 500.
            if (owner.modDesc.length() > 500) {
                Toast.makeText(owner.activity, "模组描述不多于500字", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (ModDownloadPanel.modConfig.getDetail().getTag_status() == 1) {
            for (ModTagView modTagView : owner.tagViews) {
                if (modTagView.getModTagBean().isChoose()) {
                    // Each chosen id is followed by a comma; for example, ids 3 and 7 give "3,7,"
                    // before trimming.
                    owner.tagsId = owner.tagsId + modTagView.getModTagBean().getId() + ",";
                }
            }
            if (TextUtils.isEmpty(owner.tagsId)) {
                Toast.makeText(owner.activity, "至少选择一个标签", Toast.LENGTH_SHORT).show();
                return;
            }
            // Drops the trailing comma, so "3,7," becomes "3,7".
            owner.tagsId = owner.tagsId.substring(0, owner.tagsId.length() - 1);
        }
        if (owner.chooseFiles.size() == 0) {
            Toast.makeText(owner.activity, "请选择要上传的文件", Toast.LENGTH_SHORT).show();
            return;
        }
        owner.getImageFile();
        if (owner.indexedPhotos.size() == 0) {
            Toast.makeText(owner.activity, "请至少选择一张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(owner.author)) {
            Toast.makeText(owner.activity, "请输入上传者名称", Toast.LENGTH_SHORT).show();
            return;
        }
        // The author name is trimmed, so leading and trailing spaces do not count toward the
        // 12-character limit.
        if (owner.author.length() > 12) {
            Toast.makeText(owner.activity, "上传者名称最长12个字", Toast.LENGTH_SHORT).show();
            return;
        }
        // Cleared before the request so the new upload starts without URLs left from an earlier
        // attempt.
        owner.picUrls.clear();
        owner.loadingDialog.show();
        Activity activity = owner.activity;
        UploadResponseHandler uploadResponseHandler = new UploadResponseHandler(owner);
        HashMap<String, Object> params = new HashMap<>();
        JsonResponseCallback callback = new JsonResponseCallback(activity, new ResponseTypeToken().getType(), uploadResponseHandler);
        HttpHelper.post(activity, ServiceInterface.game_module_gmc, params, callback);
    }
}
