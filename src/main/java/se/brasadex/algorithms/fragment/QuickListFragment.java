/*
 * Shows the favorite permutations in a grid, reusing the permutation grid layout, its adapter and
 * the click callbacks of PermutationGridFragment.API. A cursor loader reads the favorites from the
 * database in the background. onLoadFinished gives the cursor to the adapter and switches between
 * the loading view and the empty view. onStart restarts the loader each time, so favorites toggled
 * on other screens appear when the user comes back. The host activity must implement both
 * PermutationGridFragment.API and HasDatabase.
 */
package se.brasadex.algorithms.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import se.brasadex.algorithms.adapter.PermutationGridAdapter;
import se.brasadex.algorithms.common.R;
import se.brasadex.algorithms.db.QueryHelper;
import se.brasadex.algorithms.fragment.api.HasDatabase;
import se.brasadex.algorithms.render.RenderManager;

public class QuickListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * Id of the quick list loader.
	 */
	private static final int PERMUTATION_LOADER = 1001;
	
	/**
	 * Grid of permutations from the quick list.
	 */
	private GridView grid;
	
	/**
	 * Adapter for the grid.
	 */
	private PermutationGridAdapter gridAdapter;
	
	/**
	 * View to show the user if the list of quick permutations is empty.
	 */
	private View emptyText;
	
	/**
	 * View to show the user while the list is being loaded.
	 */
	private View loadText;
	/**
	 * Heading view, filled with the quick list title.
	 */
	private TextView nameText;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		View v = inflater.inflate(R.layout.fragment_permutation_grid, null);
		
		emptyText = v.findViewById(R.id.empty);
		loadText = v.findViewById(R.id.loading);
		nameText = (TextView) v.findViewById(R.id.name);
		grid = (GridView) v.findViewById(R.id.grid);
		
		// The adapter starts with no cursor and stays empty until the first load finishes.
		gridAdapter = new PermutationGridAdapter(getActivity().getApplicationContext(), getRenderManager(), null);
		grid.setAdapter(gridAdapter);
		
		// The heading is fixed here, because this fragment takes no arguments.
		nameText.setText(getString(R.string.quicklist));
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((PermutationGridFragment.API) getActivity()).onPermutationClick(id);
			}
		});
		
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				((PermutationGridFragment.API) getActivity()).onPermutationLongClick(id);
				// Returning true consumes the long press, so a plain click does not also fire.
				return true;
			}
		});
		
		return v;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// restartLoader drops any previous loader and its result, so the favorites are queried
		// again on every start; the query needs no arguments.
		getLoaderManager().restartLoader(PERMUTATION_LOADER, null, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, final Bundle args) {
		// Ids other than PERMUTATION_LOADER return null.
		CursorLoader loader = null;
		
		switch(id) {
		case PERMUTATION_LOADER:
			loader = new CursorLoader(getActivity()) {
				@Override
				public Cursor loadInBackground() {
					// The query runs on the loader's background thread and needs the activity to
					// still be attached.
					return QueryHelper.favorites(getDatabase());
				}
			};
			break;
		};
		
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> l, Cursor c) {
		switch(l.getId()) {
		case PERMUTATION_LOADER:
			// The loading view is hidden on the first result and stays hidden on later restarts.
			loadText.setVisibility(View.GONE);
			gridAdapter.changeCursor(c);
			
			// The empty view appears only when the favorites query returns no rows, and INVISIBLE
			// keeps its space in the layout.
			emptyText.setVisibility(gridAdapter.isEmpty() ? View.VISIBLE : View.INVISIBLE);
			
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> l) {
		switch(l.getId()) {
		case PERMUTATION_LOADER:
			// Dropping the cursor on reset keeps the adapter from reading a cursor the loader is
			// releasing.
			gridAdapter.swapCursor(null);
			break;
		}
	}
	
	private RenderManager getRenderManager() {
		return ((PermutationGridFragment.API) getActivity()).getRenderManager();
	}
	
	private SQLiteDatabase getDatabase() {
		return ((HasDatabase) getActivity()).getDatabase();
	}
}
