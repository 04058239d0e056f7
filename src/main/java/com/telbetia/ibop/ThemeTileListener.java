/*
 * Handles one theme tile in the picker dialog. A click, or a D-pad center or Enter press, saves
 * this tile's theme tag as the user's layout choice, dismisses the dialog and relaunches the
 * activity.
 */
package com.telbetia.ibop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.renvavo.Setting.Prefs;

public final class ThemeTileListener implements View.OnClickListener, View.OnKeyListener {
    private final Activity activity;
    private final Dialog dialog;
    private final String themeTag;

    public ThemeTileListener(Activity activity, Dialog dialog, String themeTag) {
        this.activity = activity;
        this.dialog = dialog;
        this.themeTag = themeTag;
    }

    @Override
    public void onClick(View v) {
        Prefs.putString("user_mLayout", themeTag);
        dialog.dismiss();
        // The intent is read before finish() so the relaunch uses the same intent that started
        // this activity.
        Intent intent = activity.getIntent();
        activity.finish();
        activity.startActivity(intent);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down is consumed; the matching key-up and all other keys go on to default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            onClick(v);
            return true;
        }
        return false;
    }
}
