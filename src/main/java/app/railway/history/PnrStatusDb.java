/*
 * Keeps the last three PNR numbers searched, as text rows in the pnr_status table of the shared
 * HistoryDB file. The value goes into a column named railway; the auto-incremented sno orders the
 * rows, so getRecentEntries reads the three highest sno values and replaceEntry moves a repeated
 * PNR to the top by deleting and re-inserting it.
 */
package app.railway.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

public class PnrStatusDb extends SQLiteOpenHelper {
    // Database Name
    public static final String DATABASE_NAME = "HistoryDB";
    // Database Version
    public static final int DATABASE_VERSION = 5;
    // Table Name
    public static final String TABLE_NAME = "pnr_status";
    // Table columns
    public static final String COLUMN_SNO = "sno";
    /**
     * Holds the PNR text itself, whatever the column name suggests.
     */
    public static final String COLUMN_RAILWAY = "railway";

    public PnrStatusDb(Context context) {
        // One version number is stored for the whole file, so it is shared with every other helper
        // that opens HistoryDB.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS " +
                TABLE_NAME + " (" +
                COLUMN_SNO + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_RAILWAY + " text"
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
    public boolean insertEntry(String pnr) throws JSONException {

        try {
            // Open connection to write data
            SQLiteDatabase db = this.getWritableDatabase();

            // Values to enter
            ContentValues values = new ContentValues();
            values.put(COLUMN_RAILWAY, pnr);

            // Inserting Row
            db.insert(TABLE_NAME, null, values);
            // Closing database connection
            db.close();
            return true;
        } catch (Exception e) {
            System.out.println("Exception::: "+e.getMessage());
            // Only an exception gives false; its message is printed to standard output.
            return false;
        }
    }
    // Delete all rows
    public boolean clearAll() {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // Removes all rows while keeping the table and its AUTOINCREMENT counter.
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

            // A numeric string id matches the integer sno through SQLite type affinity; for
            // example, "12" deletes the row with sno 12.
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
        // Only three rows are read here, fewer than in the other history tables; with five stored
        // PNRs, the three newest come back, newest first.
        Cursor res = db.rawQuery("select * from " + TABLE_NAME + " ORDER BY " + COLUMN_SNO + " DESC LIMIT 3", null );
        res.moveToFirst();
        while (!res.isAfterLast()) {
            arrList.add(res.getString(res.getColumnIndex(COLUMN_RAILWAY)));
            res.moveToNext();
        }
        res.close();
        return arrList;
    }
    // Moves an existing entry to the newest position
    public boolean replaceEntry(String pnr){


        SQLiteDatabase db = this.getReadableDatabase();
        // Exact, case-sensitive match on the railway column.
        Cursor res =  db.rawQuery("select * from "+ TABLE_NAME +" where " + COLUMN_RAILWAY + "=?", new String[]{pnr} );
        res.moveToFirst();
        while (!res.isAfterLast()) {

            // Handles only the first matching row: it is deleted and the PNR is inserted again
            // under a new, higher sno, so it heads the list. True means a match existed; false
            // means none did.
            if(!deleteEntry(res.getString(res.getColumnIndex(COLUMN_SNO)))){
                res.close();
                return true;
            }
            try {
                insertEntry(pnr);
            } catch (Exception e) {
            }
            res.close();
            return true;
        }
        res.close();
        return false;
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only pnr_status is dropped and rebuilt, so its saved PNRs are lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
