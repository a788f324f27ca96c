/*
 * Stores recent live-status searches in its own table of the shared HistoryDB file, with single
 * quotes removed from the text on every write, read and lookup. Each row gets a growing sno;
 * getRecentEntries lists up to ten values newest first, and replaceEntry moves a repeated search
 * to the top by deleting its row and inserting it again.
 */
package app.railway.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

public class LiveStatusDb extends SQLiteOpenHelper {
    // Database Name
    public static final String DATABASE_NAME = "HistoryDB";
    // Database Version
    public static final int DATABASE_VERSION = 5;
    // Table Name
    public static final String TABLE_NAME = "live_status1";
    // Table columns
    public static final String COLUMN_SNO = "sno";
    public static final String COLUMN_TRAIN_NAME_NUMBER = "train_name_number";

    public LiveStatusDb(Context context) {
        // Version 5 is compared with the file's single stored version; opening with a higher
        // number than the stored one triggers onUpgrade in this helper.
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
            // Quotes are stripped before storing, so "Ram's Express" is saved as "Rams Express".
            // The text must be non-null, since replaceAll on null throws and the catch turns that
            // into false.
            values.put(COLUMN_TRAIN_NAME_NUMBER, train_name_number.replaceAll("'", ""));

            // Inserting Row
            db.insert(TABLE_NAME, null, values);
            // Closing database connection
            db.close();
            return true;
        } catch (Exception e) {
            System.out.println("Exception::: "+e.getMessage());
            return false;
        }
    }
    // Delete all rows
    public boolean clearAll() {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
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

            // sno is matched after SQLite converts the bound numeric string to an integer.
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
        Cursor res = db.rawQuery("select * from " + TABLE_NAME + " ORDER BY " + COLUMN_SNO + " DESC LIMIT 10", null );
        // An empty table yields an empty list, since isAfterLast is true at once.
        res.moveToFirst();
        while (!res.isAfterLast()) {
            arrList.add(res.getString(res.getColumnIndex(COLUMN_TRAIN_NAME_NUMBER)).replaceAll("'", ""));
            res.moveToNext();
        }
        res.close();
        return arrList;
    }
    // Moves an existing entry to the newest position
    public boolean replaceEntry(String train_name_number){


        SQLiteDatabase db = this.getReadableDatabase();
        // The lookup strips quotes the same way insertEntry does, so "Ram's Express" finds the
        // stored "Rams Express".
        Cursor res =  db.rawQuery("select * from "+ TABLE_NAME +" where "+COLUMN_TRAIN_NAME_NUMBER +"=?", new String[]{train_name_number.replaceAll("'", "")} );
        res.moveToFirst();
        while (!res.isAfterLast()) {

            // Deleting the first match and re-inserting gives it the highest sno, so it leads the
            // next getRecentEntries list; the method returns true whenever a match exists and
            // false when none does.
            if(!deleteEntry(res.getString(res.getColumnIndex(COLUMN_SNO)))){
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
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops and recreates only live_status1, so its history is emptied; other tables in
        // HistoryDB stay as they are.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
