/*
 * Main screen: a ViewPager with five tabs (changelog, F2L, OLL and PLL permutation grids, quick
 * list) and hints naming the neighbouring tabs. If the signature check fails and the build is not
 * debuggable, only the pirate layout is shown. Each page change saves the tab to shared
 * preferences, and the next launch restores it unless the versioned message is to be shown, which
 * selects tab 0. A permutation click opens PermutationViewActivity for a result and a long click
 * opens an action dialog. Returning from preferences, or a PERMUTATION_ROTATED result, restarts
 * the activity.
 */
package se.brasadex.algorithms;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import se.brasadex.algorithms.common.R;
import se.brasadex.algorithms.db.DatabaseHelper;
import se.brasadex.algorithms.fragment.ChangelogFragment;
import se.brasadex.algorithms.fragment.PermutationActionDialogFragment;
import se.brasadex.algorithms.fragment.PermutationGridFragment;
import se.brasadex.algorithms.fragment.PermutationViewFragment;
import se.brasadex.algorithms.fragment.QuickListFragment;
import se.brasadex.algorithms.fragment.api.HasDatabase;
import se.brasadex.algorithms.fragment.api.IsRestartable;
import se.brasadex.algorithms.model.PermutationType;
import se.brasadex.algorithms.render.RenderManager;
import se.brasadex.algorithms.service.BitmapRenderService;
import se.brasadex.algorithms.util.FirstStartMessageHelper;
import se.brasadex.library.message.MessageHelper;

/**
 * Display a grid of available permutations.
 * 
 */
