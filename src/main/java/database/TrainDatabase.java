/*
 * Answers train, schedule and station queries against the railway.db that StationDatabase builds,
 * using its build, open and rows helpers, so both classes share one file and one rule of returning
 * empty results on failure. Most queries join the trains table with stops, which holds one row per
 * stop keyed by train_id and seq.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * The bundled railway data: trains and their stops (the same database file as StationDatabase).
 */
public class TrainDatabase {

    /**
     * A shared prefix of seven train columns; each caller appends two more columns and a FROM
     * clause, so every result row has nine entries, and what indexes 7 and 8 hold depends on the
     * query.
     */
    private static final String TRAIN_ROW = "SELECT t.id, t.number, t.name, t.src, t.days, t.dst, t.classes, ";

    private final Context context;
    private SQLiteDatabase db;

    public TrainDatabase(Context context) {
        this.context = context;
    }

    public void createDatabase() {
        StationDatabase.build(context);
    }

    public void openDatabase() {
        db = StationDatabase.open(context);
    }

    public void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /** [id, number, src code, name, days Y/N, dst code, dep at src]; empty if unknown. */
    public ArrayList<String> getTrainDetails(String number) {
        // Joining on seq = 1 takes the first stop's departure, so a train with no stop row of seq
        // 1 is not found at all.
        ArrayList<ArrayList<String>> rows = StationDatabase.rows(db,
                "SELECT t.id, t.number, t.src, t.name, t.days, t.dst, s.dep FROM trains t"
                        + " JOIN stops s ON s.train_id = t.id AND s.seq = 1 WHERE t.number = ?", number);
        // When several trains share a number, only the first row returned is used.
        return rows.isEmpty() ? new ArrayList<String>() : rows.get(0);
    }

    /** [station code, arr or "Source", day, dep or "Destination", dist] per stop in order. */
    public ArrayList<ArrayList<String>> getSchedule(String id) {
        // IFNULL puts "Source" where the first stop has no arrival and "Destination" where the
        // last stop has no departure, so those columns hold text instead of null.
        return StationDatabase.rows(db, "SELECT station, IFNULL(arr, 'Source'), day,"
                + " IFNULL(dep, 'Destination'), dist FROM stops WHERE train_id = ? ORDER BY seq", id);
    }

    /** [code, name]. */
    public ArrayList<String> getStationDetails(String code) {
        ArrayList<ArrayList<String>> rows = StationDatabase.rows(db,
                "SELECT code, name FROM stations WHERE code = ?", code);
        return rows.isEmpty() ? new ArrayList<String>() : rows.get(0);
    }

    /** Rows [id, number, name, src, days Y/N, dst, classes, dep, arr]. */
    public ArrayList<ArrayList<String>> searchTrains(String text) {
        // A null or blank text gives "%%", which matches every train with a non-null number or
        // name; number and name are matched against the same pattern.
        String like = "%" + (text == null ? "" : text.trim()) + "%";
        return StationDatabase.rows(db, TRAIN_ROW + "a.dep, b.arr FROM trains t"
                + " JOIN stops a ON a.train_id = t.id AND a.station = t.src"
                + " JOIN stops b ON b.train_id = t.id AND b.station = t.dst"
                + " WHERE t.number LIKE ? OR t.name LIKE ? ORDER BY t.number", like, like);
    }

    public ArrayList<ArrayList<String>> getTrainsBetween(String src, String dst) {
        // a.seq < b.seq keeps only trains that reach src before dst, so a train running the other
        // way is left out; rows come in order of departure from src.
        return StationDatabase.rows(db, TRAIN_ROW + "a.dep, b.arr FROM trains t"
                + " JOIN stops a ON a.train_id = t.id AND a.station = ?"
                + " JOIN stops b ON b.train_id = t.id AND b.station = ?"
                + " WHERE a.seq < b.seq ORDER BY a.dep", src, dst);
    }

    public ArrayList<ArrayList<String>> getTrainsAtStation(String code) {
        // Index 7 is the departure here or "Destination" and index 8 the arrival or "Source";
        // ordering by arrival, or by departure for a train starting here, lists trains by their
        // time at the station.
        return StationDatabase.rows(db, TRAIN_ROW + "IFNULL(s.dep, 'Destination'), IFNULL(s.arr, 'Source')"
                + " FROM trains t JOIN stops s ON s.train_id = t.id AND s.station = ?"
                + " ORDER BY IFNULL(s.arr, s.dep)", code);
    }
}
