// Stand-in for the HMS game achievement: one achievement of the signed-in player, as the game server keeps it.
package com.huawei.hms.jos.games.achievement;

import android.net.Uri;

/**
 * The display name and description here are made from the id and step count, and both thumbnail
 * URIs are null, whereas HMS returns the name, text and images configured for the achievement.
 */
public class Achievement {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_GROW = 2;
    public static final int STATE_REACHED = 1;
    public static final int STATE_VISUALIZED = 2;
    public static final int STATE_HIDDEN = 3;

    private final String id;
    private final int type;
    private final int allSteps;
    private int reachedSteps;
    private int state = STATE_HIDDEN;
    private long recentUpdateTime = System.currentTimeMillis();

    public Achievement(String id, int type, int allSteps) {
        this.id = id;
        this.type = type;
        this.allSteps = allSteps;
    }

    /** Moves the achievement on to the given steps and state; a reached one stays reached. */
    public void update(int steps, int newState) {
        reachedSteps = Math.min(allSteps, Math.max(reachedSteps, steps));
        if (reachedSteps >= allSteps) newState = STATE_REACHED;
        if (state != STATE_REACHED && newState < state) state = newState;
        recentUpdateTime = System.currentTimeMillis();
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return id;
    }

    public String getDescInfo() {
        return type == TYPE_GROW ? "reach " + allSteps + " steps" : "unlock " + id;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public int getAllSteps() {
        return allSteps;
    }

    public int getReachedSteps() {
        return reachedSteps;
    }

    public String getLocaleAllSteps() {
        return String.valueOf(allSteps);
    }

    public String getLocaleReachedSteps() {
        return String.valueOf(reachedSteps);
    }

    public Uri getVisualizedThumbnailUri() {
        return null;
    }

    public Uri getReachedThumbnailUri() {
        return null;
    }

    public long getRecentUpdateTime() {
        return recentUpdateTime;
    }
}
