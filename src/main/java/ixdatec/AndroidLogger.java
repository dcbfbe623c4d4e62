/*
 * Sends log calls to android.util.Log, choosing the Log method by numeric level, and reports
 * whether a tag and level would be logged.
 */
package ixdatec;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class AndroidLogger implements LogSink {
    @Override
    public void log(int level, @NonNull String tag, @NonNull String message, @Nullable Throwable e) {
        // Levels 2 to 6 are Log.VERBOSE through Log.ERROR. Any other level, such as 7 (ASSERT),
        // falls to default and is dropped. The overload that takes a throwable is used only when e
        // is non-null.
        switch(level) {
            case 2:
                if (e == null) {
                    Log.v(tag, message);
                } else {
                    Log.v(tag, message, e);
                }
                return;
            case 3:
                if (e == null) {
                    Log.d(tag, message);
                } else {
                    Log.d(tag, message, e);
                }
                return;
            case 4:
                if (e == null) {
                    Log.i(tag, message);
                } else {
                    Log.i(tag, message, e);
                }
                return;
            case 5:
                if (e == null) {
                    Log.w(tag, message);
                } else {
                    Log.w(tag, message, e);
                }
                return;
            case 6:
                if (e == null) {
                    Log.e(tag, message);
                } else {
                    Log.e(tag, message, e);
                }
                return;
            default:
        }
    }

    @Override
    public boolean isLoggable(int level, @Nullable String tag) {
        // A null or empty tag, or a tag of 23 characters or more, gives false without asking Log.
        // For example, a 22-character tag is checked and a 23-character one is not.
        return !TextUtils.isEmpty(tag) && tag.length() < 23 ? Log.isLoggable(tag, level) : false;
    }
}