public class PermutationGridActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, PermutationGridFragment.API,
		HasDatabase, IsRestartable {

	/** Prefix to navigation hint for previous page. */
	private static final String PREV = "< ";

	/** Postfix to navigation hint for next page. */
	private static final String NEXT = " >";

	/** Key used to store currently active tab in preferences. */
	private static final String ACTIVE_TAB = "active.tab";
	
	/**
	 * Request code for the permutation view. A PERMUTATION_ROTATED result from that view triggers a restart.
	 */
	private static final int VIEW_PERMUTATION = 1003;

	/**
	 * Tag for the action dialog, used to find and remove an earlier dialog before a new one is
	 * shown.
	 */
	private static final String DIALOG_TAG = "dialog";

	/** Available tabs. */
	private static int[] tabs = { R.string.manual, R.string.f2l, R.string.oll, R.string.pll, R.string.favorites };

	/**
	 * Hints beside the pager naming the previous and next tab; set only in the normal branch of
	 * onCreate.
	 */
	private TextView leftText;
	private TextView rightText;

	/**
	 * Created in onCreate for normal launches, otherwise lazily in getRenderManager.
	 */
	private RenderManager renderManager;

    private DatabaseHelper databaseHelper;
    private SQLiteDatabase database;

	/**
	 * Builds each tab's fragment by position; the order must match tabs, which also supplies the
	 * page count and the hint labels.
	 */
	private class AlgorithmsPagerAdapter extends FragmentPagerAdapter {

		public AlgorithmsPagerAdapter(final FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return tabs.length;
		}

		@Override
		public Fragment getItem(final int position) {
			// Position 0 is the changelog, the page onCreate selects when the versioned message is
			// to be shown.
			switch (position) {
				case 0:
				    return new ChangelogFragment();
				case 1:
					return PermutationGridFragment.newInstance(R.string.f2l_long, PermutationType.F2L);
				case 2:
					return PermutationGridFragment.newInstance(R.string.oll_long, PermutationType.OLL);
				case 3:
					return PermutationGridFragment.newInstance(R.string.pll_long, PermutationType.PLL);
				case 4:
					return new QuickListFragment();
				// Not reached while getCount returns tabs.length, which is 5.
				default:
					return null;
			}
		}
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Tracker.initialize(this);
		Tracker.trackActivity("/permutation/list");
		
	    // The pirate layout is used only when both checks fail, so a debuggable build passes even
	    // with a different signature; that branch sets up no pager, hints or render manager.
	    if (!Tamper.verifySignature(getApplicationContext()) && !Tamper.verifyDebuggable(getApplicationContext())) {
	        setContentView(R.layout.pirate);
	    } else {

	        // Load layout.
    		setContentView(R.layout.permutation_grid);
    		final ViewPager pager = (ViewPager) findViewById(R.id.pager);
    		leftText = (TextView) findViewById(R.id.left);
    		rightText = (TextView) findViewById(R.id.right);
    		BitmapRenderService.start(getApplicationContext());
    		renderManager = new RenderManager(this);
    
    		// Set up pager.
    		final AlgorithmsPagerAdapter adapter = new AlgorithmsPagerAdapter(getSupportFragmentManager());
    		pager.setAdapter(adapter);
    		// The activity itself listens, so every swipe updates the hints and saves the tab.
    		pager.setOnPageChangeListener(this);
    
    		// Show the changelog tab if the version has changed.
    		final MessageHelper versioned = MessageHelper.createVersioned(getApplicationContext(), "msg.versioned");
    
    		// The pager stays on its default item 0 here, and onPageSelected(0) sets the hints and
    		// saves 0; done() is then called on the helper so the message is handled.
    		if (versioned.display()) {
    			onPageSelected(0);
    			versioned.done();
    		} else {
    			// Restore position in pager.
    			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    			// Defaults to 0 when no tab has been saved yet.
    			final int tab = preferences.getInt(ACTIVE_TAB, 0);
    
    			pager.setCurrentItem(tab);
    			// Called explicitly so the hints are set even when the saved tab is 0 and the
    			// pager reports no change; a repeated call only rewrites the same values.
    			onPageSelected(tab);
    		}
    
    		// Display a message to new users.
    		final MessageHelper firstStart = MessageHelper.createOneShot(this, "msg.firststart");
    
    		if (firstStart.display()) {
    			// The one-shot helper is passed to the dialog builder along with this activity.
    			final AlertDialog dialog = FirstStartMessageHelper.createDialog(this, firstStart);
    			dialog.show();
    		}
	    }
    }

	@Override
	protected void onStart() {
		super.onStart();
        Tracker.start(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.permutation_view, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled;

		if (item.getItemId() == R.id.menu_notation) {
			startActivity(new Intent(getApplicationContext(), NotationActivity.class));
			handled = true;
		} else if (item.getItemId() == R.id.menu_preferences) {
			// Started for a result so onActivityResult can restart this screen when preferences
			// close; unknown items return false for default handling.
			startActivityForResult(new Intent(getApplicationContext(), PreferenceActivity.class), PreferenceActivity.REQUEST_CODE);
			handled = true;
		} else {
			handled = false;
		}

		return handled;
	}

	///////////////////////////////
	//         API             //
	///////////////////////////////

	@Override
	public void onPermutationClick(final long id) {
		Tracker.trackPermutationView(id);
		
		final Intent detailsIntent = new Intent(getApplicationContext(), PermutationViewActivity.class);
		detailsIntent.putExtra(Parameters.PERMUTATION_ID, id);
		// Requested with VIEW_PERMUTATION so a PERMUTATION_ROTATED result can be recognised in
		// onActivityResult.
		startActivityForResult(detailsIntent, VIEW_PERMUTATION);
	}

	@Override
	public void onPermutationLongClick(final long id) {
		final FragmentManager fragmentManager = getSupportFragmentManager();
		final FragmentTransaction ft = fragmentManager.beginTransaction();
		// Removing any dialog under DIALOG_TAG and adding the new one in the same transaction
		// keeps at most one action dialog; the back-stack entry lets Back dismiss it.
		final Fragment prev = fragmentManager.findFragmentByTag(DIALOG_TAG);

		if (prev != null) {
			ft.remove(prev);
		}

		ft.addToBackStack(null);

		final DialogFragment newFragment = PermutationActionDialogFragment.newInstance(id);
		newFragment.show(ft, DIALOG_TAG);
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Any result from preferences restarts, whatever its code; other results from the
		// permutation view are ignored.
		if (requestCode == VIEW_PERMUTATION && resultCode == PermutationViewFragment.PERMUTATION_ROTATED) {
			// Restart activity when the permutation view reports a change.
			restart();
		} else if (requestCode == PreferenceActivity.REQUEST_CODE) {
			// Returning from the preferences, restart activity.
			restart();
		}
	}
	
	/**
	 * Create a new execution context for this activity.
	 */
	@Override
	public void restart() {
		// Starts a fresh instance before finishing this one, so layout, pager and tab restore all
		// run again; the tab saved by onPageSelected brings the user back to the same page.
		startActivity(new Intent(getApplicationContext(), getClass()));
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();

        Tracker.stop(this);

        // Closed only if getDatabase opened them; nulling them lets a later call reopen.
        if (database != null) {
            database.close();
            database = null;

            databaseHelper.close();
            databaseHelper = null;
        }
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(final int state) {
	}

	@Override
	public void onPageSelected(final int position) {
		// With five tabs, position 0 hides the left hint and labels the right with tabs[1] plus
		// NEXT; position 4 hides the right hint and labels the left with PREV plus tabs[3].
		if (position - 1 < 0) {
			leftText.setVisibility(View.INVISIBLE);
		} else {
			leftText.setVisibility(View.VISIBLE);
			leftText.setText(PREV + getString(tabs[position - 1]));
		}

		if (position + 1 >= tabs.length) {
			rightText.setVisibility(View.INVISIBLE);
		} else {
			rightText.setVisibility(View.VISIBLE);
			rightText.setText(getString(tabs[position + 1]) + NEXT);
		}

		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		final SharedPreferences.Editor editor = preferences.edit();

		editor.putInt(ACTIVE_TAB, position);
		// commit writes synchronously, so the tab is stored even when restart finishes the
		// activity right after.
		editor.commit();
	}

	@Override
	public synchronized RenderManager getRenderManager() {
        // Created here when onCreate has not created one.
        if (renderManager == null) {
            renderManager = new RenderManager(this);
        }

		return renderManager;
	}

    //////////////////////////////////////////
    //      HasDatabase.API                 //
    //////////////////////////////////////////

    @Override
    public synchronized SQLiteDatabase getDatabase() {
        // Synchronized so concurrent callers share one helper and database until onStop closes
        // them.
        if (database == null) {
            databaseHelper = new DatabaseHelper(this);
            database = databaseHelper.getWritableDatabase();
        }

        return database;
    }

}
