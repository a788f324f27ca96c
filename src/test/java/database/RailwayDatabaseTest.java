/*
 * Checks the two asset-backed databases through the query methods the screens call:
 * StationDatabase for station rows, train names, station names, train ids and routes, and
 * TrainDatabase for train details, schedules, station details and train lists. Every test relies
 * on open() having created and opened both databases first. Unknown codes are expected to come
 * back as an empty string or an empty list, never null. Rows are lists of strings whose positions
 * the assertions pin down, so column order is part of what is checked here.
 */
package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The offline railway database built from assets/railway.sql, in the row shapes the screens index. */
@RunWith(RobolectricTestRunner.class)
public class RailwayDatabaseTest {

    /**
     * Set afresh by open() before each test; JUnit 4 makes a new test instance per test method, so
     * nothing carries over between tests.
     */
    private StationDatabase stations;
    private TrainDatabase trains;

    @Before
    public void open() {
        Context context = RuntimeEnvironment.getApplication();
        stations = new StationDatabase(context);
        // createDatabase runs before openDatabase on each helper, and both run before any query in
        // the tests.
        stations.createDatabase();
        stations.openDatabase();
        trains = new TrainDatabase(context);
        trains.createDatabase();
        trains.openDatabase();
    }

    @Test
    public void stationQueriesGiveNamesCodesAndRoutes() {
        ArrayList<ArrayList<String>> all = stations.getAllStations();
        // More than 30 rows rules out an empty result without tying the test to an exact station
        // count.
        assertTrue(all.size() > 30);
        assertTrue(all.contains(new ArrayList<>(Arrays.asList("New Delhi", "NDLS", "28.6425", "77.2197"))));
        for (ArrayList<String> row : all) {
            assertEquals(4, row.size());
            // Names must hold no hyphen or bracket, so a stored name cannot clash with the "NAME -
            // number" and "Name (CODE)" labels these tests expect; the row itself is the failure
            // message.
            assertTrue(row.get(0), !row.get(0).contains("-") && !row.get(0).contains("("));
        }
        assertTrue(stations.getTrainNames().contains("MUMBAI RAJDHANI - 12951"));
        assertEquals("Kota Jn", stations.getStationName("KOTA"));
        // An unknown code gives an empty string rather than null.
        assertEquals("", stations.getStationName("XXXX"));

        // The train number maps to exactly one internal id, and that id, not the number, is what
        // getRouteStations takes.
        ArrayList<String> ids = stations.getTrainCodes("12951");
        assertEquals(1, ids.size());
        ArrayList<ArrayList<String>> route = stations.getRouteStations(ids.get(0));
        // Each route row holds only the station code, so origin and terminus compare as
        // one-element lists.
        assertEquals(Arrays.asList("NDLS"), route.get(0));
        assertEquals(Arrays.asList("MMCT"), route.get(route.size() - 1));
        assertTrue(stations.getTrainCodes("00000").isEmpty());
    }

    @Test
    public void trainDetailsAndScheduleMarkSourceAndDestination() {
        ArrayList<String> details = trains.getTrainDetails("12951");
        // The id in position 0 is compared with itself because the test does not fix its value;
        // the rest is number, source, name, the seven-day run string, destination and departure.
        assertEquals(Arrays.asList(details.get(0), "12951", "NDLS", "MUMBAI RAJDHANI", "YYYYYYY", "MMCT", "16:55"), details);
        assertTrue(trains.getTrainDetails("99999").isEmpty());

        // The schedule is keyed by the id from the details row, not by the train number.
        ArrayList<ArrayList<String>> stops = trains.getSchedule(details.get(0));
        // The origin carries "Source" where an arrival would be and the terminus "Destination"
        // where a departure would be.
        assertEquals(Arrays.asList("NDLS", "Source", "1", "16:55", "0"), stops.get(0));
        assertEquals(Arrays.asList("MMCT", "08:35", "2", "Destination", "1384"), stops.get(stops.size() - 1));
        // Station details are [code, name]; an unknown code gives an empty list.
        assertEquals(Arrays.asList("KOTA", "Kota Jn"), trains.getStationDetails("KOTA"));
        assertTrue(trains.getStationDetails("XXXX").isEmpty());
    }

    @Test
    public void trainListsGiveDepartureAndArrivalOfTheStationsAsked() {
        // [id, number, name, src, days, dst, classes, dep, arr]
        ArrayList<ArrayList<String>> between = trains.getTrainsBetween("NDLS", "BPL");
        assertEquals(2, between.size());
        assertEquals(Arrays.asList("12002", "BHOPAL SHATABDI", "NDLS", "YYYYYYY", "BPL", "00011000", "06:00", "14:25"),
                between.get(0).subList(1, 9));
        assertEquals("12621", between.get(1).get(1));
        // the other direction runs on other trains
        ArrayList<ArrayList<String>> back = trains.getTrainsBetween("BPL", "NDLS");
        assertEquals(Arrays.asList("12627", "12137"), Arrays.asList(back.get(0).get(1), back.get(1).get(1)));
        assertTrue(trains.getTrainsBetween("NDLS", "XXXX").isEmpty());

        ArrayList<ArrayList<String>> found = trains.searchTrains("rajdhani");
        assertEquals(4, found.size());
        // ordered by number: 12301, 12431, 12951, 12952; origin departure and terminus arrival
        assertEquals(Arrays.asList("12951", "MUMBAI RAJDHANI"), found.get(2).subList(1, 3));
        assertEquals(Arrays.asList("16:55", "08:35"), found.get(2).subList(7, 9));
        assertEquals(2, trains.searchTrains("1295").size());

        ArrayList<ArrayList<String>> atBhopal = trains.getTrainsAtStation("BPL");
        assertEquals(4, atBhopal.size());
        for (ArrayList<String> row : atBhopal) {
            assertEquals(9, row.size());
            if (row.get(1).equals("12002")) {
                assertEquals(Arrays.asList("Destination", "14:25"), row.subList(7, 9));
            }
        }
    }
}
