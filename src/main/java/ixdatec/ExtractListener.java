/*
 * Receives the results of ZipUtils.extractWithProgress: progress percentages, then exactly one of
 * onFinish or onError.
 */
package ixdatec;

public interface ExtractListener {
    /**
     *
     * @param pro 当前进度
     */
    void onProgress(int pro);

    /**
     * 处理完成
     */
    void onFinish();

    /**
     * failed
     * @param msg 错误信息
     */
    void onError(String msg);
}
