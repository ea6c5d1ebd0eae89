/*
 * Shows the algorithm list fragment and turns its events into navigation. Selecting an algorithm
 * returns its id to the caller with RESULT_OK. Editing one opens AddEditActivity with the
 * permutation id this screen was started with and the algorithm id. The database is opened lazily
 * in getDatabase and closed in onStop.
 */
package se.brasadex.algorithms;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import se.brasadex.algorithms.common.R;
import se.brasadex.algorithms.db.DatabaseHelper;
import se.brasadex.algorithms.format.AlgorithmFormatter;
import se.brasadex.algorithms.fragment.AlgorithmListFragment;

/**
 * Displays a list of algorithms.
 * 
 */
public class AlgorithmListActivity extends FragmentActivity implements AlgorithmListFragment.API {

    private DatabaseHelper databaseHelper;
    private SQLiteDatabase database;
    private AlgorithmFormatter algorithmFormatter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Tracker.initialize(this);

        setContentView(R.layout.algorithm_list);
        // Preset so that leaving with Back reports RESULT_CANCELED; only onAlgorithmSelected
        // replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
    }

    @Override
	protected void onStart() {
		super.onStart();
        Tracker.start(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

        Tracker.stop(this);

        if (database != null) {
            database.close();
            database = null;

            databaseHelper.close();
            databaseHelper = null;
        }
	}

    ///////////////////////////////////////
    //         AlgorithmList.API         //
    //////////////////////////////////////

    @Override
    public void onEditAlgorithm(final long algorithm) {
        final Intent intent = new Intent(getApplicationContext(), AddEditActivity.class);
        // Forwards the permutation id this list was started with; 0 when the extra is absent.
        final long permutation = getIntent().getLongExtra(Parameters.PERMUTATION_ID, 0);

        intent.putExtra(Parameters.PERMUTATION_ID, permutation);
        intent.putExtra(Parameters.ALGORITHM_ID, algorithm);

        // Started without a result request, so this list stays open beneath the editor and is
        // shown again when the editor finishes.
        startActivity(intent);
    }

    @Override
    public void onAlgorithmSelected(final long algorithm) {
        final Intent intent = new Intent();
        intent.putExtra(Parameters.ALGORITHM_ID, algorithm);

        // The caller reads ALGORITHM_ID from this intent; PermutationViewActivity stores it as the
        // permutation's selected algorithm.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            databaseHelper = new DatabaseHelper(this);
            database = databaseHelper.getWritableDatabase();
        }

        return database;
    }

    @Override
    public AlgorithmFormatter getAlgorithmFormatter() {
        if (algorithmFormatter == null) {
            algorithmFormatter = new AlgorithmFormatter(this);
        }

        return algorithmFormatter;
    }
}
