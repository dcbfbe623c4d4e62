/*
 * Uploads the local temp.zip from the app's storage folder to a COS bucket, using the region,
 * bucket and temporary directory carried by the token and credentials from a provider bound to the
 * view. run builds the service and the transfer manager and derives the object key. It records the
 * file size and key on the view before it starts the upload. The transfer library's listeners then
 * post message 8 to the view's UI handler on success or message 7 on failure, and the view learns
 * the outcome only through those messages.
 */
package jalvino;

import android.util.Log;

import com.bz.moddownload.plugin.speedtool.oss.TencentCloudTokenBean;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLTask;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;

import java.io.File;
import java.util.Objects;

public class CosUploadTask implements Runnable {
    public final ModUploadView page;
    public final TencentCloudTokenBean token;

    public CosUploadTask(ModUploadView page, TencentCloudTokenBean token) {
        this.page = page;
        this.token = token;
    }

    @Override
    public void run() {
        String cosRegion = token.getRegion();
        CosXmlService cosXmlService;
        TransferManager transferManager;

        // The provider is an inner class of the view, so it must be created through this view
        // instance and is tied to it.
        ModUploadView.CosCredentialProvider credentialProvider = page.new CosCredentialProvider();

        //创建 CosXmlServiceConfig 对象，根据需要修改默认的配置参数
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(cosRegion)
                .setDebuggable(true)
                .isHttps(true)
                .builder();

        cosXmlService = new CosXmlService(page.activity, serviceConfig, credentialProvider);

        //初始化 TransferConfig
        TransferConfig transferConfig = new TransferConfig.Builder().build();

        //初始化 TransferManager
        transferManager = new TransferManager(cosXmlService, transferConfig);

        String cosBucket = token.getBucket();
        // The key joins the token's temporary directory, the current time in milliseconds, the
        // infix constant and ".zip"; with directory "tmp/" and time 1700000000000 it begins
        // "tmp/1700000000000", so two uploads made in the same millisecond would share a key.
        String cosPath = StringUtils.concat(new StringBuilder().append(token.getTmp_dir()).append(System.currentTimeMillis()), Constants.COS_NAME_INFIX, ".zip"); //对象在存储桶中的位置标识符，即 COS 路径
        String path = FileUtils.getStoragePath(page.activity) + "/temp.zip"; //本地文件的绝对路径

        File file = new File(path);
        // Size and key are stored before the upload starts, so they are set even if the upload
        // later fails; length() gives 0 when temp.zip does not exist.
        page.modSize = file.length();
        page.tmpUrl = cosPath;
        COSXMLTask cosxmlTask = transferManager.upload(cosBucket, cosPath, path, null);
        cosxmlTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                Log.e("asdasd",complete + "|||" + target);

            }
        });
        cosxmlTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                COSXMLUploadTask.COSXMLUploadTaskResult cOSXMLUploadTaskResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                // Success reaches the view only as message 8; the uploaded key is already in
                // tmpUrl for the view to read.
                page.uiHandler.sendEmptyMessage(8);
            }
            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {

                // Only one exception is printed, the client one first; serviceException is taken
                // to be set whenever clientException is null.
                if (clientException != null) {
                    clientException.printStackTrace();
                } else {
                    serviceException.printStackTrace();
                }
                ModUploadView view = page;
                Objects.requireNonNull(view);
                // Message 7 is handled on the UI handler's thread, not on this callback's thread.
                page.uiHandler.sendEmptyMessage(7);
            }
        });
        cosxmlTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {

            }
        });
    }
}
