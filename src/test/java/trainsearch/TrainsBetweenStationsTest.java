/*
 * Covers trains between stations, from the form through TrainDetailScreen. search fills the form,
 * presses submit and opens the started intent, and results waits until the route list has an
 * adapter. Before each test the find-trains link is stored in preferences. One test replaces that
 * link with a OneAnswerServer URL so it can serve a single crafted train. The form controller is
 * kept so that the recent-search test can pause and resume the same form before reading its
 * history list.
 */
package trainsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static trainsearch.Screens.open;
import static trainsearch.Screens.pressSubmit;
import static trainsearch.Screens.started;
import static trainsearch.Screens.text;
import static elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen.Looping.until;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.sun.net.httpserver.HttpServer;

import java.util.Calendar;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.railway.history.SearchHistoryDb;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.CurrentTrainStatusScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.TrainBetweenStationScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.TrainDetailScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;
import server.OneAnswerServer;

/** Trains between stations: the form, the stand-in's results list, its sort and filter, and the recent searches. */
@RunWith(RobolectricTestRunner.class)
public class TrainsBetweenStationsTest {

    /**
     * Set by each openForm call. recentSearchReopens uses it to pause and resume the form it
     * submitted.
     */
    private ActivityController<TrainBetweenStationScreen> formController;

    @Before
    public void storeSearchLink() {
        // The find-trains link AppLauncherScreen stores at start.
        RuntimeEnvironment.getApplication().getSharedPreferences("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor", Context.MODE_PRIVATE)
                .edit().putString("link_search_train", "http://sanewfindtrains1.appspot.com/api/findtrains").commit();
    }

    private TrainBetweenStationScreen openForm() throws InterruptedException {
        formController = Robolectric.buildActivity(TrainBetweenStationScreen.class).setup();
        final TrainBetweenStationScreen form = formController.get();
        // Waits for the station adapter the form sets in the background, so the form is ready
        // before any text is typed.
        until("the screen's background work", () -> form.sourceEdit.getAdapter() != null);
        return form;
    }

    /**
     * Each call builds a new form, so no search reuses an earlier one.
     */
    private TrainDetailScreen search(String src, String dst) throws InterruptedException {
        TrainBetweenStationScreen form = openForm();
        form.sourceEdit.setText(src);
        form.destinationEdit.setText(dst);
        pressSubmit(form);
        return open(form, TrainDetailScreen.class);
    }

    private ListAdapter results(final TrainDetailScreen screen) throws InterruptedException {
        until("the screen's background work", () -> screen.routeList.getAdapter() != null);
        return screen.routeList.getAdapter();
    }

