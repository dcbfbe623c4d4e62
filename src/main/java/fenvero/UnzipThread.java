/*
 * A named thread that runs one extraction through ZipExtractor, passing the archive, destination,
 * password and progress object. progress.onFinished is called whether extract returns normally or
 * throws ZipException. Any other exception escapes run() and skips onFinished.
 */
package fenvero;

import net.lingala.zip4j.exception.ZipException;

public class UnzipThread extends Thread {

    public final ZipExtractor extractor;
    public final ZipArchive zipArchive;
    public final ZipProgress progress;
    public final String destPath;
    public final String password;

    @Override
    public void run() {
        try {
            // The null fourth argument is passed unchanged to extract.
            this.extractor.extract(this.zipArchive, this.destPath, null, this.password, this.progress);
            // Runs if extract returns normally; on ZipException, the stack trace is printed and
            // onFinished is called from the catch block.
            this.progress.onFinished();
        } catch (ZipException e) {
            e.printStackTrace();
            this.progress.onFinished();
        }
    }

    public UnzipThread(ZipExtractor extractor, String str, ZipArchive zipArchive, String destPath, String password, ZipProgress progress) {
        // The str argument becomes the thread's name.
        super(str);
        this.extractor = extractor;
        this.zipArchive = zipArchive;
        this.destPath = destPath;
        this.password = password;
        this.progress = progress;
    }
}
