/*
 * Owns the SQLite database file and its schema. SQLiteOpenHelper calls onCreate when the file is
 * new and onUpgrade when the stored version is older. Both paths drop and rebuild the algorithm,
 * permutation and favorites tables, then seed them from the bundled algorithms.json asset through
 * JsonHelper. Every upgrade therefore discards what users added, including favorites and their own
 * algorithms. The context is kept to reach the assets.
 */
package se.brasadex.algorithms.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import se.brasadex.algorithms.model.Algorithm;
import se.brasadex.algorithms.model.Favorite;
import se.brasadex.algorithms.model.Permutation;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "algorithms.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes
     * and reseeds every table.
     */
    private static final int DATABASE_VERSION = 21;
    private final Context context;
    private boolean initialized = false;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dropping the tables first, including one named algorithms that nothing here creates,
        // lets onCreate also act as the rebuild step called from onUpgrade.
        db.execSQL("DROP TABLE IF EXISTS algorithms");
        
        db.execSQL("DROP TABLE IF EXISTS algorithm");
        db.execSQL("DROP TABLE IF EXISTS permutation");
        db.execSQL("DROP TABLE IF EXISTS favorites");

        // Because _id is declared INTEGER PRIMARY KEY, it aliases the SQLite row id, and an insert
        // without _id gets a new one.
        db.execSQL(String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s INTEGER, %s INTEGER, %s TEXT, %s TEXT, %s TEXT)",
                "algorithm",
                Algorithm.Columns._id,
                Algorithm.Columns.PermutationId,
                Algorithm.Columns.ReadOnly,
                Algorithm.Columns.AlgorithmType,
                Algorithm.Columns.Labels,
                Algorithm.Columns.Moves));

        db.execSQL(String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s INTEGER, %s TEXT, %s TEXT, %s INTEGER, %s TEXT, %s TEXT)",
                "permutation",
                Permutation.Columns._id,
                Permutation.Columns.SelectedAlgorithm,
                Permutation.Columns.PermutationType,
                Permutation.Columns.Name,
                Permutation.Columns.Rotation,
                Permutation.Columns.Labels,
                Permutation.Columns.Configuration));

        // A favorites row holds only a permutation id as its key, and a permutation counts as a
        // favorite exactly when such a row exists.
        db.execSQL(String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY)", "favorites", Favorite.Columns._id));

        initializeDatabase(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The constructor passes DATABASE_VERSION as the new version, so every upgrade
        // SQLiteOpenHelper triggers takes this branch and rebuilds from scratch.
        if (oldVersion < DATABASE_VERSION) {
            //throw out old data, and recreate all tables
            onCreate(db);
        }
    }

    /**
     * Reads the whole asset into one string and passes it to JsonHelper for insertion. The flag
     * stops a second seeding through the same helper instance. Any failure, including malformed
     * JSON, is rethrown unchecked so that table creation fails instead of finishing with empty
     * tables.
     */
    private synchronized void initializeDatabase(SQLiteDatabase db) {
        if (initialized)
            return;

        Log.i("XXX", "Initializing the database");

        AssetManager manager = context.getAssets();
        BufferedReader reader = null;
        String line = null;

        try {
            InputStream inputStream = manager.open("algorithms.json");
            reader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));

            StringBuilder builder = new StringBuilder();
            // Lines are joined without their line breaks, which JSON allows between tokens.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            JsonHelper.parseInitalData(db, builder.toString());

            // The flag is set only after parsing succeeds, so a failed run leaves it false.
            initialized = true;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            if (reader != null)
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
        }
    }
}
