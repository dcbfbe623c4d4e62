/*
 * Keeps at most one open input stream. openStream closes and clears the previous one, then stores
 * whatever the subclass's open returns.
 */
package fenvero;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public abstract class StreamSource {

    public InputStream stream;

    /**
     * 关闭之前打开的输入流，并重新打开指向图片文件的输入流
     * @return 包含文件的输入流
     * @throws FileNotFoundException 如果文件未找到，抛出FileNotFoundException异常
     */
    public InputStream openStream() throws FileNotFoundException {
        InputStream current = this.stream;
        if (current != null) {
            try {
                current.close();
            } catch (IOException e) {
                // 忽略
            } finally {
                this.stream = null;
            }
        }
        // If open throws, stream stays null, because the old stream was already cleared.
        return this.stream = open();
    }

    /**
     * 由子类打开实际的输入流
     */
    protected abstract InputStream open() throws FileNotFoundException;
}
