/*
 * Exercises the live-status entry screen and its detail screen through their package-visible
 * fields. pickDay and detail form the shared path: type a train, open the date sheet, tap a day
 * and capture the started intent, then build the detail screen from that intent and poll with
 * Looping.until until either the list or the error text is visible. The server's answers depend on
 * the railway.now property, which freeClock clears after every test so later tests see the real
 * clock.
 */
package elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen;

import static org.junit.Assert.assertEquals;
import static elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen.Looping.until;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

/**
 * Live train status: the entry screen's train field and date sheet, and the detail screen reading
 * the stand-in running-status page (jsoup on a background thread). The server's clock is fixed
 * through the system property railway.now, so the answers do not depend on the time of day.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStatusTest {

    @After
    public void freeClock() {
        System.clearProperty("railway.now");
    }

    /** Types the train, taps "Select Date" and then the given day of the sheet; the intent started. */
    static Intent pickDay(CurrentTrainStatusScreen screen, String train, int dayId) {
        // The text must be in "NAME - number" form, or the sheet is refused with a toast, as the
        // refusal test shows.
        screen.trainInput.setText(train);
        screen.selectDateLayout.performClick();
        // The latest dialog at this point is the date sheet the click just opened.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(dayId).performClick();
        // Idling runs the work posted by the day's click so that the start is recorded before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null if the click started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Opens the detail screen and idles until its list or its error text shows. */
    static CurrentTrainStatusDetailScreen detail(Intent intent) throws InterruptedException {
        CurrentTrainStatusDetailScreen d = Robolectric.buildActivity(CurrentTrainStatusDetailScreen.class, intent).setup().get();
        // Either view becoming visible ends the wait, so callers must check which one it was.
        until("the list or the error text", () -> d.trainListLayout.getVisibility() == View.VISIBLE
                || d.serverErrorText.getVisibility() == View.VISIBLE);
        return d;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void trainAndDayShowRunningRowsWithCurrentStationAndStatus() throws Exception {
        // Monday 10 March 2025, 22:30: 12951 left Kota Jn at 22:00 (5 min late).
        System.setProperty("railway.now", "2025-03-10T22:30");
        CurrentTrainStatusScreen screen = Robolectric.buildActivity(CurrentTrainStatusScreen.class).setup().get();
        Intent intent = pickDay(screen, "MUMBAI RAJDHANI - 12951", R.id.date_today);
        assertEquals(CurrentTrainStatusDetailScreen.class.getName(), intent.getComponent().getClassName());
        // Only the " (Today)" suffix is checked; the date text before it follows the clock.
        assertTrue(intent.getStringExtra("selected_date").endsWith(" (Today)"));
        // Back on the form, submit opens the same train and day again.
        screen.findViewById(R.id.submit_btn).performClick();
        // Submit reuses the train and day already picked, so its selected_date equals the sheet's.
        assertEquals(intent.getStringExtra("selected_date"), shadowOf(screen).getNextStartedActivity().getStringExtra("selected_date"));

        CurrentTrainStatusDetailScreen d = detail(intent);
        // The title turns "NAME - number" into "number: NAME".
        assertEquals("12951: MUMBAI RAJDHANI", d.toolbarTitle.getText().toString());
        String status = "Departed Kota Jn (KOTA) at 22:00, 5 min late";
        assertEquals(View.VISIBLE, d.trainListLayout.getVisibility());
        assertEquals(View.GONE, d.serverErrorText.getVisibility());
        assertEquals(status, d.notStartedText.getText().toString());

        ListView list = d.statusList;
        ListAdapter adapter = list.getAdapter();
        // Seven stops, and only index 1, Kota Jn, is the current station, so it alone shows the
        // pointer and the live-status line.
        assertEquals(7, adapter.getCount());
        for (int i = 0; i < 7; i++) {
            View row = adapter.getView(i, null, list);
            boolean current = i == 1;
            assertEquals(current ? View.VISIBLE : View.GONE, row.findViewById(R.id.img_pointer).getVisibility());
            assertEquals(current ? View.VISIBLE : View.GONE, row.findViewById(R.id.ll_live_status).getVisibility());
            if (current) {
                assertEquals(status, text(row, R.id.txt_live_status));
            }
        }
        View first = adapter.getView(0, null, list);
        assertEquals("New Delhi (NDLS)", text(first, R.id.txt_station_name));
        assertEquals("Day 1", text(first, R.id.txt_day));
        // The origin shows "SRC" for arrival and the terminus "DST" for departure; the platform
        // column shows "-" at the origin but " 5 min", leading space included, at Kota.
        assertEquals("SRC", text(first, R.id.txt_act_arrival));
        assertEquals("16:55", text(first, R.id.txt_act_dep));
        assertEquals("-", text(first, R.id.txt_platform));
        View kota = adapter.getView(1, null, list);
        assertEquals("Kota Jn (KOTA)", text(kota, R.id.txt_station_name));
        assertEquals("21:50", text(kota, R.id.txt_act_arrival));
        assertEquals("22:00", text(kota, R.id.txt_act_dep));
        assertEquals(" 5 min", text(kota, R.id.txt_platform));
        View last = adapter.getView(6, null, list);
        assertEquals("Mumbai Central (MMCT)", text(last, R.id.txt_station_name));
        assertEquals("Day 2", text(last, R.id.txt_day));
        assertEquals("08:40", text(last, R.id.txt_act_arrival));
        assertEquals("DST", text(last, R.id.txt_act_dep));
    }

    @Test
    public void callerDataPickedTwiceQuicklyListsEachRowOnce() {
        // The loads' background runs are held back and then run together, as when picks come quickly.
        ArrayList<Runnable> held = new ArrayList<>();
        // The executor only queues each background part, so both loads' background work waits
        // until the list is run by hand below.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // Three rows of all-"0" fields that differ only in station code; the same row list is
        // passed twice in the data extra.
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (String code : new String[]{"NDLS", "KOTA", "MMCT"}) {
            HashMap<String, String> row = new HashMap<>();
            for (String key : "dayCnt schArrTime schDepTime actArr actDep delayDep distance pfNo".split(" ")) {
                row.put(key, "0");
            }
            row.put("stnCode", code);
            rows.add(row);
        }
        HashMap<String, String> variables = new HashMap<>();
        variables.put("curStn", "KOTA");
        variables.put("departed", "true");
        Intent intent = new Intent().putExtra("src", "MUMBAI RAJDHANI - 12951").putExtra("type", "with_data")
                .putExtra("selected_date", "Today").putExtra("date_array", new ArrayList<>(Arrays.asList("Select Date", "Yesterday", "Today")))
                .putExtra("data", new ArrayList<>(Arrays.asList(rows, rows)))
                .putExtra("data_variables", new ArrayList<>(Arrays.asList(variables, variables)));
        CurrentTrainStatusDetailScreen d = Robolectric.buildActivity(CurrentTrainStatusDetailScreen.class, intent).setup().get();
        // Each selection starts a load; both queued runs are then run together, and three rows,
        // not six, show that the second load does not add to the first.
        d.dateSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        d.dateSpinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, d.statusList.getAdapter().getCount());
        assertEquals(View.VISIBLE, d.trainListLayout.getVisibility());
    }

    @Test
    public void dayWithoutRunShowsDataNotAvailable() throws Exception {
        // 12431 runs on Tuesday, Thursday and Friday only; this is a Monday.
        System.setProperty("railway.now", "2025-03-10T12:00");
        CurrentTrainStatusScreen screen = Robolectric.buildActivity(CurrentTrainStatusScreen.class).setup().get();
        // The train does not run on that day, so the error text shows and both the list and the
        // not-started card stay hidden.
        CurrentTrainStatusDetailScreen d = detail(pickDay(screen, "TRIVANDRUM RAJDHANI - 12431", R.id.date_today));
        assertEquals(View.VISIBLE, d.serverErrorText.getVisibility());
        assertEquals("Data not available, please select another date.", d.serverErrorText.getText().toString());
        assertEquals(View.GONE, d.trainListLayout.getVisibility());
        assertEquals(View.GONE, d.notStartedCard.getVisibility());
    }

    @Test
    public void trainWithoutHyphenOrTooShortIsRefusedWithItsToast() {
        CurrentTrainStatusScreen screen = Robolectric.buildActivity(CurrentTrainStatusScreen.class).setup().get();
        // A number without a hyphen is refused with one toast, both by the date field and by
        // submit, and no sheet opens.
        screen.trainInput.setText("12951");
        screen.selectDateLayout.performClick();
        assertEquals(screen.getString(R.string.toast_select_trainno), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        screen.findViewById(R.id.submit_btn).performClick();
        assertEquals(screen.getString(R.string.toast_select_trainno), ShadowToast.getTextOfLatestToast());

        // "1" also has no hyphen yet gets the empty-number toast, so the length check runs before
        // the hyphen check.
        screen.trainInput.setText("1");
        screen.selectDateLayout.performClick();
        assertEquals(screen.getString(R.string.toast_train_nn_empty), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void trainFieldSuggestsTrainsByNameAndNumber() throws Exception {
        CurrentTrainStatusScreen screen = Robolectric.buildActivity(CurrentTrainStatusScreen.class).setup().get();
        long end = System.currentTimeMillis() + 20000;
        // Polls with its own 20-second cap until the suggestion adapter is set, since the train
        // names load off the main thread.
        while (screen.trainInput.getAdapter() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ListAdapter suggestions = screen.trainInput.getAdapter();
        // Twelve suggestions, each matching "NAME - 5 digits".
        assertEquals(12, suggestions.getCount());
        for (int i = 0; i < suggestions.getCount(); i++) {
            assertTrue(String.valueOf(suggestions.getItem(i)).matches("[A-Z ]+ - \\d{5}"));
        }
    }

    @Test
    public void recentTrainsListReopenTheDateSheetAndClear() throws Exception {
        System.setProperty("railway.now", "2025-03-10T22:30");
        // The controller is kept so that pause() and resume() can be driven, after which the
        // recent list is checked.
        ActivityController<CurrentTrainStatusScreen> controller = Robolectric.buildActivity(CurrentTrainStatusScreen.class).setup();
        CurrentTrainStatusScreen screen = controller.get();
        assertEquals(View.GONE, screen.recentSearchLayout.getVisibility());
        pickDay(screen, "MUMBAI RAJDHANI - 12951", R.id.date_today);
        pickDay(screen, "BHOPAL SHATABDI - 12002", R.id.date_yesterday);
        // Three picks of two trains give two rows, 12951 first.
        pickDay(screen, "MUMBAI RAJDHANI - 12951", R.id.date_tomorrow);
        controller.pause().resume();

        ListView list = screen.recentSearchList;
        assertEquals(View.VISIBLE, screen.recentSearchLayout.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("MUMBAI RAJDHANI - 12951", list.getAdapter().getItem(0));
        assertEquals("BHOPAL SHATABDI - 12002", list.getAdapter().getItem(1));

        screen.trainInput.setText("");
        // Tapping a recent row fills the input and opens the date sheet directly, without a tap on
        // "Select Date".
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("BHOPAL SHATABDI - 12002", screen.trainInput.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.date_yesterday).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals("BHOPAL SHATABDI - 12002", intent.getStringExtra("src"));
        assertTrue(intent.getStringExtra("selected_date").endsWith(" (Yesterday)"));
        // Intents started from the sheet carry type "without_data", unlike the "with_data" intent
        // built by hand above.
        assertEquals("without_data", intent.getStringExtra("type"));

        // Clearing the recent searches empties the list's adapter and hides its layout.
        screen.clearSearchText.performClick();
        assertEquals(View.GONE, screen.recentSearchLayout.getVisibility());
        assertEquals(0, screen.recentSearchList.getAdapter().getCount());
    }
}
