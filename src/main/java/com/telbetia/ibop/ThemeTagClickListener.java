/*
 * Saves the clicked view's tag as the user's layout choice, then closes the dialog and restarts
 * the activity with its current intent.
 */
package com.telbetia.ibop;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.renvavo.Setting.Prefs;

public class ThemeTagClickListener implements View.OnClickListener {
    final Activity activity;
    final Dialog dialog;

    public ThemeTagClickListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The tag must be a String; any other type throws ClassCastException before anything is
        // saved.
        Prefs.putString("user_mLayout", (String) v.getTag());
        dialog.dismiss();
        activity.finish();
        activity.startActivity(activity.getIntent());
    }
}
