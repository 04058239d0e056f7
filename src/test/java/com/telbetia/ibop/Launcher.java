package com.telbetia.ibop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start (README), not a test: launches the app against the panel stand-in (see PanelTest) and
 * prints the texts its screen shows.
 */
public class Launcher extends PanelTest {

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        // Lets the panel's answers (colours, background) arrive.
        waitFor(() -> false);
        System.out.println("Panel stand-in at " + panel.apiUrl());
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
