// Stand-in for the HMS floating toolbar (buoy): a small view over the activity's content.
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BuoyClient {
    public static final String TAG = "hms_buoy";
    private static final int SIZE_PX = 48;

    private final Activity activity;

    BuoyClient(Activity activity) {
        this.activity = activity;
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Shows a bare red square that ignores taps, unlike the HMS buoy, whose icon opens a game
     * menu.
     */
    public void showFloatWindow() {
        ViewGroup content = content();
        if (content == null || content.findViewWithTag(TAG) != null) return;
        View buoy = new View(activity);
        buoy.setTag(TAG);
        buoy.setBackgroundColor(Color.RED);
        content.addView(buoy, new FrameLayout.LayoutParams(SIZE_PX, SIZE_PX, Gravity.TOP | Gravity.START));
    }

    public void hideFloatWindow() {
        ViewGroup content = content();
        View buoy = content == null ? null : content.findViewWithTag(TAG);
        if (buoy != null) content.removeView(buoy);
    }
}
