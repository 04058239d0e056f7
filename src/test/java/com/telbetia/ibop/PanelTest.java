package com.telbetia.ibop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ibojr.iboplus.R;
import com.telbetia.ibop.activities.SlcdvSportsActivity;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import panel.PanelServer;
import unnamed.hostdns;

/**
 * Runs the app against the panel stand-in serving stubs/panel/www, with no channels stored.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PanelTest {
    protected PanelServer panel;

    @Before
    public void startPanel() throws IOException {
        panel = new PanelServer(new File("stubs/panel/www"));
        hostdns.panelurl = panel.apiUrl();
        Realm.getDefaultInstance().deleteAll();
    }

    @After
    public void stopPanel() {
        panel.stop();
    }

    /** Starts the app as Android does: the launcher intent's activity, through to resumed. */
    protected static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the sports screen from the home screen's sports item. */
    protected static SlcdvSportsActivity openSports() throws ClassNotFoundException {
        Activity home = launch();
        home.findViewById(R.id.ly_sport).performClick();
        Intent sports = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(SlcdvSportsActivity.class, sports).setup().get();
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }
}
