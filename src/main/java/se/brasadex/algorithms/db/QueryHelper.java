/*
 * Holds the SQL reads and writes on the permutation, algorithm and favorites tables, each taking
 * an already open SQLiteDatabase. Methods that return a Cursor leave it open for the caller to
 * close. The single-row lookups close their own cursor and convert the row through DataHelper. A
 * permutation row points at its chosen algorithm by id, each algorithm points back at its
 * permutation, and favorites are rows keyed by permutation id.
 */
package se.brasadex.algorithms.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Arrays;

import se.brasadex.algorithms.exception.NotFoundException;
import se.brasadex.algorithms.model.Algorithm;
import se.brasadex.algorithms.model.Favorite;
import se.brasadex.algorithms.model.Permutation;
import se.brasadex.algorithms.model.PermutationType;

public class QueryHelper {
    @Deprecated
    public static Cursor permutations(SQLiteDatabase db, PermutationType... types) {
        // Builds a literal IN list from the enum names. For example, types A and B give
        // PermutationType in ('A','B').
        String selection = String.format("%s in ('%s')", Permutation.Columns.PermutationType, DataHelper.join("','", types));
        return db.query("permutation", Permutation.Columns.all(), selection, null, null, null, Permutation.Columns.Name.name());
    }

    public static Cursor permutations(SQLiteDatabase db, String[] types) {
        // bind the type names as arguments instead of putting them in the SQL text
        String[] args = new String[types.length];
        // String.valueOf turns a null entry into the text null, which is then bound as that text.
        for (int i = 0; i < types.length; i++)
            args[i] = String.valueOf(types[i]);
        // Creates one ? per type, each bound in order to args. For example, three types give
        // PermutationType in (?,?,?).
        String[] placeholders = new String[types.length];
        Arrays.fill(placeholders, "?");

        String selection = String.format("%s in (%s)", Permutation.Columns.PermutationType, DataHelper.join(",", placeholders));
        // Rows come back sorted by name, and the caller must close the cursor.
        return db.query("permutation", Permutation.Columns.all(), selection, args, null, null, Permutation.Columns.Name.name());
    }

    /**
     * Returns the number of rows updated, which is 0 when no permutation has that id.
     */
    public static int setSelectAlgorithm(SQLiteDatabase db, long permutationId, long algorithmId) {
        ContentValues values = new ContentValues();
        values.put(Permutation.Columns.SelectedAlgorithm.name(), algorithmId);

        String where = Permutation.Columns._id.name() + "=" + permutationId;
        return db.update("permutation", values, where, null);
    }

    public static int setPermutationRotation(SQLiteDatabase db, long permutationId, int rotation) {
        ContentValues values = new ContentValues();
        values.put(Permutation.Columns.Rotation.name(), rotation);

        String where = Permutation.Columns._id.name() + "=" + permutationId;
        return db.update("permutation", values, where, null);
    }

