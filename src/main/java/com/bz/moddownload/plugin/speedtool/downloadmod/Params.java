package com.bz.moddownload.plugin.speedtool.downloadmod;

/** The host's game id, recorded by PluginEntry and sent as game_id. */
public class Params {
    public static String gameId;

    public static String getGameId() {
        return gameId;
    }
}
