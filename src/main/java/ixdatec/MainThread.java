/*
 * Runs work on Android's main thread through one shared Handler bound to the main Looper.
 */
package ixdatec;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

public final class MainThread {

	public static final Handler mainHandler = new Handler(Looper.getMainLooper());

	static {
		new HashMap<>();
		new ConcurrentHashMap<>();
		Runtime.getRuntime().availableProcessors();
		new Timer();
	}

	/**
	 * On the main thread the runnable runs immediately and before this returns; otherwise it is
	 * queued and runs later.
	 */
	public static void runOnMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}

}
