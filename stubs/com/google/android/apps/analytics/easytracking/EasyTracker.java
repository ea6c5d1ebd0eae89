/*
 * Stand-in for the analytics service's EasyTracker, which no registry serves. It has only the
 * members that Tracker calls: while enabled it keeps the hits it is given, dispatch() writes them
 * to the log and empties them, and nothing is sent anywhere.
 */
package com.google.android.apps.analytics.easytracking;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EasyTracker {
    private static final String TAG = "EasyTracker";
    private static final EasyTracker tracker = new EasyTracker();

    private final List<String> hits = new ArrayList<String>();
    private boolean enabled = true;
    private Context context;

    public static EasyTracker getTracker() {
        return tracker;
    }

    public synchronized void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void enable(boolean enabled) {
        this.enabled = enabled;
    }

    public void trackActivityStart(Activity activity) {
        hit("start " + activity.getClass().getSimpleName());
    }

    public void trackActivityStop(Activity activity) {
        hit("stop " + activity.getClass().getSimpleName());
    }

    public void trackActivityStart(String name, boolean pageView) {
        hit((pageView ? "page " : "start ") + name);
    }

    public void trackPageView(String page) {
        hit("page " + page);
    }

    public void trackEvent(String category, String action, String label, int value) {
        hit("event " + category + "/" + action + "/" + label + "/" + value);
    }

    /**
     * This stub only logs and drops the hits, unlike the real tracker, which sends them to
     * Analytics.
     */
    public synchronized void dispatch() {
        for (String hit : hits) {
            Log.i(TAG, hit);
        }
        hits.clear();
    }

    private synchronized void hit(String hit) {
        if (enabled && context != null) {
            hits.add(hit);
        }
    }
}
