package se.brasadex.algorithms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.SuperscriptSpan;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import se.brasadex.algorithms.common.R;
import se.brasadex.library.message.MessageHelper;

/**
 * The notation guide, the preferences, the about screen and usage tracking, as a user runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideAndPreferencesTest {
    /**
     * Case id whose first algorithm, rU(R'UR)U2r', uses wide turns.
     */
    private static final long OLL_7 = 13;

    private final Context context = RuntimeEnvironment.getApplication();

    private static Bitmap shown(GridView grid, int position) {
        // Returns the bitmap object itself, so assertSame can tell which of the two pictures is
        // shown.
        return ((BitmapDrawable) ((ImageView) grid.getChildAt(position).findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    @Test
    public void notationGuideShowsEighteenMovesThatSwitchWhenTapped() {
        Driver.behindCopyCheck();
        PermutationGridActivity main = Driver.open(PermutationGridActivity.class);
        shadowOf(main).clickMenuItem(R.id.menu_notation);
        ActivityController<NotationActivity> controller = Robolectric.buildActivity(NotationActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        NotationActivity guide = controller.get();
        GridView grid = (GridView) guide.findViewById(R.id.grid);
        // Waits until the grid has laid out its first children.
        Driver.waitUntil("the moves", () -> grid.getChildCount() > 0);

        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < grid.getCount(); i++) {
            // getView builds every label, including items the grid has not laid out.
            TextView label = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.text);
            labels.add(label.getText().toString());
        }
        assertEquals(List.of("F (Front)", "B (Back)", "L (Left)", "R (Right)", "U (Up)", "D (Down)", "f (Front)", "b (Back)",
                "l (Left)", "r (Right)", "u (Up)", "d (Down)", "M (Middle)", "S (Standing)", "E (Equator)", "x", "y", "z"), labels);

        // F turns the left colour onto the top face; tapped, the picture shows the cube before it.
        Bitmap after = shown(grid, 0);
        // (56, 33) lies on the top face: after F it shows the left colour, before F the top
        // colour.
        assertEquals(context.getResources().getColor(R.color.f2l_left), after.getPixel(56, 33));
        grid.getChildAt(0).findViewById(R.id.image).performClick();
        Bitmap before = shown(grid, 0);
        assertEquals(context.getResources().getColor(R.color.f2l_top), before.getPixel(56, 33));
        // Each picture stays for 750 ms, so the view alternates between the after and before
        // pictures.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
        assertSame(after, shown(grid, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
        assertSame(before, shown(grid, 0));
        grid.getChildAt(0).findViewById(R.id.image).performClick();
        // A second tap stops the alternation on the after picture, which stays even after 1500 ms.
        assertSame(after, shown(grid, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertSame(after, shown(grid, 0));

        // Leaving the guide while a picture switches stops it.
        grid.getChildAt(0).findViewById(R.id.image).performClick();
        // Destroying the guide stops a running alternation, so the picture no longer changes.
        controller.pause().stop().destroy();
        Bitmap left = shown(grid, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
        assertSame(left, shown(grid, 0));
    }

    /** Taps a preference in the preference list, as a user does. */
    private static void tap(PreferenceActivity preferences, String key) {
        Preference preference = preferences.findPreference(key);
        ListView list = preferences.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Compared by identity, because the list's items are the Preference objects
            // themselves.
            if (list.getItemAtPosition(i) == preference) {
                list.performItemClick(null, i, i);
                Driver.idle();
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    /** Taps a list preference and picks the entry at the position from its dialog. */
    private static void choose(PreferenceActivity preferences, String key, int position) {
        tap(preferences, key);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, position, position);
        Driver.idle();
    }

    @Test
    public void preferencesChangeHowTheCaseViewWritesItsAlgorithm() {
        PermutationViewActivity view = Driver.open(PermutationViewActivity.class, Driver.caseIntent(PermutationViewActivity.class, OLL_7));
        Driver.waitUntil("the algorithm", () -> "rU(R'UR)U2r'".equals(((TextView) view.findViewById(R.id.algorithm)).getText().toString()));
        shadowOf(view).clickMenuItem(R.id.menu_preferences);
        Intent opened = shadowOf(view).getNextStartedActivity();
        PreferenceActivity preferences = Driver.open(PreferenceActivity.class, opened);
        // The version preference's summary shows the app name and version.
        assertEquals("Cube Casebook v1.0", preferences.findPreference("version").getSummary());

        // Position 1 picks WCA notation, written Rw below, and a double style with no superscript.
        choose(preferences, "format.notation", 1);
        choose(preferences, "format.double", 1);
        // Each tap turns a default-on checkbox off: no reverse colour, no trigger brackets.
        tap(preferences, "format.ccw-color");
        tap(preferences, "format.trigger");
        tap(preferences, "about");
        assertEquals(AboutActivity.class.getName(), shadowOf(preferences).getNextStartedActivity().getComponent().getClassName());

        // Cancelled is enough to make the view restart with the new settings.
        shadowOf(view).receiveResult(opened, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(view.isFinishing());
        PermutationViewActivity restarted = Driver.open(PermutationViewActivity.class, shadowOf(view).getNextStartedActivity());
        TextView algorithm = (TextView) restarted.findViewById(R.id.algorithm);
        // rU(R'UR)U2r' under WCA and without triggers reads RwUR'URU2Rw'.
        Driver.waitUntil("the algorithm", () -> "RwUR'URU2Rw'".equals(algorithm.getText().toString()));
        Spanned text = (Spanned) algorithm.getText();
        assertEquals(0, text.getSpans(0, text.length(), SuperscriptSpan.class).length);
        // One foreground span remains even with colouring off.
        assertEquals(1, text.getSpans(0, text.length(), ForegroundColorSpan.class).length);
    }

    @Test
    public void aboutShowsTheNameAndVersion() {
        TextView version = (TextView) Driver.open(AboutActivity.class).findViewById(R.id.version);
        assertEquals("Cube Casebook v1.0", version.getText().toString());
    }

    private static List<String> dispatched() {
        // The log is cleared first so only what this dispatch sends is returned.
        ShadowLog.clear();
        Tracker.dispatch();
        return Driver.logged("EasyTracker");
    }

    @Test
    public void usageIsTrackedOnlyWhileStatisticsAreOn() {
        Tracker.enable(true);
        // Drains anything queued by earlier screens before the preferences open.
        dispatched();
        PreferenceActivity preferences = Driver.open(PreferenceActivity.class);
        ShadowLog.clear();
        tap(preferences, "analytics.enabled");
        // Turning statistics off is itself tracked, as the last event before tracking stops.
        assertEquals(List.of("page /preferences", "start PreferenceActivity", "event setting/statistics-off/null/1"),
                Driver.logged("EasyTracker"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("analytics.enabled", true));

        Driver.open(AboutActivity.class);
        // Once statistics are off, opening a screen dispatches nothing.
        assertEquals(List.of(), dispatched());

        // The stored choice is honoured at the next start, whatever the tracker was left at.
        Tracker.enable(true);
        // Tracker.enable(true) is overridden by the stored preference when the next screen starts.
        Driver.open(AboutActivity.class);
        assertEquals(List.of(), dispatched());

        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("analytics.enabled", true).commit();
        Driver.open(AboutActivity.class);
        assertEquals(List.of("page /about", "start AboutActivity"), dispatched());
    }

    @Test
    public void oneShotMessagesShowUntilDoneAndVersionedOnesOncePerVersion() throws Exception {
        MessageHelper oneShot = MessageHelper.createOneShot(context, "msg.test");
        // display stays true on the same instance after done. The stored state is read only when a
        // helper is created.
        assertTrue(oneShot.display());
        oneShot.done();
        assertTrue(oneShot.display());
        assertFalse(MessageHelper.createOneShot(context, "msg.test").display());

        MessageHelper versioned = MessageHelper.createVersioned(context, "msg.version");
        assertTrue(versioned.display());
        versioned.done();
        assertFalse(MessageHelper.createVersioned(context, "msg.version").display());
        // done stores the current version, 1 here, under the key.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context).getInt("msg.version", 0));

        // A downgrade shows nothing and keeps the newer version stored.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("msg.version", 5).commit();
        // The stored 5 is above the current version, so nothing is shown.
        MessageHelper downgraded = MessageHelper.createVersioned(context, "msg.version");
        assertFalse(downgraded.display());
        downgraded.done();
        // done does not lower a stored newer version.
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(context).getInt("msg.version", 0));
    }
}
