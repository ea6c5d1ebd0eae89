package se.brasadex.algorithms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.ParseException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.brasadex.algorithms.db.DataHelper;
import se.brasadex.algorithms.db.DatabaseHelper;
import se.brasadex.algorithms.db.QueryHelper;
import se.brasadex.algorithms.exception.NotFoundException;
import se.brasadex.algorithms.model.Algorithm;
import se.brasadex.algorithms.model.AlgorithmType;
import se.brasadex.algorithms.model.CubeConfiguration;
import se.brasadex.algorithms.model.Move;
import se.brasadex.algorithms.model.Permutation;
import se.brasadex.algorithms.model.PermutationType;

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
        // Each test gets its own helper; opening it creates and seeds the database when none
        // exists.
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
        // The seed holds 13 cases across the three types.
        assertEquals(13, cursor.getCount());
        while (cursor.moveToNext()) {
            Permutation permutation = DataHelper.permutation(cursor);
            Cursor builtIn = QueryHelper.algorithmsFor(db, permutation.id, true);
            builtIn.moveToFirst();
            Algorithm first = DataHelper.algorithm(builtIn);
            builtIn.close();
            // Each case's selected algorithm is its first built-in one. The case name is the
            // failure message.
            assertEquals(permutation.name, first.id, permutation.algorithmId);
        }
        cursor.close();

        Permutation sune = QueryHelper.permutation(db, 7);
        assertEquals("OLL 27", sune.name);
        assertEquals("RUR'URU2R'", Move.toString(QueryHelper.algorithm(db, sune.algorithmId).moves));
    }

    @Test
    public void upgradeRebuildsTheSeededDatabase() {
        QueryHelper.insert(db, new Algorithm(0, 1, false, AlgorithmType.TwoHanded, "", Move.fromString("RU")));
        QueryHelper.setFavorite(db, 1, true);
        // A stored version older than the helper's makes the next open upgrade: user algorithms
        // and favorites are dropped and the seed is rebuilt.
        db.setVersion(20);
        helper.close();
        open();

        Cursor user = QueryHelper.algorithmsFor(db, 1, false);
        assertEquals(0, user.getCount());
        user.close();
        assertFalse(QueryHelper.isFavorite(db, 1));
        assertEquals(13, count(QueryHelper.permutations(db, new String[] { "F2L", "OLL", "PLL" })));
    }

    @Test
    public void typeFilterKeepsOnlyTheGivenTypesOrderedByName() {
        Cursor cursor = QueryHelper.permutations(db, new String[] { "PLL", "OLL" });
        List<String> names = new ArrayList<String>();
        while (cursor.moveToNext()) {
            Permutation permutation = DataHelper.permutation(cursor);
            assertTrue(permutation.type != PermutationType.F2L);
            names.add(permutation.name);
        }
        cursor.close();
        // Names sort as text, so OLL 7 comes after OLL 45.
        assertEquals(List.of("Aa", "H", "OLL 21", "OLL 26", "OLL 27", "OLL 45", "OLL 7", "T", "Ua"), names);
        // Type names must match exactly. An unknown one yields no rows rather than an error.
        assertEquals(0, count(QueryHelper.permutations(db, new String[] { "F2L'" })));
    }

    @Test
    public void favoritesJoinTheirCasesAndAreKeptOnce() {
        QueryHelper.setFavorite(db, 11, true);
        QueryHelper.setFavorite(db, 2, true);
        // Setting the same favorite twice keeps a single row.
        QueryHelper.setFavorite(db, 11, true);

        Cursor cursor = QueryHelper.favorites(db);
        List<String> names = new ArrayList<String>();
        while (cursor.moveToNext()) {
            names.add(DataHelper.permutation(cursor).name);
        }
        cursor.close();
        // Each favorite comes back once, joined to its case's name.
        assertEquals(List.of("F2L 2", "T"), names);

        QueryHelper.setFavorite(db, 11, false);
        assertFalse(QueryHelper.isFavorite(db, 11));
        assertEquals(1, count(QueryHelper.favorites(db)));
    }

    @Test
    public void unknownIdsThrowNotFound() {
        assertThrows(NotFoundException.class, () -> QueryHelper.permutation(db, 9999));
        assertThrows(NotFoundException.class, () -> QueryHelper.algorithm(db, 9999));
        // selectedAlgorithm throws for an unknown case as well.
        assertThrows(NotFoundException.class, () -> QueryHelper.selectedAlgorithm(db, 9999));
    }

    @Test
    public void arrowsAreOneWayTwoWayOrRejected() {
        // > adds one direction and - adds both, so 3-5 gives (3, 5) and (5, 3).
        CubeConfiguration config = CubeConfiguration.fromString("111", "0>2,3-5");
        assertEquals(Set.of(Pair.create(0, 2), Pair.create(3, 5), Pair.create(5, 3)), config.arrows());
        assertEquals(List.of(1, 1, 1), config.faces());
        // Writing the configuration out and parsing it back keeps the same arrows.
        assertEquals(config.arrows(), CubeConfiguration.fromString(CubeConfiguration.toString(config)).arrows());

        // A chain of two arrows and non-numeric ends are both rejected.
        assertThrows(ParseException.class, () -> CubeConfiguration.fromString("1", "1>2>3"));
        assertThrows(ParseException.class, () -> CubeConfiguration.fromString("1", "a>b"));
    }

    private static int count(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
