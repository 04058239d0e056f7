/*
 * Styles focusable buttons from six hex color strings held in public static fields, which start at
 * built-in defaults and may be replaced from a panel JSON file. loadColors and loadColorsForHome
 * run an instance on a new thread. Its run fetches the file, swaps in each valid value and, if it
 * was given an activity, posts a HomeRefresh to that activity's UI thread so a HomeActivity can
 * restyle. applyButtonStyle turns the current fields into a focus/normal background plus text
 * colors, with transparent fills for some saved layout themes. Colors may be written as #RRGGBBAA,
 * which parseColor reorders for Android.
 */
package com.telbetia.ibop.utils;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import com.renvavo.Setting.Prefs;
import com.telbetia.ibop.activities.HomeActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import unnamed.hostdns;

public class ColorManager implements Runnable {

    public static String btn_bg_normal  = "#1b233680";
    public static String btn_border_normal = "#C0C0C0";
    public static String btn_text_normal   = "#FFFFFF";

    public static String btn_bg_focus     = "#ffd740cc";
    public static String btn_border_focus = "#ffd740";
    public static String btn_text_focus   = "#121826";

    private Activity homeActivity;

    public ColorManager() { }

    public ColorManager(Activity activity) {
        this.homeActivity = activity;
    }

    /**
     * Android's Color.parseColor reads eight hex digits as #AARRGGBB, so a nine-character string
     * is taken as #RRGGBBAA and its last pair moved to the front: "#1b233680" becomes "#801b2336".
     * Other forms pass through unchanged, null gives transparent, and a string Color.parseColor
     * rejects makes it throw IllegalArgumentException.
     */
    public static int parseColor(String color) {
        if (color == null) return Color.TRANSPARENT;
        if (color.startsWith("#") && color.length() == 9) {
            String alpha = color.substring(7, 9);
            String rgb = color.substring(1, 7);
            color = "#" + alpha + rgb;
        }
        return Color.parseColor(color);
    }

