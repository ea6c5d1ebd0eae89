/*
 * Shows a grid of permutations restricted to one or more permutation types, under a heading taken
 * from a string resource. newInstance stores the type names and the resource id in the arguments.
 * onCreateView fills the heading and starts a cursor loader with those arguments. The loader
 * queries the database in the background, and onLoadFinished hands the cursor to the adapter and
 * switches between the loading view and the empty view. Clicks and long clicks pass the item id to
 * the host activity, which must implement both API and HasDatabase.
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
import se.brasadex.algorithms.model.PermutationType;
import se.brasadex.algorithms.render.RenderManager;

public class PermutationGridFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
	private static final String NAME_RESOURCE = "filter.name";

	private static final String TYPE_FILTER = "filter.type";

	private static final int PERMUTATION_LOADER = 1001;
	
	private PermutationGridAdapter gridAdapter;
	
	private View emptyText;
	
	private View loadText;
	
	private TextView nameText;

	private GridView grid;

	/**
	 * Callbacks the host activity must provide; the fragment casts getActivity() to this type for
	 * clicks and for the renderer.
	 */
	public interface API {
		public void onPermutationLongClick(long permutation);
		
		public void onPermutationClick(long permutation);
		
		public RenderManager getRenderManager();
	}
	
	/**
	 * name is a string resource id, later passed to setText(int). Enum values are stored by name
	 * so they fit in a Bundle, so newInstance(res, PermutationType.F2L) stores {"F2L"}, and
	 * calling it with no types stores an empty array.
	 */
	public static PermutationGridFragment newInstance(int name, PermutationType... types) {
		Bundle args = new Bundle();
		String[] typeArray = new String[types.length];
		
		for(int i = 0 ; i < types.length; i++) {
			typeArray[i] = types[i].name();
		}
		
		args.putStringArray(TYPE_FILTER, typeArray);
		args.putInt(NAME_RESOURCE, name);
		PermutationGridFragment f = new PermutationGridFragment();
		f.setArguments(args);
		
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		View v = inflater.inflate(R.layout.fragment_permutation_grid, null);
		
		emptyText = v.findViewById(R.id.empty);
		loadText = v.findViewById(R.id.loading);
		nameText = (TextView) v.findViewById(R.id.name);
		grid = (GridView) v.findViewById(R.id.grid);
		
		// The adapter starts with no cursor and stays empty until the loader delivers one.
		gridAdapter = new PermutationGridAdapter(getActivity().getApplicationContext(), getRenderManager(), null);
		grid.setAdapter(gridAdapter);
		
		Bundle args = getArguments();
		
		nameText.setText(args.getInt(NAME_RESOURCE));
		
		// initLoader reuses an existing loader with this id and its result, rather than querying
		// again.
		getLoaderManager().initLoader(PERMUTATION_LOADER, args, this);
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((API) getActivity()).onPermutationClick(id);
			}
		});
		
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				((API) getActivity()).onPermutationLongClick(id);
				// Returning true consumes the long press, so a plain click does not also fire.
				return true;
			}
		});
		
		return v;
	}
	
	private RenderManager getRenderManager() {
		return ((API) getActivity()).getRenderManager();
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
					// args is captured from onCreateLoader, so the query uses the type names
					// stored by newInstance.
					return QueryHelper.permutations(getDatabase(), args.getStringArray(TYPE_FILTER));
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
			// The loading view is hidden on the first result and never shown again.
			loadText.setVisibility(View.GONE);
			gridAdapter.changeCursor(c);
			
			// INVISIBLE rather than GONE keeps the empty view's space in the layout.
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
	
	private SQLiteDatabase getDatabase() {
		return ((HasDatabase) getActivity()).getDatabase();
	}
}
