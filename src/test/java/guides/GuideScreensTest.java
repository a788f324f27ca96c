/*
 * Exercises the guide screens under Robolectric. Each test builds an activity with setup(), reads
 * its views and checks what the screen shows or which intent it starts. The question and
 * booking-tip lists fill their adapters in the background, so waitForAdapter idles the main looper
 * until an adapter is set before any row is read. Rows are then inflated directly through
 * Adapter.getView, and an earlier row is passed back in to check that recycled rows are rebound.
 * The helpline test relies on one order of events: the permission request made on open, then a
 * denied result, then a granted one.
 */
package guides;

import static org.junit.Assert.assertEquals;
import static elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen.Looping.until;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.melbetor.ui.SeatMapFragment;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.HintOfBookingScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.QNAScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.RailwayHelpGuideScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.RailwayWiFiScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.SeatLocationPhotoScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.SeatLocationScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

/** Helpline, train Q&A, booking tips, Wi-Fi guide and the seat maps. */
@RunWith(RobolectricTestRunner.class)
public class GuideScreensTest {

    /**
     * The one permission handed to onRequestPermissionsResult and grantPermissions. The request
     * code sent with it is 0 at every call here.
     */
    private static final String[] CALL = {Manifest.permission.CALL_PHONE};

    /** Idles the main looper until the list has its adapter (filled by an AsyncTask). */
    private static Adapter waitForAdapter(ListView list) throws InterruptedException {
        until("list filled", () -> list.getAdapter() != null);
        // Reading the adapter only after the wait means a caller never gets the null the list
        // holds before its task sets one.
        return list.getAdapter();
    }

