package se.brasadex.algorithms.fragment;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import se.brasadex.algorithms.Tracker;
import se.brasadex.algorithms.common.R;
import se.brasadex.algorithms.db.QueryHelper;
import se.brasadex.algorithms.format.AlgorithmFormatter;
import se.brasadex.algorithms.model.Algorithm;
import se.brasadex.algorithms.model.AlgorithmType;
import se.brasadex.algorithms.model.CubeDirection;
import se.brasadex.algorithms.model.CubeSide;
import se.brasadex.algorithms.model.Move;

/**
 * Implementation of a {@link Fragment} that helps the user to create a new algorithm or edit an algorithm. The
 * algorithm is saved as a two-handed algorithm. The algorithm is edited using an on-screen keyboard with all buttons
 * of the Rubiks Cube.
 */
public class AddEditAlgorithmFragment extends Fragment implements LoaderManager.LoaderCallbacks<Algorithm> {

    /**
     * The hosting activity must implement this interface, because every call back to the activity
     * casts it to API without checking.
     */
    public interface API {

        /**
         * @return The {@link AlgorithmFormatter} that normalizes the algorithm text.
         */
        AlgorithmFormatter getAlgorithmFormatter();

        /**
         * @return The {@link SQLiteDatabase} the fragment is allowed to query.
         */
        SQLiteDatabase getDatabase();

        /**
         * Callback for cancelling the input.
         */
        void onCancel();

        /**
         * Callback for completing the input and going back.
         */
        void onExit();
    }

    /**
     * Key for an algorithm extra.
     */
    public static final String ALGORITHM = "algorithm";

    /**
     * The id of the algorithm this {@link Activity} should edit, where -1 means that a new algorithm should be created.
     * <ul>
     * <li><i>Type: </i>long</li>
     * </ul>
     */
    public static final String ALGORITHM_ID = "algorithm.id";

    /**
     * Static int as a reference for starting an AddEdit {@link Activity} to create a new algorithm.
     */
    public static final int REQUEST_CODE_NEW = 2500;

    /**
     * Static int as a reference for starting an AddEdit {@link Activity} to edit an algorithm.
     */
    public static final int REQUEST_CODE_EDIT = 2501;

    /**
     * The id of the {@link Loader} loading the algorithm.
     */
    private static final int LOAD_ALGORITHM = 2502;

    /**
     * Helper mapping for all buttons to the corresponding cube side.
     */
    private final Map<Button, CubeSide> buttons = new HashMap<Button, CubeSide>();

    /**
     * The moves of the algorithm created so far.
     */
    private final List<Move> moves = new LinkedList<Move>();

    /**
     * The id of the algorithm we are editing.
     */
    private long algorithmId;

    /**
     * The {@link TextView} displaying the algorithm.
     */
    private TextView algorithmView;

    /**
     * The id of the permutation to attach the edited algorithm to.
     */
    private long permutationId;

