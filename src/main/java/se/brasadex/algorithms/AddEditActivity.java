/*
 * Hosts the add/edit algorithm fragment from the add_edit layout and gives it a lazily opened
 * writable database and a formatter. The fragment ends the screen through onExit or onCancel,
 * which hand RESULT_OK or RESULT_CANCELED to the caller before finishing. The database is closed
 * in onStop, so a later getDatabase call opens a fresh one.
 */
package se.brasadex.algorithms;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import se.brasadex.algorithms.common.R;
import se.brasadex.algorithms.db.DatabaseHelper;
import se.brasadex.algorithms.format.AlgorithmFormatter;
import se.brasadex.algorithms.fragment.AddEditAlgorithmFragment;

public class AddEditActivity extends FragmentActivity implements AddEditAlgorithmFragment.API {

    /**
     * Created together in getDatabase and released together in onStop, so a non-null database
     * implies a non-null databaseHelper.
     */
    private DatabaseHelper databaseHelper;
    private SQLiteDatabase database;
    private AlgorithmFormatter algorithmFormatter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Tracker.initialize(this);

        setContentView(R.layout.add_edit);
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

        // Both are closed only if getDatabase has opened them since the last stop; nulling them
        // lets getDatabase reopen on demand.
        if (database != null) {
            database.close();
            database = null;

            databaseHelper.close();
            databaseHelper = null;
        }
    }

    /////////////////////////////////
    //          AddEdit.API        //
    /////////////////////////////////

    @Override
    public void onExit() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    ////////////////////////////////////
    //      HasDatabase.API           //
    ////////////////////////////////////

    @Override
    public synchronized SQLiteDatabase getDatabase() {
        // Synchronized, so two callers cannot both see null and open two helpers.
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
