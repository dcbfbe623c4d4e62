/*
 * Wraps android.util.Log under one fixed tag, and each level is switched on only when
 * BuildConfig.DEBUG is true, so release builds log nothing. The plain methods d, i, w and e log a
 * message in one call. The methods fd, fi, fw and fe route through fullLog, which cuts long
 * messages into 3072-character pieces and hands each piece to show at the matching level.
 */
package com.bz.moddownload.plugin.core;

import android.text.TextUtils;
import android.util.Log;

import com.bz.moddownload.plugin.BuildConfig;

/**
 * Log编写类
 */
public class LogUtil {

    /**
     * Every message from this class, plain or segmented, goes out under this one tag.
     */
    private static final String TAG = "damoyuan";
    //是否开启日志
    private static final boolean isOpenDebug = BuildConfig.DEBUG;
    private static final boolean isOpenInfo = BuildConfig.DEBUG;
    private static final boolean isOpenWarn = BuildConfig.DEBUG;
    private static final boolean isOpenError = BuildConfig.DEBUG;

    public static void d(String msg) {
        if (isOpenDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (isOpenInfo) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (isOpenWarn) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (isOpenError) {
            Log.e(TAG, msg);
        }
    }

    /**
     * 解决过长的log不显示全的问题
     *
     * @param msg
     */
    public static void fd(String msg) {
        if (isOpenDebug) {
            // This uses the same flag as d, so fd is silent whenever d is.
            fullLog(TAG, msg, Log.DEBUG);
        }

    }

    public static void fi(String msg) {
        if (isOpenInfo) {
            fullLog(TAG, msg, Log.INFO);
        }

    }

    public static void fw(String msg) {
        if (isOpenWarn) {
            fullLog(TAG, msg, Log.WARN);
        }

    }

    public static void fe(String msg) {
        if (isOpenError) {
            fullLog(TAG, msg, Log.ERROR);
        }

    }

    /**
     * 解决过长的log不显示全的问题
     *
     * @param tag
     * @param msg
     * @param logType
     */
    public static void fullLog(String tag, String msg, int logType) {
        // Null or empty messages return here, so nothing at all is logged for them.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Each piece is 3 * 1024 = 3072 characters; for example, a 7000-character message prints
        // as 3072, 3072 and a remaining 904.
        int segmentSize = 3 * 1024;
        long length = msg.length();
        if (length <= segmentSize) {// 长度小于等于限制直接打印
            show(tag, msg, logType);
            return;
        }
        // The strict greater-than stops the loop once exactly 3072 characters remain. For example,
        // a 6144-character message prints one piece here and the second after the loop, with no
        // empty piece.
        while (msg.length() > segmentSize) {// 循环分段打印日志
            String logContent = msg.substring(0, segmentSize);
            msg = msg.substring(segmentSize);
            show(tag, logContent, logType);
        }
        show(tag, msg, logType);// 打印剩余日志
    }

    private static void show(String tag, String msg, int logType) {
        switch (logType) {
            case Log.DEBUG:
                Log.d(tag, msg);
                break;
            case Log.INFO:
                Log.i(tag, msg);
                break;
            case Log.WARN:
                Log.w(tag, msg);
                break;
            case Log.ERROR:
                Log.e(tag, msg);
                break;
            // Any level other than the four listed, such as Log.VERBOSE, falls back to debug
            // output.
            default:
                Log.d(tag, msg);
        }
    }
}