    /**
     * The listener called when clicking a the cube face buttons.
     */
    private View.OnClickListener sideListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onSide(v);
        }
    };

    /**
     * The listener called when clicking a the counter clockwise or double buttons.
     */
    private View.OnClickListener directionListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onDirection(v);
        }
    };

    /**
     * The button used for counter clockwise moves.
     */
    private Button buttonCcw;

    /**
     * The button used for backspace moves.
     */
    private ImageButton buttonUndo;

    /**
     * The button used for double moves.
     */
    private Button buttonDouble;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_addedit_algorithm, null);

        // Read arguments
        Intent intent = getActivity().getIntent();
        // Both ids default to 0 when the extra is missing, and 0 is treated like -1 below, so no
        // loading happens and a new algorithm is started.
        permutationId = intent.getLongExtra("permutation.id", 0);
        algorithmId = intent.getLongExtra(ALGORITHM_ID, 0);

        // Track screen view
        Tracker.trackActivity("/edit/%d/algorithm/%d", permutationId, algorithmId);

        // Find the algorithm
        algorithmView = (TextView) view.findViewById(R.id.algorithm);

        // Configure buttons
        Button save, cancel;
        save = (Button) view.findViewById(R.id.save);
        cancel = (Button) view.findViewById(R.id.cancel);
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving happens before onExit so the insert has finished before the activity
                // leaves; an empty move list only shows a toast and still exits.
                saveAlgorithm();
                ((API) getActivity()).onExit();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((API) getActivity()).onCancel();
            }
        });

        // Configure direction buttons
        buttonUndo = (ImageButton) view.findViewById(R.id.turn_backspace);
        buttonCcw = (Button) view.findViewById(R.id.turn_ccw);
        buttonDouble = (Button) view.findViewById(R.id.turn_double);

        // Configure buttons
        buttons.put((Button) view.findViewById(R.id.turn_b), CubeSide.InsideBack);
        buttons.put((Button) view.findViewById(R.id.turn_d), CubeSide.InsideBottom);
        buttons.put((Button) view.findViewById(R.id.turn_big_b), CubeSide.Back);
        buttons.put((Button) view.findViewById(R.id.turn_big_d), CubeSide.Bottom);
        buttons.put((Button) view.findViewById(R.id.turn_big_f), CubeSide.Front);
        buttons.put((Button) view.findViewById(R.id.turn_big_l), CubeSide.Left);
        buttons.put((Button) view.findViewById(R.id.turn_big_r), CubeSide.Right);
        buttons.put((Button) view.findViewById(R.id.turn_big_u), CubeSide.Top);
        buttons.put((Button) view.findViewById(R.id.turn_e), CubeSide.Equator);
        buttons.put((Button) view.findViewById(R.id.turn_f), CubeSide.InsideFront);
        buttons.put((Button) view.findViewById(R.id.turn_l), CubeSide.InsideLeft);
        buttons.put((Button) view.findViewById(R.id.turn_m), CubeSide.Middle);
        buttons.put((Button) view.findViewById(R.id.turn_r), CubeSide.InsideRight);
        buttons.put((Button) view.findViewById(R.id.turn_s), CubeSide.Standing);
        buttons.put((Button) view.findViewById(R.id.turn_u), CubeSide.InsideTop);
        buttons.put((Button) view.findViewById(R.id.turn_x), CubeSide.AxisX);
        buttons.put((Button) view.findViewById(R.id.turn_y), CubeSide.AxisY);
        buttons.put((Button) view.findViewById(R.id.turn_z), CubeSide.AxisZ);

        // Buttons are labelled with the clockwise text of their side, which is the same text the
        // formatter produces for moves.
        AlgorithmFormatter formatter = getAlgorithmFormatter();
        for (Map.Entry<Button, CubeSide> entry : buttons.entrySet()) {
            Button button = entry.getKey();
            button.setOnClickListener(sideListener);
            // The map key is the Button instance, and onSide looks up the clicked view in this
            // same map.
            button.setText(formatter.text(new Move(entry.getValue(), CubeDirection.Clockwise)));
        }

        // Configure action buttons
        buttonCcw.setOnClickListener(directionListener);
        buttonDouble.setOnClickListener(directionListener);
        buttonUndo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackspace();
            }
        });

        // Load the algorithm if we have one
        if (algorithmId > 0) {
            Bundle args = new Bundle();
            args.putLong(ALGORITHM_ID, algorithmId);
            // forceLoad is needed because an AsyncTaskLoader does not start loading by itself
            // after initLoader.
            getLoaderManager().initLoader(LOAD_ALGORITHM, args, this).forceLoad();
        }
        return view;
    }

    /**
     * Removes the last selected move if it had a non-standard direction, or removes the move altogether if the move was
     * clockwise.
     */
    public void onBackspace() {
        // Backspace works in two stages: a turned move first goes back to clockwise, and a
        // clockwise move is removed. For example "R2" becomes "R", and a second press clears it.
        if (!moves.isEmpty()) {
            Move move = moves.remove(moves.size() - 1);
            if (move.direction != CubeDirection.Clockwise) {
                moves.add(new Move(move.side, CubeDirection.Clockwise));
            }
            getAlgorithmFormatter().update(algorithmView, moves);
            updateButtonState();
        }
    }

    /**
     * Method called after the algorithm is loaded in the background.
     */
    @Override
    public void onLoadFinished(Loader<Algorithm> loader, Algorithm result) {
        moves.clear();
        // Any moves entered before the load finished are replaced by the stored moves.
        moves.addAll(result.moves);
        getAlgorithmFormatter().update(algorithmView, moves);
        updateButtonState();
    }

    /**
     * Invoked when the button of a cube face has been clicked.
     * 
     * @param v The button used.
     */
    protected void onSide(View v) {
        // The button's side is found through the buttons map; a view that is not in the map would
        // give a null side.
        CubeSide side = buttons.get(v);
        moves.add(new Move(side, CubeDirection.Clockwise));
        getAlgorithmFormatter().update(algorithmView, moves);
        updateButtonState();
    }

    /**
     * Invoked when either of the buttons for changing the direction of the algorithm has been clicked, the direction is
     * updated on the last selected move in the algorithm.
     * 
     * @param v The button used.
     */
    protected void onDirection(View v) {
        // With no moves the direction click changes nothing, but the view and the button state are
        // still refreshed.
        if (!moves.isEmpty()) {
            // Any direction button other than the counter clockwise one counts as double.
            CubeDirection direction = v == buttonCcw ? CubeDirection.CounterClockwise : CubeDirection.Double;
            Move move = moves.remove(moves.size() - 1);
            moves.add(new Move(move.side, direction));
        }
        getAlgorithmFormatter().update(algorithmView, moves);
        updateButtonState();
    }

    /**
     * Requests a save on the database, requires some entered move
     */
    protected void saveAlgorithm() {
        if (moves.isEmpty()) {
            Toast.makeText(getActivity(), R.string.no_algorithm, Toast.LENGTH_SHORT).show();
        } else {
            // The algorithm is saved as two-handed and not read-only, with the id being edited, so
            // an edit is written through insert under the same id.
            Algorithm algorithm = new Algorithm(algorithmId, permutationId, false, AlgorithmType.TwoHanded, "", moves);
            QueryHelper.insert(getDatabase(), algorithm);
        }
    }

    @Override
    public Loader<Algorithm> onCreateLoader(int id, final Bundle args) {
        return new AsyncTaskLoader<Algorithm>(getActivity()) {

            @Override
            public Algorithm loadInBackground() {
                return QueryHelper.algorithm(getDatabase(), args.getLong(ALGORITHM_ID));
            }
        };
    }

    @Override
    public void onLoaderReset(Loader<Algorithm> loader) {
        // Nothing needs to be done
    }

    /**
     * Enables and disables all buttons
     */
    private void updateButtonState() {
        if (moves.isEmpty()) {
            buttonCcw.setEnabled(false);
            buttonDouble.setEnabled(false);
            buttonUndo.setEnabled(false);
        } else {
            // Direction buttons are enabled only while the last move is clockwise, so a move
            // cannot be given a second suffix such as "R'2".
            boolean enabled = moves.get(moves.size() - 1).direction == CubeDirection.Clockwise;
            buttonCcw.setEnabled(enabled);
            buttonDouble.setEnabled(enabled);
            buttonUndo.setEnabled(true);
        }
    }

    /**
     * @return The {@link SQLiteDatabase} provided by the activity.
     */
    private SQLiteDatabase getDatabase() {
        return ((API) getActivity()).getDatabase();
    }

    /**
     * @return The {@link AlgorithmFormatter} that normalizes the algorithm text.
     */
    private AlgorithmFormatter getAlgorithmFormatter() {
        return ((API) getActivity()).getAlgorithmFormatter();
    }
}
