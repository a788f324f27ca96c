/*
 * Robolectric tests for the timetable, schedule, platform and coach screens. Each screen is
 * reached from an entry screen where a train's "NAME - NUMBER" text is typed and the button next
 * to the field is clicked. Before each test, launch writes the three service links into shared
 * preferences and creates the search-history tables. Result screens load in the background, so
 * every test polls with until before it reads adapters, dialogs or the map. A row is compared as
 * one string: texts walks the row's view tree and joins each visible TextView's text with "|", and
 * the two row helpers produce that row from a ListView adapter or from a RecyclerView adapter.
 * Some tests instead insert trains into the offline railway.db, or point a link at a local HTTP
 * server that always gives one answer.
 */
package elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen;

import static org.junit.Assert.assertEquals;
import static elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen.Looping.until;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.melbetor.ui.RouteMapFragment;
import app.railway.history.SearchHistoryDb;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.sun.net.httpserver.HttpServer;

import database.StationDatabase;

import server.OneAnswerServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Timetable with route map, schedule, platform locator and coach position, against the stand-in
 * server (newtrainschedule) and the offline database.
 */
@RunWith(RobolectricTestRunner.class)
public class TimetableScreensTest {

    /**
     * Shared preferences file that holds the service links and the chosen train code.
     */
    private static final String PREFS = "elridex.pnrcheckstatus.trainstatus.mytrain.melbetor";
    private static final int GREY = 0xFFAAAAAA; // @android:color/darker_gray, the layouts' "not running"
    /**
     * Day labels for assertRunningDays' failure messages, in the same Monday-first order as its
     * view ids.
     */
    private static final String[] DAYS = {"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};

    /**
     * The Robolectric application, assigned in launch before each test.
     */
    private Context app;

    /** What the launcher screen does before any of these screens opens: links and history tables. */
    @Before
    public void launch() {
        app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the links are in place before any activity is built; all
        // three point at the same schedule endpoint.
        app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("link_timetable", "https://api.indianrails.in/v1/newtrainschedule")
                .putString("link_coach", "https://api.indianrails.in/v1/newtrainschedule")
                .putString("link_platform", "https://api.indianrails.in/v1/newtrainschedule")
                .commit();
        // Creates the history tables before any screen opens.
        new SearchHistoryDb(app).createTables();
    }

    @Test
    public void aTrainGivesItsTimetableListAndRouteMap() {
        Activity entry = Robolectric.buildActivity(RouteTimeTableScreen.class).setup().get();
        // The entry screen passes the picked train on in the intent it starts, and the result
        // screen is then built from that same intent.
        Intent next = submit(entry, R.id.txt_train_name, "HOWRAH RAJDHANI - 12301");
        assertEquals(RouteInfoScreen.class.getName(), next.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(RouteInfoScreen.class, next).setup().get();
        final ListView list = screen.findViewById(R.id.list_display_route);
        // The adapter is set only once the background load finishes, so its presence signals that
        // the data is in.
        until("the screen's background work", () -> list.getAdapter() != null);
        assertEquals("HOWRAH RAJDHANI - 12301", text(screen, R.id.txt_train_name));
        assertEquals(8, list.getAdapter().getCount());
        // A row for the first station of a new day starts with a "Day n" text; other rows have no
        // day text, as row 1 shows.
        assertEquals("Day 1|Howrah Jn (HWH)|SRC|16:50|-|0 Kms|PF 9", row(list.getAdapter(), 0, list));
        assertEquals("Asansol Jn (ASN)|18:52|18:54|20 m|200 Kms|PF 5", row(list.getAdapter(), 1, list));
        assertEquals("Day 2|Pt DD Upadhyaya Jn (DDU)|00:30|00:40|20 m|664 Kms|PF 3", row(list.getAdapter(), 4, list));
        assertEquals("New Delhi (NDLS)|09:55|DST|20 m|1451 Kms|PF 14", row(list.getAdapter(), 7, list));
        // YYYYYNY means the train runs every day except Saturday.
        assertRunningDays(screen, "YYYYYNY");

        // The map tab: one marker per station (all are located), a line between each two in order.
        final RouteMapFragment mapTab = fragment(screen, RouteMapFragment.class);
        // The map is created asynchronously; waiting for all 8 markers ensures the whole route has
        // been drawn, not just part of it.
        until("the screen's background work", () -> mapTab.map != null && mapTab.map.getMarkers().size() == 8);
        List<MarkerOptions> markers = mapTab.map.getMarkers();
        List<PolylineOptions> lines = mapTab.map.getPolylines();
        assertEquals(8, markers.size());
        assertEquals(7, lines.size());
        assertEquals("Howrah Jn", markers.get(0).getTitle().trim());
        assertLatLng(22.5839, 88.3425, markers.get(0).getPosition());
        assertEquals("New Delhi", markers.get(7).getTitle().trim());
        assertLatLng(28.6425, 77.2197, markers.get(7).getPosition());
        // Line i joins marker i to marker i + 1, so 8 stations give 7 lines.
        for (int i = 0; i < lines.size(); i++) {
            List<LatLng> ends = lines.get(i).getPoints();
            assertEquals(2, ends.size());
            assertLatLng(markers.get(i).getPosition().latitude, markers.get(i).getPosition().longitude, ends.get(0));
            assertLatLng(markers.get(i + 1).getPosition().latitude, markers.get(i + 1).getPosition().longitude, ends.get(1));
            assertEquals(Color.RED, lines.get(i).getColor());
        }
        // Non-null camera bounds show that the view was fitted to the drawn route.
        assertNotNull(mapTab.map.getCamera().bounds);
    }

    @Test
    public void theScheduleScreenListsTheStopsAndMarksTheRunningDays() {
        Activity entry = Robolectric.buildActivity(CurrentTrainScheduleScreen.class).setup().get();
        Intent next = submit(entry, R.id.txt_train_name, "TRIVANDRUM RAJDHANI - 12431");
        assertEquals(ScheduleScreen.class.getName(), next.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(ScheduleScreen.class, next).setup().get();
        final RecyclerView list = screen.findViewById(R.id.list_display_route);
        until("the screen's background work", () -> list.getAdapter() != null);
        assertEquals(8, list.getAdapter().getItemCount());
        // On this screen the first row shows "Source" where later rows show the distance, and the
        // last field is the day number.
        assertEquals("Thiruvananthapuram Central (TVC)|SRC|19:15|-|Source|1", row(list, 0));
        assertEquals("Ernakulam Jn (ERS)|22:55|23:00|30 m|221 kms|2", row(list, 1));
        assertEquals("Hazrat Nizamuddin (NZM)|14:50|DST|30 m|2845 kms|5", row(list, 7));
        // NYNYYNN means the train runs on Tuesday, Thursday and Friday only.
        assertRunningDays(screen, "NYNYYNN");
    }

    /**
     * The stand-in answers 404 for a train it does not know; every railway row is on both sides, so
     * the test adds one train to the app's offline database only. Its rows fill the timetable with
     * no error dialog over them (F4), its running days are the right ones (F3), and the schedule
     * screen and the route map read it too.
     */
    @Test
    public void aTrainUnknownToTheServerIsShownFromTheOfflineData() {
        // createDatabase puts railway.db in place, so the inserts below go into the file the
        // screens open.
        StationDatabase stations = new StationDatabase(app);
        stations.createDatabase();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("railway.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // The running-day column of this row is NNYNNYY, which is the string assertRunningDays
        // checks further down.
        db.execSQL("INSERT INTO trains VALUES (13,'19001','OFFLINE MAIL','NDLS','GWL','NNYNNYY','11100100','MAIL','0','L SLR S1 SLR',0)");
        // Three stops: the source has a NULL arrival and the end a NULL departure, giving SRC and
        // DST; the day column steps from 1 to 2 at AGC, which is why "Day 2" heads that row.
        db.execSQL("INSERT INTO stops VALUES (13,1,'NDLS',NULL,'22:30',1,0,'5'),"
                + "(13,2,'AGC','01:30','01:35',2,195,'1'),(13,3,'GWL','03:04',NULL,2,313,'2')");
        db.close();
        // The activity below is built without an intent, so the screen takes its train from this
        // traincode preference.
        app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("traincode", "OFFLINE MAIL - 19001").commit();

        Activity screen = Robolectric.buildActivity(RouteInfoScreen.class).setup().get();
        final ListView list = screen.findViewById(R.id.list_display_route);
        // Waiting for either a list or a dialog lets the test fail at once on an error dialog
        // instead of timing out.
        until("the screen's background work", () -> list.getAdapter() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("OFFLINE MAIL - 19001", text(screen, R.id.txt_train_name));
        assertEquals(3, list.getAdapter().getCount());
        // Offline rows show station names without codes, "-" for the halt, and "PF -" where the
        // server rows give a platform.
        assertEquals("Day 1|New Delhi|SRC|22:30|-|0 Kms|PF -", row(list.getAdapter(), 0, list));
        assertEquals("Day 2|Agra Cantt|01:30|01:35|-|195 Kms|PF -", row(list.getAdapter(), 1, list));
        assertEquals("Gwalior Jn|03:04|DST|-|313 Kms|PF -", row(list.getAdapter(), 2, list));
        assertRunningDays(screen, "NNYNNYY");
        final RouteMapFragment mapTab = fragment(screen, RouteMapFragment.class);
        until("the screen's background work", () -> mapTab.map != null && mapTab.map.getMarkers().size() == 3);
        assertEquals("Agra Cantt", mapTab.map.getMarkers().get(1).getTitle());
        assertEquals(2, mapTab.map.getPolylines().size());

        // Also built without an intent, so the schedule screen reads the same traincode
        // preference.
        Activity schedule = Robolectric.buildActivity(ScheduleScreen.class).setup().get();
        final RecyclerView rows = schedule.findViewById(R.id.list_display_route);
        until("the screen's background work", () -> rows.getAdapter() != null);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("New Delhi|SRC|22:30|-|Source|-", row(rows, 0));
        assertEquals("Gwalior Jn|03:04|DST|-|313 kms|-", row(rows, 2));
        assertRunningDays(schedule, "NNYNNYY");
    }

    /**
     * With no train picked yet the timetable and the map load the default train, 12963, here from
     * the offline data; the map tab's view made anew (as the pager does for a page it let go) draws
     * the route once more, not twice and joined to the last drawing.
     */
    @Test
    public void withNoTrainPickedTheDefaultLoadsAndARemadeMapDrawsItOnce() {
        // No traincode preference is written in this test, which is what makes the screens fall
        // back to their default train.
        new StationDatabase(app).createDatabase();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("railway.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("INSERT INTO trains VALUES (13,'12963','MEWAR EXPRESS','NDLS','AGC','YYYYYYY','11100100','SF','0','L SLR S1 SLR',0)");
        db.execSQL("INSERT INTO stops VALUES (13,1,'NDLS',NULL,'19:00',1,0,'5'),(13,2,'AGC','22:05',NULL,1,195,'1')");
        db.close();

        FragmentActivity screen = Robolectric.buildActivity(RouteInfoScreen.class).setup().get();
        final ListView list = screen.findViewById(R.id.list_display_route);
        until("the screen's background work", () -> list.getAdapter() != null);
        assertEquals("Agra Cantt|22:05|DST|-|195 Kms|PF -", row(list.getAdapter(), 1, list));
        final RouteMapFragment mapTab = fragment(screen, RouteMapFragment.class);
        until("the screen's background work", () -> mapTab.map != null && mapTab.map.getMarkers().size() == 2);

        // commitNow runs each transaction at once, so the fragment's view is destroyed and rebuilt
        // before the wait below begins, while the same fragment and map object remain.
        screen.getSupportFragmentManager().beginTransaction().detach(mapTab).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(mapTab).commitNow();
        // Waiting for more than 2 markers catches the second drawing; the assertions then pin it
        // to exactly one more route (2 markers, 1 line).
        until("the screen's background work", () -> mapTab.map.getMarkers().size() > 2);
        // The stand-in map keeps the first drawing; the second adds two markers and one line.
        assertEquals(4, mapTab.map.getMarkers().size());
        assertEquals(2, mapTab.map.getPolylines().size());
    }

    /** A train neither the server nor the offline data knows: each screen shows its server-error dialog. */
    @Test
    public void aTrainKnownNowhereGivesTheServerErrorDialog() {
        // Every screen is expected to use this same dialog title.
        String title = app.getString(R.string.server_error);
        app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("traincode", "NO SUCH TRAIN - 99999").commit();
        Robolectric.buildActivity(RouteInfoScreen.class).setup();
        // RouteInfoScreen reads the unknown train from the preference; in the loop, the schedule
        // screen does the same, and the other two take it from their extras.
        assertEquals(title, waitForDialogTitle());

        for (Intent intent : new Intent[]{new Intent(app, ScheduleScreen.class),
                new Intent(app, PlatformQueryInfoScreen.class).putExtra("train_no", "99999").putExtra("train_name", "NO SUCH TRAIN - 99999"),
                new Intent(app, CoachPlaceInfoScreen.class).putExtra("coach_no", "99999").putExtra("coach_name", "NO SUCH TRAIN - 99999")}) {
            // Resets the latest dialog so that each screen's own dialog is awaited, not the
            // previous screen's.
            ShadowAlertDialog.reset();
            Robolectric.buildActivity(activityClass(intent), intent).setup();
            // The short class name in the message shows which screen failed.
            assertEquals(intent.getComponent().getShortClassName(), title, waitForDialogTitle());
        }
    }

    @Test
    public void thePlatformScreenListsPlatformsAndFiltersThemByStation() {
        Activity entry = Robolectric.buildActivity(PlatformQueryScreen.class).setup().get();
        Intent next = submit(entry, R.id.txt_platform_train_no, "BHOPAL SHATABDI - 12002");
        // Only the number after the dash is passed on, as train_no.
        assertEquals("12002", next.getStringExtra("train_no"));

        Activity screen = Robolectric.buildActivity(PlatformQueryInfoScreen.class, next).setup().get();
        assertEquals("BHOPAL SHATABDI - 12002", text(screen, R.id.toolbar_txt));
        final ListView list = screen.findViewById(R.id.list_platform_details);
        until("the screen's background work", () -> list.getAdapter() != null);
        Adapter adapter = list.getAdapter();
        assertEquals(6, adapter.getCount());
        assertEquals("New Delhi (NDLS)|1|Source|06:00", row(adapter, 0, list));
        assertEquals("Mathura Jn (MTJ)|2|07:19|07:20", row(adapter, 1, list));
        assertEquals("Bhopal Jn (BPL)|1|14:25|Destination", row(adapter, 5, list));

        EditText search = screen.findViewById(R.id.edt_search);
        // The count is read immediately after setText, so the filter must apply as the text
        // changes. Matching ignores case: "JHANSI" finds "Jhansi Jn", and "jn" matches 4 of the 6
        // stations.
        search.setText("JHANSI");
        assertEquals(1, adapter.getCount());
        assertEquals("Jhansi Jn (JHS)|1|10:45|10:53", row(adapter, 0, list));
        search.setText("jn");
        assertEquals(4, adapter.getCount());
        // Empty text brings back all 6 rows.
        search.setText("");
        assertEquals(6, adapter.getCount());
    }

    @Test
    public void theCoachScreenListsTheCoachOrderWithTypesAndTheEndStations() {
        Activity entry = Robolectric.buildActivity(CoachPlaceScreen.class).setup().get();
        Intent next = submit(entry, R.id.txt_coach_no, "KARNATAKA EXPRESS - 12627");
        // On this screen the train number travels in the coach_no extra.
        assertEquals("12627", next.getStringExtra("coach_no"));

        Activity screen = Robolectric.buildActivity(CoachPlaceInfoScreen.class, next).setup().get();
        final ListView list = screen.findViewById(R.id.coach_list_view);
        until("the screen's background work", () -> list.getAdapter() != null);
        assertEquals("KARNATAKA EXPRESS - 12627", text(screen, R.id.toolbar_txt));
        assertEquals("KSR Bengaluru (SBC)", text(screen, R.id.coach_from));
        assertEquals("New Delhi (NDLS)", text(screen, R.id.coach_to));
        // Collects every row so the whole coach order is compared in one assertion.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(row(list.getAdapter(), i, list));
        }
        String sitting = "General Sitting (unreserved)", luggage = "General Sitting with Luggage Room and Guard";
        // A type is shown only on the first coach of a run of the same kind, so S2 to S8, B2 and
        // B3 carry an empty type. GS and SLR show their type again at the end because other kinds
        // come before them.
        assertEquals(Arrays.asList("L|Engine", "SLR|" + luggage, "GS|" + sitting, "S1|Sleeper", "S2|", "S3|",
                "S4|", "S5|", "S6|", "S7|", "S8|", "B1|AC Three Tier", "B2|", "B3|", "A1|AC Two Tier",
                "H1|AC One Tier", "GS|" + sitting, "SLR|" + luggage), rows);
    }

    /** Coaches numbered ten and on keep their class (no stand-in train has them: the test answers). */
    @Test
    public void coachesNumberedTenAndOnShowTheirType() throws Exception {
        // The server answers every request with this body: no schedule stops and three coaches
        // with two-digit numbers.
        HttpServer server = OneAnswerServer.start("{\"scheduleData\":[],\"coachPosition\":\"S10 S11 B10\"}");
        app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("link_coach", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
        try {
            Activity screen = Robolectric.buildActivity(CoachPlaceInfoScreen.class).setup().get();
            final ListView list = screen.findViewById(R.id.coach_list_view);
            until("the screen's background work", () -> list.getAdapter() != null);
            assertEquals("S10|Sleeper", row(list.getAdapter(), 0, list));
            // Position 2 is B10; S11 at position 1 is not checked.
            assertEquals("B10|AC Three Tier", row(list.getAdapter(), 2, list));
        } finally {
            // Stopped in finally so that a failed assertion does not leave the server running into
            // later tests.
            server.stop(0);
        }
    }

    /** Every entry screen refuses text without "-" (no train picked) with its toast and opens nothing. */
    @Test
    public void aTrainWithoutADashIsRefusedWithItsToast() {
        String toast = app.getString(R.string.toast_select_trainno);
        // Each entry pairs an entry screen with its train field id, which submit also uses to
        // locate the button.
        Object[][] screens = {{RouteTimeTableScreen.class, R.id.txt_train_name},
                {CurrentTrainScheduleScreen.class, R.id.txt_train_name},
                {PlatformQueryScreen.class, R.id.txt_platform_train_no},
                {CoachPlaceScreen.class, R.id.txt_coach_no}};
        for (Object[] s : screens) {
            ShadowToast.reset();
            @SuppressWarnings("unchecked")
            Activity entry = Robolectric.buildActivity((Class<? extends Activity>) s[0]).setup().get();
            // "12951" has no dash, so no activity starts and submit returns null.
            assertNull(submit(entry, (Integer) s[1], "12951"));
            // The class in the message shows which screen failed.
            assertEquals(s[0].toString(), toast, ShadowToast.getTextOfLatestToast());
        }
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** Types into the train field, clicks the screen's button, and gives the activity it started. */
    private static Intent submit(Activity entry, int field, String train) {
        TextView input = entry.findViewById(field);
        input.setText(train);
        ViewGroup parent = (ViewGroup) input.getParent();
        // The button is taken to be the sibling placed right after the field in the same parent,
        // so this helper depends on every entry layout placing them that way.
        Button button = (Button) parent.getChildAt(parent.indexOfChild(input) + 1);
        button.performClick();
        // Idles the main looper so that anything the click posted runs before the started intent
        // is read; null means nothing was opened.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(entry).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }


    /**
     * Waits for any alert dialog and returns its title; callers reset ShadowAlertDialog first,
     * otherwise an earlier dialog would end the wait.
     */
    private static String waitForDialogTitle() {
        until("the screen's background work", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return shadowOf(dialog).getTitle().toString();
    }

    /**
     * Returns the first support fragment of the given type; the cast requires the screen to be a
     * FragmentActivity, and the test fails when no fragment matches.
     */
    private static <T extends Fragment> T fragment(Activity screen, Class<T> type) {
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Running days black, the others left grey, Monday first. */
    private static void assertRunningDays(Activity screen, String flags) {
        int[] ids = {R.id.txt_mon, R.id.txt_tue, R.id.txt_wed, R.id.txt_thu, R.id.txt_fri, R.id.txt_sat, R.id.txt_sun};
        for (int d = 0; d < 7; d++) {
            int colour = ((TextView) screen.findViewById(ids[d])).getCurrentTextColor();
            // For example, flags "NNYNNYY" expects black only for WED, SAT and SUN; the day label
            // in the message shows which day differed.
            assertEquals(DAYS[d], flags.charAt(d) == 'Y' ? Color.BLACK : GREY, colour);
        }
    }

    private static void assertLatLng(double lat, double lon, LatLng p) {
        // A tolerance of 1e-6 degrees absorbs floating-point error in the coordinates.
        assertEquals(lat, p.latitude, 1e-6);
        assertEquals(lon, p.longitude, 1e-6);
    }

    /**
     * Inflates a fresh row for the position without a recycled view, just as a ListView would on
     * first display.
     */
    private static String row(Adapter adapter, int position, ViewGroup parent) {
        return texts(adapter.getView(position, null, parent));
    }

    @SuppressWarnings("unchecked")
    private static String row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Creates and binds a holder directly, so no measure or layout of the RecyclerView is
        // needed.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return texts(holder.itemView);
    }

    /** The texts of the shown TextViews of a row, in layout order, joined by "|". */
    private static String texts(View view) {
        // Views that are invisible or gone are skipped, so hidden placeholders add no parts.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView) {
            // A TextView's text is kept even when it is empty, which is how a blank type ends up
            // as "S2|".
            return ((TextView) view).getText().toString();
        }
        List<String> parts = new ArrayList<>();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = texts(((ViewGroup) view).getChildAt(i));
                if (t != null) {
                    parts.add(t);
                }
            }
        }
        // A group with no visible text returns null, so its parent skips it; for example, a row
        // with "S1" and "Sleeper" texts gives "S1|Sleeper".
        return parts.isEmpty() ? null : String.join("|", parts);
    }
}
