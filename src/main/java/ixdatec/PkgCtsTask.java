/*
 * Reads the pkg_cts token from the config's token settings and passes it, with the config, to a
 * PkgCtsResultTask on the shared TaskExecutor.
 */
package ixdatec;

import com.bz.archivedownload.plugin.speedtool.oss.ALiYunTokenBean;

public class PkgCtsTask implements Runnable {

    public final AppConfig appConfig;

    public PkgCtsTask(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    @Override // java.lang.Runnable
    public void run() {
        AppConfig appConfig = this.appConfig;
        ALiYunTokenBean pkgCts = appConfig.tokenConfig.getPkg_cts();
        TaskExecutor.getInstance().execute(new PkgCtsResultTask(appConfig, pkgCts));
    }
}
