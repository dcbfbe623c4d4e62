package jalvino;

import net.lingala.zip4j.exception.ZipException;

/**
 * 读取ZIP数据的接口
 */
public interface ZipDataReader {
    /**
     * 读取数据到缓冲区
     * 
     * @param buffer 数据缓冲区
     * @param off 偏移量
     * @param len 需要读取的长度
     * @throws ZipException 当读取过程中发生ZIP相关错误时抛出
     */
    int read(byte[] buffer, int off, int len) throws ZipException;
}
