/*
 * Shows a single permutation: its name, a rendered image the user can rotate, the selected
 * algorithm text and a favorite checkbox. onStart reads the permutation id from the activity's
 * intent extras and forces two loaders. One loads the permutation together with its algorithm and
 * passes the pair to updateUI. The other fills the favorite checkbox, whose changes are written to
 * the database. When the user finishes rotating the image, the new rotation is stored as quarter
 * turns, the activity result becomes PERMUTATION_ROTATED, and the algorithm text is formatted
 * again for that rotation. A screen wake lock is held from onResume to onPause, and the host
 * activity must implement both API and HasDatabase.
 */
package se.brasadex.algorithms.fragment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import se.brasadex.algorithms.Tracker;
import se.brasadex.algorithms.common.R;
import se.brasadex.algorithms.db.QueryHelper;
import se.brasadex.algorithms.exception.NotFoundException;
import se.brasadex.algorithms.format.AlgorithmFormatter;
import se.brasadex.algorithms.fragment.api.HasDatabase;
import se.brasadex.algorithms.loaders.FavoriteLoaderCallback;
import se.brasadex.algorithms.model.Algorithm;
import se.brasadex.algorithms.model.Permutation;
import se.brasadex.algorithms.model.PermutationType;
import se.brasadex.algorithms.render.RenderManager;
import se.brasadex.algorithms.view.OnRotationListener;
import se.brasadex.algorithms.view.RotatableImageView;

public class PermutationViewFragment extends Fragment implements LoaderManager.LoaderCallbacks<Pair<Permutation, Algorithm>> {
	/**
	 * Activity result codes. onCreateView sets the not-rotated code, and the code is replaced only
	 * when a rotation finishes.
	 */
	public static final int PERMUTATION_NOT_ROTATED = 2000;
	public static final int PERMUTATION_ROTATED = 2001;

	/**
	 * Host callbacks for rendering, database access, algorithm formatting and opening the
	 * algorithm selection.
	 */
	public interface API {
		public RenderManager getRenderManager();
		
		public void onSelectAlgorithm();

		public SQLiteDatabase getDatabase();

		public AlgorithmFormatter getAlgorithmFormatter();
	}
	
	/**
	 * Id of the permutation loader.
	 */
	private static final int PERMUTATION_LOADER = 1002;
	
	/**
	 * Id of the favorite loader, kept distinct from PERMUTATION_LOADER within this fragment.
	 */
	private static final int FAVORITE_LOADER = 1003;

	/**
	 * Text displaying the permutation name.
	 */
	private TextView permutationText;
	
	/**
	 * Text displaying the selected algorithm.
	 */
	private TextView algorithmText;
	
	/**
	 * Image displaying the permutation.
	 */
	private RotatableImageView permutationImage;
	
	/**
	 * Size of the permutation image in screen pixels.
	 */
	private int imageSize;
	
	/**
	 * Toggle for the favorite status of the active permutation.
	 */
	private CheckBox quicklistToggle;
	
