package database;

import android.content.Context;

import java.util.ArrayList;

/**
 * The bundled railway data: trains and their stops.
 * (API fixed here; the "Stand-in railway server" issue fills in the bodies.)
 */
public class TrainDatabase {

    public TrainDatabase(Context context) {
    }

    public void createDatabase() {
    }

    public void openDatabase() {
    }

    public void close() {
    }

    /** [id, number, src code, name, days Y/N, dst code, dep at src]; empty if unknown. */
    public ArrayList<String> getTrainDetails(String number) {
        return new ArrayList<>();
    }

    /** [station code, arr or "Source", day, dep or "Destination", dist] per stop in order. */
    public ArrayList<ArrayList<String>> getSchedule(String id) {
        return new ArrayList<>();
    }

    /** [code, name]. */
    public ArrayList<String> getStationDetails(String code) {
        return new ArrayList<>();
    }

    /** Rows [id, number, name, src, days Y/N, dst, classes, dep, arr]. */
    public ArrayList<ArrayList<String>> searchTrains(String text) {
        return new ArrayList<>();
    }

    public ArrayList<ArrayList<String>> getTrainsBetween(String src, String dst) {
        return new ArrayList<>();
    }

    public ArrayList<ArrayList<String>> getTrainsAtStation(String code) {
        return new ArrayList<>();
    }
}
