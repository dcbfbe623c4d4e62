/*
 * Validates an upload form when a view is clicked, reading text fields and tag selections from a
 * shared ModDownloadHelper and writing the trimmed values back into its fields. Each failed check
 * shows a short toast and returns before any network call. Only when every check passes does it
 * clear uploadImages, show the progress dialog and post to ServiceInterface.game_module_gmc. The
 * response goes to an UploadResponseHandler that wraps an UploadCallback over the same helper.
 */
package fenvero;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bz.moddownload.plugin.speedtool.http.utils.ServiceInterface;

import java.util.HashMap;

public class UploadClickListener implements View.OnClickListener{

    /**
     * Shared helper that this listener both reads form input from and writes validated values
     * into.
     */
    public final ModDownloadHelper page;

    @Override
    public void onClick(View v) {
        page.redTipIcon = page.moduleNameEdit.getText().toString().trim();
        // Emptied on every click so tag ids from an earlier click do not pile up in the appended
        // string below.
        page.uploadIcon = "";
        page.modConfig = page.rootLayout.getText().toString().trim();

        if (TextUtils.isEmpty(page.redTipIcon)) {
            Toast.makeText(page.activity, "请输入模组名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (page.redTipIcon.length() < 2) {
            Toast.makeText(page.activity, "模组名称不少于两个字", Toast.LENGTH_SHORT).show();
            return;
        }
        // The description is required only when desc_status is 1, and may have up to 500
        // characters.
        if (ModDownloadPage.modConfig.getDetail().getDesc_status() == 1) {
            page.myUploadLayout = page.downloadHelper.getText().toString().trim();
            if (TextUtils.isEmpty(page.myUploadLayout)) {
                Toast.makeText(page.activity, "请输入模组描述", Toast.LENGTH_SHORT).show();
                return;
            }
            if (page.myUploadLayout.length() > 500) {
                Toast.makeText(page.activity, "模组描述不多于500字", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Chosen tag ids are appended with a trailing comma each; for ids 3 and 7 this builds
        // "3,7,", and the substring below cuts it to "3,7".
        if (ModDownloadPage.modConfig.getDetail().getTag_status() == 1) {
            for (ModTagItem modTagItem : page.tagList) {
                if (modTagItem.getModTagBean().isChoose()) {
                    page.uploadIcon += modTagItem.getModTagBean().getId() + ",";
                }
            }
            if (TextUtils.isEmpty(page.uploadIcon)) {
                Toast.makeText(page.activity, "至少选择一个标签", Toast.LENGTH_SHORT).show();
                return;
            } else {
                page.uploadIcon = page.uploadIcon.substring(0, page.uploadIcon.length() - 1);
            }
        }
        if (page.moduleInfo.size() == 0) {
            Toast.makeText(page.activity, "请选择要上传的文件", Toast.LENGTH_SHORT).show();
            return;
        }
        // Runs before the imageList size is read, so the check sees whatever this call leaves in
        // imageList.
        page.getImageFile();
        if (page.imageList.size() == 0) {
            Toast.makeText(page.activity, "请至少选择一张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(page.modConfig)) {
            Toast.makeText(page.activity, "请输入上传者名称", Toast.LENGTH_SHORT).show();
            return;
        }
        // length() counts UTF-16 units, so a 12-character limit applies to code units rather than
        // to visible glyphs.
        if (page.modConfig.length() > 12) {
            Toast.makeText(page.activity, "上传者名称最长12个字", Toast.LENGTH_SHORT).show();
            return;
        }
        page.uploadImages.clear();
        page.progressDialog.show();
        Activity activity = page.activity;
        UploadCallback uploadCallback = new UploadCallback(page);
        HashMap<String, Object> hashMap = new HashMap<>();
        // The request map is sent empty here.
        HttpClient.post(activity, ServiceInterface.game_module_gmc, hashMap, new UploadResponseHandler(activity, new ResultTypeToken().getType(), uploadCallback));
    }

    public UploadClickListener(ModDownloadHelper page){
        this.page = page;
    }
}
