/*
 * Seeds a fresh database from the bundled JSON text. The input is an array of permutation objects,
 * each with a type, a name, optional face and arrow strings, and an algorithms array of move
 * strings. Each permutation is inserted first so that its new row id can tag its algorithms. The
 * permutation is then updated to point at its first inserted algorithm.
 */
package se.brasadex.algorithms.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import se.brasadex.algorithms.model.Algorithm;
import se.brasadex.algorithms.model.AlgorithmType;
import se.brasadex.algorithms.model.CubeConfiguration;
import se.brasadex.algorithms.model.Move;
import se.brasadex.algorithms.model.Permutation;
import se.brasadex.algorithms.model.PermutationType;

public class JsonHelper {
    public static void parseInitalData(SQLiteDatabase db, String jsonData) throws JSONException {
        // A top-level value that is not an array fails here with ClassCastException.
        JSONArray list = (JSONArray) new JSONTokener(jsonData).nextValue();

        for (int i = 0; i < list.length(); i++) {
            JSONObject permutationObject = (JSONObject) list.get(i);

            long permutationId = db.insert("permutation", null, DataHelper.toContentValues(parsePermutation(permutationObject)));

            // A value of 0 means no algorithm id has been kept yet. For example, inserts returning
            // 7, 8 and 9 leave 7. With an empty list it stays 0, and the selected algorithm is
            // written as 0. Because insert returns -1 on failure, a failed first insert keeps -1.
            long algorithmId = 0;
            JSONArray algos = (JSONArray) permutationObject.get("algorithms");
            for (int j = 0; j < algos.length(); j++) {
                long id = db.insert("algorithm", null, DataHelper.toContentValues(parseAlgorithm(permutationId, algos.getString(j))));

                if (algorithmId == 0)
                    algorithmId = id;
            }

            //select the first added algorithm as the default algorithm
            QueryHelper.setSelectAlgorithm(db, permutationId, algorithmId);
        }
    }

    private static Algorithm parseAlgorithm(long permutationId, String value) {
        List<Move> moves = Move.fromString(value);
        // Every seeded algorithm is stored as read-only and two-handed with empty labels. Id 0
        // lets toContentValues omit _id so that SQLite assigns it.
        return new Algorithm(0, permutationId, true, AlgorithmType.TwoHanded, "", moves);
    }

    private static Permutation parsePermutation(JSONObject obj) throws JSONException {
        PermutationType type = PermutationType.valueOf(obj.getString("type"));
        String name = obj.getString("name");
        // Missing face or arrow keys become empty strings instead of throwing JSONException.
        String face = obj.has("face") ? obj.getString("face") : "";
        String arrow = obj.has("arrow") ? obj.getString("arrow") : "";

        CubeConfiguration config = CubeConfiguration.fromString(face, arrow);
        // Id 0 leaves _id to SQLite. The selected algorithm is written as 0 and replaced once the
        // algorithms are inserted, and the rotation starts at 0.
        return new Permutation(0, 0, type, name, "", 0, config);
    }
}
