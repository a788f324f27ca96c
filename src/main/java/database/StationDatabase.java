package database;

import android.content.Context;

import java.util.ArrayList;

/**
 * The bundled railway data: stations and the trains that stop at them.
 * (API fixed here; the "Stand-in railway server" issue fills in the bodies.)
 */
public class StationDatabase {

    public StationDatabase(Context context) {
    }

    /** Builds the SQLite file from the bundled data once. */
    public void createDatabase() {
    }

    public void openDatabase() {
    }

    public void close() {
    }

    /** Every station: [name, code, lat, lon]. */
    public ArrayList<ArrayList<String>> getAllStations() {
        return new ArrayList<>();
    }

    /** Every train as "NAME - NUMBER". */
    public ArrayList<String> getTrainNames() {
        return new ArrayList<>();
    }

    public String getStationName(String code) {
        return null;
    }

    /** [id] of the trains with this number. */
    public ArrayList<String> getTrainCodes(String number) {
        return new ArrayList<>();
    }

    /** [station code] per stop of the train, in order. */
    public ArrayList<ArrayList<String>> getRouteStations(String id) {
        return new ArrayList<>();
    }
}
