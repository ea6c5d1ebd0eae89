/*
 * Shows one permutation, whose id comes from the PERMUTATION_ID extra, through
 * PermutationViewFragment, and serves that fragment a lazily opened database, a RenderManager and
 * an AlgorithmFormatter. Choosing another algorithm goes through AlgorithmListActivity for a
 * result, and the returned id is saved as the permutation's selected algorithm with QueryHelper.
 * Ids of 10000 or more bring up a non-cancelable pirated-copy warning instead of tracking the
 * view. Returning from preferences relaunches this screen with the same extras.
 */
package se.brasadex.algorithms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import se.brasadex.algorithms.common.R;
import se.brasadex.algorithms.db.DatabaseHelper;
import se.brasadex.algorithms.db.QueryHelper;
import se.brasadex.algorithms.format.AlgorithmFormatter;
import se.brasadex.algorithms.fragment.PermutationViewFragment;
import se.brasadex.algorithms.fragment.api.HasDatabase;
import se.brasadex.algorithms.render.RenderManager;
import se.brasadex.algorithms.service.BitmapRenderService;

/**
 * Shows an algorithm from a permutation set.
 * 
 */
public class PermutationViewActivity extends FragmentActivity implements PermutationViewFragment.API, HasDatabase {

	/**
	 * Request code that onActivityResult matches against the algorithm list's result.
	 */
	private static final int SELECT_ALGORITHM = 1010;

	/**
	 * Id from the launching intent, 0 when absent; reused when opening the algorithm list and when
	 * saving the chosen algorithm.
	 */
	private long permutation;
	private RenderManager renderManager;

    private DatabaseHelper databaseHelper;
    private SQLiteDatabase database;

    private AlgorithmFormatter algorithmFormatter;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

        Tracker.initialize(this);

		setContentView(R.layout.permutation_view);

		BitmapRenderService.start(getApplicationContext());
		permutation = getIntent().getLongExtra(Parameters.PERMUTATION_ID, 0);

		// Warn about a pirated copy.
		if (permutation >= 10000) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// setCancelable(false) means only the two buttons close the dialog; "Yes" also opens a
			// web page through an ACTION_VIEW intent.
			builder.setMessage("This is a pirated copy of Rubik's Cube Algorithms! Do you wish to visit the real application's homepage?")
					.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int id) {
							dialog.cancel();

							final Intent browser = new Intent(Intent.ACTION_VIEW);
							browser.setData(Uri.parse("http://market.android.com/details?id=se.brasadex.algorithms"));
							startActivity(browser);
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int id) {
							dialog.cancel();
						}
					});

			final AlertDialog alert = builder.create();
			alert.show();
		} else {
	        // Reached only for ids below 10000; an id of 42 is reported as "/permutation/42".
	        Tracker.trackActivity("/permutation/%d", permutation);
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

		// Same menu and handling as PermutationGridActivity, so onActivityResult sees
		// PreferenceActivity.REQUEST_CODE when preferences close.
		if (item.getItemId() == R.id.menu_notation) {
			startActivity(new Intent(getApplicationContext(), NotationActivity.class));
			handled = true;
		} else if (item.getItemId() == R.id.menu_preferences) {
			startActivityForResult(new Intent(getApplicationContext(), PreferenceActivity.class), PreferenceActivity.REQUEST_CODE);
			handled = true;
		} else {
			handled = false;
		}

		return handled;
	}

	////////////////////////////////
	// PermutationViewFragment.API //
	////////////////////////////////

	@Override
	public void onSelectAlgorithm() {
		final Intent intent = new Intent(getApplicationContext(), AlgorithmListActivity.class);
		intent.putExtra(Parameters.PERMUTATION_ID, permutation);
		// The list receives this permutation id so it can pass it on when an algorithm is edited.
		startActivityForResult(intent, SELECT_ALGORITHM);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Backing out of the list returns RESULT_CANCELED, preset in
		// AlgorithmListActivity.onCreate, and leaves the selection unchanged.
		if (requestCode == SELECT_ALGORITHM && resultCode == RESULT_OK) {
			// Set the selected algorithm.
			final long algorithm = data.getLongExtra(Parameters.ALGORITHM_ID, 0);
			// getDatabase reopens the database if onStop closed it while the list was shown.
			QueryHelper.setSelectAlgorithm(getDatabase(), permutation, algorithm);
			
			// Track an algorithm change.
			Tracker.trackAlgorithmSelect(permutation, algorithm);
		} else if (requestCode == PreferenceActivity.REQUEST_CODE) {
			// Restart, in case a preference has been changed.
			final Intent intent = new Intent(getApplicationContext(), getClass());
			// Copying the extras keeps the same PERMUTATION_ID, so the new instance shows the same
			// permutation; this runs for any result code.
			intent.putExtras(getIntent().getExtras());
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
        Tracker.stop(this);

        // Closed only if getDatabase opened them; nulling them allows reopening after the next
        // start.
        if (database != null) {
            database.close();
            database = null;

            databaseHelper.close();
            databaseHelper = null;
        }
	}

    //////////////////////////////////////////
    //      HasDatabase.API                 //
    //////////////////////////////////////////

    @Override
    public synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            databaseHelper = new DatabaseHelper(this);
            database = databaseHelper.getWritableDatabase();
        }

        return database;
    }

	///////////////////////////////////
	//  PermutationViewFragment.API  //
	///////////////////////////////////

	@Override
	public RenderManager getRenderManager() {
        // Created on first request and kept for the life of the activity.
        if (renderManager == null) {
            renderManager = new RenderManager(this);
        }

		return renderManager;
	}

	@Override
	public AlgorithmFormatter getAlgorithmFormatter() {
	    if (algorithmFormatter == null) {
            algorithmFormatter = new AlgorithmFormatter(this);
        }

        return algorithmFormatter;
	}
}
