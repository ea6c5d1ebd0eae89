package se.brasadex.algorithms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.brasadex.algorithms.common.R;
import se.brasadex.algorithms.db.QueryHelper;
import se.brasadex.algorithms.model.Move;

/**
 * The case view, picking an algorithm, and adding, editing and removing one, as a user runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class CaseViewTest {
    /**
     * Permutation id used by several tests. It starts with two built-in algorithms and no user
     * algorithm.
     */
    private static final long UA = 12;

    private static String algorithm(Activity activity) {
        return ((TextView) activity.findViewById(R.id.algorithm)).getText().toString();
    }

    private static void waitForAlgorithm(Activity activity, String expected) {
        // Polled rather than read once, because the algorithm arrives from a loader on a
        // background thread.
        Driver.waitUntil("the algorithm " + expected, () -> expected.equals(algorithm(activity)));
    }

    @Test
    public void caseViewShowsTheCaseTurnsItAndMakesTheMainScreenRestart() {
        // The main screen runs the copy check, and marking the app debuggable lets it pass.
        Driver.behindCopyCheck();
        PermutationGridActivity main = Driver.open(PermutationGridActivity.class);
        GridView oll = Driver.grid(main, 2);
        // Item 2 of tab 2 is case 7, named OLL 27; the favorite and rotation checks below read
        // that id.
        oll.performItemClick(oll.getChildAt(2), 2, oll.getItemIdAtPosition(2));
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;

        // Cleared so the assertNull below sees only dialogs raised by the case view.
        ShadowDialog.reset();
        PermutationViewActivity view = Driver.open(PermutationViewActivity.class, opened);
        waitForAlgorithm(view, "(RUR'U)RU2R'");
        TextView name = (TextView) view.findViewById(R.id.name);
        assertEquals("OLL 27", name.getText().toString());
        assertNull(ShadowDialog.getLatestDialog());

        View image = view.findViewById(R.id.image);
        // The sampled points (60, 180) and (60, 60) must fall inside this bitmap.
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(picture));
        assertEquals(view.getResources().getColor(R.color.oll_active), picture.getPixel(60, 180));
        assertEquals(view.getResources().getColor(R.color.oll_any), picture.getPixel(60, 60));

        // The expander shows the favorite box, which works as the one in the action dialog.
        View settings = view.findViewById(R.id.settings);
        assertEquals(View.GONE, settings.getVisibility());
        name.performClick();
        assertEquals(View.VISIBLE, settings.getVisibility());
        CheckBox favorite = (CheckBox) view.findViewById(R.id.quicklist);
        // Waits for the loaders so the box shows the stored state before it is clicked.
        Driver.waitForLoaders(view);
        favorite.performClick();
        assertTrue(QueryHelper.isFavorite(view.getDatabase(), 7));
        name.performClick();
        assertEquals(View.GONE, settings.getVisibility());

        // A quarter turn of the picture, dragged clockwise round its centre.
        long now = SystemClock.uptimeMillis();
        // From right of centre (120, 120), past the lower right, to below it. With y growing
        // downward this is a 90 degree clockwise drag.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 220, 120, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 190, 190, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 120, 220, 0));
        // One quarter turn maps R to F: RUR'URU2R' becomes FUF'UFU2F', and rotation 1 is stored
        // for case 7.
        waitForAlgorithm(view, "FUF'UFU2F'");
        assertEquals(1, QueryHelper.permutation(view.getDatabase(), 7).rotation);
        assertEquals(se.brasadex.algorithms.fragment.PermutationViewFragment.PERMUTATION_ROTATED, shadowOf(view).getResultCode());

        // Handing the rotated result to the main screen makes it finish and start itself again.
        shadowOf(main).receiveResult(opened, shadowOf(view).getResultCode(), null);
        assertTrue(main.isFinishing());
        assertEquals(PermutationGridActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Reopening the case shows the rotation was stored, not only held by the view.
        waitForAlgorithm(Driver.open(PermutationViewActivity.class, opened), "FUF'UFU2F'");

        // A case that is not in the database is logged and leaves the view empty.
        PermutationViewActivity missing = Driver.open(PermutationViewActivity.class, Driver.caseIntent(PermutationViewActivity.class, 999));
        Driver.waitForLoaders(missing);
        assertTrue(Driver.logged("Database").contains("Data is null"));
        assertEquals("", algorithm(missing));
        shadowOf(missing).clickMenuItem(R.id.menu_select_algorithm);
        // The picker opens even for a missing case, with an empty list.
        AlgorithmListActivity none = Driver.open(AlgorithmListActivity.class, shadowOf(missing).getNextStartedActivityForResult().intent);
        Driver.waitForLoaders(none);
        assertEquals(0, ((ListView) none.findViewById(android.R.id.list)).getCount());
    }

    @Test
    public void idsOf10000AndMoreWarnOfACopy() {
        // 13211 is 10000 or more, so the view warns first. The negative button dismisses the
        // warning and the case still loads.
        PermutationViewActivity view = Driver.open(PermutationViewActivity.class, Driver.caseIntent(PermutationViewActivity.class, 13211));
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertTrue(shadowOf(warning).getMessage().toString().startsWith("This is a pirated copy"));
        warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Driver.idle();
        assertFalse(warning.isShowing());
        waitForAlgorithm(view, "U(RU'R')");
    }

    @Test
    public void menuOpensSelectAlgorithmNotationAndPreferences() {
        PermutationViewActivity view = Driver.open(PermutationViewActivity.class, Driver.caseIntent(PermutationViewActivity.class, UA));
        // An id below 10000 raises no warning, even without behindCopyCheck.
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(view).clickMenuItem(R.id.menu_select_algorithm);
        Intent select = shadowOf(view).getNextStartedActivity();
        assertEquals(AlgorithmListActivity.class.getName(), select.getComponent().getClassName());
        assertEquals(UA, select.getLongExtra(Parameters.PERMUTATION_ID, 0));

        shadowOf(view).clickMenuItem(R.id.menu_notation);
        assertEquals(NotationActivity.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());

        shadowOf(view).clickMenuItem(R.id.menu_preferences);
        Intent preferences = shadowOf(view).getNextStartedActivity();
        assertEquals(PreferenceActivity.class.getName(), preferences.getComponent().getClassName());
        // Returning from preferences, even cancelled, finishes the view and starts it again with
        // the same case id.
        shadowOf(view).receiveResult(preferences, Activity.RESULT_CANCELED, null);
        assertTrue(view.isFinishing());
        assertEquals(UA, shadowOf(view).getNextStartedActivity().getLongExtra(Parameters.PERMUTATION_ID, 0));
    }

    @Test
    public void pickedAlgorithmIsShownAndKept() {
        ActivityController<PermutationViewActivity> controller = Robolectric.buildActivity(PermutationViewActivity.class,
                Driver.caseIntent(PermutationViewActivity.class, UA)).setup();
        PermutationViewActivity view = controller.get();
        // With nothing picked yet, the first built-in algorithm is shown.
        waitForAlgorithm(view, "(RU'R)U(RU)RU'(R'U')R2");
        view.findViewById(R.id.algorithm).performClick();
        Intent pick = shadowOf(view).getNextStartedActivityForResult().intent;

        AlgorithmListActivity list = Driver.open(AlgorithmListActivity.class, pick);
        ListView algorithms = list(list, 2);
        // The selected marker shows only on the current pick.
        assertEquals(View.VISIBLE, algorithms.getChildAt(0).findViewById(R.id.selected).getVisibility());
        assertEquals(View.GONE, algorithms.getChildAt(1).findViewById(R.id.selected).getVisibility());
        algorithms.performItemClick(algorithms.getChildAt(1), 1, algorithms.getItemIdAtPosition(1));
        assertTrue(list.isFinishing());

        // The result is delivered while the view is stopped, as when the picker covers it. The
        // pick must survive the restart.
        controller.pause().stop();
        shadowOf(view).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        controller.restart().resume();
        waitForAlgorithm(view, "(M2U)MU2(M'U)M2");
        controller.pause().stop().destroy();
        // A fresh view shows the same pick, so the choice is stored, not just kept by the
        // activity.
        waitForAlgorithm(Driver.open(PermutationViewActivity.class, Driver.caseIntent(PermutationViewActivity.class, UA)), "(M2U)MU2(M'U)M2");
    }

    /** Waits until the list shows the given number of algorithms, and lays it out. */
    private static ListView list(AlgorithmListActivity activity, int count) {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        Driver.waitUntil(count + " algorithms", () -> list.getCount() == count);
        // Without a layout pass the list has no child views, and getChildAt would return null.
        Driver.layOut(list);
        return list;
    }

    /** Long-presses an algorithm and returns its context menu. */
    private static AlertDialog contextMenu(ListView list, int position) {
        // The context menu appears as the latest dialog once the main looper has run.
        list.showContextMenuForChild(list.getChildAt(position));
        Driver.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static MenuItem item(AlertDialog menu, int position) {
        // The menu's adapter holds the MenuItems themselves, so their enabled state can be read.
        return (MenuItem) menu.getListView().getAdapter().getItem(position);
    }

    private static AddEditActivity editor(Intent intent) {
        assertEquals(AddEditActivity.class.getName(), intent.getComponent().getClassName());
        AddEditActivity editor = Driver.open(AddEditActivity.class, intent);
        Driver.waitForLoaders(editor);
        return editor;
    }

    private static void press(Activity activity, int... buttons) {
        for (int button : buttons) {
            activity.findViewById(button).performClick();
        }
    }

    private static boolean enabled(Activity activity, int button) {
        return activity.findViewById(button).isEnabled();
    }

    @Test
    public void algorithmsAreAddedEditedAndRemoved() {
        AlgorithmListActivity activity = Driver.open(AlgorithmListActivity.class, Driver.caseIntent(AlgorithmListActivity.class, UA));
        ListView list = list(activity, 2);

        // Built-in algorithms can be neither edited nor removed.
        AlertDialog menu = contextMenu(list, 0);
        assertEquals(activity.getString(R.string.built_in_algorithm), shadowOf(menu).getTitle());
        // Item 0 is edit and item 1 is remove, as the clicks on the user list below show.
        assertFalse(item(menu, 0).isEnabled());
        assertFalse(item(menu, 1).isEnabled());
        menu.dismiss();

        press(activity, R.id.add);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(UA, add.getLongExtra(Parameters.PERMUTATION_ID, 0));
        AddEditActivity editor = editor(add);
        assertEquals("R", ((TextView) editor.findViewById(R.id.turn_big_r)).getText().toString());
        assertEquals("r", ((TextView) editor.findViewById(R.id.turn_r)).getText().toString());
        // Lower-case turn letters must be drawn as typed. A theme that upper-cased button text
        // would make r look like R.
        for (int id : new int[] { R.id.turn_r, R.id.turn_x }) {
            TextView button = editor.findViewById(id);
            // What the button draws: its text after the theme's transformation, if any.
            CharSequence drawn = button.getTransformationMethod() == null ? button.getText() : button.getTransformationMethod().getTransformation(button.getText(), button);
            assertEquals(button.getText().toString(), drawn.toString());
        }
        // A modifier needs a turn before it, so ' and 2 start disabled.
        assertFalse(enabled(editor, R.id.turn_ccw) || enabled(editor, R.id.turn_double));

        press(editor, R.id.turn_big_r);
        assertTrue(enabled(editor, R.id.turn_ccw) && enabled(editor, R.id.turn_double) && enabled(editor, R.id.turn_backspace));
        press(editor, R.id.turn_ccw);
        assertEquals("R'", algorithm(editor));
        // Once one modifier is placed, no second can follow.
        assertFalse(enabled(editor, R.id.turn_ccw) || enabled(editor, R.id.turn_double));
        // The first backspace removes the ', the second the R.
        press(editor, R.id.turn_backspace, R.id.turn_backspace);
        assertEquals("", algorithm(editor));
        assertFalse(enabled(editor, R.id.turn_ccw) || enabled(editor, R.id.turn_double) || enabled(editor, R.id.turn_backspace));
        // R, U, 2, M, then backspace drops the M, then R and ': the moves are RU2R'. They show
        // bracketed as a trigger.
        press(editor, R.id.turn_big_r, R.id.turn_big_u, R.id.turn_double, R.id.turn_m, R.id.turn_backspace, R.id.turn_big_r, R.id.turn_ccw);
        assertEquals("(RU2R')", algorithm(editor));
        press(editor, R.id.save);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // Save with nothing typed stores nothing.
        AddEditActivity empty = editor(add);
        press(empty, R.id.save);
        // An empty algorithm is refused with a toast. The user list below holds only the one saved
        // earlier.
        assertEquals(activity.getString(R.string.no_algorithm), ShadowToast.getTextOfLatestToast());

        // Switches the list to user algorithms.
        press(activity, R.id.user);
        list = list(activity, 1);
        menu = contextMenu(list, 0);
        assertEquals(activity.getString(R.string.algorithm_actions), shadowOf(menu).getTitle());
        assertTrue(item(menu, 0).isEnabled());
        // Item 0, edit, opens the editor with the algorithm's id.
        menu.getListView().performItemClick(null, 0, 0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        long id = edit.getLongExtra(Parameters.ALGORITHM_ID, 0);
        editor = editor(edit);
        assertEquals("(RU2R')", algorithm(editor));
        press(editor, R.id.turn_big_u, R.id.save);
        // Stored without the trigger brackets, which appear only when the moves are formatted.
        assertEquals("RU2R'U", Move.toString(QueryHelper.algorithm(activity.getDatabase(), id).moves));

        menu = contextMenu(list, 0);
        // Item 1, remove, deletes the only user algorithm, so the list then empties.
        menu.getListView().performItemClick(null, 1, 1);
        assertEquals(activity.getString(R.string.toast_algorithm_removed), ShadowToast.getTextOfLatestToast());
        list(activity, 0);

        // A load still running when the screen is recreated, as on rotation, still finishes.
        ActivityController<AlgorithmListActivity> controller = Robolectric.buildActivity(AlgorithmListActivity.class,
                Driver.caseIntent(AlgorithmListActivity.class, UA)).setup();
        Fragment fragment = controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
        // Taken before recreate so the same loader object can be run after the screen is rebuilt.
        CursorLoader loader = (CursorLoader) fragment.getLoaderManager().<Cursor>getLoader(1006);
        controller.recreate();
        // The old loader must still return both built-in algorithms after recreate.
        Cursor loaded = loader.loadInBackground();
        assertEquals(2, loaded.getCount());
        loaded.close();
    }
}
