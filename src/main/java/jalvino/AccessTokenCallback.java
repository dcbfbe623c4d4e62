/*
 * Handles the reply to an access-token request for an upload. On success it stores the returned
 * token on the handler's owner, empties the owner's picture URLs and removed indexes, and starts
 * an UploadTask with the token's picture credentials, either on the shared executor or on a new
 * thread. On failure or error it shows the message in a long toast and dismisses the owner's
 * loading dialog.
 */
package jalvino;

import android.content.Context;
import android.widget.Toast;

import com.bz.moddownload.plugin.speedtool.oss.ALiYunTokenBean;
import com.bz.moddownload.plugin.speedtool.oss.AccessTokenBean;

import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;

public class AccessTokenCallback extends JsonResponseCallback {

    public final UploadRespHandler responseHandler;

    public AccessTokenCallback(Context $context, Type $type,
                               UploadRespHandler $responseHandler) {
        super($context, $type);

        responseHandler = $responseHandler;
    }

    @Override
    public void onSuccess(Object $response,
                          int $id) {

        AccessTokenBean $accessTokenBean = (AccessTokenBean) $response;

        // A null response starts no upload and leaves the loading dialog open.
        if ($accessTokenBean != null) {

            // The cast requires responseHandler to be an UploadRespHandlerImpl; any other
            // UploadRespHandler throws ClassCastException here.
            UploadRespHandlerImpl $handler = (UploadRespHandlerImpl) responseHandler;

            //得到上传FileToken相关信息
            $handler.owner.accessToken = $accessTokenBean;

            // Both lists are emptied before the task is created, so the new upload starts from
            // empty lists rather than from the results of an earlier run.
            $handler.owner.picUrls.clear();
            $handler.owner.removedIndexes.clear();

            //准备上传相关数据
            ALiYunTokenBean $aLiYunTokenBean = $handler.owner
                    .accessToken.getPic_cts();

            //开始上传
            ExecutorHolder $executorHolder = ExecutorHolder.getInstance();
            UploadTask $uploadTask = new UploadTask($handler.owner,
                    $aLiYunTokenBean);

            ExecutorService $executor = $executorHolder.executor;
            if ($executor != null) {
                $executor.execute($uploadTask);
            } else {
                // No shared executor available: run on a new thread
                new Thread($uploadTask).start();
            }
        }
    }

    @Override
    public void onFailure(int $i, String $s) {
        UploadRespHandlerImpl $handler = (UploadRespHandlerImpl) responseHandler;

        Toast.makeText($handler.owner.activity,
                $s, Toast.LENGTH_LONG).show();

        $handler.owner.loadingDialog.dismiss();
    }

    @Override
    public void onError(int $i, String $s) {
        UploadRespHandlerImpl $handler = (UploadRespHandlerImpl) responseHandler;

        Toast.makeText($handler.owner.activity,
                $s, Toast.LENGTH_LONG).show();

        $handler.owner.loadingDialog.dismiss();
    }
}
