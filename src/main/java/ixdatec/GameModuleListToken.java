/*
 * Gson type token for an ArrayList of GameModuleGmnBean; the constructor ignores its callback
 * argument.
 */
package ixdatec;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.GameModuleGmnBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class GameModuleListToken extends TypeToken<ArrayList<GameModuleGmnBean>> {
    public GameModuleListToken(ModDetailHost.Callback callback) {
    }
}
