/*
 * Keeps a newest-first list of recent coach-locator searches as text rows in one table of the
 * shared HistoryDB SQLite file. Rows get an auto-incremented sno, so the highest sno is the
 * newest; getRecentEntries reads the top ten by sno, and replaceEntry deletes a matching row and
 * inserts it again to give it a fresh, higher sno. The other history helpers open the same file,
 * each owning one table.
 */
package app.railway.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

public class CoachLocatorHistoryDb extends SQLiteOpenHelper {
    // Database Name
    public static final String DATABASE_NAME = "HistoryDB";
    // Table Name
    public static final String TABLE_NAME = "coach_loactor";
    // Table columns
    public static final String COLUMN_SNO = "sno";
    public static final String COLUMN_TRAIN_NAME_NUMBER = "train_name_number";

    public CoachLocatorHistoryDb(Context context) {
        // The schema version comes from SearchHistoryDb rather than a constant here; SQLite stores
        // one version per file, so this value is compared with whatever any helper last wrote to
        // HistoryDB.
        super(context, DATABASE_NAME, null, SearchHistoryDb.DATABASE_VERSION);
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
            values.put(COLUMN_TRAIN_NAME_NUMBER, train_name_number);

            // Inserting Row
            db.insert(TABLE_NAME, null, values);
            // Closing database connection
            db.close();
            return true;
        } catch (Exception e) {
            System.out.println("Exception::: "+e.getMessage());
            // False comes only from a thrown exception, such as a failed open; its message goes to
            // standard output.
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

            // The id is bound as text; the INTEGER PRIMARY KEY affinity converts a numeric string
            // such as "7" so that it matches sno 7.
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
        // On an empty table moveToFirst fails and isAfterLast is already true, so the list comes
        // back empty.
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

            // Only the first matching row is handled, since the method returns inside the loop on
            // its first pass; true means a match was found, false means none was.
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
        // Only this helper's table is dropped, losing its history; onUpgrade runs in whichever
        // helper first opens HistoryDB at a newer version.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
