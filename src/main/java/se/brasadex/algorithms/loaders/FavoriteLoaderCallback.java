/*
 * Loads, off the main thread, whether one permutation is a favorite, and passes that answer with
 * the permutation id to a subclass. The id travels in the loader's Bundle. The database is fetched
 * from the HasDatabase holder only when the background load runs.
 */
package se.brasadex.algorithms.loaders;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.Pair;

import se.brasadex.algorithms.db.QueryHelper;
import se.brasadex.algorithms.fragment.api.HasDatabase;

public abstract class FavoriteLoaderCallback implements LoaderManager.LoaderCallbacks<Pair<Boolean, Long>> {

    private final HasDatabase hasDatabase;
    private Context context;

    public FavoriteLoaderCallback(Context context, HasDatabase database) {
        // Keeps the application context so the loader does not hold on to a shorter-lived one.
        this.context = context.getApplicationContext();
        this.hasDatabase = database;
    }

    @Override
    public Loader<Pair<Boolean, Long>> onCreateLoader(int id, final Bundle args) {
        return new AsyncTaskLoader<Pair<Boolean, Long>>(context) {

            @Override
            public Pair<Boolean, Long> loadInBackground() {
                // Args must not be null, and a missing key yields 0.
                long permutationId = args.getLong("permutation.id");
                boolean isFavorite = QueryHelper.isFavorite(hasDatabase.getDatabase(), permutationId);

                // Returning the id with the flag lets onLoadFinished tell which permutation the
                // answer belongs to.
                return Pair.create(isFavorite, permutationId);
            }
        };
    }

    @Override
    public abstract void onLoadFinished(Loader<Pair<Boolean, Long>> loader, Pair<Boolean, Long> isFavorite);

    @Override
    public void onLoaderReset(Loader<Pair<Boolean, Long>> loader) {
    }
}
