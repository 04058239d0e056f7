/*
 * Reports one piece of content as online. start records the calling context and title, sends a
 * report at once and posts OnlineHeartbeatLoop on a main-looper handler; its run calls heartbeat,
 * which sends again and reposts itself. The state is in static fields shared by all callers, so a
 * later start replaces earlier content. Each send runs OnlineHeartbeatSender on a new thread.
 */
package com.telbetia.ibop.online;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class OnlineReporter {
    /**
     * 2 × 60 × 1000 = 120000 ms between sends.
     */
    private static final long HEARTBEAT_INTERVAL_MS = 2L * 60L * 1000L;

    private static Handler handler;
    private static Runnable heartbeatRunnable;
    private static Context ownerContext;
    private static Context applicationContext;
    private static String contentTitle;

    private OnlineReporter() {
    }

    public static void start(Context context, String rawTitle) {
        if (context == null || rawTitle == null) return;
        String title = rawTitle.trim();
        if (title.isEmpty()) return;

        ownerContext = context;
        applicationContext = context.getApplicationContext();
        contentTitle = title;

        if (handler == null) handler = new Handler(Looper.getMainLooper());
        if (heartbeatRunnable == null) heartbeatRunnable = new OnlineHeartbeatLoop();

        // Cancels any pending heartbeat so that calling start twice does not leave two repost
        // chains running.
        handler.removeCallbacks(heartbeatRunnable);
        sendNow();
        handler.postDelayed(heartbeatRunnable, HEARTBEAT_INTERVAL_MS);
    }

    public static void startSeries(Context context, String seriesName, String episodeTitle) {
        String series = seriesName == null ? null : seriesName.trim();
        String episode = episodeTitle == null ? null : episodeTitle.trim();
        // E.g. (" Show ", " Ep 1 ") gives "Show - Ep 1". An empty series falls back to the episode
        // alone, and when both are empty start returns without changing anything.
        if (series != null && !series.isEmpty()) {
            start(context, episode == null || episode.isEmpty() ? series : series + " - " + episode);
        } else {
            start(context, episode);
        }
    }

    public static void stop(Context context) {
        // Compared by identity, so a screen whose content was replaced by a later start cannot
        // stop the newer one.
        if (ownerContext != context) return;
        if (handler != null && heartbeatRunnable != null) handler.removeCallbacks(heartbeatRunnable);
        ownerContext = null;
        applicationContext = null;
        contentTitle = null;
    }

    public static void heartbeat() {
        sendNow();
        // stop clears ownerContext, so the chain ends at the first heartbeat after it.
        if (handler != null && heartbeatRunnable != null && ownerContext != null) {
            handler.postDelayed(heartbeatRunnable, HEARTBEAT_INTERVAL_MS);
        }
    }

    private static void sendNow() {
        // Read once into locals so the sender gets a context and title taken together.
        Context ctx = applicationContext;
        String title = contentTitle;
        if (ctx == null || title == null) return;
        OnlineHeartbeatSender sender = new OnlineHeartbeatSender(ctx, title);
        new Thread(sender, "ibo-online-heartbeat").start();
    }
}