    /**
     * Rounded rectangle filled with bgColor and outlined by a two-pixel border of borderColor.
     */
    public static Drawable getButtonDrawable(int bgColor, int borderColor, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor);
        drawable.setCornerRadius(radius);
        drawable.setStroke(2, borderColor);
        return drawable;
    }

    public static StateListDrawable getButtonSelector(String bgNormal, String borderNormal,
                                                      String bgFocus, String borderFocus,
                                                      float radius) {
        // All four strings are parsed first, so an unparsable one throws before any drawable is
        // built.
        int bgNormalInt = parseColor(bgNormal);
        int borderNormalInt = parseColor(borderNormal);
        int bgFocusInt = parseColor(bgFocus);
        int borderFocusInt = parseColor(borderFocus);

        StateListDrawable selector = new StateListDrawable();
        Drawable focus = getButtonDrawable(bgFocusInt, borderFocusInt, radius);
        ((GradientDrawable) focus).setStroke(4, borderFocusInt); // أكبر شوي عند الفوكس
        // A StateListDrawable uses the first state set that matches, and the empty set matches
        // every state, so the focused entry must be added before the default one or the focus look
        // would never show.
        selector.addState(new int[]{android.R.attr.state_focused}, focus);

        Drawable normal = getButtonDrawable(bgNormalInt, borderNormalInt, radius);
        selector.addState(new int[]{}, normal);

        return selector;
    }

    public static void applyButtonStyle(View view, TextView textView) {
        if (view == null) return;

        String bg = btn_bg_normal;
        String border = btn_border_normal;
        String bgFocus = btn_bg_focus;
        String borderFocus = btn_border_focus;

        // A per-user layout choice wins. Without one, the saved mLayout is used, defaulting to
        // theme_d.
        String mLayout = Prefs.getString("user_mLayout", "");
        if (mLayout.isEmpty()) {
            mLayout = Prefs.getString("mLayout", "theme_d");
        }

        // These themes get transparent fills in both states; borders and text colors are still
        // applied.
        if (mLayout.equals("theme_2") || mLayout.equals("theme_5") || mLayout.equals("theme_6") || mLayout.equals("theme_7") || mLayout.equals("theme_9")) {
            bg = "#00000000";
            bgFocus = "#00000000";
        }

        Drawable selector = getButtonSelector(bg, border, bgFocus, borderFocus, 15f);
        view.setBackground(selector);

        if (textView != null) {
            // Both the listener and the ColorStateList set the text color. The listener reads the
            // static fields on each focus change, so colors loaded after styling still show from
            // then on.
            view.setOnFocusChangeListener(new FocusListener(textView));

            // ColorStateList للنص
            int[][] states = new int[][] {
                    new int[] { android.R.attr.state_focused },
                    new int[] { }
            };
            int[] colors = new int[] {
                    parseColor(btn_text_focus),
                    parseColor(btn_text_normal)
            };
            textView.setTextColor(new ColorStateList(states, colors));
        }
    }


    /**
     * The fields change on the worker thread, with no callback when it is done.
     */
    public static void loadColors() {
        new Thread(new ColorManager()).start();
    }
    /**
     * Same fetch, then posts a refresh of the given activity to its UI thread.
     */
    public static void loadColorsForHome(Activity homeActivity) {
        new Thread(new ColorManager(homeActivity)).start();
    }

    /**
     * Only keys present in the JSON are replaced, and only by a value parseColor takes. A missing
     * key, a non-200 reply or any exception keeps the current values.
     */
    @Override
    public void run() {
        try {
            // Fetches cores.json from the panel base URL, with 5-second connect and read timeouts.
            // Lines are joined without separators, which JSON parsing does not need.
            URL url = new URL(hostdns.panelurl + "cores.json");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder json = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    json.append(line);
                }
                br.close();
                inputStream.close();

                JSONObject jsonObject = new JSONObject(json.toString());
                if (jsonObject.has("btn_bg_normal")) btn_bg_normal = colorOr(jsonObject, "btn_bg_normal", btn_bg_normal);
                if (jsonObject.has("btn_border_normal")) btn_border_normal = colorOr(jsonObject, "btn_border_normal", btn_border_normal);
                if (jsonObject.has("btn_text_normal")) btn_text_normal = colorOr(jsonObject, "btn_text_normal", btn_text_normal);

                if (jsonObject.has("btn_bg_focus")) btn_bg_focus = colorOr(jsonObject, "btn_bg_focus", btn_bg_focus);
                if (jsonObject.has("btn_border_focus")) btn_border_focus = colorOr(jsonObject, "btn_border_focus", btn_border_focus);
                if (jsonObject.has("btn_text_focus")) btn_text_focus = colorOr(jsonObject, "btn_text_focus", btn_text_focus);
            }

            // Reached after any reply that threw no exception, so the home screen is refreshed
            // even when the status was not 200 and nothing changed.
            if (homeActivity != null) {
                homeActivity.runOnUiThread(new HomeRefresh(homeActivity));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The JSON's value for the key when parseColor takes it, else the current one.
    private static String colorOr(JSONObject json, String key, String current) {
        try {
            String value = json.getString(key);
            // Called only to validate: a string parseColor rejects throws here, and the current
            // value is kept.
            parseColor(value);
            return value;
        } catch (Exception e) {
            return current;
        }
    }

    /**
     * Sets the text to the focus or normal color as the button gains or loses focus, reading the
     * static fields at that moment.
     */
    public static class FocusListener implements View.OnFocusChangeListener {
        private final TextView textView;

        public FocusListener(TextView textView) {
            this.textView = textView;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int textColor = hasFocus
                    ? ColorManager.parseColor(ColorManager.btn_text_focus)
                    : ColorManager.parseColor(ColorManager.btn_text_normal);

            if (textView != null) {
                textView.setTextColor(textColor);
            }
        }
    }

    static final class HomeRefresh  implements Runnable {
        private final Activity activity;

        public HomeRefresh(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {

            // Skipped when the activity is finishing or is not a HomeActivity, since only
            // HomeActivity offers refreshHomeColors.
            if (!activity.isFinishing() && activity instanceof HomeActivity) {
                ((HomeActivity) activity).refreshHomeColors();
            }
        }
    }
}
