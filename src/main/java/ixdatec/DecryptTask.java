package ixdatec;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class DecryptTask extends AsyncTask<File,Integer,File> {
    public byte key;
    public String outputPath;
    public DecryptListener listener;
    @Override
    public File doInBackground(File[] files) {
        try {
            File originFile = files[0];
            File destFile = new File(outputPath);
            if (destFile.exists()) {
                destFile.delete();
            }
            FileInputStream fis = new FileInputStream(originFile);
            FileOutputStream fos = new FileOutputStream(destFile);

            // 直接读取写入，无需预加载
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = fis.read(buffer)) != -1) {
                byte[] out = UiUtils.xor(buffer, key);
                fos.write(out, 0, bytesRead);
            }
            fis.close();
            fos.close();
            return destFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onPostExecute(File destFile) {
        if (destFile != null) {
            System.out.println("文件已解密保存到: " + destFile.getAbsolutePath());
            UnzipTask flow = (UnzipTask) listener;
            UiUtils.sendFile(flow.activity, flow.outputPath, new DecryptResultHandler(flow));
        } else {
            System.out.println("文件解密失败");
            UnzipTask flow = (UnzipTask) listener;
            Log.e("archiveues", "文件解密失败");
            Toast.makeText(flow.activity, "文件解密失败", Toast.LENGTH_LONG).show();
            flow.onFailed();
        }
    }

    public DecryptTask(byte key, String outputPath,DecryptListener listener) {
        this.key=key;
        this.outputPath=outputPath;
        this.listener=listener;
    }

    public interface DecryptListener {

    }
}