    /**
     * Resolves a colour resource to the int that getCurrentTextColor returns, so day colours
     * compare directly.
     */
    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    @Test
    public void searchListsTrainsWithDaysClassesFaresAndTimes() throws Exception {
        TrainDetailScreen screen = search("New Delhi - NDLS", "Ludhiana Jn - LDH");
        ListAdapter list = results(screen);
        assertEquals("New Delhi", screen.fromText.getText().toString());
        assertEquals("Ludhiana Jn", screen.toText.getText().toString());
        assertEquals(2, list.getCount());

        View shatabdi = list.getView(0, null, screen.routeList);
        assertEquals("SWARNA SHATABDI - 12029", text(shatabdi, R.id.txt_train_name));
        // Departure at 07:20 and arrival at 11:00 give the 3:40 Hrs shown between them.
        assertEquals("NDLS 07:20 3:40 Hrs 11:00 LDH", text(shatabdi, R.id.txt_dep_code) + " " + text(shatabdi, R.id.txt_dep_time) + " "
                + text(shatabdi, R.id.txt_time) + " " + text(shatabdi, R.id.txt_arr_time) + " " + text(shatabdi, R.id.txt_arr_code));
        assertEquals("85 Km/hr 312 Km", text(shatabdi, R.id.txt_speed) + " " + text(shatabdi, R.id.txt_distance));
        // Runs every day but Thursday.
        assertEquals(color(R.color.black), ((TextView) shatabdi.findViewById(R.id.txt_wed)).getCurrentTextColor());
        // White text marks a day the train does not run, as Thursday does here.
        assertEquals(color(R.color.white), ((TextView) shatabdi.findViewById(R.id.txt_thu)).getCurrentTextColor());
        // Only the classes the train has are visible. The fare shows the first visible class until
        // another segment is tapped: CC gives 386, then tapping FC gives 1055.
        assertEquals("CC FC", visibleClasses(shatabdi));
        assertEquals("386", text(shatabdi, R.id.fare_txt));
        shatabdi.findViewById(R.id.seg_fc).performClick();
        assertEquals("1055", text(shatabdi, R.id.fare_txt));
        ImageView pantry = shatabdi.findViewById(R.id.img_pantry);
        // The pantry icon is identified by the resource it was created from.
        assertEquals(R.drawable.pantry, shadowOf(pantry.getDrawable()).getCreatedFromResId());

        View mail = list.getView(1, null, screen.routeList);
        assertEquals("PUNJAB MAIL - 12137", text(mail, R.id.txt_train_name));
        assertEquals("23:55 05:50", text(mail, R.id.txt_dep_time) + " " + text(mail, R.id.txt_arr_time));
        assertEquals(color(R.color.black), ((TextView) mail.findViewById(R.id.txt_thu)).getCurrentTextColor());
        // Punjab Mail's first visible class is 2A, so 799 shows until 2S is tapped.
        assertEquals("2A 3A SL 2S", visibleClasses(mail));
        assertEquals("799", text(mail, R.id.fare_txt));
        mail.findViewById(R.id.seg_2s).performClick();
        assertEquals("98", text(mail, R.id.fare_txt));

        mail.findViewById(R.id.img_live_status).performClick();
        // The live-status button passes the row's title to CurrentTrainStatusScreen as extra src.
        assertEquals("PUNJAB MAIL - 12137", started(screen, CurrentTrainStatusScreen.class).getStringExtra("src"));
    }

    @Test
    public void aTrainWithoutFaresGetsItsOwnTimesInARecycledRow() throws Exception {
        TrainDetailScreen screen = search("New Delhi - NDLS", "Ludhiana Jn - LDH");
        ListAdapter list = results(screen);
        // Punjab Mail with an empty fare string, bound into the Shatabdi's row.
        screen.adapter.trains.get(1).put(TrainDetailScreen.KEY_FARES, "");
        // Row 0 is bound first and handed in as convertView, so anything it left behind would show
        // in Punjab Mail's row.
        View mail = list.getView(1, list.getView(0, null, screen.routeList), screen.routeList);
        // With no fares, the row must still show the train's own speed and travel time: 53 Km/hr
        // and 5:55 Hrs.
        assertEquals("53 Km/hr 5:55 Hrs", text(mail, R.id.txt_speed) + " " + text(mail, R.id.txt_time));
    }

    private static String visibleClasses(View row) {
        int[] ids = {R.id.seg_1a, R.id.seg_2a, R.id.seg_3a, R.id.seg_cc, R.id.seg_fc, R.id.seg_sl, R.id.seg_2s, R.id.seg_3e};
        String[] names = {"1A", "2A", "3A", "CC", "FC", "SL", "2S", "3E"};
        StringBuilder shown = new StringBuilder();
        // ids and names are parallel arrays in the server's class order. Each visible segment adds
        // its name, separated by spaces.
        for (int i = 0; i < ids.length; i++) {
            if (row.findViewById(ids[i]).getVisibility() == View.VISIBLE) {
                shown.append(shown.length() > 0 ? " " : "").append(names[i]);
            }
        }
        return shown.toString();
    }

    private static String names(TrainDetailScreen screen) {
        ListAdapter list = screen.routeList.getAdapter();
        StringBuilder names = new StringBuilder();
        // Binds a new row for each position and joins the names with ", ", giving the adapter's
        // current order.
        for (int i = 0; i < list.getCount(); i++) {
            names.append(names.length() > 0 ? ", " : "").append(text(list.getView(i, null, screen.routeList), R.id.txt_train_name));
        }
        return names.toString();
    }

