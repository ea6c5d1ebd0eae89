/*
 * Shows a dialog for one permutation, with the permutation's name as the title and a checkbox that
 * toggles its favorite flag in the database. The permutation id travels in the arguments Bundle,
 * and onStart hands that same Bundle to two loaders. Each loader is forced to reload on every
 * start: one fills the checkbox, the other sets the title. Any toggle writes to the database at
 * once and sets the changed flag, which onStop reads to ask the host activity to restart. The host
 * activity must implement both HasDatabase and IsRestartable, since it is cast to each.
 */
package se.brasadex.algorithms.fragment;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.Loader;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import se.brasadex.algorithms.Tracker;
import se.brasadex.algorithms.common.R;
import se.brasadex.algorithms.db.QueryHelper;
import se.brasadex.algorithms.fragment.api.HasDatabase;
import se.brasadex.algorithms.fragment.api.IsRestartable;
import se.brasadex.algorithms.loaders.FavoriteLoaderCallback;
import se.brasadex.algorithms.loaders.PermutationLoaderCallback;
import se.brasadex.algorithms.model.Permutation;

public class PermutationActionDialogFragment extends DialogFragment {
	/**
	 * Loader ids only need to differ within this fragment's own LoaderManager.
	 */
	private static final int FAVORITE_LOADER = 1008;
	private static final int PERMUTATION_LOADER = 1009;
	private CheckBox quicklistToggle;
	/**
	 * Set by the checkbox listener and read in onStop; nothing here resets it, so one toggle is
	 * enough to trigger the restart.
	 */
	protected boolean changed;
	
	/**
	 * The id is stored under "permutation.id" in the arguments, and onStart passes that Bundle
	 * unchanged to both loaders.
	 */
	public static PermutationActionDialogFragment newInstance(long permutation) {
		PermutationActionDialogFragment f = new PermutationActionDialogFragment();
		
		Bundle args = new Bundle();
		args.putLong("permutation.id", permutation);
		f.setArguments(args);
		
		return f;
	}
	
	public PermutationActionDialogFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v =  inflater.inflate(R.layout.fragment_permutation_action_dialog, null);
		quicklistToggle = (CheckBox) v.findViewById(R.id.quicklist);
		
		v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();				
			}
		});
		
		return v;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// initLoader reuses a loader that already exists under this id, so forceLoad is what makes
		// the favorite state reload on every start.
		getLoaderManager().initLoader(FAVORITE_LOADER, getArguments(), new FavoriteLoaderCallback(getActivity(), ((HasDatabase) getActivity())) {
			@Override
			@SuppressWarnings("synthetic-access")
			public void onLoadFinished(Loader<Pair<Boolean, Long>> l, final Pair<Boolean, Long> value) {
				// The checked state is set before the listener is attached, so filling the
				// checkbox does not trigger a database write.
				quicklistToggle.setChecked(value.first);
				
				quicklistToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// value.second is the id that both the write and the tracking call
						// receive.
						QueryHelper.setFavorite(getDatabase(), value.second, isChecked);
						Tracker.trackFavorite(value.second);	
						
						changed = true;
					}
				});
			}
		}).forceLoad();
		
		getLoaderManager().initLoader(PERMUTATION_LOADER, getArguments(), new PermutationLoaderCallback(getActivity(), ((HasDatabase) getActivity())) {
			@Override
			public void onLoadFinished(Loader<Permutation> l, Permutation permutation) {
				// The title goes on the Dialog itself, because the inflated layout has no title
				// view.
				Dialog dialog = getDialog();
				dialog.setTitle(permutation.name);
			}
		}).forceLoad();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		// Only a dialog in which the checkbox was toggled restarts the host activity.
		if(changed) {
			((IsRestartable) getActivity()).restart();
		}
	}
	
	private SQLiteDatabase getDatabase() {
		return ((HasDatabase) getActivity()).getDatabase();
	}
}
