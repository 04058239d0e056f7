package com.telbetia.ibop.online;

import android.content.Context;
import android.provider.Settings;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import unnamed.hostdns;

/**
 * Sends one heartbeat to the panel: the watched title and this device's id. A failed send is
 * dropped, since the next beat tries again.
 */
public final class OnlineHeartbeatSender implements Runnable {
    private final Context context;
    private final String title;

    public OnlineHeartbeatSender(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    @Override
    public void run() {
        try {
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            URL url = new URL(hostdns.online()
                    + "?device_id=" + URLEncoder.encode(String.valueOf(deviceId), "UTF-8")
                    + "&title=" + URLEncoder.encode(title, "UTF-8"));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.getResponseCode();
            conn.disconnect();
        } catch (Exception ignored) {
        }
    }
}
