package com.telbetia.ibop.activities;

public class SlcdvSportsActivity$OpenGameRunnable implements Runnable {
    private final SlcdvSportsActivity activity;
    private final String gameJson;

    public SlcdvSportsActivity$OpenGameRunnable(SlcdvSportsActivity activity, String gameJson) {
        this.activity = activity;
        this.gameJson = gameJson;
    }

    @Override
    public void run() {
        if (activity == null) return;
        activity.handleGameJson(gameJson);
    }
}
