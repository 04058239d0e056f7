/*
 * Checks the watching heartbeats that the live screen and OnlineReporter send to the panel's
 * /api/online.php, counting requests while the main looper's clock is pushed forward. Beats run
 * while the screen is resumed and stop on pause. A blank title sends none, and a stop from another
 * activity leaves them running.
 */
package com.telbetia.ibop.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.ibojr.iboplus.R;
import com.telbetia.ibop.PanelTest;
import com.telbetia.ibop.activities.mobile.LiveMobileActivity;
import com.telbetia.ibop.models.CategoryModel;
import com.telbetia.ibop.models.EPGChannel;
import com.telbetia.ibop.online.OnlineReporter;

import io.realm.Realm;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LiveTest extends PanelTest {

    private long heartbeats() {
        return panel.requests.stream().filter("/api/online.php"::equals).count();
    }

    // Lets two minutes pass, then gives any heartbeat time to arrive.
    private long heartbeatsAfterTwoMinutes() throws InterruptedException {
        // Advances the paused main looper two minutes so delayed beats fire; the sleep gives sends
        // that run outside the looper time to arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        Thread.sleep(500);
        return heartbeats();
    }

    @Test
    public void liveScreenShowsPickedChannelAndReportsItWhileOpen() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        realm.copyToRealm(new CategoryModel("7"));
        realm.copyToRealm(new EPGChannel("1", "Globo SP", "7", false));
        realm.copyToRealm(new EPGChannel("2", "ESPN 4", "7", false));
        SlcdvSportsActivity sports = openSports();
        // The game names ESPN 4, the stored channel that the sports screen then opens live on.
        sports.handleGameJson("{\"time1\":\"Real Madrid\",\"canais\":[{\"nome\":\"ESPN 4\"}]}");
        Intent intent = shadowOf(sports).getNextStartedActivity();

        ActivityController<LiveMobileActivity> live = Robolectric.buildActivity(LiveMobileActivity.class, intent).setup();
        assertEquals("ESPN 4", ((TextView) live.get().findViewById(R.id.txt_channel)).getText().toString());
        assertTrue(waitFor(() -> panel.watching.containsValue("ESPN 4")));
        // Two beats arrive in two minutes; the count staying at 2 after pause shows that pause
        // stopped them.
        assertEquals(2, heartbeatsAfterTwoMinutes());

        live.pause();
        assertEquals(2, heartbeatsAfterTwoMinutes());
    }

    @Test
    public void heartbeatRules() throws Exception {
        Activity owner = Robolectric.buildActivity(Activity.class).get();
        Activity other = Robolectric.buildActivity(Activity.class).get();

        // A title of only spaces is not reported.
        OnlineReporter.start(owner, "   ");
        assertEquals(0, heartbeatsAfterTwoMinutes());

        Settings.Secure.putString(owner.getContentResolver(), Settings.Secure.ANDROID_ID, "tv-42");
        // A series is reported as show and episode joined by " - ", keyed by the device's
        // ANDROID_ID.
        OnlineReporter.startSeries(owner, "Show", "Ep 1");
        assertTrue(waitFor(() -> "Show - Ep 1".equals(panel.watching.get("tv-42"))));
        OnlineReporter.stop(other);
        assertEquals(2, heartbeatsAfterTwoMinutes());
        OnlineReporter.stop(owner);
        assertEquals(2, heartbeatsAfterTwoMinutes());
    }
}
