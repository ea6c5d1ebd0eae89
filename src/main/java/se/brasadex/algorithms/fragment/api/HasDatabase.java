/*
 * Supplies an SQLite database to code that runs queries against it.
 */
package se.brasadex.algorithms.fragment.api;

import android.database.sqlite.SQLiteDatabase;

public interface HasDatabase {
    SQLiteDatabase getDatabase();
}
