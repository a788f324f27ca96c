/*
 * Robolectric tests that drive the PNR entry screen and the result screen end to end. submit types
 * a PNR, clicks the submit button and idles the main looper, then reads the intent that was
 * started. result builds PNRStatusInfoScreen from that intent and polls with until, because its
 * data arrives through callbacks posted to the main looper. ShadowToast's latest toast is shared
 * state, so a test that checks two toasts in a row resets it between them. The recent-search test
 * also relies on state that outlives one screen instance: a newly built entry screen already shows
 * the last submitted PNR.
 */
package elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen;

import static org.junit.Assert.assertEquals;
import static elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen.Looping.until;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

/** PNR entry and result screens against the stand-in PNR page (Ion, callbacks on the main looper). */
@RunWith(RobolectricTestRunner.class)
public class PnrStatusTest {

    /** Types the PNR, taps the submit button, and gives the intent it started (null if none). */
    static Intent submit(PNRStatusScreen screen, String pnr) {
        // The text is set before the click so that the click handler reads this PNR from the
        // field.
        screen.pnrInput.setText(pnr);
        screen.findViewById(R.id.btn_pnr_submit).performClick();
        // Idling runs whatever the click posted, so an activity started from a posted task is
        // recorded before getNextStartedActivity is asked; a refused PNR starts nothing and this
        // returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Opens the result screen with the intent and idles until the passenger list or a toast shows. */
    static PNRStatusInfoScreen result(Intent intent) throws InterruptedException {
        // setup takes the activity through create, start and resume, and the screen begins looking
        // up the PNR from its extra during that sequence.
        PNRStatusInfoScreen info = Robolectric.buildActivity(PNRStatusInfoScreen.class, intent).setup().get();
        // Either condition ends the wait: a found PNR makes mainLayout visible, while a failed
        // lookup only shows a toast, so waiting on the layout alone would time out in the
        // unknown-PNR test.
        until("the passenger list or a toast", () -> info.mainLayout.getVisibility() == View.VISIBLE
                || ShadowToast.getLatestToast() != null);
        return info;
    }

    /**
     * findViewById is called on the row view, so it searches that one row and not the whole
     * screen.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void knownPnrShowsTrainHeaderAndEachPassenger() throws Exception {
        PNRStatusScreen screen = Robolectric.buildActivity(PNRStatusScreen.class).setup().get();
        // The PNR reaches the result screen in the extra named railway, which the next lines
        // check.
        Intent intent = submit(screen, "2456789012");
        assertEquals(PNRStatusInfoScreen.class.getName(), intent.getComponent().getClassName());
        assertEquals("2456789012", intent.getStringExtra("railway"));

        PNRStatusInfoScreen info = result(intent);
        // Loaded state: the layout holding the list is shown and the loading indicator is gone.
        assertEquals(View.VISIBLE, info.mainLayout.getVisibility());
        assertEquals(View.GONE, info.loadingIndicator.getVisibility());
        assertEquals("12951 MUMBAI RAJDHANI", info.trainNameText.getText().toString());
        assertEquals("15h 40m", info.travelTimeText.getText().toString());
        assertEquals("New Delhi (NDLS)", info.boardingStationText.getText().toString());
        assertEquals("16:55", info.boardingTimeText.getText().toString());
        assertEquals("Mon, 10 Mar", info.boardingDateText.getText().toString());
        assertEquals("Mumbai Central (MMCT)", info.destinationText.getText().toString());
        assertEquals("08:35", info.destTimeText.getText().toString());
        assertEquals("Tue, 11 Mar", info.destinationDateText.getText().toString());

        RecyclerView list = info.recyclerView;
        // A RecyclerView only creates child rows once it has been measured and laid out; without
        // these two calls getChildCount would be 0 even though the adapter holds two items.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, list.getChildCount());
        // Rows differ only by passenger number and seat: i = 0 gives Passenger 1 with seat 23, and
        // i = 1 gives Passenger 2 with seat 24, both in coach B1 with quota GN.
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            String seat = String.valueOf(23 + i);
            assertEquals("Passenger " + (i + 1), text(row, R.id.txt_passenger_name));
            assertEquals("CNF/B1/" + seat + "/GN", text(row, R.id.txt_booking_status));
            assertEquals("CNF/B1/" + seat, text(row, R.id.txt_current_status));
            assertEquals("3A", text(row, R.id.txt_class));
            // The coach text is expected with two leading spaces, exactly as the row shows it.
            assertEquals("  B1", text(row, R.id.txt_coach_no));
            assertEquals(seat, text(row, R.id.txt_seat_no));
            assertEquals("GN", text(row, R.id.txt_quota));
        }
    }

    /**
     * Asserts on the parsed passengerList models rather than on row views, so no layout pass is
     * needed; seat numbers are trimmed before comparing, so padding around them does not matter.
     */
    @Test
    public void unallottedPassengerShowsDashCoachAndSeat() throws Exception {
        // A waitlisted passenger (coach "--", seat "-") next to a confirmed one in coach S4.
        PNRStatusInfoScreen info = result(new Intent().putExtra("railway", "4123456789")
                .setClassName("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor", PNRStatusInfoScreen.class.getName()));
        assertEquals(2, info.passengerList.size());
        assertEquals("--", info.passengerList.get(0).getCoachNo());
        assertEquals("-", info.passengerList.get(0).getSeatNo().trim());
        assertEquals("RAC/6", info.passengerList.get(0).currentStatus);
        assertEquals("S4", info.passengerList.get(1).getCoachNo());
        assertEquals("61", info.passengerList.get(1).getSeatNo().trim());
        assertEquals("SL", info.passengerList.get(1).getTravelClass());
        assertEquals("TQ", info.passengerList.get(1).getQuota());
    }

    @Test
    public void unknownPnrShowsPleaseTryAgain() throws Exception {
        PNRStatusScreen screen = Robolectric.buildActivity(PNRStatusScreen.class).setup().get();
        // An unknown PNR still opens the result screen; the failure only appears after the lookup,
        // as a toast.
        PNRStatusInfoScreen info = result(submit(screen, "1111111111"));
        assertEquals("Please Try Again", ShadowToast.getTextOfLatestToast());
        // Nothing is bound on failure: the adapter stays empty and the train name keeps an empty
        // text.
        assertEquals(0, info.recyclerView.getAdapter().getItemCount());
        assertEquals("", info.trainNameText.getText().toString());
    }

    @Test
    public void emptyOrOneDigitPnrIsRefusedWithItsToast() {
        PNRStatusScreen screen = Robolectric.buildActivity(PNRStatusScreen.class).setup().get();
        // An empty field and a single digit are both refused with the same empty-PNR toast, and
        // neither starts an activity.
        assertNull(submit(screen, ""));
        assertEquals(screen.getString(R.string.toast_pnr_empty), ShadowToast.getTextOfLatestToast());
        // Clears the first toast so that the next assertion proves the second submit raised its
        // own toast.
        ShadowToast.reset();
        assertNull(submit(screen, "7"));
        assertEquals(screen.getString(R.string.toast_pnr_empty), ShadowToast.getTextOfLatestToast());
        // Refused PNRs are not added to the recent list, so its container stays hidden.
        assertEquals(View.GONE, screen.recentSearchContainer.getVisibility());
    }

    @Test
    public void submittedPnrGoesIntoRecentListOnceAndReopensFromIt() throws Exception {
        ActivityController<PNRStatusScreen> controller = Robolectric.buildActivity(PNRStatusScreen.class).setup();
        PNRStatusScreen screen = controller.get();
        assertEquals(View.GONE, screen.recentSearchContainer.getVisibility());
        // Three submits with one PNR repeated: the list keeps each PNR once with the latest first,
        // so 2456789012 ends up ahead of 8765432109.
        submit(screen, "2456789012");
        submit(screen, "8765432109");
        submit(screen, "2456789012");
        // The checks below run after a pause and resume, so they see the recent list as the screen
        // shows it on resume.
        controller.pause().resume();

        ListView list = screen.recentSearchList;
        assertEquals(View.VISIBLE, screen.recentSearchContainer.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2456789012", list.getAdapter().getItem(0));
        assertEquals("8765432109", list.getAdapter().getItem(1));

        // The screen opens again with the last submitted PNR in its field.
        PNRStatusScreen again = Robolectric.buildActivity(PNRStatusScreen.class).setup().get();
        assertEquals("2456789012", again.pnrInput.getText().toString());

        // Clicking position 1 reopens 8765432109, the older entry, whose result has a single
        // passenger.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(PNRStatusInfoScreen.class.getName(), intent.getComponent().getClassName());
        PNRStatusInfoScreen info = result(intent);
        assertEquals("12002 BHOPAL SHATABDI", info.trainNameText.getText().toString());
        assertEquals(1, info.passengerList.size());

        // Clearing hides the recent container and leaves its adapter with no entries.
        screen.clearSearchText.performClick();
        assertEquals(View.GONE, screen.recentSearchContainer.getVisibility());
        assertEquals(0, screen.recentSearchList.getAdapter().getCount());
    }
}
