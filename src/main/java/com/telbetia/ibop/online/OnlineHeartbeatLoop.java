/*
 * Runnable that the reporter posts on its handler; each run sends one heartbeat.
 */
package com.telbetia.ibop.online;

public final class OnlineHeartbeatLoop implements Runnable {
    @Override
    public void run() {
        OnlineReporter.heartbeat();
    }
}
