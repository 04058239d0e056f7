package com.telbetia.ibop.activities;

import android.webkit.JavascriptInterface;

import com.renvavo.web.RTXGameBridge;

import unnamed.hostdns;

public class SlcdvSportsActivity$GameBridge {
    private final SlcdvSportsActivity activity;

    public SlcdvSportsActivity$GameBridge(SlcdvSportsActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public String getGamesUrl() {
        return hostdns.panelurl.concat("jogos.json");
    }

    @JavascriptInterface
    public String getGames() {
        return RTXGameBridge.fetchText(getGamesUrl());
    }

    @JavascriptInterface
    public void openGame(final String gameJson) {
        if (activity == null) return;

        activity.runOnUiThread(new SlcdvSportsActivity$OpenGameRunnable(activity, gameJson));
    }
}
