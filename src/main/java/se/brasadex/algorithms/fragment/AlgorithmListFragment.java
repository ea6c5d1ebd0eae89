package se.brasadex.algorithms.fragment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import se.brasadex.algorithms.Tracker;
import se.brasadex.algorithms.common.R;
import se.brasadex.algorithms.db.DataHelper;
import se.brasadex.algorithms.db.QueryHelper;
import se.brasadex.algorithms.exception.NotFoundException;
import se.brasadex.algorithms.format.AlgorithmFormatter;
import se.brasadex.algorithms.model.Algorithm;

public class AlgorithmListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The hosting activity must implement this interface, because getActivity() is cast to API
     * without checking.
     */
    public interface API {

        /**
         * @return The {@link AlgorithmFormatter} used to help display {@link Algorithm}s in a text format.
         */
        public AlgorithmFormatter getAlgorithmFormatter();

        /**
         * @return The {@link SQLiteDatabase} the fragment is allowed to query.
         */
        public SQLiteDatabase getDatabase();

        /**
         * Callback for selecting an algorithm
         * 
         * @param algorithmId The id of the {@link Algorithm} selected.
         */
        public void onAlgorithmSelected(long algorithmId);

        /**
         * Callback for editing an algorithm
         * 
         * @param algorithmId The id of the {@link Algorithm} edited, or -1 for a new algorithm.
         */
        public void onEditAlgorithm(long algorithmId);
    }

    /**
     * Argument key for filtering built-in algorithms.
     * <ul>
     * <li><i>Type: </i>boolean</li>
     * </ul>
     */
    private static final String ALGORITHM_BUILTIN = "filter.builtin";

    /**
     * Static int for the loader loading algorithms.
     */
    private static final int ALGORITHM_LOADER = 1006;

    /**
     * The adapter providing the data for the list.
     */
    private CursorAdapter listAdapter;

    /**
     * The id of the algorithm currently selected
     */
    private long selectedAlgorithm;

    /**
     * The id of the permutation loaded
     */
    private long permutationId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_algorithm_list, null);
        Button addAlgorithm;
        Button builtIn, user;

        // The key "permutation.id" must match the one put into the loader bundle in arguments()
        // and read in loadInBackground.
        permutationId = getActivity().getIntent().getLongExtra("permutation.id", 0);

        // Track screen view
        Tracker.trackActivity("/permutation/%d/algorithms", permutationId);

        // Configure the buttons
        addAlgorithm = (Button) view.findViewById(R.id.add);
        builtIn = (Button) view.findViewById(R.id.builtin);
        user = (Button) view.findViewById(R.id.user);

        addAlgorithm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((API) getActivity()).onEditAlgorithm(-1);
            }
        });
        builtIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // restartLoader, not initLoader, is used so the new filter arguments replace the
                // running query.
                getLoaderManager().restartLoader(ALGORITHM_LOADER, arguments(permutationId, true),
                        AlgorithmListFragment.this);
            }
        });
        user.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getLoaderManager().restartLoader(ALGORITHM_LOADER, arguments(permutationId, false),
                        AlgorithmListFragment.this);
            }
        });
        listAdapter = createListAdapter();
        setListAdapter(listAdapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listen to clicks on the list items
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((API) getActivity()).onAlgorithmSelected(id);
            }
        });
        // Each start reloads the built-in list, so after returning to this screen the user filter
        // is lost.
        getLoaderManager().restartLoader(ALGORITHM_LOADER, arguments(permutationId, true), this);
        registerForContextMenu(getListView());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = new MenuInflater(getActivity());
        inflater.inflate(R.menu.algorithm_list_context, menu);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The row cursor is positioned at the long-pressed item, and read-only built-in algorithms
        // get edit and remove disabled.
        Algorithm algorithm = DataHelper.algorithm((Cursor) listAdapter.getItem(info.position));
        if (algorithm != null && algorithm.readonly) {
            menu.findItem(R.id.menu_edit).setEnabled(false);
            menu.findItem(R.id.menu_remove).setEnabled(false);
            menu.setHeaderTitle(R.string.built_in_algorithm);
        } else {
            menu.setHeaderTitle(R.string.algorithm_actions);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Algorithm algorithm = DataHelper.algorithm((Cursor) listAdapter.getItem(info.position));
        boolean result = false;
        if (item.getItemId() == R.id.menu_edit) {
            ((API) getActivity()).onEditAlgorithm(algorithm.id);
            result = true;

        } else if (item.getItemId() == R.id.menu_remove) {
            QueryHelper.removeAlgorithm(((API) getActivity()).getDatabase(), algorithm.id);
            Toast.makeText(getActivity(), R.string.toast_algorithm_removed, Toast.LENGTH_SHORT).show();
            // After a removal the user list is shown, since only user algorithms can be removed.
            getLoaderManager().restartLoader(ALGORITHM_LOADER, arguments(permutationId, false),
                    AlgorithmListFragment.this);
            result = true;
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    /**
     * @param permutationId The id of the permutation to load algorithm for.
     * @param builtIn Defines if we should load default or user.
     * @return The arguments the loader uses to find algorithms
     */
    private Bundle arguments(long permutationId, boolean builtIn) {
        Bundle bundle = new Bundle();
        bundle.putLong("permutation.id", permutationId);
        bundle.putBoolean(ALGORITHM_BUILTIN, builtIn);
        return bundle;
    }

    /**
     * Creates the list adapter for rendering an algorithm list entry.
     * 
     * @return The list adapter
     */
    private CursorAdapter createListAdapter() {
        final AlgorithmFormatter formatter = ((API) getActivity()).getAlgorithmFormatter();
        final LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Create the adapter binding the algorithm to the view
        return new CursorAdapter(getActivity(), null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER) {

            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                return inflater.inflate(R.layout.component_algorithm, null);
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                Algorithm algorithm = DataHelper.algorithm(cursor);
                TextView text = (TextView) view.findViewById(R.id.algorithm);
                ImageView image = (ImageView) view.findViewById(R.id.image);
                // selectedAlgorithm is written by the loader thread before the cursor arrives, so
                // rows bound afterwards see the new value.
                if (algorithm.id == selectedAlgorithm) {
                    view.findViewById(R.id.selected).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.selected).setVisibility(View.GONE);
                }
                if (algorithm.readonly) {
                    image.setImageResource(R.drawable.ic_lock_idle_lock);
                } else {
                    image.setImageResource(R.drawable.ic_menu_edit);
                }
                formatter.update(text, algorithm);
            }
        };
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, final Bundle arguments) {
        // The activity is taken here, on the main thread, as it may be detached by the time the
        // load runs.
        final API api = (API) getActivity();
        // Create a filter used for loading algorithms
        return new CursorLoader(getActivity()) {

            @Override
            public Cursor loadInBackground() {
                // Load the permutation
                long permutationId = arguments.getLong("permutation.id");
                // A missing filter flag defaults to built-in algorithms.
                boolean builtIn = arguments.getBoolean(ALGORITHM_BUILTIN, true);
                SQLiteDatabase db = api.getDatabase();

                // Try and find the id for the currently selected algorithm; a missing permutation
                // has none
                try {
                    selectedAlgorithm = QueryHelper.selectedAlgorithm(db, permutationId);
                } catch (NotFoundException e) {
                    selectedAlgorithm = 0;
                }

                // Load the algorithms
                return QueryHelper.algorithmsFor(db, permutationId, builtIn);
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // changeCursor closes the old cursor, so cursors from earlier loads are not leaked.
        listAdapter.changeCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Dropping the cursor on reset keeps the adapter from reading a cursor the loader has
        // already released.
        listAdapter.changeCursor(null);
    }
}
