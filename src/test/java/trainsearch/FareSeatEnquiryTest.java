/*
 * Fills the fare and seat forms, submits them and follows the started intent into
 * FareInquiryDetailScreen. The route list there is read once its adapter appears. Both forms lead
 * to the same detail screen, so submit serves both. fares joins a row's eight fare fields in one
 * fixed order, so a row compares as one string. The last test checks the validation messages in
 * order: source, destination, then class.
 */
package trainsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static trainsearch.Screens.open;
import static trainsearch.Screens.pressSubmit;
import static trainsearch.Screens.text;
import static elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen.Looping.until;

import android.app.Activity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.EmptySeatScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.FareInquiryDetailScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.FareInquiryScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

/** Fare enquiry and seat availability: the shared form and the stand-in's trains with their fares. */
@RunWith(RobolectricTestRunner.class)
public class FareSeatEnquiryTest {

    /**
     * Sets both station fields and the class spinner, presses the form's only button, opens the
     * started detail screen and waits for its list adapter. classRow is a spinner index, not a
     * class code.
     */
    private static FareInquiryDetailScreen submit(Activity form, String src, String dst, int classRow) throws InterruptedException {
        ((AutoCompleteTextView) form.findViewById(R.id.txt_src)).setText(src);
        ((AutoCompleteTextView) form.findViewById(R.id.txt_dst)).setText(dst);
        ((Spinner) form.findViewById(R.id.spinner_class)).setSelection(classRow);
        pressSubmit(form);
        final FareInquiryDetailScreen screen = open(form, FareInquiryDetailScreen.class);
        until("the screen's background work", () -> screen.routeList.getAdapter() != null);
        return screen;
    }

    /** The eight fare rows of a result row, in the server's class order 1A 2A 3A CC FC SL 2S 3E. */
    private static String fares(View row) {
        // This order must match the server's class order given above. A zero fare shows as ₹0.
        int[] ids = {R.id.txt_fare_1A, R.id.fare_2A, R.id.txt_fare_3a, R.id.txt_fare_cc, R.id.txt_fare_fc, R.id.txt_fare_sl, R.id.txt_fare_2s, R.id.txt_fare_3e};
        StringBuilder fares = new StringBuilder();
        for (int id : ids) {
            // A space goes between fields, with none before the first.
            fares.append(fares.length() > 0 ? " " : "").append(text(row, id));
        }
        return fares.toString();
    }

    @Test
    public void fareEnquiryShowsTheTrainsWithFares() throws Exception {
        FareInquiryScreen form = Robolectric.buildActivity(FareInquiryScreen.class).setup().get();
        // Row 6 of the class spinner: Sleeper (SL).
        FareInquiryDetailScreen screen = submit(form, "Manmad Jn - MMR", "Bhopal Jn - BPL", 6);
        // The chosen class is saved as its code under classopt in the app's preferences. Row 6
        // stores SL.
        assertEquals("SL", form.getSharedPreferences("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor", 0).getString("classopt", ""));
        assertEquals("Manmad Jn - MMR", screen.fromText.getText().toString());

        ListAdapter list = screen.routeList.getAdapter();
        assertEquals(2, list.getCount());
        View mail = list.getView(0, null, screen.routeList);
        assertEquals("PUNJAB MAIL", text(mail, R.id.txt_train_name));
        // Five fields joined with spaces: departure code and time, travel time, then arrival time
        // and code.
        assertEquals("MMR 01:00 10:05 Hrs 11:05 BPL", text(mail, R.id.txt_dep_code) + " " + text(mail, R.id.txt_dep_time) + " "
                + text(mail, R.id.txt_time) + " " + text(mail, R.id.txt_arr_time) + " " + text(mail, R.id.txt_arr_code));
        // Punjab Mail has fares only for 2A, 3A, SL and 2S; the rest are 0.
        assertEquals("₹0 ₹1215 ₹858 ₹0 ₹0 ₹297 ₹163 ₹0", fares(mail));
        View karnataka = list.getView(1, null, screen.routeList);
        assertEquals("KARNATAKA EXPRESS", text(karnataka, R.id.txt_train_name));
        assertEquals("₹2044 ₹1222 ₹862 ₹0 ₹0 ₹299 ₹0 ₹0", fares(karnataka));
        // Speed and distance are checked only on this second row.
        assertEquals("60 Km/hr 576 Km", text(karnataka, R.id.txt_speed) + " " + text(karnataka, R.id.txt_distance));
    }

    @Test
    public void seatAvailabilityShowsTheTrainsWithFares() throws Exception {
        EmptySeatScreen form = Robolectric.buildActivity(EmptySeatScreen.class).setup().get();
        // Row 4: AC Chair Car (CC).
        FareInquiryDetailScreen screen = submit(form, "New Delhi - NDLS", "Ludhiana Jn - LDH", 4);
        ListAdapter list = screen.routeList.getAdapter();
        assertEquals(2, list.getCount());
        View shatabdi = list.getView(0, null, screen.routeList);
        assertEquals("SWARNA SHATABDI", text(shatabdi, R.id.txt_train_name));
        // Only the CC and FC fares are non-zero for this train.
        assertEquals("₹0 ₹0 ₹0 ₹386 ₹1055 ₹0 ₹0 ₹0", fares(shatabdi));
        assertEquals("PUNJAB MAIL", text(list.getView(1, null, screen.routeList), R.id.txt_train_name));
    }

    @Test
    public void bothFormsToastAnEmptyOrOffListFieldAndAMissingClass() throws Exception {
        // Both forms share the same validation, so the same steps run on each.
        Activity[] forms = {
                Robolectric.buildActivity(FareInquiryScreen.class).setup().get(),
                Robolectric.buildActivity(EmptySeatScreen.class).setup().get()};
        for (Activity form : forms) {
            AutoCompleteTextView src = form.findViewById(R.id.txt_src);
            AutoCompleteTextView dst = form.findViewById(R.id.txt_dst);
            // An empty source is reported before the destination is looked at.
            src.setText("");
            dst.setText("Bhopal Jn - BPL");
            pressSubmit(form);
            assertEquals("Please select a source from the list", ShadowToast.getTextOfLatestToast());

            src.setText("New Delhi - NDLS");
            dst.setText("");
            pressSubmit(form);
            assertEquals("Please select a destination from the list", ShadowToast.getTextOfLatestToast());
            // A name without " - CODE" is not from the list and gets the same message as an empty
            // field.
            dst.setText("Bhopal");
            pressSubmit(form);
            assertEquals("Please select a destination from the list", ShadowToast.getTextOfLatestToast());

            dst.setText("Bhopal Jn - BPL");
            pressSubmit(form);
            // With both stations valid and the spinner untouched, the class is reported missing.
            assertEquals("Please select a Class", ShadowToast.getTextOfLatestToast());
            // None of the submits in this loop started a screen.
            assertNull(shadowOf(form).getNextStartedActivity());
        }
    }
}
