/*
 * Keeps one shared instance whose executor posts each task to the Android main thread, plus
 * pool-size constants derived from the processor count.
 */
package fenvero;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class AppExecutors {
	public static final AppExecutors instance = new AppExecutors();
	public static final int cpuCount = Runtime.getRuntime().availableProcessors();
	public static final int corePoolSize = cpuCount + 1;
	/**
	 * With 4 processors, the core size is 5 and the max size is 9.
	 */
	public static final int maxPoolSize = cpuCount * 2 + 1;
	public final Executor mainThreadExecutor = new MainThreadExecutor();

	public static class MainThreadExecutor implements Executor {
		public MainThreadExecutor() {

		}

		@Override
		public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
	}
}
