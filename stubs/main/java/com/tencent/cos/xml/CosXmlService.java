// Stand-in for the Tencent COS Android SDK, which no registry here serves: only the members the
// plug-ins call. TransferManager.upload PUTs the file to the storage host set by the system property
// "cos.endpoint" (default: the bucket's COS host of the configured region), handing the work to okhttp.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import okhttp3.OkHttpClient;

public class CosXmlService {
    public final CosXmlServiceConfig config;
    public final QCloudCredentialProvider credentialProvider;
    public final OkHttpClient client = new OkHttpClient();

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
    }
}