    /**
     * Casts the child to TextView. It throws if the id names some other view type, or if the row
     * does not contain the id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void helplineAsksForCallPermissionThenDialsTheNumberWithoutDashes() {
        // setup() runs create, start and resume, so the permission request the screen makes on
        // opening is already recorded.
        RailwayHelpGuideScreen screen = Robolectric.buildActivity(RailwayHelpGuideScreen.class).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.PermissionsRequest onOpen = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, onOpen.requestedPermissions[0]);
        // Robolectric records a permission request as a started activity with this action. Reading
        // it here also removes it from the queue, so later queue checks see only what the taps
        // start.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());

        // A denial leaves the flag down: the tap toasts and asks again, and no call starts.
        screen.onRequestPermissionsResult(0, CALL, new int[]{PackageManager.PERMISSION_DENIED});
        screen.findViewById(R.id.txt_cc1).performClick();
        assertEquals("Direct Call feature require Phone call permission", ShadowToast.getTextOfLatestToast());
        // A different request object shows the tap made a new request instead of leaving only the
        // one from opening.
        assertNotSame(onOpen, shadow.getLastRequestedPermission());
        assertEquals(Manifest.permission.CALL_PHONE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // Nothing is left in the queue after the denied tap, so no ACTION_CALL intent went out.
        assertNull(shadow.getNextStartedActivity());

        // The grant goes to the shadow application so that permission checks agree with the
        // granted result delivered on the next line.
        shadowOf(screen.getApplication()).grantPermissions(CALL);
        screen.onRequestPermissionsResult(0, CALL, new int[]{PackageManager.PERMISSION_GRANTED});
        // Each pair holds the shown text and the expected tel: URI with dashes removed. For
        // example, 1800-111-321 dials tel:1800111321, and 139 passes through unchanged.
        String[][] taps = {{"0755-6610661", "tel:07556610661"}, {"1800-111-321", "tel:1800111321"}, {"139", "tel:139"}};
        int[] ids = {R.id.txt_cc1, R.id.txt_fs, R.id.txt_ai_rh};
        // ids and taps are walked in parallel, so both arrays must keep the same order and length.
        for (int i = 0; i < ids.length; i++) {
            TextView number = screen.findViewById(ids[i]);
            assertEquals(taps[i][0], number.getText().toString());
            number.performClick();
            // The intent is popped after each click, so the next pass reads only the intent its
            // own tap started.
            Intent call = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals(taps[i][1], call.getDataString());
        }
    }

    @Test
    public void qnaListsItsQuestionsAndAnswers() throws Exception {
        QNAScreen screen = Robolectric.buildActivity(QNAScreen.class).setup().get();
        ListView list = screen.findViewById(R.id.list_train_qna);
        Adapter adapter = waitForAdapter(list);
        // 17 rows are expected, so 16 is the last index used below.
        assertEquals(17, adapter.getCount());
        View first = adapter.getView(0, null, list);
        assertTrue(text(first, R.id.txt_question).startsWith("If I have a ticket with either RLWL17/ WL7"));
        assertTrue(text(first, R.id.txt_answer).startsWith("It simply means that out of 17"));
        // Handing the first row back as convertView checks that a recycled row takes the last
        // entry's texts.
        View last = adapter.getView(16, first, list);
        assertEquals("What is the time frame to get refund after filing TDR?", text(last, R.id.txt_question));
        assertEquals("Usually it takes 4 to 8 working days days to get the refund amount.", text(last, R.id.txt_answer));
    }

    @Test
    public void bookingTipsShowHeadingsAndPoints() throws Exception {
        HintOfBookingScreen screen = Robolectric.buildActivity(HintOfBookingScreen.class).setup().get();
        assertEquals("Booking Tips", screen.getSupportActionBar().getTitle().toString());
        ListView list = screen.findViewById(R.id.list_booking_hints);
        Adapter adapter = waitForAdapter(list);
        // 37 rows mix headings and points: index 0 is a heading, 1 is a point and 9 is a later
        // heading.
        assertEquals(37, adapter.getCount());

        View row = adapter.getView(0, null, list);
        assertEquals("Tips for booking Tatkal tickets through IRCTC:", text(row, R.id.txt_heading));
        assertEquals(View.VISIBLE, row.findViewById(R.id.txt_heading).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.txt_points).getVisibility());
        // The separator stays hidden on the first heading; the heading at index 9 shows it.
        assertEquals(View.GONE, row.findViewById(R.id.ll_sep).getVisibility());

        // The same (recycled) row turns into a point, then into a later heading with its separator.
        row = adapter.getView(1, row, list);
        assertEquals("• Tatkal reservations open at 10 am for AC class and at 11am for Non-AC class", text(row, R.id.txt_points));
        assertEquals(View.VISIBLE, row.findViewById(R.id.txt_points).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.txt_heading).getVisibility());
        row = adapter.getView(9, row, list);
        assertEquals("Points to keep in mind while booking a train ticket:", text(row, R.id.txt_heading));
        assertEquals(View.VISIBLE, row.findViewById(R.id.txt_heading).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.txt_points).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_sep).getVisibility());
    }

    @Test
    public void eachCoachTypeOpensItsSeatMapWithItsTabs() {
        SeatLocationScreen grid = Robolectric.buildActivity(SeatLocationScreen.class).setup().get();
        GridView coaches = grid.findViewById(R.id.grid_coaches);
        // There are 16 coach types at positions 0 to 15. Position 15 is the double-decker cell
        // checked next.
        assertEquals(16, coaches.getAdapter().getCount());
        View cell = coaches.getAdapter().getView(15, null, coaches);
        assertEquals("DD", text(cell, R.id.coach_initials));
        assertEquals("Double Decker AC Chair Car", text(cell, R.id.txt_coach_name));

        for (int pos = 0; pos < 16; pos++) {
            // A null view is enough to reach the grid's item-click listener, which starts the map
            // screen with the position in extra "pos".
            coaches.performItemClick(null, pos, 0);
            Intent intent = shadowOf(grid).getNextStartedActivity();
            assertEquals(SeatLocationPhotoScreen.class.getName(), intent.getComponent().getClassName());
            assertEquals(pos, intent.getIntExtra("pos", -1));
            // The started intent is fed into a new map activity, so that activity reads the same
            // "pos" extra.
            SeatLocationPhotoScreen map = Robolectric.buildActivity(SeatLocationPhotoScreen.class, intent).setup().get();
            // grid.names is indexed by the same position, so the toolbar title must match the
            // grid's own name at that position.
            assertEquals(grid.names[pos], ((TextView) map.findViewById(R.id.toolbar_txt)).getText().toString());

            TabLayout tabs = map.findViewById(R.id.tab_layout);
            ViewPager pager = map.findViewById(R.id.pager);
            // single marks the types with one map: positions 4 to 9, 12 and 13. The others have
            // two tabs, ICF and LHB, except 15, which has Lower and Upper Deck. For example, pos 5
            // gives one tab titled XXX and a hidden tab strip.
            boolean single = pos >= 4 && pos <= 9 || pos == 12 || pos == 13;
            String first = single ? "XXX" : pos == 15 ? "Lower Deck" : "ICF Coach";
            assertEquals("pos " + pos, single ? 1 : 2, tabs.getTabCount());
            assertEquals(first, tabs.getTabAt(0).getText().toString());
            if (!single) {
                assertEquals(pos == 15 ? "Upper Deck" : "LHB Coach", tabs.getTabAt(1).getText().toString());
            }
            assertEquals(single ? View.GONE : View.VISIBLE, map.findViewById(R.id.tab_layouts).getVisibility());
            // The pager has one page per tab, so a tab index and a page index name the same map.
            assertEquals(tabs.getTabCount(), pager.getAdapter().getCount());

            // The first page shows the type's image; the second shows the LHB image for 0-3 and
            // stays blank for 10, 11, 14, 15 (GAPS G).
            SeatMapFragment page0 = (SeatMapFragment) map.getSupportFragmentManager().getFragments().get(0);
            assertNotNull("pos " + pos, page0.seatMapView.getDrawable());
            if (!single) {
                tabs.getTabAt(1).select();
                assertEquals(1, pager.getCurrentItem());
                // get(1) takes the second page as the manager's second fragment once its tab is
                // selected.
                Fragment page1 = map.getSupportFragmentManager().getFragments().get(1);
                // Only whether a drawable is present is compared: true for 0 to 3, false for 10,
                // 11, 14 and 15.
                assertEquals("pos " + pos, pos <= 3, ((SeatMapFragment) page1).seatMapView.getDrawable() != null);
            }
        }
    }

    @Test
    public void wifiGuideShowsItsImageHalvedOnANarrowScreen() {
        RailwayWiFiScreen screen = Robolectric.buildActivity(RailwayWiFiScreen.class).setup().get();
        ImageView image = screen.findViewById(R.id.photoview);
        BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
        // 48 px is asserted under the default device configuration. The wide-screen test below
        // only checks that some drawable is set.
        assertEquals(48, drawable.getBitmap().getWidth());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void wifiGuideShowsItsImageOnAWideScreen() {
        RailwayWiFiScreen screen = Robolectric.buildActivity(RailwayWiFiScreen.class).setup().get();
        assertNotNull(((ImageView) screen.findViewById(R.id.photoview)).getDrawable());
    }
}
