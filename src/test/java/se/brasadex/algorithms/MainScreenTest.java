package se.brasadex.algorithms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import se.brasadex.algorithms.common.R;
import se.brasadex.algorithms.db.DataHelper;

/**
 * The main screen, its case grids, the favorites and the copy check, as a user runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Resolves a color resource to the packed ARGB int that Bitmap.getPixel returns, so pixel
     * checks can compare the two directly.
     */
    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    private static ViewPager pager(PermutationGridActivity activity) {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    /**
     * Gives null for a label that is not VISIBLE, so a hidden arrow label can be checked with
     * assertNull.
     */
    private static String text(PermutationGridActivity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /**
     * Reads each row through the grid's Cursor, so the list keeps the grid's order, and an empty
     * grid gives an empty list.
     */
    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getCount(); i++) {
            names.add(DataHelper.permutation((Cursor) grid.getItemAtPosition(i)).name);
        }
        return names;
    }

    /**
     * getChildAt counts laid-out child views, so a position matches the adapter position only
     * while the grid shows its first row. The drawable must be a BitmapDrawable or the cast
     * throws.
     */
    private static Bitmap picture(GridView grid, int position) {
        ImageView image = (ImageView) grid.getChildAt(position).findViewById(R.id.image);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void mainScreenHasFiveTabsRemembersTheLastAndWelcomesOnce() {
        // Without this the main screen shows only the reminder screen, as the last screen test
        // shows.
        Driver.behindCopyCheck();
        PermutationGridActivity first = Driver.open(PermutationGridActivity.class);

        // Tab order, as the arrow labels show: 0 manual, 1 F2L, 2 OLL, 3 PLL, 4 Favorites.
        assertEquals(5, pager(first).getAdapter().getCount());
        assertEquals(0, pager(first).getCurrentItem());
        assertNull(text(first, R.id.left));
        assertEquals("F2L >", text(first, R.id.right));

        // A first open shows the welcome dialog.
        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(welcome.isShowing());
        assertEquals("Welcome to Cube Casebook", shadowOf(welcome).getTitle());
        welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Driver.idle();
        assertFalse(welcome.isShowing());

        // Tab 4 is the last of the five, so its right label is hidden.
        pager(first).setCurrentItem(4);
        assertEquals("< PLL", text(first, R.id.left));
        assertNull(text(first, R.id.right));
        // Leaves tab 3 selected so the next open can show that it was remembered.
        pager(first).setCurrentItem(3);

        // Clears the recorded welcome dialog, so the later assertNull proves that the second open
        // shows none.
        ShadowDialog.reset();
        PermutationGridActivity second = Driver.open(PermutationGridActivity.class);
        assertEquals(3, pager(second).getCurrentItem());
        assertEquals("< OLL", text(second, R.id.left));
        assertEquals("Favorites >", text(second, R.id.right));
        assertNull(ShadowDialog.getLatestDialog());

        // A newer version shows the manual tab, where the changelog is.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Raises the stored PackageInfo in place by one, so every later open in this test sees a
        // newer version.
        info.versionCode++;
        PermutationGridActivity updated = Driver.open(PermutationGridActivity.class);
        // The update overrides the remembered tab 3.
        assertEquals(0, pager(updated).getCurrentItem());
        assertEquals("F2L >", text(updated, R.id.right));
        String changelog = shadowOf((WebView) updated.findViewById(R.id.webview)).getLastLoadData().data;
        // (?s) lets . cross the page's newlines. matches() needs the whole string, so the data
        // must begin with <html>.
        assertTrue(changelog, changelog.matches("(?s)<html>.*<body>.*What is new.*</body>.*"));
    }

    @Test
    public void optionsMenuOpensNotationAndPreferences() {
        Driver.behindCopyCheck();
        PermutationGridActivity activity = Driver.open(PermutationGridActivity.class);

        shadowOf(activity).clickMenuItem(R.id.menu_notation);
        // getNextStartedActivity takes intents off a queue, so each call sees the next started
        // activity.
        assertEquals(NotationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.menu_preferences);
        Intent preferences = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreferenceActivity.class.getName(), preferences.getComponent().getClassName());

        // Returning from the preferences restarts the main screen.
        shadowOf(activity).receiveResult(preferences, android.app.Activity.RESULT_OK, null);
        // The screen finishes and starts a fresh copy of itself rather than refreshing in place.
        assertTrue(activity.isFinishing());
        assertEquals(PermutationGridActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gridsListTheirSeededCasesDrawnFromTheirData() {
        Driver.behindCopyCheck();
        PermutationGridActivity activity = Driver.open(PermutationGridActivity.class);

        GridView f2l = Driver.grid(activity, 1);
        // The expected order puts "OLL 7" after "OLL 45", as text order does, not number order.
        assertEquals(List.of("F2L 1", "F2L 2", "F2L 3", "F2L 4"), names(f2l));
        Bitmap f2l4 = picture(f2l, 3);
        // The pixel points are fixed places in the drawn picture, so moving or resizing the
        // drawing breaks these checks.
        assertEquals(color(R.color.f2l_right), f2l4.getPixel(56, 33));
        assertEquals(color(R.color.f2l_front), f2l4.getPixel(20, 64));
        assertEquals(color(R.color.f2l_bottom), f2l4.getPixel(67, 50));

        GridView oll = Driver.grid(activity, 2);
        assertEquals(List.of("OLL 21", "OLL 26", "OLL 27", "OLL 45", "OLL 7"), names(oll));
        // Position 2 is "OLL 27".
        Bitmap sune = picture(oll, 2);
        assertEquals(color(R.color.oll_active), sune.getPixel(24, 72));
        assertEquals(color(R.color.oll_any), sune.getPixel(24, 24));

        GridView pll = Driver.grid(activity, 3);
        assertEquals(List.of("Aa", "H", "T", "Ua"), names(pll));
        Bitmap h = picture(pll, 1);
        assertEquals(color(R.color.pll_arrow_edge), h.getPixel(48, 48));
        assertEquals(color(R.color.pll_top), h.getPixel(30, 30));
        assertEquals(color(R.color.pll_side), h.getPixel(4, 48));
    }

    @Test
    public void tapOpensTheCaseAndLongPressItsActionDialog() {
        Driver.behindCopyCheck();
        // A controller is used instead of Driver.open so that the test can recreate the activity
        // later.
        ActivityController<PermutationGridActivity> controller = Robolectric.buildActivity(PermutationGridActivity.class).setup();
        PermutationGridActivity activity = controller.get();
        GridView oll = Driver.grid(activity, 2);

        long sune = oll.getItemIdAtPosition(2);
        oll.performItemClick(oll.getChildAt(2), 2, sune);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermutationViewActivity.class.getName(), opened.getComponent().getClassName());
        // The grid's item id goes to the case screen unchanged. The default 0 would show a missing
        // extra.
        assertEquals(sune, opened.getLongExtra(Parameters.PERMUTATION_ID, 0));

        DialogFragment dialog = longPress(activity, oll, 2);
        assertEquals("OLL 27", shadowOf(dialog.getDialog()).getTitle());

        // Turning the device recreates the screen, and the dialog with it.
        controller.recreate();
        // Recreation gives a new activity, so the dialog is looked up again through its fragment
        // manager.
        dialog = shownDialog(controller.get());
        assertEquals("OLL 27", shadowOf(dialog.getDialog()).getTitle());
    }

    private static DialogFragment longPress(PermutationGridActivity activity, GridView grid, int position) {
        // Calls the listener directly with the adapter's position and id instead of simulating a
        // touch.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        return shownDialog(activity);
    }

    /** Waits until the action dialog shows with its data loaded. */
    private static DialogFragment shownDialog(PermutationGridActivity activity) {
        Driver.waitUntil("the action dialog", () -> {
            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
            return dialog != null && dialog.getDialog() != null && !dialog.getLoaderManager().hasRunningLoaders();
        });
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void favoriteTickedInTheDialogShowsOnTheFavoritesTab() {
        Driver.behindCopyCheck();
        PermutationGridActivity activity = Driver.open(PermutationGridActivity.class);
        // The favorites tab starts empty, with its empty label showing.
        GridView favorites = Driver.grid(activity, 4);
        assertEquals(0, favorites.getCount());
        assertEquals(View.VISIBLE, ((View) favorites.getParent()).findViewById(R.id.empty).getVisibility());

        GridView pll = Driver.grid(activity, 3);
        // Position 2 on the PLL tab is "T".
        DialogFragment dialog = longPress(activity, pll, 2);
        CheckBox box = (CheckBox) dialog.getView().findViewById(R.id.quicklist);
        assertFalse(box.isChecked());
        box.performClick();
        // Closing after a change finishes the screen and restarts it, as returning from the
        // preferences does.
        dialog.getView().findViewById(R.id.close).performClick();
        Driver.idle();
        assertTrue(activity.isFinishing());
        assertEquals(PermutationGridActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A fresh open reads the favorites again. The empty label becomes INVISIBLE, not GONE.
        PermutationGridActivity restarted = Driver.open(PermutationGridActivity.class);
        favorites = Driver.grid(restarted, 4);
        assertEquals(List.of("T"), names(favorites));
        assertEquals(View.INVISIBLE, ((View) favorites.getParent()).findViewById(R.id.empty).getVisibility());

        // Unticking takes it off again.
        dialog = longPress(restarted, favorites, 0);
        box = (CheckBox) dialog.getView().findViewById(R.id.quicklist);
        assertTrue(box.isChecked());
        box.performClick();
        // This time the dialog is dismissed directly rather than closed, and the untick still has
        // to stick.
        dialog.dismiss();
        Driver.idle();
        assertEquals(0, Driver.grid(Driver.open(PermutationGridActivity.class), 4).getCount());
    }

    @Test
    public void withoutTheCopyCheckOnlyThePirateScreenShows() {
        // Driver.behindCopyCheck is not called here, so no pager, no welcome dialog, only the
        // reminder text.
        PermutationGridActivity activity = Driver.open(PermutationGridActivity.class);
        assertNull(activity.findViewById(R.id.pager));
        assertTrue(Driver.texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.remind_to_buy)));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void verifyCrcLogsTheCrcOfTheDexEntry() throws Exception {
        File apk = File.createTempFile("app", ".apk");
        // Any bytes would do. The test only needs known content to compute the expected CRC.
        byte[] dex = "dex\n035".getBytes("UTF-8");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(dex);
        }
        // A zip entry's CRC-32 is taken over its uncompressed bytes, so computing it over the same
        // array gives the expected value.
        CRC32 crc = new CRC32();
        crc.update(dex);
        // Points the app at the temporary zip as its installed package file.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();

        Tamper.verifyCrc(RuntimeEnvironment.getApplication());

        // %x gives lowercase hex without leading zeros. Exactly one TAMPER line in that form is
        // expected.
        assertEquals(List.of(String.format("CRC: 0x%x", crc.getValue())), Driver.logged("TAMPER"));
    }
}
