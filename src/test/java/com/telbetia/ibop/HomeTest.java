/*
 * Drives the home screen under Robolectric against the local PanelServer. It checks the theme
 * button's text, focus links and panel colours, then picks a theme and relaunches with its
 * background. It also checks that colours are kept when cores.json is missing, broken or partly
 * invalid, and covers the colour parsing and button selector rules. Panel answers arrive
 * asynchronously, so checks poll through waitFor before asserting.
 */
package com.telbetia.ibop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ibojr.iboplus.R;
import com.renvavo.Setting.Prefs;
import com.telbetia.ibop.activities.HomeActivity;
import com.telbetia.ibop.utils.ColorManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import panel.PanelServer;
import unnamed.hostdns;

public class HomeTest extends PanelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The theme button is taken to be the last child of the content view, added after the layout's
     * own views.
     */
    private static TextView themeButton(Activity home) {
        ViewGroup content = home.findViewById(android.R.id.content);
        return (TextView) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void homeShowsThemeButtonAndPanelColours() throws Exception {
        HomeActivity home = (HomeActivity) launch();
        TextView button = themeButton(home);
        TextView exit = home.findViewById(R.id.ly_exit);

        assertEquals("Mudar Tema", button.getText().toString());
        // D-pad focus moves up from exit to the theme button and down from it back to exit.
        assertEquals(button.getId(), exit.getNextFocusUpId());
        assertEquals(exit.getId(), button.getNextFocusDownId());
        // cores.json gives btn_text_normal #e3f2fd and btn_bg_normal #0d47a1cc (#RRGGBBAA).
        assertTrue(waitFor(() -> exit.getTextColors().getDefaultColor() == 0xFFE3F2FD));
        assertEquals(0xFFE3F2FD, button.getTextColors().getDefaultColor());
        GradientDrawable normal = (GradientDrawable) exit.getBackground().getCurrent();
        // The panel's #0d47a1cc becomes 0xCC0D47A1: the trailing alpha pair cc moves to the front
        // of the ARGB int.
        assertEquals(0xCC0D47A1, normal.getColor().getDefaultColor());

        exit.performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void pickedThemeIsSavedAndItsBackgroundLoaded() throws Exception {
        HomeActivity home = (HomeActivity) launch();
        // A D-pad centre press, as a remote sends, opens the theme picker dialog.
        themeButton(home).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        String[] previews = {"layout/d.jpg", "theme_2.png", "layout/3.jpg", "layout/4.jpg", "theme_5.png",
                "theme_6.png", "theme_7.png", "layout/8.jpg", "theme_9.png"};
        // Each of the nine preview images must be requested from the panel's /img_custom/ folder.
        for (String preview : previews) {
            assertTrue(preview, waitFor(() -> panel.requests.contains("/img_custom/" + preview)));
        }
        ImageView preview = dialog.findViewById(android.R.id.content).findViewWithTag("theme_5").findViewWithTag("preview");
        assertTrue(waitFor(() -> preview.getDrawable() != null));

        View first = dialog.findViewById(android.R.id.content).findViewWithTag("theme_d");
        View tile = dialog.findViewById(android.R.id.content).findViewWithTag("theme_5");
        // The highlight is a GradientDrawable background that follows focus, so the first tile
        // loses it once theme_5 takes focus.
        assertTrue(first.getBackground() instanceof GradientDrawable);
        tile.requestFocus();
        assertTrue(tile.getBackground() instanceof GradientDrawable);
        assertEquals(null, first.getBackground());
        tile.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));

        // Choosing a tile saves its tag under user_mLayout, finishes home and starts it again; the
        // new instance loads theme_5.png as its background.
        assertEquals("theme_5", Prefs.getString("user_mLayout", ""));
        assertTrue(home.isFinishing());
        Intent relaunch = shadowOf(home).getNextStartedActivity();
        HomeActivity themed = Robolectric.buildActivity(HomeActivity.class, relaunch).setup().get();
        ImageView background = themed.findViewById(R.id.image_bg);
        assertTrue(waitFor(() -> background.getDrawable() != null));
        assertTrue(panel.requests.contains("/img_custom/theme_5.png"));
    }

    @Test
    public void missingOrBadColoursKeepTheCurrentOnes() throws Exception {
        // The static colours keep values from earlier tests, so they are set to known ones before
        // the checks.
        ColorManager.btn_text_normal = "#FFFFFF";
        ColorManager.btn_text_focus = "#121826";
        PanelServer empty = new PanelServer(folder.getRoot());
        hostdns.panelurl = empty.apiUrl();
        TextView exit = launch().findViewById(R.id.ly_exit);
        // With no cores.json, the request is still made and the colours stay as set.
        assertTrue(waitFor(() -> empty.requests.contains("/api/cores.json")));

        File api = folder.newFolder("api");
        Files.write(new File(api, "cores.json").toPath(), "{\"btn_text_normal\": ".getBytes());
        launch();
        // An index above 0 means a second cores.json request, this time for the truncated JSON
        // written above.
        assertTrue(waitFor(() -> empty.requests.lastIndexOf("/api/cores.json") > 0));
        // Gives the background parse time to finish before checking that nothing changed.
        Thread.sleep(300);
        assertEquals("#FFFFFF", ColorManager.btn_text_normal);
        assertEquals(0xFFFFFFFF, exit.getTextColors().getDefaultColor());

        // A value that is no colour is passed over; a valid one beside it is taken.
        Files.write(new File(api, "cores.json").toPath(), "{\"btn_text_normal\": \"branco\", \"btn_text_focus\": \"#000000\"}".getBytes());
        TextView next = launch().findViewById(R.id.ly_exit);
        assertTrue(waitFor(() -> "#000000".equals(ColorManager.btn_text_focus)));
        Thread.sleep(300);
        // Runs any restyle posted to the main looper before the focus check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("#FFFFFF", ColorManager.btn_text_normal);
        // Calling the focus listener directly shows the new focus colour #000000 applied as opaque
        // black.
        next.getOnFocusChangeListener().onFocusChange(next, true);
        assertEquals(0xFF000000, next.getCurrentTextColor());
        empty.stop();
    }

    @Test
    public void colourRules() {
        // Eight hex digits are read as RRGGBBAA, so cc becomes the alpha; six digits give full
        // alpha.
        assertEquals(0xCCFFD740, ColorManager.parseColor("#ffd740cc"));
        assertEquals(0xFFFFD740, ColorManager.parseColor("#ffd740"));

        StateListDrawable selector = ColorManager.getButtonSelector("#11223344", "#000000", "#ffd740", "#ffffff", 15f);
        selector.setState(new int[]{android.R.attr.state_focused});
        assertEquals(0xFFFFD740, ((GradientDrawable) selector.getCurrent()).getColor().getDefaultColor());
        selector.setState(new int[0]);
        // Unfocused, the selector shows the first colour, #11223344 read as 0x44112233.
        assertEquals(0x44112233, ((GradientDrawable) selector.getCurrent()).getColor().getDefaultColor());

        // Background themes get a transparent fill; focus changes the text colour.
        Prefs.putString("user_mLayout", "theme_7");
        TextView item = new TextView(Robolectric.buildActivity(Activity.class).get());
        ColorManager.applyButtonStyle(item, item);
        // With a background theme saved, the fill is fully transparent (0).
        assertEquals(0, ((GradientDrawable) item.getBackground().getCurrent()).getColor().getDefaultColor());
        item.getOnFocusChangeListener().onFocusChange(item, true);
        assertEquals(ColorManager.parseColor(ColorManager.btn_text_focus), item.getCurrentTextColor());
    }
}
