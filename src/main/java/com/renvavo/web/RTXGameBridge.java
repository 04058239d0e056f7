/*
 * Lets a web page's JavaScript fetch a JSON games list from a panel URL and open a live channel
 * for a chosen game. openGame hands the JSON to the main thread. There, handleGameJson tries each
 * listed channel name, then the team names plus the competition, through findFirstChannel. That
 * method queries the Realm store with the normalized full name and then with each filtered word,
 * and pickBestChannel keeps the first result that passes the name block list. openChannel saves
 * the category and channel positions in preferences and LTVApp, then starts the TV or mobile live
 * activity.
 */
package com.renvavo.web;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.telbetia.ibop.activities.LiveActivity;
import com.telbetia.ibop.activities.mobile.LiveMobileActivity;
import com.telbetia.ibop.apps.Constants;
import com.telbetia.ibop.apps.LTVApp;
import com.telbetia.ibop.helper.GetSharedInfo;
import com.telbetia.ibop.helper.PreferenceHelper;
import com.telbetia.ibop.helper.RealmController;
import com.telbetia.ibop.models.CategoryModel;
import com.telbetia.ibop.models.EPGChannel;

import io.realm.RealmResults;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.hostdns;

public class RTXGameBridge {
    /**
     * Created on first use by findFirstChannel or openChannel, and then shared by both.
     */
    private PreferenceHelper preferenceHelper;

    private final Context context;

    public RTXGameBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public String getGamesUrl() {
        return hostdns.panelurl.concat("jogos.json");
    }

    // The games page is a file page that may read no other origin, so the app fetches the list.
    @JavascriptInterface
    public String getGames() {
        return fetchText(getGamesUrl());
    }

    /** The body of a GET to the URL, or null when the request fails. */
    public static String fetchText(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            try (InputStream in = conn.getInputStream()) {
                return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            return null;
        }
    }

    @JavascriptInterface
    public void openGame(final String gameJson) {
        // JavaScript interface calls arrive on a WebView background thread, so the work is posted
        // to the main looper, where the Toasts and startActivity run.
        new Handler(Looper.getMainLooper()).post(new OpenGameRunnable(this, gameJson));
    }

    /**
     * Channel entries are tried in array order, and the first one that yields a channel opens it
     * and returns. Null entries are skipped, and a missing "nome" gives "", which findFirstChannel
     * rejects. Malformed JSON or any other throwable shows the generic failure toast.
     */
    final void handleGameJson(String gameJson) {
        try {
            JSONObject game = new JSONObject(gameJson);
            JSONArray canais = game.optJSONArray("canais");
            if (canais != null) {
                for (int i = 0; i < canais.length(); i++) {
                    JSONObject canal = canais.optJSONObject(i);
                    if (canal == null) continue;
                    EPGChannel selected = findFirstChannel(canal.optString("nome", ""));
                    if (selected != null) {
                        openChannel(selected);
                        return;
                    }
                }
            }

            String time1 = game.optString("time1", "");
            String time2 = game.optString("time2", "");
            String competicao = game.optString("competicao", "");
            // When a nested "times" object exists, its "nome" values replace the top-level team
            // names. If "nome" is absent, optString falls back to the earlier value.
            JSONObject times = game.optJSONObject("times");
            if (times != null) {
                JSONObject t1 = times.optJSONObject("time1");
                if (t1 != null) time1 = t1.optString("nome", time1);
                JSONObject t2 = times.optJSONObject("time2");
                if (t2 != null) time2 = t2.optString("nome", time2);
            }

            // No listed channel matched: search by team names and competition
            EPGChannel fallback = findFirstChannel(time1 + " " + time2 + " " + competicao);
            // If all three fields are empty, the joined string is two spaces, which trims to
            // empty. The lookup then returns null and the "no channel" toast appears.
            if (fallback != null) {
                openChannel(fallback);
                return;
            }

            Toast.makeText(context, "Nenhum canal encontrado para este jogo.", Toast.LENGTH_SHORT).show();
        } catch (Throwable t) {
            Toast.makeText(context, "Nao foi possivel abrir este jogo.", Toast.LENGTH_SHORT).show();
        }
    }

