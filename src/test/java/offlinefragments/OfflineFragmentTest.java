/*
 * Drives the home screen's offline tab. With no active network the screen opens on that tab. Each
 * test types into its text fields, presses a search button and reads rows straight from the
 * offline list's adapter. openOfflineHome builds the activity before every test and waits for the
 * list; home and list are then shared by the helpers. days turns a row's weekday letters into one
 * string, so a running pattern is compared in a single assertion.
 */
package offlinefragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen.Looping;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.RailwayScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home screen's offline tab over the bundled railway data. */
@RunWith(RobolectricTestRunner.class)
public class OfflineFragmentTest {

    /**
     * Rebuilt before each test. The list view stays the same while each search sets or clears its
     * adapter.
     */
    private RailwayScreen home;
    private ListView list;

    @Before
    public void openOfflineHome() {
        // without a network the home screen opens on the offline tab
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        home = Robolectric.buildActivity(RailwayScreen.class).setup().get();
        // The tab's views exist only after setup returns, so the looper is idled until
        // findViewById finds the list.
        Looping.until("the offline tab", () -> home.findViewById(R.id.list_offline) != null);
        list = home.findViewById(R.id.list_offline);
    }

    /**
     * Sets the text directly, without any dropdown, so the screen sees only the field's final
     * text.
     */
    private void type(int id, String text) {
        ((TextView) home.findViewById(id)).setText(text);
    }

