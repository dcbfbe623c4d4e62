package jalvino;

import android.content.Context;
import android.content.SharedPreferences;

/** Which mods this device liked (zhan) or disliked (cai), kept in prefs "mod_vote". */
public class VoteStore {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mod_vote", Context.MODE_PRIVATE);
    }

    public static boolean isZhan(Context context, int modId) {
        return prefs(context).getBoolean("zhan_" + modId, false);
    }

    public static boolean isCai(Context context, int modId) {
        return prefs(context).getBoolean("cai_" + modId, false);
    }

    public static void saveZhan(Context context, int modId) {
        prefs(context).edit().putBoolean("zhan_" + modId, true).apply();
    }

    public static void saveCai(Context context, int modId) {
        prefs(context).edit().putBoolean("cai_" + modId, true).apply();
    }
}
