/*
 * Records recent platform-enquiry searches as text rows in the platform_enquiry table of the
 * shared HistoryDB file. The sno key grows with each insert and gives the order: getRecentEntries
 * returns up to ten values by descending sno, and replaceEntry re-inserts a repeated value so it
 * becomes the newest. clearAll and deleteEntry remove rows without touching other helpers' tables.
 */
package app.railway.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

public class PlatformEnquiryDb extends SQLiteOpenHelper {
    // Database Name
    public static final String DATABASE_NAME = "HistoryDB";
    // Database Version
    public static final int DATABASE_VERSION = 5;
    // Table Name
    public static final String TABLE_NAME = "platform_enquiry";
    // Table columns
    public static final String COLUMN_SNO = "sno";
    public static final String COLUMN_TRAIN_NAME_NUMBER = "train_name_number";

    public PlatformEnquiryDb(Context context) {
        // The file keeps one version number, so passing a higher value here makes this helper run
        // onUpgrade when it opens HistoryDB.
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
            // Stored as given, without trimming or quote removal, so lookups in replaceEntry must
            // match exactly.
            values.put(COLUMN_TRAIN_NAME_NUMBER, train_name_number);

            // Inserting Row
            db.insert(TABLE_NAME, null, values);
            // Closing database connection
            db.close();
            return true;
        } catch (Exception e) {
            System.out.println("Exception::: "+e.getMessage());
            // False comes only from a thrown exception, whose message is printed to standard
            // output.
            return false;
        }
    }
    // Delete all rows
    public boolean clearAll() {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // Deletes every row but keeps the table; AUTOINCREMENT still starts above the highest
            // sno ever used.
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
        // LIMIT 10 with DESC gives the ten largest sno values, newest first; fewer rows give a
        // shorter list.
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
    public boolean replaceEntry(String train_name_number){


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery("select * from "+ TABLE_NAME +" where "+COLUMN_TRAIN_NAME_NUMBER +"=?", new String[]{train_name_number} );
        res.moveToFirst();
        while (!res.isAfterLast()) {

            // The loop body runs at most once: the first matching row is deleted, the value is
            // inserted anew, and true is returned. With no match the loop is skipped and false
            // comes back.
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
        // Dropping the table clears this history; the stored version that decides when this runs
        // belongs to the whole file.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
