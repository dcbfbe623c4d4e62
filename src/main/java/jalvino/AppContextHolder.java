/*
 * Keeps one process-wide Context for code with no Activity at hand; it stays null until
 * setAppContext runs.
 */
package jalvino;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Application Context持有器
 * 用于在无法直接获取Activity上下文但需要上下文的地方
 */
public class AppContextHolder {
    public static Context appContext;

    /**
     * 设置应用Context
     * @param context Application Context
     */
    public static void setAppContext(@NonNull Context context) {
        // Storing the application context keeps this static field from holding an Activity alive.
        appContext = context.getApplicationContext();
    }

    /**
     * 获取应用Context
     * @return Application Context
     */
    @Nullable
    public static Context getAppContext() {
        return appContext;
    }
}
