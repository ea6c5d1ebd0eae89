package se.brasadex.algorithms;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import se.brasadex.algorithms.common.R;

/**
 * Drives the app as a user would: opens screens behind the copy check and waits for the loaders,
 * which run on real background threads.
 */
final class Driver {

    private Driver() {
    }

    /** The test's own call that lets the copy check pass. */
    static void behindCopyCheck() {
        // The flag is set on the shared application, so the check passes for the rest of the test.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start and resume. idle then runs what they posted, but later loader
        // results still need waitUntil.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static Intent caseIntent(Class<? extends Activity> type, long permutation) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra(Parameters.PERMUTATION_ID, permutation);
    }

    static void idle() {
        // Runs only work already queued on the main looper. Work posted later from background
        // threads needs waitUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    static void waitUntil(String what, BooleanSupplier condition) {
        // Wall-clock time, because the loaders run on real threads that the looper shadow does not
        // advance.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            try {
                // A short sleep gives background threads time to post, without spinning.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Selects a tab of the main screen and waits until its grid has loaded. */
    static GridView grid(PermutationGridActivity activity, int tab) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(tab);
        // This is the tag FragmentPagerAdapter gives each page, with the tab position as the item
        // id.
        String tag = "android:switcher:" + R.id.pager + ":" + tab;
        waitUntil("tab " + tab, () -> {
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag(tag);
            // The page may not exist or have a view yet. Loading counts as done once its loading
            // indicator is gone.
            return page != null && page.getView() != null && page.getView().findViewById(R.id.loading).getVisibility() == View.GONE;
        });
        GridView grid = (GridView) activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.grid);
        layOut(grid);
        return grid;
    }

    /** Waits until the loaders of the activity's fragment have delivered their data. */
    static void waitForLoaders(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        waitUntil("the loaders", () -> !fragment.getLoaderManager().hasRunningLoaders());
    }

    /** Lays the view out on a 480 x 800 screen, so that its adapter's items become children. */
    static void layOut(View view) {
        // Without measure and layout a list or grid has no child views, so getChildAt returns
        // null.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** The messages logged under the tag since the log was last cleared. */
    static List<String> logged(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The texts of the visible text views under the root, in layout order. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Views that are not visible are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
