/*
 * Checks the sports flow under Robolectric. The games page loads from the app's assets without
 * file or cross-origin access and gets the panel's games through the Android bridge. A picked game
 * becomes a live channel on the phone or TV screen, found by channel name or by the teams' words,
 * with toasts when nothing fits. Also checks the home screen's games view and its auto-scroll.
 */
package com.telbetia.ibop.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ibojr.iboplus.R;
import com.renvavo.web.RTXGameBridge;
import com.renvavo.web.RTXWebView;
import com.telbetia.ibop.PanelTest;
import com.telbetia.ibop.activities.mobile.LiveMobileActivity;
import com.telbetia.ibop.apps.LTVApp;
import com.telbetia.ibop.helper.PreferenceHelper;
import com.telbetia.ibop.models.CategoryModel;
import com.telbetia.ibop.models.EPGChannel;

import io.realm.Realm;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class SportsTest extends PanelTest {

    @Before
    public void storeChannels() {
        Realm realm = Realm.getDefaultInstance();
        realm.copyToRealm(new CategoryModel("10"));
        realm.copyToRealm(new EPGChannel("1", "Premiere FC M3U", "10", true));
        realm.copyToRealm(new EPGChannel("2", "Kids Flamengo", "11", false));
        realm.copyToRealm(new EPGChannel("3", "ESPN 4", "10", false));
        realm.copyToRealm(new EPGChannel("4", "Premiere FC HD", "10", false));
        realm.copyToRealm(new EPGChannel("5", "Flamengo Play", "11", false));
    }

    // The sample panel's first game (Flamengo x Palmeiras on "Premium FC"), as the page hands it on.
    private static String firstGame() throws Exception {
        return new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/panel/www/api/jogos.json")))).get(0).toString();
    }

    private static SlcdvSportsActivity.GameBridge bridge(SlcdvSportsActivity activity) {
        // The page's JavaScript sees the bridge under the name Android.
        return (SlcdvSportsActivity.GameBridge) shadowOf(activity.webView).getJavascriptInterface("Android");
    }

    @Test
    public void pickedGameOpensItsChannelOnThePhone() throws Exception {
        SlcdvSportsActivity activity = openSports();
        ShadowWebView page = shadowOf(activity.webView);
        assertEquals("file:///android_asset/jogos.html", page.getLastLoadedUrl());
        // Throws if jogos.html is not in the assets, so the loaded URL points at a real file.
        activity.getAssets().open("jogos.html").close();
        // The file page reads no other origin and no file; the app fetches the panel's games for it.
        assertFalse(activity.webView.getSettings().getAllowUniversalAccessFromFileURLs());
        assertFalse(activity.webView.getSettings().getAllowFileAccessFromFileURLs());
        // getGames hands the page the panel's jogos.json array, so its first entry matches the
        // file's.
        assertEquals(firstGame(), new JSONArray(bridge(activity).getGames()).get(0).toString());

        bridge(activity).openGame(firstGame());

        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveMobileActivity.class.getName(), live.getComponent().getClassName());
        assertTrue(live.getBooleanExtra("is_full", false));
        assertEquals("Premiere FC HD", LTVApp.channelName);
        PreferenceHelper preferences = new PreferenceHelper(activity);
        assertEquals("all_id", LTVApp.live_categories_filter.get(preferences.getSharedPreferenceCategoryPos()).getId());
        // Under all_id, with the non-M3U channels in stored order, Kids Flamengo is 0, ESPN 4 is 1
        // and Premiere FC HD is 2, the position LiveActivity reads back.
        assertEquals(2, preferences.getSharedPreferenceChannelPos());

        page.setCanGoBack(true);
        // With history in the page, back goes back once within the page.
        activity.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
    }

    @Test
    @Config(qualifiers = "television")
    public void pickedGameOpensLiveActivityOnTv() throws Exception {
        SlcdvSportsActivity activity = openSports();
        bridge(activity).openGame(firstGame());
        // The television qualifier sets the TV UI mode, so LiveActivity opens in place of the
        // phone class.
        assertEquals(LiveActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gameWithoutListedChannelIsFoundByItsWordsOrToasts() throws Exception {
        SlcdvSportsActivity activity = openSports();
        // "canal" is no useful word; "Kids Flamengo" is passed over.
        bridge(activity).openGame("{\"time1\":\"Flamengo\",\"time2\":\"Vasco\",\"canais\":[{\"nome\":\"Canal Tupi\"}]}");
        assertEquals("Flamengo Play", LTVApp.channelName);

        // No channel list and no team word matching a stored channel gives the not-found toast.
        bridge(activity).openGame("{\"times\":{\"time1\":{\"nome\":\"Bahia\"}},\"competicao\":\"Copa\"}");
        assertEquals("Nenhum canal encontrado para este jogo.", ShadowToast.getTextOfLatestToast());
        // JSON that cannot be parsed gives a separate can't-open toast.
        bridge(activity).openGame("{not json");
        assertEquals("Nao foi possivel abrir este jogo.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gamesViewOnHomeOpensThePickedChannel() throws Exception {
        Activity home = launch();
        WebView games = home.findViewById(R.id.web_games);
        assertEquals("file:///android_asset/jogos.html", shadowOf(games).getLastLoadedUrl());
        assertFalse(games.getSettings().getAllowUniversalAccessFromFileURLs());
        RTXGameBridge bridge = (RTXGameBridge) shadowOf(games).getJavascriptInterface("Android");
        assertEquals(firstGame(), new JSONArray(bridge.getGames()).get(0).toString());

        bridge.openGame(firstGame());
        // Runs work posted to the main looper, so the started activity is recorded before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LiveMobileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Premiere FC HD", LTVApp.channelName);
    }

    @Test
    public void gamesViewScrollsAfterLoadingUntilStopped() throws Exception {
        Activity home = launch();
        // Overrides content height to 5000 at scale 1 so there is content below the view to scroll
        // to.
        RTXWebView games = new RTXWebView(home) {
            @Override
            public int getContentHeight() {
                return 5000;
            }

            @Override
            public float getScale() {
                return 1f;
            }
        };
        ((ViewGroup) home.findViewById(android.R.id.content)).addView(games);

        // Scrolling starts from the page-finished callback, which the test calls by hand.
        shadowOf(games).getWebViewClient().onPageFinished(games, "file:///android_asset/jogos.html");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int scrolled = games.getScrollY();
        assertTrue(scrolled > 0);

        games.stopScrolling();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // An unchanged position a second after stopScrolling means no further scroll steps ran.
        assertEquals(scrolled, games.getScrollY());

        // A stop before the first step stops it too.
        games.scrollToBottom();
        games.stopScrolling();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(scrolled, games.getScrollY());
    }
}
