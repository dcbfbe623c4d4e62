/*
 * Uploads every photo of a ModUploadView in parallel on a shared cached thread pool, one
 * OSSUploadRunable per photo index, then notifies the view's UI handler once all of them have
 * finished. The view supplies the activity, the photo list, the handler and the loading dialog.
 * All runnables share one latch, which is what lets this task wait for the whole batch.
 */
package jalvino;

import com.bz.moddownload.plugin.speedtool.oss.ALiYunTokenBean;
import com.bz.moddownload.plugin.speedtool.oss.OSSUploadRunable;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public class PicUploadTask  implements Runnable{
    public final ALiYunTokenBean token;
    public PicUploadTask(ModUploadView modUploadView,ALiYunTokenBean token){
        this.owner = modUploadView;
        this.token = token;
    }
    public final ModUploadView owner;


    @Override
    public void run() {
        try {
            // One count per photo. With no photos the count is zero, so await returns at once and
            // message 5 is still sent.
            CountDownLatch countDownLatch = new CountDownLatch(owner.indexedPhotos.size());

            for(int ii=0; ii< owner.indexedPhotos.size(); ii++){
                // The shared holder and its pool are created lazily on first use and reused by
                // later tasks.
                if(UploadExecutorHolder.instance == null){
                    UploadExecutorHolder.instance = new UploadExecutorHolder();
                }
                if(UploadExecutorHolder.executor == null){
                    UploadExecutorHolder.executor = Executors.newCachedThreadPool();
                }
                UploadExecutorHolder.executor.submit(new OSSUploadRunable(owner.activity,countDownLatch,ii,token,owner.indexedPhotos,owner.uiHandler));
            }
            // Blocks this thread until each submitted runnable has counted the latch down.
            countDownLatch.await();
            owner.uiHandler.sendEmptyMessage(5);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // When interrupted, no message is sent and only the loading dialog is closed.
            owner.loadingDialog.dismiss();
        }
    }
}