    private EPGChannel findFirstChannel(String rawName) {
        if (rawName == null) return null;
        String source = rawName.trim();
        if (source.length() == 0) return null;
        // Lowercases, then rewrites known spellings: "Premium FC" becomes "premiere fc" and "SporV
        // 2" becomes "sportv 2". "sportv" does not contain "sporv", so it is not rewritten twice.
        String normalized = source.toLowerCase(Locale.ROOT)
                .replace("premium", "premiere")
                .replace("sporv", "sportv");

        // Try the whole name first, then each meaningful word on its own
        try {
            // An exception from the whole-name query is swallowed so the per-word search still
            // runs. The helper is set here before that loop uses it.
            if (preferenceHelper == null) preferenceHelper = new PreferenceHelper(context);
            EPGChannel channel = pickBestChannel(RealmController.with().getLiveChannelsByKey(normalized, preferenceHelper.getSharedPreferenceISM3U()));
            if (channel != null) return channel;
        } catch (Throwable ignored) {
        }

        String[] words = normalized.split("\\s+");
        for (String word : words) {
            if (word == null) continue;
            // Strips everything but a to z and 0 to 9, so "(premiere)" becomes "premiere" and
            // "são" becomes "so". Words are tried left to right, so a first team name that matches
            // wins over later words.
            String clean = word.replaceAll("[^a-z0-9]", "");
            if (!isUsefulToken(clean)) continue;
            try {
                EPGChannel channel = pickBestChannel(RealmController.with().getLiveChannelsByKey(clean, preferenceHelper.getSharedPreferenceISM3U()));
                if (channel != null) return channel;
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Keeps the query's order and returns the first non-null channel whose name is not blocked. It
     * returns null for a null, empty or fully blocked list.
     */
    private EPGChannel pickBestChannel(List<EPGChannel> channels) {
        if (channels == null) return null;
        for(int i = 0, size = channels.size(); i < size; i++) {
            EPGChannel channel = channels.get(i);
            if(channel == null) continue;
            if(isBadChannelName(channel.getName())) continue;
            return channel;
        }

        return null;
    }

    /**
     * Does a case-insensitive substring test, so any name containing "cine" is rejected, for
     * example. A null name counts as blocked.
     */
    private boolean isBadChannelName(String name) {
        if(name == null) return true;
        String lower = name.toLowerCase(Locale.ROOT);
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
     * Rejects tokens shorter than two characters and generic words such as "tv" or "hd" that would
     * match almost any channel.
     */
    private boolean isUsefulToken(String token) {
        if(token == null) return false;
        if(token.length() < 2) return false;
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
            if (preferenceHelper == null) preferenceHelper = new PreferenceHelper(context);
            // Called before LTVApp.live_categories_filter is read below, and its return value is
            // not used.
            Constants.getLiveGroupModels(preferenceHelper.getSharedPreferenceInvisibleLiveCategories(), context);

            // Falls back to index 2 when no category has id "all_id". If that index is past the
            // list's end, category stays null and only the channel name is stored.
            int selectedCategoryPos = 2;
            List<CategoryModel> categories = LTVApp.live_categories_filter;
            if (categories != null) {
                for (int i = 0, size = categories.size(); i < size; i++) {
                    CategoryModel category = categories.get(i);
                    if (category != null && "all_id".equalsIgnoreCase(category.getId())) {
                        selectedCategoryPos = i;
                        break;
                    }
                }
            }

            CategoryModel category = categories != null && selectedCategoryPos < categories.size()
                    ? categories.get(selectedCategoryPos)
                    : null;

            if(category == null) {
                LTVApp.channelName = channel.getName();
            } else {
                RealmResults<EPGChannel> results = RealmController.with().getLiveChannelsByCategory(category, "", preferenceHelper.getSharedPreferenceISM3U(), preferenceHelper.getSharedPreferenceLiveOrder());
                // Each entry is checked for a stream id match and then a name match in a single
                // pass, so an earlier name match wins over a later id match. If nothing matches,
                // pos stays 0.
                int pos = 0;
                String stream_id = channel.getStream_id();
                String name = channel.getName();
                if (results != null) {
                    for (int i = 0, size = results.size(); i < size; i++) {
                        EPGChannel model = results.get(i);
                        if (model == null) continue;
                        String streamId = model.getStream_id();
                        if (stream_id != null && stream_id.equals(streamId)) {
                            pos = i;
                            break;
                        }

                        String streamName = model.getName();
                        if (name != null && name.equalsIgnoreCase(streamName)) {
                            pos = i;
                            break;
                        }
                    }
                }

                // The positions are saved before the activity starts.
                preferenceHelper.setSharedPreferenceCategoryPos(selectedCategoryPos);
                preferenceHelper.setSharedPreferenceChannelPos(pos);
                LTVApp.channelName = channel.getName();
            }

            // FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an Activity.
            Class<?> cls = GetSharedInfo.isTVDevice(context) ? LiveActivity.class : LiveMobileActivity.class;
            Intent intent = new Intent(context, cls);
            intent.putExtra("is_full", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable t) {
            Toast.makeText(context, "Nao foi possivel abrir o canal.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Carries the bridge and JSON to the main thread. A null bridge makes run do nothing.
     */
    public static class OpenGameRunnable implements Runnable {
        private final RTXGameBridge bridge;
        private final String gameJson;

        public OpenGameRunnable(RTXGameBridge bridge, String gameJson) {
            this.bridge = bridge;
            this.gameJson = gameJson;
        }

        @Override
        public void run() {
            if (bridge == null) {
                return;
            }
            bridge.handleGameJson(gameJson);
        }
    }
}