	/**
	 * Screen lock to prevent the screen from sleeping with the permutation shown.
	 */
	private PowerManager.WakeLock wakeLock;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call onCreateOptionsMenu is never invoked, and the select-algorithm item
		// does not appear.
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle state) {
		View v = inflater.inflate(R.layout.fragment_permutation_view, null);

		permutationText = (TextView) v.findViewById(R.id.name);
		algorithmText = (TextView) v.findViewById(R.id.algorithm);
		permutationImage = (RotatableImageView) v.findViewById(R.id.image);
		quicklistToggle = (CheckBox) v.findViewById(R.id.quicklist);
		
		// A tap on the name shows or hides this settings view and swaps the expander icon to
		// match.
		final View settingView = v.findViewById(R.id.settings);
		
		permutationText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isShown is also false when an ancestor is hidden, and in that case the tap makes
				// the view visible.
				if(settingView.isShown()) {
					settingView.setVisibility(View.GONE);
					permutationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expander_ic_minimized, 0, 0, 0);
				} else {
					settingView.setVisibility(View.VISIBLE);
					permutationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expander_ic_maximized, 0, 0, 0);
				}
			}
		});
		
		algorithmText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((API) getActivity()).onSelectAlgorithm();
			}
		});
		
		// The size is resolved to pixels once here, and updateUI passes it to the renderer.
		imageSize = getActivity().getResources().getDimensionPixelSize(R.dimen.permutation_view_image_size);
		
		// Resetting the result on view creation means the caller sees a rotation only if one
		// happens while this view exists.
		getActivity().setResult(PERMUTATION_NOT_ROTATED);
		return v;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.permutation_view_fragment, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The menu item and a tap on the algorithm text both lead to the same host callback.
		if(item.getItemId() == R.id.menu_select_algorithm) {
			((API) getActivity()).onSelectAlgorithm();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// The id comes from the activity's intent extras, not from fragment arguments, so the
		// launching Intent must carry "permutation.id".
		Bundle args = getActivity().getIntent().getExtras();
		
		// forceLoad makes the permutation reload on every start, even when initLoader reuses the
		// existing loader.
		getLoaderManager().initLoader(PERMUTATION_LOADER, args, this).forceLoad();
		getLoaderManager().initLoader(FAVORITE_LOADER, args, new FavoriteLoaderCallback(getActivity(), ((HasDatabase) getActivity())) {
			@Override
			public void onLoadFinished(Loader<Pair<Boolean, Long>> l, final Pair<Boolean, Long> value) {
				// The state is set before the listener is attached, so loading it does not write
				// it back.
				quicklistToggle.setChecked(value.first);
				
				quicklistToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						SQLiteDatabase db = getDatabase();
						// getDatabase returns null once the fragment is detached, and then the
						// toggle is not stored.
						if(db != null && db.isOpen()) {
							QueryHelper.setFavorite(db, value.second, isChecked);
							Tracker.trackFavorite(value.second);
						}
					}
				});
			}
		}).forceLoad();
	}
	
	/**
	 * Updates the UI with the supplied permutation and algorithm pair.
	 * 
	 * @param pair
	 *            the permutation to update the UI with.
	 */
	private void updateUI(final Pair<Permutation, Algorithm> pair) {
		// The loader returns null when the database is unavailable or the permutation is missing.
		if(pair == null) {
			Log.e("Database", "Data is null");
			return;
		}
		
		RenderManager rm = getRenderManager();
		
		final Permutation permutation = pair.first;
		final Algorithm algorithm = pair.second;
		
		permutationText.setText(permutation.name);
		
		// The renderer is chosen by permutation type and draws a square bitmap of imageSize
		// pixels.
		Bitmap image = rm.getRenderer(permutation.type).render(getActivity(), permutation, imageSize);
		
		// Rotation is stored in quarter turns, so a stored 3 shows the image at 270 degrees.
		permutationImage.setRotation(permutation.rotation * 90);
		permutationImage.setImageBitmap(image);
		
		permutationImage.setOnRotationListener(new OnRotationListener() {
			@Override
			public void onRotationFinished(float rotation) {
				// Negative angles are first brought into range: -90 becomes 270, then 270 / 90 =
				// 3. 450 gives 5 % 4 = 1, and 135 truncates to 1.
				while(rotation < 0f) {
					rotation += 360f;
				}
				
				int r = (int) (rotation / 90f) % 4;
				QueryHelper.setPermutationRotation(getDatabase(), permutation.id, r);	
				getActivity().setResult(PERMUTATION_ROTATED);
				
				if(algorithm != null) {
					getAlgorithmFormatter().update(algorithmText, algorithm, r);
				}
			}
		});
		
		// Nothing here re-enables rotation, so the view stays at its default for every other type.
		if(permutation.type == PermutationType.F2L) {
			// F2L pairs cannot be rotated
			permutationImage.setRotationEnabled(false);
		}
		
		if(algorithm == null) {
			algorithmText.setText(R.string.no_algorithm_selected);
		} else {
			// The first formatting uses the stored rotation, and later updates use the angle that
			// was just saved.
			getAlgorithmFormatter().update(algorithmText, algorithm, permutation.rotation);
		}
		
		permutationImage.postInvalidate();
	}

	
	@Override
	public void onResume() {
		super.onResume();
		
		PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
		// SCREEN_DIM_WAKE_LOCK keeps the screen on, though it may dim. A new lock is created and
		// acquired on each resume.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Algorithms");
		wakeLock.acquire();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// The null check covers a pause with no lock acquired.
		if(wakeLock != null) {
			wakeLock.release();
		}
	}

	@Override
	public Loader<Pair<Permutation, Algorithm>> onCreateLoader(int id, final Bundle args) {
		// Ids other than PERMUTATION_LOADER return null.
		AsyncTaskLoader<Pair<Permutation, Algorithm>> loader = null;
		
		switch(id) {
		case PERMUTATION_LOADER:
			loader = new AsyncTaskLoader<Pair<Permutation, Algorithm>>(getActivity()) {
				@Override
				@SuppressWarnings("synthetic-access")
				public Pair<Permutation, Algorithm> loadInBackground() {
					Pair<Permutation, Algorithm> r = null;
					SQLiteDatabase db = getDatabase();
					
					if(db != null && db.isOpen()) {
						try {
							// getLong returns 0 when the key is absent.
							long permutationId = args.getLong("permutation.id");
							
							// ids above this range fall back to the first permutation
							if(permutationId > 10000L) {
								permutationId = 1L;
							}
							
							Permutation permutation = QueryHelper.permutation(db, permutationId);
							try {
								// A permutation without a matching algorithm is still shown,
								// paired with null, and updateUI then displays the no-algorithm
								// text.
								Algorithm algorithm = QueryHelper.algorithm(db, permutation.algorithmId);
								r = Pair.create(permutation, algorithm);
							} catch(NotFoundException e) {
								r = Pair.create(permutation, null);
							}
						} catch(NotFoundException e) {
							// A missing permutation leaves r null, so updateUI logs and leaves the
							// view unchanged.
							r = null;
						}
					} else {
						// Returning null here makes updateUI log and leave the views unchanged.
						Log.e("Database", "Data base is null or closed");
					}
					
					return r;
				}
			};
			
			break;
		}
		
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Pair<Permutation, Algorithm>> loader, Pair<Permutation, Algorithm> data) {
		switch(loader.getId()) {
		case PERMUTATION_LOADER:
			updateUI(data);
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Pair<Permutation, Algorithm>> loader) {
		switch(loader.getId()) {
		case PERMUTATION_LOADER:
			// The loader's result is not kept in any field, so a reset needs no cleanup.
			break;
		}
	}
	
	private RenderManager getRenderManager() {
		return ((API) getActivity()).getRenderManager();
	}
	
	private SQLiteDatabase getDatabase() {
		// The activity is null while the fragment is detached, which background loads can reach;
		// callers check for null before use.
		if(getActivity() == null) {
			Log.e("Database", "Activity is null");
			return null;
		} else {
			return ((API) getActivity()).getDatabase();
		}
	}
	
	private AlgorithmFormatter getAlgorithmFormatter() {
		return ((API) getActivity()).getAlgorithmFormatter();
	}
}
