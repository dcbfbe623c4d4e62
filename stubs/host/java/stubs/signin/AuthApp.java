// Stand-in for the platform app that answers the mod plug-in's authorised login (a sign-in service): it takes the
// login intent the plug-in started (extra type "authLogin") and answers with the com.bzsdk.authLogin broadcast that
// carries the openid of an account of the server stand-in.
package stubs.signin;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;

import jalvino.AuthLoginReceiver;
import stubs.server.PlatformServer;

public class AuthApp {
    /** Answers the started intent for the account of this username; false when the intent is not a login request. */
    public static boolean answer(Context context, Intent started, PlatformServer server, String username) {
        if (started == null || started.getData() == null || !"authLogin".equals(started.getStringExtra("type"))) {
            return false;
        }
        for (JsonElement account : server.data.getAsJsonArray("accounts")) {
            if (account.getAsJsonObject().get("username").getAsString().equals(username)) {
                Intent answer = new Intent("com.bzsdk.authLogin");
                answer.putExtra(AuthLoginReceiver.EXTRA_OPENID, account.getAsJsonObject().get("openid").getAsString());
                context.sendBroadcast(answer);
                return true;
            }
        }
        return false;
    }
}
