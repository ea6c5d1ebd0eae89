/*
 * Loads one Permutation row in the background, using the id passed under "permutation.id", and
 * delivers it to the subclass's onLoadFinished. The loader id is ignored, and the database comes
 * from the HasDatabase holder at load time.
 */
package se.brasadex.algorithms.loaders;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import se.brasadex.algorithms.db.QueryHelper;
import se.brasadex.algorithms.fragment.api.HasDatabase;
import se.brasadex.algorithms.model.Permutation;

public abstract class PermutationLoaderCallback implements LoaderManager.LoaderCallbacks<Permutation> {

    private final HasDatabase hasDatabase;
    private Context context;

    public PermutationLoaderCallback(Context context, HasDatabase database) {
        // The application context keeps the loader from holding a shorter-lived context.
        this.context = context.getApplicationContext();
        this.hasDatabase = database;
    }

    @Override
    public Loader<Permutation> onCreateLoader(int loader, final Bundle args) {
        return new AsyncTaskLoader<Permutation>(context) {

            @Override
            public Permutation loadInBackground() {
                // Args must not be null, and Bundle.getLong returns 0 when the key is absent.
                long permutationId = args.getLong("permutation.id");
                return QueryHelper.permutation(hasDatabase.getDatabase(), permutationId);
            }
        };
    }

    @Override
    public abstract void onLoadFinished(Loader<Permutation> load, Permutation permutation);

    @Override
    public void onLoaderReset(Loader<Permutation> loader) {

    }
}
