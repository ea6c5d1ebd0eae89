/*
 * Converts between database rows and the Algorithm and Permutation model objects. The two reader
 * methods turn the cursor's current row into a model, and the toContentValues overloads turn a
 * model back into column values for an insert or update. Enum fields are stored as their constant
 * names and rebuilt with valueOf, while moves and configurations are stored as text and rebuilt
 * through the models' fromString helpers. Column positions are looked up by name once and cached
 * in static maps shared by every caller.
 */
package se.brasadex.algorithms.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import se.brasadex.algorithms.model.Algorithm;
import se.brasadex.algorithms.model.AlgorithmType;
import se.brasadex.algorithms.model.CubeConfiguration;
import se.brasadex.algorithms.model.Move;
import se.brasadex.algorithms.model.Permutation;
import se.brasadex.algorithms.model.PermutationType;

public class DataHelper {
    /**
     * Maps each algorithm column to its cursor position and is filled on the first call to
     * algorithm(Cursor). Once it is full it is never refreshed, so every later cursor must list
     * the algorithm columns at the same positions.
     */
    private static Map<Algorithm.Columns, Integer> algorithmIndex = new EnumMap<Algorithm.Columns, Integer>(Algorithm.Columns.class);
    /**
     * Maps each permutation column to its cursor position and is shared by every call to
     * permutation(Cursor) in the same way.
     */
    private static Map<Permutation.Columns, Integer> permutationIndex = new EnumMap<Permutation.Columns, Integer>(Permutation.Columns.class);


    public static Algorithm algorithm(Cursor cursor) {
        // The cache is filled while it holds fewer entries than there are columns. A name the
        // cursor lacks is stored as the -1 that getColumnIndex returns.
        if (algorithmIndex.size() != Algorithm.Columns.values().length) {
            for (Algorithm.Columns column : Algorithm.Columns.values()) {
                algorithmIndex.put(column, cursor.getColumnIndex(column.name()));
            }
        }

        long id = cursor.getLong(algorithmIndex.get(Algorithm.Columns._id));
        long permutationId = cursor.getLong(algorithmIndex.get(Algorithm.Columns.PermutationId));
        int readonly = cursor.getInt(algorithmIndex.get(Algorithm.Columns.ReadOnly));
        String algorithm = cursor.getString(algorithmIndex.get(Algorithm.Columns.AlgorithmType));
        String labels = cursor.getString(algorithmIndex.get(Algorithm.Columns.Labels));
        String moves = cursor.getString(algorithmIndex.get(Algorithm.Columns.Moves));

        // valueOf needs the exact constant name, so any other stored text throws
        // IllegalArgumentException.
        AlgorithmType algorithmType = AlgorithmType.valueOf(algorithm);
        List<Move> moveList = Move.fromString(moves);

        // Only a stored 1 becomes true, so 0 or any other integer reads as not read-only.
        return new Algorithm(id, permutationId, readonly == 1, algorithmType, labels, moveList);
    }

    public static Permutation permutation(Cursor cursor) {
        if (permutationIndex.size() != Algorithm.Columns.values().length) {
            for (Permutation.Columns column : Permutation.Columns.values()) {
                permutationIndex.put(column, cursor.getColumnIndex(column.name()));
            }
        }

        long id = cursor.getLong(permutationIndex.get(Permutation.Columns._id));
        long algorithmId = cursor.getLong(permutationIndex.get(Permutation.Columns.SelectedAlgorithm));
        int rotation = cursor.getInt(permutationIndex.get(Permutation.Columns.Rotation));
        String permutationType = cursor.getString(permutationIndex.get(Permutation.Columns.PermutationType));
        String name = cursor.getString(permutationIndex.get(Permutation.Columns.Name));
        String labels = cursor.getString(permutationIndex.get(Permutation.Columns.Labels));
        String configuration = cursor.getString(permutationIndex.get(Permutation.Columns.Configuration));

        // Like the algorithm type, the stored permutation type must be an exact constant name.
        PermutationType type = PermutationType.valueOf(permutationType);
        CubeConfiguration config = CubeConfiguration.fromString(configuration);

        return new Permutation(id, algorithmId, type, name, labels, rotation, config);
    }

    public static ContentValues toContentValues(Algorithm algorithm) {
        ContentValues values = new ContentValues();
        // An id of 0 or below is left out, so the INTEGER PRIMARY KEY gets a fresh row id on
        // insert. For example, a seeded algorithm with id 0 produces no _id entry.
        if (algorithm.id > 0)
            values.put(Algorithm.Columns._id.name(), algorithm.id);
        values.put(Algorithm.Columns.PermutationId.name(), algorithm.permutationId);
        values.put(Algorithm.Columns.ReadOnly.name(), algorithm.readonly ? 1 : 0);
        values.put(Algorithm.Columns.AlgorithmType.name(), algorithm.algorithmType.name());
        values.put(Algorithm.Columns.Labels.name(), algorithm.labels);
        values.put(Algorithm.Columns.Moves.name(), Move.toString(algorithm.moves));

        return values;
    }

    public static ContentValues toContentValues(Permutation permutation) {
        ContentValues values = new ContentValues();
        // This overload tests for nonzero rather than positive, so a negative id is still written.
        if (permutation.id != 0)
            values.put(Permutation.Columns._id.name(), permutation.id);
        values.put(Permutation.Columns.SelectedAlgorithm.name(), permutation.algorithmId);
        values.put(Permutation.Columns.PermutationType.name(), permutation.type.name());
        values.put(Permutation.Columns.Name.name(), permutation.name);
        values.put(Permutation.Columns.Labels.name(), permutation.labels);
        values.put(Permutation.Columns.Rotation.name(), permutation.rotation);
        // The configuration is written as text and is read back in permutation(Cursor) with
        // CubeConfiguration.fromString.
        values.put(Permutation.Columns.Configuration.name(), CubeConfiguration.toString(permutation.config));

        return values;
    }

    /**
     * Puts the delimiter between the String.valueOf form of each value, so a null element becomes
     * the text null. For example, join(",", "a", "b", "c") gives a,b,c, and no values give an
     * empty string.
     */
    public static <T> String join(String delimiter, T... values) {
        boolean first = true;
        StringBuilder builder = new StringBuilder();
        for (T e : values) {
            // The flag places the delimiter before every element except the first, so no delimiter
            // trails at the end.
            if (!first)
                builder.append(delimiter);
            builder.append(String.valueOf(e));

            first = false;
        }

        return builder.toString();
    }
}
