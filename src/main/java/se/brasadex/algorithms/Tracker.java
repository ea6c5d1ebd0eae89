/*
 * Static wrapper around the shared EasyTracker analytics instance. initialize gives it the context
 * and applies the stored "analytics.enabled" preference. The other methods record activity starts
 * and stops, page views built from permutation and algorithm ids, and setting toggles as events;
 * dispatch sends queued data.
 */
package se.brasadex.algorithms;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.apps.analytics.easytracking.EasyTracker;

public class Tracker {

    public static void initialize(Context context) {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        EasyTracker tracker = EasyTracker.getTracker();
        tracker.setContext(context);

        // A missing preference reads as true, so tracking stays on until the setting is saved as
        // false.
        enable(settings.getBoolean("analytics.enabled", true));
    }

    public static void start(Activity activity) {
        EasyTracker.getTracker().trackActivityStart(activity);
    }

    public static void stop(Activity activity) {
        EasyTracker.getTracker().trackActivityStop(activity);
    }

    public static void enable(boolean enabled) {
        EasyTracker.getTracker().enable(enabled);
    }

    public static void trackActivity(String name) {
        EasyTracker.getTracker().trackActivityStart(name, true);
    }

    /**
     * name is a String.format pattern, so trackActivity("/step/%d", 5) records "/step/5".
     */
    public static void trackActivity(String name, Object... args) {
        trackActivity(String.format(name, args));
    }

    private static void trackPage(String page) {
        EasyTracker.getTracker().trackPageView(page);
    }

    public static void trackPermutationView(long id) {
        trackPage("/permutation/" + id);
    }

    /**
     * Permutation 12 with algorithm 3 gives the page "/permutation/12/algorithm/3".
     */
    public static void trackAlgorithmSelect(long permutationId, long algorithmId) {
        trackPage("/permutation/" + permutationId + "/algorithm/" + algorithmId);
    }

    public static void trackFavorite(long permutationId) {
        trackPage("/permutation/favorite/" + permutationId);
    }

    /**
     * The action is the key with an "-on" or "-off" suffix, so ("sound", true) sends action
     * "sound-on" with value 1 and no label.
     */
    public static void trackSetting(String key, boolean on) {
        if (on) {
            EasyTracker.getTracker().trackEvent("setting", key + "-on", null, 1);
        }
        else {
            EasyTracker.getTracker().trackEvent("setting", key + "-off", null, 1);
        }
    }

    public static void dispatch() {
        EasyTracker.getTracker().dispatch();
    }
}
