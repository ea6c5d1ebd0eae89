package se.brasadex.algorithms.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import se.brasadex.algorithms.adapter.NotationGridAdapter;
import se.brasadex.algorithms.common.R;
import se.brasadex.algorithms.render.RenderManager;

/**
 * An implementation of a {@link Fragment} displaying a {@link GridView} showing the cube notations. The grid adapter
 * is created in the background.
 */
public class NotationFragment extends Fragment implements LoaderManager.LoaderCallbacks<NotationGridAdapter> {

    public interface API {

        /**
         * @return The {@link RenderManager} passed to the notation grid adapter.
         */
        RenderManager getRenderManager();
    }

    /**
     * The grid view containing all algorithm notations.
     */
    private GridView gridView;

    /**
     * The handler passed to the grid adapter.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notation, null);
        gridView = (GridView) view.findViewById(R.id.grid);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loader id 0 is the only loader here, and forceLoad is required to start it. Later starts
        // reuse the loader that already exists.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    @Override
    public Loader<NotationGridAdapter> onCreateLoader(int id, Bundle args) {
        return new AsyncTaskLoader<NotationGridAdapter>(getActivity()) {

            @Override
            public NotationGridAdapter loadInBackground() {
                // The adapter is built on a background thread, so anything it does with views
                // should go through the handler.
                return new NotationGridAdapter(handler, getActivity(), getRenderManager());
            }
        };
    }

    @Override
    public void onLoaderReset(Loader<NotationGridAdapter> loader) {
        // Nothing needs to be done
    }

    @Override
    public void onLoadFinished(Loader<NotationGridAdapter> loader, NotationGridAdapter data) {
        // The adapter is attached on the main thread after the background build finishes.
        gridView.setAdapter(data);
    }

    /**
     * @return The {@link RenderManager} provided by the activity
     */
    private RenderManager getRenderManager() {
        return ((API) getActivity()).getRenderManager();
    }

}
