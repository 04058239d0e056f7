/*
 * Shows a local games page in a full-screen WebView and turns a game picked there into live
 * channel playback. The page reaches the app through a JavaScript bridge named "Android": it can
 * fetch the games list, and when the user picks a game it hands the game's JSON to openGame.
 * openGame moves to the UI thread and calls handleGameJson, which searches live channels by key
 * through RealmController. The first acceptable match has its category and channel positions saved
 * in preferences before the live activity for TV or mobile starts. Failed lookups and exceptions
 * end in a short toast.
 */
package com.telbetia.ibop.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ibojr.iboplus.R;
import com.renvavo.web.RTXGameBridge;
import com.telbetia.ibop.activities.mobile.LiveMobileActivity;
import com.telbetia.ibop.apps.Constants;
import com.telbetia.ibop.apps.LTVApp;
import com.telbetia.ibop.helper.GetSharedInfo;
import com.telbetia.ibop.helper.PreferenceHelper;
import com.telbetia.ibop.helper.RealmController;
import com.telbetia.ibop.models.CategoryModel;
import com.telbetia.ibop.models.EPGChannel;
import com.telbetia.ibop.utils.Utils;

import io.realm.RealmResults;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.hostdns;

public class SlcdvSportsActivity extends Activity {

    public WebView webView;
    private PreferenceHelper preferenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.FullScreenCall(this);
        setContentView(R.layout.sport);

        preferenceHelper = new PreferenceHelper(this);

