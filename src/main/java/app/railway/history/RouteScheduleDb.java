/*
 * Keeps recent route-schedule searches in the route_schedule table of the shared HistoryDB file,
 * one text value per row keyed by an auto-incremented sno. getRecentEntries returns up to ten
 * values by descending sno, so the last inserted comes first; replaceEntry deletes a matching row
 * and inserts the value again to bring it to the front. Unlike the sibling helpers, its
 * replaceEntry catches any exception and reports it as false.
 */
package app.railway.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

public class RouteScheduleDb extends SQLiteOpenHelper {
    // Database Name
    public static final String DATABASE_NAME = "HistoryDB";
    // Database Version
    public static final int DATABASE_VERSION = 5;
    // Table Name
    public static final String TABLE_NAME = "route_schedule";
    // Table columns
    public static final String COLUMN_SNO = "sno";
    public static final String COLUMN_TRAIN_NAME_NUMBER = "train_name_number";

    public RouteScheduleDb(Context context) {
        // SQLite holds one version for the whole HistoryDB file, so this number is compared with
        // what any helper last stored there.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS " +
                TABLE_NAME + " (" +
                COLUMN_SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_TRAIN_NAME_NUMBER + " text"
                + ")");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // onCreate runs only for a new file, and another helper may have created HistoryDB first,
        // so the table is made here if it is missing.
        if (!db.isReadOnly()) {
            onCreate(db);
        }
    }

    // Inserting a row
    public boolean insertEntry(String train_name_number) throws JSONException {

        try {
            // Open connection to write data
            SQLiteDatabase db = this.getWritableDatabase();

            // Values to enter
            ContentValues values = new ContentValues();
            // The value is stored unchanged, so replaceEntry later needs an exact match to find
            // it.
            values.put(COLUMN_TRAIN_NAME_NUMBER, train_name_number);

            // Inserting Row
            db.insert(TABLE_NAME, null, values);
            // Closing database connection
            db.close();
            return true;
        } catch (Exception e) {
            System.out.println("Exception::: "+e.getMessage());
            // Returns false only when an exception is thrown, after printing its message.
            return false;
        }
    }
    // Delete all rows
    public boolean clearAll() {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // The rows go but the table and its sno counter stay, so later inserts continue above
            // the old numbers.
            db.execSQL("delete from " + TABLE_NAME);
            return true;
        } catch (Exception e) {
            System.out.println("DB=-=- deleteException:: " + e.getMessage());

            return false;
        }
    }
    // Delete
    public boolean deleteEntry(String id) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            // The sno column's affinity converts the bound string id to an integer before the
            // comparison.
            db.execSQL("delete from " + TABLE_NAME + " where " + COLUMN_SNO + " = ?", new Object[]{id});
            return true;
        } catch (Exception e) {
            System.out.println("DB=-=- deleteException:: " + e.getMessage());

            return false;
        }
    }

    public ArrayList<String> getRecentEntries() {
        ArrayList<String> arrList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // With no rows the cursor is empty, isAfterLast is true at once and an empty list is
        // returned.
        Cursor res = db.rawQuery("select * from " + TABLE_NAME + " ORDER BY " + COLUMN_SNO + " DESC LIMIT 10", null );
        res.moveToFirst();
        while (!res.isAfterLast()) {
            arrList.add(res.getString(res.getColumnIndex(COLUMN_TRAIN_NAME_NUMBER)));
            res.moveToNext();
        }
        res.close();
        return arrList;
    }
    // Moves an existing entry to the newest position
    public boolean replaceEntry(String train_name_number) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_TRAIN_NAME_NUMBER + "=?", new String[]{train_name_number});
            res.moveToFirst();
            while (!res.isAfterLast()) {

                // The loop returns on its first pass, so at most one matching row is moved:
                // deleted, then inserted under a new, higher sno.
                if (!deleteEntry(res.getString(res.getColumnIndex(COLUMN_SNO)))) {
                    res.close();
                    return true;
                }
                try {
                    insertEntry(train_name_number);
                } catch (Exception e) {
                }
                res.close();
                return true;
            }
            res.close();
            return false;
        }
        catch(Exception e){
            // Any exception from opening or querying gives false, the same answer as finding no
            // match, so callers cannot tell the two apart.
            return false;
        }
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops only route_schedule, so its saved searches are lost when the file's version rises.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
