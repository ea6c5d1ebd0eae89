package se.brasadex.algorithms;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.brasadex.algorithms.db.DataHelper;
import se.brasadex.algorithms.db.DatabaseHelper;
import se.brasadex.algorithms.db.QueryHelper;
import se.brasadex.algorithms.model.Algorithm;
import se.brasadex.algorithms.model.Move;
import se.brasadex.algorithms.model.Permutation;

/**
 * The data layer the screens rest on: the database seeded from the asset, its queries and the
 * cube configurations it stores.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
    private DatabaseHelper helper;
    private SQLiteDatabase db;

    @Before
    public void open() {
        helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db = helper.getWritableDatabase();
    }

    @After
    public void close() {
        helper.close();
    }

    @Test
    public void seedsEveryCaseWithItsFirstAlgorithmSelected() {
        Cursor cursor = QueryHelper.permutations(db, new String[] { "F2L", "OLL", "PLL" });
        assertEquals(12, cursor.getCount());
        while (cursor.moveToNext()) {
            Permutation permutation = DataHelper.permutation(cursor);
            Cursor builtIn = QueryHelper.algorithmsFor(db, permutation.id, true);
            builtIn.moveToFirst();
            Algorithm first = DataHelper.algorithm(builtIn);
            builtIn.close();
            assertEquals(permutation.name, first.id, permutation.algorithmId);
        }
        cursor.close();

        Permutation sune = QueryHelper.permutation(db, 7);
        assertEquals("OLL 27", sune.name);
        assertEquals("RUR'URU2R'", Move.toString(QueryHelper.algorithm(db, sune.algorithmId).moves));
    }
}