        webView = findViewById(R.id.webview);
        // Without this view nothing else is set up, and the activity just shows the bare layout.
        if (webView == null) return;

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        // The page is itself a file URL, but its scripts may not read other files, so the games
        // list reaches it through the bridge's getGames instead.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setCacheMode(WebSettings.LOAD_NORMAL);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        // The local games page calls back into the app through this bridge
        webView.addJavascriptInterface(new GameBridge(this), "Android");
        // The bridge is added before the load so the interface already exists when the page's
        // scripts first run.
        webView.loadUrl("file:///android_asset/jogos.html");
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();
    }

    /**
     * Called on the UI thread by OpenGameRunnable. The expected JSON has a "canais" array of
     * objects with "nome", plus "competicao", "time1" and "time2" strings, and an optional "times"
     * object whose nested names take precedence.
     */
    final void handleGameJson(String gameJson) {
        try {
            JSONObject json = new JSONObject(gameJson);
            JSONArray channels = json.optJSONArray("canais");

            if (channels != null) {
                // Array order is priority: the first listed channel name that resolves is opened
                // and the method returns without trying the team names.
                for (int i = 0, total = channels.length(); i < total; i++) {
                    JSONObject item = channels.optJSONObject(i);
                    if (item == null) continue;

                    String channelName = item.optString("nome", "");
                    EPGChannel channel = findFirstChannel(channelName);
                    if (channel != null) {
                        openChannel(channel);
                        return;
                    }
                }
            }

            String competition = json.optString("competicao", "");
            String team1Name = json.optString("time1", "");
            String team2Name = json.optString("time2", "");

            JSONObject teams = json.optJSONObject("times");
            if (teams != null) {
                JSONObject team1 = teams.optJSONObject("time1");
                if (team1 != null) {
                    // The flat value is the default, so a nested team object without "nome" keeps
                    // the name from "time1".
                    team1Name = team1.optString("nome", team1Name);
                }

                JSONObject team2 = teams.optJSONObject("time2");
                if (team2 != null) {
                    team2Name = team2.optString("nome", team2Name);
                }
            }

            // With time1 "Flamengo", time2 "Palmeiras" and no competition, the query is "Flamengo
            // Palmeiras " (findFirstChannel trims it). The whole phrase is tried first, then each
            // word on its own.
            EPGChannel fallbackChannel = findFirstChannel(team1Name + " " + team2Name + " " + competition);
            if (fallbackChannel != null) {
                openChannel(fallbackChannel);
                return;
            }

            Toast.makeText(this, "Nenhum canal encontrado para este jogo.", Toast.LENGTH_SHORT).show();
        } catch (Throwable error) {
            Toast.makeText(this, "Nao foi possivel abrir este jogo.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null for a null or blank value. Otherwise it searches in two stages: the whole
     * normalized phrase first, then each word separately.
     */
    private EPGChannel findFirstChannel(String value) {
        if (value == null) return null;

        String query = value.trim();
        if (query.length() == 0) return null;

        // "SporTV 2 HD" becomes "sportv 2 hd", and "Premium" becomes "premiere". Lowercasing first
        // lets these replacements match any capitalization.
        String normalized = query.toLowerCase(Locale.ROOT)
                .replace("premium", "premiere")
                .replace("sporv", "sportv");

        try {
            // A failing lookup is swallowed so the word-by-word search still runs.
            EPGChannel direct = pickBestChannel(RealmController.with().getLiveChannelsByKey(normalized, preferenceHelper.getSharedPreferenceISM3U()));
            if (direct != null) return direct;
        } catch (Throwable ignored) {}

        // For "sportv 2 hd" the word searches try only "sportv": "2" is too short and "hd" is
        // filtered out.
        String[] parts = normalized.split("\\s+");

        for (String part : parts) {
            if (part == null) continue;

            // This strips punctuation and also any accented letter, so "são" becomes "so".
            String clean = part.replaceAll("[^a-z0-9]", "");
            if (!isUsefulToken(clean)) continue;

            try {
                EPGChannel channel = pickBestChannel(RealmController.with().getLiveChannelsByKey(clean, preferenceHelper.getSharedPreferenceISM3U()));
                if (channel != null) return channel;
            } catch (Throwable ignored) {}
        }

        return null;
    }

    /**
     * Keeps the order the lookup returned and gives the first non-null channel whose name passes
     * isBadChannelName, or null when none does.
     */
    private EPGChannel pickBestChannel(List<EPGChannel> channels) {
        if (channels == null) return null;

        for (int i = 0, size = channels.size(); i < size; i++) {
            EPGChannel channel = channels.get(i);
            if (channel == null) continue;

            String name = channel.getName();
            if (isBadChannelName(name)) continue;

            return channel;
        }

        return null;
    }

    private boolean isBadChannelName(String name) {
        // A channel without a name is never chosen.
        if (name == null) return true;

        String lower = name.toLowerCase(Locale.ROOT);
        // These are substring tests on the lowercased name, so "Cinemax" and "Nick Kids HD" are
        // both rejected.
        return lower.contains("xxx")
                || lower.contains("adult")
                || lower.contains("porn")
                || lower.contains("kids")
                || lower.contains("junior")
                || lower.contains("hbo")
                || lower.contains("cine")
                || lower.contains("telecine")
                || lower.contains("24 horas");
    }

    /**
     * Rejects tokens shorter than two characters and generic words like "tv", "hd" or "vivo". As
     * search keys, these would find channels unrelated to the game.
     */
    private boolean isUsefulToken(String token) {
        if (token == null) return false;

        if (token.length() < 2) return false;

        return !token.equals("br")
                && !token.equals("tv")
                && !token.equals("canal")
                && !token.equals("canais")
                && !token.equals("hd")
                && !token.equals("fhd")
                && !token.equals("sd")
                && !token.equals("plus")
                && !token.equals("ao")
                && !token.equals("vivo");
    }

    private void openChannel(EPGChannel channel) {
        if (channel == null) return;

        try {
            if (preferenceHelper == null) {
                preferenceHelper = new PreferenceHelper(this);
            }

            // The category list is read from LTVApp.live_categories_filter right after this call,
            // which is passed the hidden-category preference.
            Constants.getLiveGroupModels(preferenceHelper.getSharedPreferenceInvisibleLiveCategories(), this);

            List<CategoryModel> categories = LTVApp.live_categories_filter;
            // Index 2 is the fallback when no category has the id "all_id". With fewer than three
            // categories, category stays null and only the channel name is recorded.
            int categoryPosition = 2;

            if (categories != null) {
                for (int i = 0, size = categories.size(); i < size; i++) {
                    CategoryModel category = categories.get(i);
                    if (category != null && "all_id".equalsIgnoreCase(category.getId())) {
                        categoryPosition = i;
                        break;
                    }
                }
            }

            CategoryModel category = categories == null || categoryPosition >= categories.size()
                    ? null
                    : categories.get(categoryPosition);

            if (category == null) {
                LTVApp.channelName = channel.getName();
            } else {
                RealmResults<EPGChannel> streams = RealmController.with().getLiveChannelsByCategory(
                        category,
                        "",
                        preferenceHelper.getSharedPreferenceISM3U(),
                        preferenceHelper.getSharedPreferenceLiveOrder()
                );

                // If the channel is not in the category's stream list, position 0 is saved and the
                // first stream is selected.
                int channelPosition = 0;
                String selectedStreamId = channel.getStream_id();
                String selectedName = channel.getName();

                if (streams != null) {
                    for (int i = 0, size = streams.size(); i < size; i++) {
                        EPGChannel stream = streams.get(i);
                        if (stream == null) continue;

                        String streamId = stream.getStream_id();
                        // For each entry the stream id is compared first, then the name
                        // case-insensitively. The earliest entry that matches either way wins.
                        if (selectedStreamId != null && selectedStreamId.equals(streamId)) {
                            channelPosition = i;
                            break;
                        }

                        String streamName = stream.getName();
                        if (selectedName != null && selectedName.equalsIgnoreCase(streamName)) {
                            channelPosition = i;
                            break;
                        }
                    }
                }

                // Both indices and LTVApp.channelName are stored before the activity starts.
                preferenceHelper.setSharedPreferenceCategoryPos(categoryPosition);
                preferenceHelper.setSharedPreferenceChannelPos(channelPosition);
                LTVApp.channelName = channel.getName();
            }

            // TV devices get LiveActivity and others LiveMobileActivity, both started with
            // "is_full" set to true.
            Class<?> activityClass = GetSharedInfo.isTVDevice(this)
                    ? LiveActivity.class
                    : LiveMobileActivity.class;
            Intent intent = new Intent(this, activityClass);
            intent.putExtra("is_full", true);
            startActivity(intent);
        } catch (Throwable error) {
            Toast.makeText(this, "Nao foi possivel abrir o canal.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page's own history and leaves the activity only when there
        // is none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The destroy call is wrapped so that super.onDestroy always runs, even if it throws.
        try {
            if (webView != null) {
                webView.destroy();
            }
        } catch (Throwable ignored) {}

        super.onDestroy();
    }

    public static class GameBridge {
        private final SlcdvSportsActivity activity;

        public GameBridge(SlcdvSportsActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public String getGamesUrl() {
            // The panel URL is joined with no separator added, so it must already end with one.
            return hostdns.panelurl.concat("jogos.json");
        }

        @JavascriptInterface
        public String getGames() {
            // Returns whatever RTXGameBridge.fetchText yields for the games URL straight to the
            // page's script.
            return RTXGameBridge.fetchText(getGamesUrl());
        }

        @JavascriptInterface
        public void openGame(final String gameJson) {
            if (activity == null) return;

            activity.runOnUiThread(new OpenGameRunnable(activity, gameJson));
        }
    }

    /**
     * Carries the picked game's JSON from the bridge thread to the UI thread.
     */
    public static class OpenGameRunnable implements Runnable {
        private final SlcdvSportsActivity activity;
        private final String gameJson;

        public OpenGameRunnable(SlcdvSportsActivity activity, String gameJson) {
            this.activity = activity;
            this.gameJson = gameJson;
        }

        @Override
        public void run() {
            if (activity == null) return;
            activity.handleGameJson(gameJson);
        }
    }
}
