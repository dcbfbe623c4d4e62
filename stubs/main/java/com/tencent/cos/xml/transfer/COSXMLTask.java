// Stand-in for the Tencent COS Android SDK, which no registry here serves: only the members the
// plug-ins call. TransferManager.upload PUTs the file to the storage host set by the system property
// "cos.endpoint" (default: the bucket's COS host of the configured region), handing the work to okhttp.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;

public abstract class COSXMLTask {
    protected volatile CosXmlProgressListener progressListener;
    protected volatile CosXmlResultListener resultListener;
    protected volatile TransferStateListener stateListener;
    protected volatile TransferState state = TransferState.WAITING;

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        this.progressListener = listener;
    }

    public synchronized void setCosXmlResultListener(CosXmlResultListener listener) {
        this.resultListener = listener;
        notifyAll();
    }

    public void setTransferStateListener(TransferStateListener listener) {
        this.stateListener = listener;
        listener.onStateChanged(state);
    }

    protected void setState(TransferState state) {
        this.state = state;
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    /** Waits (at most 10 s) for the caller to set its result listener, which it does right after upload() returns. */
    protected synchronized CosXmlResultListener awaitResultListener() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (resultListener == null && System.currentTimeMillis() < end) {
            wait(end - System.currentTimeMillis());
        }
        return resultListener;
    }
}
