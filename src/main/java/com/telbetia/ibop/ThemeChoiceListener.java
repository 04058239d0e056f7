/*
 * Handles a click on a dialog list by saving the matching theme tag as the user's layout choice,
 * closing the dialog and restarting the activity with its own intent.
 */
package com.telbetia.ibop;

import android.app.Activity;
import android.content.DialogInterface;

import com.renvavo.Setting.Prefs;

public class ThemeChoiceListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final String[] themeTags;

    public ThemeChoiceListener(Activity activity, String[] themeTags) {
        this.activity = activity;
        this.themeTags = themeTags;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which must be a valid index into themeTags, or this throws before anything is saved.
        Prefs.putString("user_mLayout", themeTags[which]);
        dialog.dismiss();
        activity.finish();
        activity.startActivity(activity.getIntent());
    }
}
