/*
 * Applies the user's chosen theme to a screen and lets them change it through an added on-screen
 * button and a picker dialog. applyBackground reads the stored layout choice and, for some themes,
 * loads a remote background image. addThemeButton overlays a focusable button that opens
 * showThemeDialog, which wires up one tile per theme with configureThemeTile. Picking a tile saves
 * the choice and restarts the activity, so applyBackground runs again under the new theme. Image
 * URLs for backgrounds and previews come from the panel API URL, with its "api/" part swapped for
 * an image path.
 */
package com.telbetia.ibop;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvavo.Setting.Prefs;
import com.telbetia.ibop.utils.ColorManager;

import java.lang.ref.WeakReference;

import unnamed.hostdns;

public class ThemeHelper {

    private static WeakReference<TextView> themeButton;

    /**
     * Does nothing unless one of the two background views exists and is an ImageView, and swallows
     * any failure so theming never breaks the screen.
     */
    public static void applyBackground(final Activity activity) {
        try {
            // The view from the other package's resources is tried first, and the local image_bg
            // only if that one is missing.
            View layout = activity.findViewById(com.ibojr.iboplus.R.id.viewGroupdddd);
            if (layout == null) {
                layout = activity.findViewById(R.id.image_bg);
                if (layout == null) return;
            }

            if (layout instanceof ImageView) {
                ImageView imageView = (ImageView) layout;

                // A choice stored by the picker takes precedence; otherwise the default layout
                // setting is used, falling back to theme_d.
                String currentMLayout = Prefs.getString("user_mLayout", "");
                if (currentMLayout.isEmpty()) {
                    currentMLayout = Prefs.getString("mLayout", "theme_d");
                }
                // Only these five themes get smaller clock text and a remote background; for every
                // other theme the image view is left as the layout defines it.
                if (currentMLayout.equals("theme_2")
                        || currentMLayout.equals("theme_5")
                        || currentMLayout.equals("theme_6")
                        || currentMLayout.equals("theme_7")
                        || currentMLayout.equals("theme_9")) {
                    View txtTime = activity.findViewById(R.id.txt_time);
                    if (txtTime instanceof TextView) {
                        ((TextView) txtTime).setTextSize(11f);
                    }
                    // Background images are served next to the panel API path
                    String baseUrl = hostdns.panelurl;
                    if (baseUrl != null && baseUrl.contains("api/")) {
                        // Every "api/" in the base is replaced, so a base ending in api/ with
                        // theme_5 selected becomes the same base ending in img_custom/theme_5.png.
                        String finalUrl = baseUrl.replace("api/", "img_custom/" + currentMLayout + ".png");
                        Glide.with(activity).load(finalUrl).into(imageView);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Overlays a "Mudar Tema" button at the top right of the content area and links it into D-pad
     * navigation. Nothing is added unless the content root's first child is a ViewGroup, and each
     * call adds another button.
     */
    public static void addThemeButton(final Activity activity) {
        try {
            View rootView = activity.findViewById(android.R.id.content);
            if (rootView instanceof ViewGroup) {
                View child = ((ViewGroup) rootView).getChildAt(0);
                if (child instanceof ViewGroup) {
                    final TextView btn = new TextView(activity);
                    // Kept so refreshThemeStyle can restyle the most recently added button. Each
                    // call replaces it; held weakly, so a closed screen is not kept alive.
                    themeButton = new WeakReference<>(btn);
                    btn.setText("Mudar Tema");
                    btn.setFocusable(true);
                    btn.setClickable(true);
                    btn.setTextSize(14f);

                    int pad = 12;
                    int basePad = 24;
                    // Padding is in raw pixels, unlike the margins below, which are scaled by
                    // density.
                    btn.setPadding(basePad, pad, basePad, pad);

                    ColorManager.applyButtonStyle(btn, btn);

                    float density = activity.getResources().getDisplayMetrics().density;
                    // With density 1.5 both margins are 36 px.
                    int top = (int) (24 * density);
                    int right = (int) (24 * density);

                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.TOP | Gravity.RIGHT;
                    lp.topMargin = top;
                    lp.rightMargin = right;
                    btn.setLayoutParams(lp);

                    // One local listener serves touch and remote control: a click, or a key-down
                    // of D-pad center or Enter, opens the theme dialog.
                    class ThemeButtonListener implements View.OnClickListener, View.OnKeyListener {
                        @Override
                        public void onClick(View v) {
                            showThemeDialog(activity);
                        }

                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                                        || keyCode == KeyEvent.KEYCODE_ENTER) {
                                    showThemeDialog(activity);
                                    return true;
                                }
                            }
                            // Other keys and key-up events are left unconsumed so normal focus
                            // navigation still works.
                            return false;
                        }
                    }

                    ThemeButtonListener listener = new ThemeButtonListener();
                    btn.setOnClickListener(listener);
                    btn.setOnKeyListener(listener);

                    // addContentView places the button over the existing layout, and bringToFront
                    // keeps it drawn above the views already there.
                    activity.addContentView(btn, lp);
                    btn.bringToFront();
                    btn.requestLayout();

                    // The id is generated at runtime so the focus links below can refer to the
                    // button.
                    final int themeBtnId = View.generateViewId();
                    btn.setId(themeBtnId);

                    // Link D-pad focus between the theme button and the existing menu items
                    View exitBtn = activity.findViewById(R.id.ly_exit);
                    if (exitBtn != null) {
                        // Pressing up from the exit item reaches the theme button, and down or
                        // left from the button returns to exit.
                        exitBtn.setNextFocusUpId(themeBtnId);
                        int exitId = exitBtn.getId();
                        btn.setNextFocusDownId(exitId);
                        btn.setNextFocusLeftId(exitId);
                    }
                    View settingBtn = activity.findViewById(R.id.ly_setting);
                    if (settingBtn != null) {
                        // Only the up link is set for the settings item; the button itself has no
                        // path to it.
                        settingBtn.setNextFocusUpId(themeBtnId);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Does nothing until addThemeButton has created a button, or once that button is collected.
     */
    public static void refreshThemeStyle() {
        // The button may already be collected even when the reference is set, so get() can return
        // null.
        TextView button = themeButton != null ? themeButton.get() : null;
        if (button != null) {
            ColorManager.applyButtonStyle(button, button);
        }
    }

    /**
     * Builds and shows the theme picker from a layout looked up by name at runtime, and returns
     * quietly if that layout is missing or anything fails.
     */
    public static void showThemeDialog(final Activity activity) {
        try {
            int layoutId = activity.getResources().getIdentifier(
                    "dialog_theme_grid", "layout", activity.getPackageName());
            // getIdentifier returns 0 when no resource has that name, so the dialog is not shown.
            if (layoutId == 0) return;

            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogView = inflater.inflate(layoutId, null);

            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);

            // Tiles are found by their tag, and any tile the layout lacks is skipped inside
            // configureThemeTile. Some themes preview a .jpg under img_custom/layout/ and others
            // the same .png used as their background.
            configureThemeTile(activity, dialog, dialogView.findViewWithTag("theme_d"), "theme_d", "img_custom/layout/d.jpg");
            configureThemeTile(activity, dialog, dialogView.findViewWithTag("theme_2"), "theme_2", "img_custom/theme_2.png");
            configureThemeTile(activity, dialog, dialogView.findViewWithTag("theme_3"), "theme_3", "img_custom/layout/3.jpg");
            configureThemeTile(activity, dialog, dialogView.findViewWithTag("theme_4"), "theme_4", "img_custom/layout/4.jpg");
            configureThemeTile(activity, dialog, dialogView.findViewWithTag("theme_5"), "theme_5", "img_custom/theme_5.png");
            configureThemeTile(activity, dialog, dialogView.findViewWithTag("theme_6"), "theme_6", "img_custom/theme_6.png");
            configureThemeTile(activity, dialog, dialogView.findViewWithTag("theme_7"), "theme_7", "img_custom/theme_7.png");
            configureThemeTile(activity, dialog, dialogView.findViewWithTag("theme_8"), "theme_8", "img_custom/layout/8.jpg");
            configureThemeTile(activity, dialog, dialogView.findViewWithTag("theme_9"), "theme_9", "img_custom/theme_9.png");

            dialog.show();

            // The window is sized after show(), so the dialog takes 90% of the screen in each
            // direction, e.g. 1728 x 972 px on 1920 x 1080; multiplying before dividing keeps the
            // integer result exact.
            Window window = dialog.getWindow();
            if (window != null) {
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                window.setLayout(metrics.widthPixels * 9 / 10, metrics.heightPixels * 9 / 10);
                window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }

            // Initial focus goes to the first tile so a D-pad user can start navigating at once.
            View firstTile = dialogView.findViewWithTag("theme_d");
            if (firstTile != null) {
                firstTile.requestFocus();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Makes one tile selectable by click or D-pad, highlights it while focused, and loads its
     * preview into a child tagged "preview" when there is one and it is an ImageView. Does nothing
     * for a null tile.
     */
    private static void configureThemeTile(Activity activity, Dialog dialog, View tile,
                                           String themeTag, String previewPath) {
        if (tile == null) return;
        try {
            ThemeTileListener listener = new ThemeTileListener(activity, dialog, themeTag);
            tile.setClickable(true);
            tile.setFocusable(true);
            tile.setOnClickListener(listener);
            tile.setOnKeyListener(listener);
            tile.setOnFocusChangeListener(new FocusHighlightListener(activity.getResources().getDisplayMetrics().density));

            View preview = tile.findViewWithTag("preview");
            if (preview instanceof ImageView) {
                String baseUrl = hostdns.panelurl;
                if (baseUrl != null && baseUrl.contains("api/")) {
                    // Built like the background URL: "api/" in the base is swapped for the preview
                    // path, and nothing loads unless the base contains "api/".
                    String finalUrl = baseUrl.replace("api/", previewPath);
                    Glide.with(activity).load(finalUrl).into((ImageView) preview);
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
