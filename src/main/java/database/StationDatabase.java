/*
 * Turns a bundled SQL script into a read-only SQLite file once and answers station and train
 * lookups from it. build reads assets/railway.sql, splits it with statements and runs the
 * statements in one transaction against a temporary file, which is renamed into place after the
 * commit. open, rows and column are package-level helpers that TrainDatabase also calls, so both
 * classes share one file and one query path. Callers run createDatabase before openDatabase; a
 * missing file or a failed query gives empty results instead of an exception.
 */
package database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The bundled railway data: stations and the trains that stop at them.
 * Built once from assets/railway.sql into the app's database "railway.db".
 */
public class StationDatabase {

    static final String DB_NAME = "railway.db";

    private final Context context;
    /**
     * Null until openDatabase succeeds and again after close; every query method passes it to
     * rows, which returns an empty list for null.
     */
    private SQLiteDatabase db;

    public StationDatabase(Context context) {
        this.context = context;
    }

    /** Builds the SQLite file from the bundled data once. */
    public void createDatabase() {
        build(context);
    }

    public void openDatabase() {
        db = open(context);
    }

    public void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /** Every station: [name, code, lat, lon]. */
    public ArrayList<ArrayList<String>> getAllStations() {
        return rows(db, "SELECT name, code, lat, lon FROM stations ORDER BY name");
    }

    /** Every train as "NAME - NUMBER". */
    public ArrayList<String> getTrainNames() {
        // The || operator joins the columns inside the query, so each row has one column for
        // column to flatten; name RAJDHANI and number 12301 give "RAJDHANI - 12301".
        return column(rows(db, "SELECT name || ' - ' || number FROM trains ORDER BY number"));
    }

    public String getStationName(String code) {
        ArrayList<String> names = column(rows(db, "SELECT name FROM stations WHERE code = ?", code));
        // An unknown code gives "" rather than null; if a code appears twice, the first row the
        // query returns wins.
        return names.isEmpty() ? "" : names.get(0);
    }

    /** [id] of the trains with this number. */
    public ArrayList<String> getTrainCodes(String number) {
        return column(rows(db, "SELECT id FROM trains WHERE number = ?", number));
    }

    /** [station code] per stop of the train, in order. */
    public ArrayList<ArrayList<String>> getRouteStations(String id) {
        return rows(db, "SELECT station FROM stops WHERE train_id = ? ORDER BY seq", id);
    }

    /** Writes railway.db from assets/railway.sql unless it exists; on failure leaves no file. */
    static synchronized void build(Context context) {
        // Synchronized on the class, so calls from StationDatabase and TrainDatabase in this
        // process cannot build the file at the same time.
        File file = context.getDatabasePath(DB_NAME);
        // The existence check is the only test, so once railway.db exists a changed railway.sql is
        // not loaded again.
        if (file.exists()) {
            return;
        }
        SQLiteDatabase out = null;
        try {
            String sql;
            try (InputStream in = context.getAssets().open("railway.sql")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                sql = bytes.toString(StandardCharsets.UTF_8.name());
            }
            file.getParentFile().mkdirs();
            // Building into a .tmp file and renaming it at the end keeps a half-built database
            // from being named railway.db, which the exists check above would then accept.
            File temp = new File(file.getPath() + ".tmp");
            // Removes what is left of an earlier interrupted build, so openOrCreateDatabase starts
            // from an empty file.
            temp.delete();
            out = SQLiteDatabase.openOrCreateDatabase(temp, null);
            // All statements run in one transaction: a failing statement throws before
            // setTransactionSuccessful, so the catch runs and the rename is never reached.
            out.beginTransaction();
            for (String statement : statements(sql)) {
                out.execSQL(statement);
            }
            out.setTransactionSuccessful();
            out.endTransaction();
            out.close();
            out = null;
            temp.renameTo(file);
        } catch (Exception e) {
            // The error is not passed on; a caller sees a failed build only as a null handle from
            // open and empty query results.
            if (out != null) {
                out.close();
            }
        }
    }

    /** The statements of an SQL text: split at ';' outside quotes, "--" comment lines dropped. */
    static ArrayList<String> statements(String sql) {
        ArrayList<String> list = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        // Tracks whether the scan is inside a single-quoted literal; an escaped quote written as
        // '' flips it twice, so the literal stays quoted.
        boolean quoted = false;
        for (String line : sql.split("\n")) {
            // Comment lines are dropped only outside literals, and only whole lines: a line that
            // starts with -- inside a multi-line string stays in the value, and -- after code on
            // the same line is kept.
            if (!quoted && line.trim().startsWith("--")) {
                continue;
            }
            // The newline removed by split is added back so statements that span lines keep their
            // line breaks.
            for (char c : (line + "\n").toCharArray()) {
                if (c == '\'') {
                    quoted = !quoted;
                }
                // A ';' outside quotes ends a statement and is not kept; blank pieces, such as the
                // gap in ";;", are skipped.
                if (c == ';' && !quoted) {
                    if (current.toString().trim().length() > 0) {
                        list.add(current.toString().trim());
                    }
                    current.setLength(0);
                } else {
                    current.append(c);
                }
            }
        }
        // Text after the last ';' is never added, so the script's final statement must end with
        // one.
        return list;
    }

    static SQLiteDatabase open(Context context) {
        try {
            // Read-only, so any write through this handle fails; a missing or unreadable file
            // gives null.
            return SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            return null;
        }
    }

    /** Every row of the query as strings; empty when the database is not open or the query fails. */
    static ArrayList<ArrayList<String>> rows(SQLiteDatabase db, String sql, String... args) {
        ArrayList<ArrayList<String>> rows = new ArrayList<>();
        if (db == null) {
            return rows;
        }
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                ArrayList<String> row = new ArrayList<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.add(cursor.getString(i));
                }
                rows.add(row);
            }
        } catch (Exception e) {
            // A failure part-way drops the rows already read, so callers get either all rows or
            // none.
            rows.clear();
        }
        return rows;
    }

    static ArrayList<String> column(ArrayList<ArrayList<String>> rows) {
        ArrayList<String> list = new ArrayList<>();
        for (ArrayList<String> row : rows) {
            list.add(row.get(0));
        }
        return list;
    }
}