    /**
     * Converts the first matching row. NotFoundException is thrown when nothing matches, and the
     * finally block closes the cursor on both paths.
     */
    public static Permutation permutation(SQLiteDatabase db, long permutationId) throws NotFoundException {
        String selection = Permutation.Columns._id + "=" + permutationId;
        Cursor cursor = db.query("permutation", Permutation.Columns.all(), selection, null, null, null, null);

        try {
            if (!cursor.moveToFirst())
                throw new NotFoundException("No permutation found with id " + permutationId);

            return DataHelper.permutation(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * Follows the same lookup-and-close pattern as permutation(db, id), but on the algorithm
     * table.
     */
    public static Algorithm algorithm(SQLiteDatabase db, long algorithmId) throws NotFoundException {
        String selection = Algorithm.Columns._id + "=" + algorithmId;
        Cursor cursor = db.query("algorithm", Algorithm.Columns.all(), selection, null, null, null, null);

        try {
            if (!cursor.moveToFirst())
                throw new NotFoundException("No permutation found with id " + algorithmId);

            return DataHelper.algorithm(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * includePreset picks one group instead of adding to the other. True returns only read-only
     * seeded rows, and false returns only rows with ReadOnly 0. Ordering by _id keeps insertion
     * order, so the first preset listed is the one seeding chose as the default.
     */
    public static Cursor algorithmsFor(SQLiteDatabase db, long permutationId, boolean includePreset) {
        String selection = String.format("%s=%d and %s=%d", Algorithm.Columns.PermutationId, permutationId, Algorithm.Columns.ReadOnly, includePreset ? 1 : 0);
        return db.query("algorithm", Algorithm.Columns.all(), selection, null, null, null, Algorithm.Columns._id.name());
    }

    /**
     * Reads only the SelectedAlgorithm column of the matching row, which is 0 if seeding found no
     * algorithms for that permutation.
     */
    public static long selectedAlgorithm(SQLiteDatabase db, long permutationId) {
        String selection = Permutation.Columns._id + "=" + permutationId;
        Cursor cursor = db.query("permutation", Permutation.Columns.all(), selection, null, null, null, null);

        try {
            if (!cursor.moveToFirst())
                throw new NotFoundException("No permutation found with id " + permutationId);

            return cursor.getLong(cursor.getColumnIndex(Permutation.Columns.SelectedAlgorithm.name()));
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns true when a favorites row with this id exists, and closes the cursor before
     * returning.
     */
    public static boolean isFavorite(SQLiteDatabase db, long permutationId) {
        Cursor cursor = db.query("favorites", new String[]{Favorite.Columns._id.name()}, Favorite.Columns._id.name() + "=" + permutationId, null, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * A non-positive id is only logged, and the call goes on. Adding checks first because _id is
     * the favorites primary key and a second insert of the same id would fail. Removing deletes
     * any matching row and does nothing if there is none.
     */
    public static void setFavorite(SQLiteDatabase db, long permutationId, boolean favorite) {
        if (permutationId <= 0)
            Log.e("Assert", "Permutation ID is <= 0");

        if (favorite && !isFavorite(db, permutationId)) {
            ContentValues values = new ContentValues();
            values.put(Favorite.Columns._id.name(), permutationId);

            db.insert("favorites", null, values);
        } else if (!favorite) {
            db.delete("favorites", Favorite.Columns._id.name() + "=" + permutationId, null);
        }
    }

    /**
     * Returns every favorited permutation ordered by type, then by name. The join drops favorites
     * rows that have no matching permutation, and the caller must close the cursor.
     */
    public static Cursor favorites(SQLiteDatabase db) {
        String permutationColumns = DataHelper.join(",", Permutation.Columns.all());

        String sql = String.format("SELECT P.%s,F._id FROM %s P JOIN %s F ON (P._id=F._id) ORDER BY %s,%s",
                permutationColumns, "permutation", "favorites", Permutation.Columns.PermutationType, Permutation.Columns.Name);

        return db.rawQuery(sql, null);
    }

    /**
     * Overwrites every column of the row with this id, including _id only when the id is positive.
     */
    public static void update(SQLiteDatabase db, Algorithm algorithm) {
        ContentValues values = DataHelper.toContentValues(algorithm);
        String where = Algorithm.Columns._id + "=" + algorithm.id;

        db.update("algorithm", values, where, null);
    }

    /**
     * A positive id means the row already exists, so it is updated and its own id is returned.
     * Otherwise _id is omitted and the new SQLite row id is returned, or -1 on failure.
     */
    public static long insert(SQLiteDatabase db, Algorithm algorithm) {
        if (algorithm.id > 0) {
            update(db, algorithm);
            return algorithm.id;
        }

        ContentValues values = DataHelper.toContentValues(algorithm);
        return db.insert("algorithm", null, values);
    }

    /**
     * Returns the number of rows deleted. The permutation table is not touched, so a
     * SelectedAlgorithm equal to this id stays unchanged.
     */
    public static int removeAlgorithm(SQLiteDatabase db, long algorithmId) {
        return db.delete("algorithm", Algorithm.Columns._id +"=" + algorithmId, null);
    }
}
