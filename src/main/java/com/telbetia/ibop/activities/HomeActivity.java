/*
 * Builds the home screen. It goes full screen, shows the clock, wires the sports and exit items to
 * onClick and styles them, then lets ThemeHelper add the theme background and button before asking
 * ColorManager for the panel's colours. Exit finishes the activity, the other item opens the
 * sports screen, and pausing halts the games view's scrolling.
 */
package com.telbetia.ibop.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ibojr.iboplus.R;
import com.renvavo.web.RTXWebView;
import com.telbetia.ibop.ThemeHelper;
import com.telbetia.ibop.utils.ColorManager;
import com.telbetia.ibop.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The launcher: the chosen theme's background, the theme button, the games view, the sports
 * item and exit.
 */
public class HomeActivity extends Activity implements View.OnClickListener {

    private TextView sportItem;
    private TextView exitItem;
    private RTXWebView gamesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.FullScreenCall(this);
        setContentView(R.layout.activity_home);

        sportItem = findViewById(R.id.ly_sport);
        exitItem = findViewById(R.id.ly_exit);
        gamesView = findViewById(R.id.web_games);
        TextView time = findViewById(R.id.txt_time);
        // The time is formatted once at creation and is not updated while the screen stays open.
        time.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));

        sportItem.setOnClickListener(this);
        exitItem.setOnClickListener(this);
        // Styles the items with the colours ColorManager holds now, so they are styled before the
        // panel answers.
        refreshHomeColors();

        ThemeHelper.applyBackground(this);
        ThemeHelper.addThemeButton(this);
        // Colours from the panel restyle the items through refreshHomeColors when they arrive.
        ColorManager.loadColorsForHome(this);
    }

    public void refreshHomeColors() {
        ColorManager.applyButtonStyle(sportItem, sportItem);
        ColorManager.applyButtonStyle(exitItem, exitItem);
        ThemeHelper.refreshThemeStyle();
    }

    @Override
    public void onClick(View v) {
        // Only the two items register this listener, so any view that is not exit is the sports
        // item.
        if (v == exitItem) {
            finish();
            return;
        }
        startActivity(new Intent(this, SlcdvSportsActivity.class));
    }

    @Override
    protected void onPause() {
        gamesView.stopScrolling();
        super.onPause();
    }
}