    /**
     * Binds through whichever adapter the last search left. Passing an earlier row as recycled
     * checks rebinding.
     */
    private View row(int position, View recycled) {
        return list.getAdapter().getView(position, recycled, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The day letters of a row, upper case where the train runs (black), lower case where not. */
    private static String days(View row, int... ids) {
        StringBuilder days = new StringBuilder();
        for (int id : ids) {
            TextView day = row.findViewById(id);
            String letter = day.getText().toString();
            // Color.BLACK marks a running day, and any other colour lowers the letter. So MTWtFSS
            // means every day except Thursday.
            days.append(day.getCurrentTextColor() == Color.BLACK ? letter : letter.toLowerCase());
        }
        return days.toString();
    }

    @Test
    public void trainsBetweenTwoStationsShowTheirTimesAndDays() {
        // Stations are given as "Name - CODE"; the unchosen-stations test shows that a bare name
        // is refused.
        type(R.id.txt_offline_src, "New Delhi - NDLS");
        type(R.id.txt_offline_dst, "Ludhiana Jn - LDH");
        home.findViewById(R.id.btn_offline_between).performClick();
        assertEquals(2, list.getAdapter().getCount());
        View first = row(0, null);
        assertEquals("12029: SWARNA SHATABDI", text(first, R.id.txt_train_name));
        assertEquals("New Delhi", text(first, R.id.txt_from_station));
        assertEquals("07:20", text(first, R.id.txt_from_time));
        assertEquals("Ludhiana Jn", text(first, R.id.txt_to_station));
        assertEquals("11:00", text(first, R.id.txt_to_time));
        int[] week = {R.id.train_route_mon, R.id.train_route_tue, R.id.train_route_wed, R.id.train_route_thu,
                R.id.train_route_fri, R.id.train_route_sat, R.id.train_route_sun};
        // The lower-case t in fourth place means Swarna Shatabdi does not run on Thursday.
        assertEquals("MTWtFSS", days(first, week));
        // The first row is recycled, so Punjab Mail's row must repaint Thursday black.
        View second = row(1, first);
        assertEquals("12137: PUNJAB MAIL", text(second, R.id.txt_train_name));
        assertEquals("MTWTFSS", days(second, week));
    }

    @Test
    public void aTrainsRouteListsEveryStopInOrder() {
        type(R.id.txt_offline_train, "AJMER SHATABDI - 12015");
        home.findViewById(R.id.btn_offline_route).performClick();
        ListAdapter stops = list.getAdapter();
        // There are three stops; only the first and last are read.
        assertEquals(3, stops.getCount());
        View origin = row(0, null);
        assertEquals("1", text(origin, R.id.train_route_sno));
        assertEquals("New Delhi (NDLS)", text(origin, R.id.train_route_station_name));
        // The first stop shows Source instead of an arrival time, and the last stop shows
        // Destination instead of a departure.
        assertEquals("Source", text(origin, R.id.txt_train_route_arrival));
        assertEquals("06:10", text(origin, R.id.txt_train_route_dep));
        View end = row(2, null);
        assertEquals("Ajmer Jn (AII)", text(end, R.id.train_route_station_name));
        assertEquals("12:55", text(end, R.id.txt_train_route_arrival));
        assertEquals("Destination", text(end, R.id.txt_train_route_dep));
    }

    @Test
    public void trainsAtAStationListFilterAndKeepEachRowsOwnDays() {
        type(R.id.txt_offline_station, "New Delhi - NDLS");
        home.findViewById(R.id.btn_offline_station).performClick();
        // New Delhi has 10 trains before filtering.
        assertEquals(10, list.getAdapter().getCount());
        View first = row(0, null);
        assertEquals("Train Number: 12002", text(first, R.id.txt_train_number));
        assertEquals("BHOPAL SHATABDI", text(first, R.id.txt_train_name));
        assertEquals("Arrival Time: Source", text(first, R.id.txt_arrival_time));

        // Setting the filter text re-filters the list immediately. Lower-case "shatabdi" matches
        // the upper-case names and leaves 3 rows.
        type(R.id.edt_offline_filter, "shatabdi");
        assertEquals(3, list.getAdapter().getCount());
        int[] week = {R.id.txt_train_monday, R.id.txt_train_tuesday, R.id.txt_train_wednesday, R.id.txt_train_thursday,
                R.id.txt_train_friday, R.id.txt_train_saturday, R.id.txt_train_sunday};
        // Index 1 counts within the filtered list, not the full one.
        View ajmer = row(1, null);
        assertEquals("AJMER SHATABDI", text(ajmer, R.id.txt_train_name));
        assertEquals("MTwTFSS", days(ajmer, week));
        // the same row view recycled for the next train shows that train's days only
        View swarna = row(2, ajmer);
        assertEquals("SWARNA SHATABDI", text(swarna, R.id.txt_train_name));
        assertEquals("MTWtFSS", days(swarna, week));

        // Emptying the filter brings back all 10 rows.
        type(R.id.edt_offline_filter, "");
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void unchosenOrUnservedStationsSaySo() {
        // A bare name with no " - CODE" is refused with the toast_sd_list text, and no adapter is
        // set.
        type(R.id.txt_offline_src, "New Delhi");
        type(R.id.txt_offline_dst, "Ludhiana Jn - LDH");
        home.findViewById(R.id.btn_offline_between).performClick();
        assertEquals(home.getString(R.string.toast_sd_list), ShadowToast.getTextOfLatestToast());
        assertNull(list.getAdapter());

        // A station search fills the list first, so the null adapter after the failing search
        // below shows that the list gets cleared.
        type(R.id.txt_offline_station, "New Delhi - NDLS");
        home.findViewById(R.id.btn_offline_station).performClick();
        assertTrue(list.getAdapter().getCount() > 0);
        type(R.id.txt_offline_src, "Ludhiana Jn - LDH");
        type(R.id.txt_offline_dst, "New Delhi - NDLS");
        home.findViewById(R.id.btn_offline_between).performClick();
        // The reversed pair has no trains in the data, which gives this literal toast.
        assertEquals("No trains found", ShadowToast.getTextOfLatestToast());
        assertNull(list.getAdapter());
    }

    @Test
    public void theLiveTabComesBackFromTheBottomBar() {
        // action_item1 in the bottom bar shows the live tiles, and img_offline on that tab returns
        // to the offline list.
        home.findViewById(R.id.action_item1).performClick();
        Looping.until("the live tiles", () -> home.findViewById(R.id.ll_timetable) != null);
        home.findViewById(R.id.img_offline).performClick();
        Looping.until("the offline tab", () -> home.findViewById(R.id.list_offline) != null);
    }
}
