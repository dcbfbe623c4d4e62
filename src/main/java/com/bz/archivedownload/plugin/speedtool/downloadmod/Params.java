package com.bz.archivedownload.plugin.speedtool.downloadmod;

/** The host's game id, recorded by the archive PluginEntry and sent as game_id. */
public class Params {
    public static String gameId;

    public static String getGameId() {
        return gameId;
    }
}