    private static void sortBy(TrainDetailScreen screen, int item) {
        // Clicks the filter layout as a user would. A separate PopupMenu is then inflated from the
        // same menu resource, only to get a MenuItem to hand to onMenuItemClick.
        screen.filterLayout.performClick();
        PopupMenu popup = new PopupMenu(screen, screen.filterLayout);
        popup.inflate(R.menu.popup_menu);
        screen.onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void sortAndSearchFilterTheList() throws Exception {
        // Manmad to Bhopal: Punjab Mail leaves first (01:00, 10.05 h), Karnataka Express arrives first (01:00, 9.40 h).
        TrainDetailScreen screen = search("Manmad Jn - MMR", "Bhopal Jn - BPL");
        results(screen);
        assertEquals("PUNJAB MAIL - 12137, KARNATAKA EXPRESS - 12627", names(screen));

        // The search text filters by name or number as soon as it is set; empty text restores both
        // rows.
        screen.searchEdit.setText("Karnataka");
        assertEquals("KARNATAKA EXPRESS - 12627", names(screen));
        screen.searchEdit.setText("12137");
        assertEquals("PUNJAB MAIL - 12137", names(screen));
        screen.searchEdit.setText("");
        assertEquals(2, screen.routeList.getAdapter().getCount());

        // Travel time sorts by number: 9.40 before 10.05.
        sortBy(screen, R.id.sort_tt);
        assertEquals("KARNATAKA EXPRESS - 12627, PUNJAB MAIL - 12137", names(screen));
        sortBy(screen, R.id.sort_dt);
        assertEquals("PUNJAB MAIL - 12137, KARNATAKA EXPRESS - 12627", names(screen));
        sortBy(screen, R.id.sort_at);
        assertEquals("KARNATAKA EXPRESS - 12627, PUNJAB MAIL - 12137", names(screen));
        sortBy(screen, R.id.sort_d);
        assertEquals("PUNJAB MAIL - 12137, KARNATAKA EXPRESS - 12627", names(screen));
    }

    @Test
    public void searchWithoutDateOnMonthEndGivesTheTrainsNextDate() throws Exception {
        // The weekday is the device's (Monday 0); the train runs only on the day after tomorrow.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // daysOfWeek is seven flags starting on Monday, with only the day after tomorrow set. For
        // example, Wednesday (2) sets index 4, which is Friday.
        char[] days = "0000000".toCharArray();
        days[(today + 2) % 7] = '1';
        // The only train this server returns. classes 00000100 sets only SL, matching the one
        // non-zero fare at index 5.
        HttpServer api = OneAnswerServer.start("{\"trainData\":[{\"trainName\":\"TEST MAIL\",\"trainNumber\":\"10001\",\"originStation\":\"New Delhi (NDLS)\","
                + "\"destinationStation\":\"Ludhiana Jn (LDH)\",\"departureTime\":\"07:20\",\"arrivalTime\":\"11:00\",\"duration\":\"3.40\","
                + "\"distance\":\"312\",\"avgSpeed\":\"85\",\"daysOfWeek\":\"" + new String(days) + "\",\"classes\":\"00000100\","
                + "\"trainType\":\"SF\",\"pantry\":\"0\",\"fares\":[\"0\",\"0\",\"0\",\"0\",\"0\",\"150\",\"0\",\"0\"]}]}");
        // Points the find-trains link at the server's port and stores a day, month and year in
        // preferences. The intent below carries ZZ and empty date fields.
        RuntimeEnvironment.getApplication().getSharedPreferences("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor", Context.MODE_PRIVATE).edit()
                .putString("link_search_train", "http://127.0.0.1:" + api.getAddress().getPort() + "/api/findtrains")
                .putString("day", "31").putString("month", "3").putString("year", "2025").commit();
        Intent intent = new Intent().putExtra("src", "New Delhi - NDLS").putExtra("dst", "Ludhiana Jn - LDH")
                .putExtra("day", "ZZ").putExtra("month", "ZZ").putExtra("year", "");
        TrainDetailScreen screen = Robolectric.buildActivity(TrainDetailScreen.class, intent).setup().get();
        results(screen);
        // Stopped once the results are in, after the screen's request has been answered.
        api.stop(0);
        // Sunday looks on to Tuesday, 2 April; other days keep 31 March (tomorrow does not run either).
        HashMap<String, String> train = screen.trains.get(0);
        // The date is read as day.month from the train's own map; today equals 6 only on Sunday.
        assertEquals(today == 6 ? "2.4" : "31.3", train.get(TrainDetailScreen.KEY_DATE) + "." + train.get(TrainDetailScreen.KEY_MONTH));
    }

    @Test
    public void recentSearchReopens() throws Exception {
        TrainBetweenStationScreen form = openForm();
        form.sourceEdit.setText("New Delhi - NDLS");
        form.destinationEdit.setText("Ludhiana Jn - LDH");
        pressSubmit(form);
        started(form, TrainDetailScreen.class);
        // The saved search is checked only after the form has been paused and resumed.
        formController.pause().resume();

        ListView recent = form.findViewById(R.id.list_recent_search);
        assertEquals(View.VISIBLE, form.recentSearchLayout.getVisibility());
        assertEquals(1, recent.getAdapter().getCount());
        View row = recent.getAdapter().getView(0, null, recent);
        assertEquals("New Delhi - NDLS to Ludhiana Jn - LDH", text(row, R.id.txt_src_dst));
        // A search made without a date shows "-" in the date column.
        assertEquals("-", text(row, R.id.txt_date));

        // Clicking the saved row starts the results screen again for the same station pair.
        recent.performItemClick(row, 0, 0);
        TrainDetailScreen screen = open(form, TrainDetailScreen.class);
        assertEquals(2, results(screen).getCount());
        assertEquals("SWARNA SHATABDI - 12029", text(screen.routeList.getAdapter().getView(0, null, screen.routeList), R.id.txt_train_name));
    }

    @Test
    public void clearingHistoryEmptiesIt() throws Exception {
        // History is written directly, with ZZ day and month and an empty year, before the form
        // opens; the form then shows one saved row.
        new SearchHistoryDb(RuntimeEnvironment.getApplication()).addSearch("New Delhi - NDLS", "Bhopal Jn - BPL", "ZZ", "ZZ", "");
        TrainBetweenStationScreen form = openForm();
        ListView recent = form.findViewById(R.id.list_recent_search);
        assertEquals(1, recent.getAdapter().getCount());

        // Clearing hides the section, empties the shown list and deletes the stored rows, each
        // checked below.
        form.clearSearchView.performClick();
        assertEquals(View.GONE, form.recentSearchLayout.getVisibility());
        assertEquals(0, ((ListView) form.findViewById(R.id.list_recent_search)).getAdapter().getCount());
        assertTrue(new SearchHistoryDb(RuntimeEnvironment.getApplication()).getSearches().isEmpty());
    }

    @Test
    public void unknownPairShowsTheErrorDialog() throws Exception {
        TrainDetailScreen screen = search("New Delhi - NDLS", "Pune Jn - PUNE");
        // The error dialog appears only after the background work, so the looper is idled until it
        // exists.
        until("the screen's background work", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", shadowOf(dialog).getTitle().toString());
        assertEquals("No trains found between NDLS and PUNE", shadowOf(dialog).getMessage().toString());
        // Pressing the positive button and running the looper leaves the results screen finishing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyOrOffListFieldShowsItsToast() throws Exception {
        TrainBetweenStationScreen form = openForm();
        // There are two resource strings: one for an empty field and one for text that is not from
        // the list.
        String empty = form.getString(R.string.toast_sd_empty);
        String offList = form.getString(R.string.toast_sd_list);

        form.sourceEdit.setText("");
        form.destinationEdit.setText("Bhopal Jn - BPL");
        pressSubmit(form);
        assertEquals(empty, ShadowToast.getTextOfLatestToast());

        form.sourceEdit.setText("New Delhi - NDLS");
        form.destinationEdit.setText("");
        pressSubmit(form);
        assertEquals(empty, ShadowToast.getTextOfLatestToast());

        form.destinationEdit.setText("Bhopal");
        pressSubmit(form);
        assertEquals(offList, ShadowToast.getTextOfLatestToast());

        // Text containing " - " is still refused when the whole entry is not in the list.
        form.destinationEdit.setText("Bhopal - XYZ");
        pressSubmit(form);
        assertEquals(offList, ShadowToast.getTextOfLatestToast());
        // None of the four submits started a screen.
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }
}
