/*
 * Opens the shared HistoryDB SQLite file and makes sure all seven history tables exist in it. They
 * are created on first creation, on each version upgrade and whenever a screen calls any of the
 * create methods, since each of these runs the same CREATE TABLE IF NOT EXISTS set. The searches
 * table also has its own read, lookup, insert and clear methods, and each of them gets the
 * database from the helper on every call.
 */
package app.railway.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Creates every history table of the shared HistoryDB file, so that each history screen finds its
 * table whichever opens first, and keeps the recent station-pair searches in the searches table.
 */
public class SearchHistoryDb extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "HistoryDB";
    // The version the other history helpers open the file with.
    public static final int DATABASE_VERSION = 5;
    public static final String TABLE_NAME = "searches";
    /**
     * Five tables share the same two-column shape, sno and train_name_number; createTables and
     * createIndexes both loop over this array, so a name added here gets both a table and an
     * index.
     */
    private static final String[] TRAIN_TABLES = {"live_status1", "coach_loactor", "platform_enquiry", "route_schedule", "time_table"};

    public SearchHistoryDb(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade only adds what is missing: existing tables and their rows are kept, because
        // every statement is IF NOT EXISTS and nothing is dropped.
        createTables(db);
    }

    /**
     * Running this twice changes nothing, as each statement skips a table that already exists; all
     * table names are constants, so the concatenation always builds fixed SQL.
     */
    private static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS pnr_status (sno INTEGER PRIMARY KEY AUTOINCREMENT, railway text)");
        for (String table : TRAIN_TABLES) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)");
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (sno INTEGER PRIMARY KEY AUTOINCREMENT, src text, dst text, day text, month text, year text)");
    }

    /**
     * getWritableDatabase may run onCreate or onUpgrade first, and the IF NOT EXISTS statements
     * then skip the tables those calls just made.
     */
    public void createTables() {
        createTables(getWritableDatabase());
    }

    /**
     * No index is made in onCreate or onUpgrade, so indexes exist only after some caller runs
     * this; every statement is IF NOT EXISTS, so repeat calls add nothing.
     */
    public void createIndexes() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("CREATE INDEX IF NOT EXISTS pnr_status_railway ON pnr_status (railway)");
        for (String table : TRAIN_TABLES) {
            db.execSQL("CREATE INDEX IF NOT EXISTS " + table + "_train ON " + table + " (train_name_number)");
        }
        db.execSQL("CREATE INDEX IF NOT EXISTS searches_route ON " + TABLE_NAME + " (src, dst)");
    }

    /**
     * Each of the seven create methods from here down creates the full set of tables, not only the
     * one its name suggests.
     */
    public void createHistoryTable() {
        createTables();
    }

    public void createSearchTable() {
        createTables();
    }

    public void createFavoriteTable() {
        createTables();
    }

    public void createTrainTable() {
        createTables();
    }

    public void createStationTable() {
        createTables();
    }

    public void createPnrTable() {
        createTables();
    }

    public void createRouteTable() {
        createTables();
    }

    /** The newest ten searches, each [sno, src, dst, day, month, year]. */
    public ArrayList<ArrayList<String>> getSearches() {
        ArrayList<ArrayList<String>> rows = new ArrayList<>();
        // Newest first by the autoincrement key, so with sno 1 to 15 stored this returns rows 15
        // down to 6.
        Cursor res = getReadableDatabase().rawQuery("select sno, src, dst, day, month, year from " + TABLE_NAME + " ORDER BY sno DESC LIMIT 10", null);
        while (res.moveToNext()) {
            ArrayList<String> row = new ArrayList<>();
            // Six columns per row in select order, so row.get(0) is sno as text.
            for (int i = 0; i < res.getColumnCount(); i++) {
                row.add(res.getString(i));
            }
            rows.add(row);
        }
        res.close();
        return rows;
    }

    public boolean hasSearch(String src, String dst, String day, String month, String year) {
        // The bound arguments require an exact match on all five fields, so a search that differs
        // only in day counts as new.
        Cursor res = getReadableDatabase().rawQuery("select sno from " + TABLE_NAME + " where src=? and dst=? and day=? and month=? and year=?", new String[]{src, dst, day, month, year});
        boolean found = res.getCount() > 0;
        res.close();
        return found;
    }

    public void addSearch(String src, String dst, String day, String month, String year) {
        ContentValues values = new ContentValues();
        values.put("src", src);
        values.put("dst", dst);
        values.put("day", day);
        values.put("month", month);
        values.put("year", year);
        // No duplicate check happens here; a caller that wants one row per search calls hasSearch
        // first.
        getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    public boolean clearSearches() {
        try {
            // This deletes the rows but not the AUTOINCREMENT counter, so sno values are not
            // reused after a clear.
            getWritableDatabase().execSQL("delete from " + TABLE_NAME);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
