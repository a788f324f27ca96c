/*
 * Shows a fixed list of train booking tips. onCreate loads the banner, sets up the toolbar with a
 * back view and home-as-up, titles it from train_qna and starts TipsLoadTask. The task appends the
 * tip strings to tips on a background thread and then, on the UI thread, binds tips to the
 * ListView through BookingHintsAdapter. Entries starting with #HEADING# are section titles, and
 * the bullet strings after each belong to that section. The toolbar back view and the home item
 * both finish the activity.
 */
package elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import adapters.BookingHintsAdapter;

import java.util.ArrayList;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen.AppStartedScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

public class HintOfBookingScreen extends AppCompatActivity {

    /**
     * Filled only through TipsLoadTask in this class. It starts empty for each activity instance,
     * and every run of the task appends the full set of entries again.
     */
    public ArrayList<String> tips;
    public ListView tipsList;
    public Activity activity = this;
    public FrameLayout templateLayout;

    /**
     * Returns false when there is no active network, otherwise whether that network is connected
     * or connecting.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        }else return ni.isConnectedOrConnecting();
    }


    public HintOfBookingScreen() {
        this.tips = new ArrayList();
    }

    /**
     * The String argument is ignored, no progress is published and doInBackground returns null, so
     * the generic types carry no data; the work is the side effect on tips.
     */
    public class TipsLoadTask extends AsyncTask<String, Integer, String> {
        public TipsLoadTask() {
        }

        @Override
        public String doInBackground(String... strings) {
            // The order of the adds is the display order: each of the five #HEADING# strings is
            // followed by the bullet lines of its section.
            HintOfBookingScreen.this.tips.add("#HEADING# Tips for booking Tatkal tickets through IRCTC:");
            HintOfBookingScreen.this.tips.add("• Tatkal reservations open at 10 am for AC class and at 11am for Non-AC class");
            HintOfBookingScreen.this.tips.add("• Logging in parallelly using different browsers and more than one credentials for logging on to IRCTC website can increase your chances of getting a ticket.");
            HintOfBookingScreen.this.tips.add("• Tatkal reservation normally opens 1 day in advance. It will open 2 days in advance if the train departs from your boarding station one day after it begins its journey.");
            HintOfBookingScreen.this.tips.add("• You will need a valid ID card handy while making the reservation.");
            HintOfBookingScreen.this.tips.add("• Save some time by entering passenger details before hand. Just press the booking button once it is time.");
            HintOfBookingScreen.this.tips.add("• There tends to be an easier availability of berths in the 2AC compartments as compared to the 3AC compartments.");
            HintOfBookingScreen.this.tips.add("• Make payments using net banking as it is the fastest mode of payment.");
            HintOfBookingScreen.this.tips.add("• If you are not able to book Tatkal ticket for AC classes, you can try again at 11 am for Non-AC.");
            HintOfBookingScreen.this.tips.add("#HEADING# Points to keep in mind while booking a train ticket:");
            HintOfBookingScreen.this.tips.add("• Tatkal reservation normally opens 1 day in advance.");
            HintOfBookingScreen.this.tips.add("• It will open 2 days in advance if the train departs from your boarding station one day after it begins its journey. Reservations open at 10am for AC class and at 11am for Non-AC class.");
            HintOfBookingScreen.this.tips.add("• If the wait list on your desired route of travel is high, it is sometimes a good idea to start your journey 2-3 stops after the station you originally planned on boarding the train from. This way you may get confirmed tickets or a better waiting list, owing to the quota.");
            HintOfBookingScreen.this.tips.add("• The IRCTC algorithm ensures that a female passenger above the age of 45 will be assigned a lower berth, even if the booking was initially in waitlist.");
            HintOfBookingScreen.this.tips.add("• If the train departure time exceeds 12 midnight, then you should keep in mind to put the journey date as the next day.");
            HintOfBookingScreen.this.tips.add("• Certain trains allow you to break your journey in half by letting you rest for up to 2 days at an intermediate station which is over 500 km away from the station where the journey originated.");
            HintOfBookingScreen.this.tips.add("• If your start and end station are the same and you intend to take 4 to 8 stops on the way then you can opt for a circular journey ticket. This will help reduce your fare quite a bit.");
            HintOfBookingScreen.this.tips.add("#HEADING# Know about train ticket and berth status:");
            HintOfBookingScreen.this.tips.add("• The advance booking for Indian train ticket opens 120 days before the date of journey.");
            HintOfBookingScreen.this.tips.add("• Tickets can be booked both offline at Passenger Reservation System (PRS) or online using the IRCTC website.");
            HintOfBookingScreen.this.tips.add("• You may also book an i-ticket wherein the ticket is booked online and then couriered to the passenger.");
            HintOfBookingScreen.this.tips.add("• All the tickets issued have the unique 10-digit PNR (Passenger Name Record).");
            HintOfBookingScreen.this.tips.add("• The ticket also contains all the other journey details like train number, journey date, travel class, origin, destination, ticket status, berth details for confirmed tickets, passenger details etc.");
            HintOfBookingScreen.this.tips.add("• A maximum of six passengers can travel in one ticket depending on the status of your ticket.");
            HintOfBookingScreen.this.tips.add("#HEADING# Points to keep in mind while boarding the train:");
            HintOfBookingScreen.this.tips.add("• Do not board a train unless you have a confirmed ticket and your name appears on the chart.");
            HintOfBookingScreen.this.tips.add("• If your train is over 3 hours late, you are entitled to cancel the ticket and avail full refund, irrespective of the booking status.");
            HintOfBookingScreen.this.tips.add("• It is mandatory to carry an original, valid identity proof while travelling on a train.");
            HintOfBookingScreen.this.tips.add("#HEADING# The following can be your ticket status:");
            HintOfBookingScreen.this.tips.add("• Waiting List (WL) : The wait list number determines the number of people who need to cancel their ticket in order for your booking to get confirmed.");
            HintOfBookingScreen.this.tips.add("• Confirmed : Confirmed or available status means that your seat on the train is guaranteed and your name will appear on the final chart.");
            HintOfBookingScreen.this.tips.add("• Reservation Against Cancellation (RAC) : This means you are entitled to half a berth on the train if you wish to board it. There are very high chances of an RAC ticket getting confirmed when the chart is prepared.");
            HintOfBookingScreen.this.tips.add("• Remote Location Waiting List (RLWL) : means the ticket is issued for intermediate stations because usually these are the most important towns or cities on that particular route.");
            HintOfBookingScreen.this.tips.add("• Pooled Quota Waiting List (PQWL) : is shared by several small stations. Pooled Quotas normally operate only from the originating station of a route, and there is only one Pooled Quota for the entire run.");
            HintOfBookingScreen.this.tips.add("• Roadside Station Waiting List (RSWL) : is allotted when berths or seats are booked from the originating station for journeys up to the roadside station and distance restrictions may not apply.");
            HintOfBookingScreen.this.tips.add("• RQWL : If a ticket is to be booked from an intermediate station to another intermediate station, and if it is not covered by any other quota.");
            HintOfBookingScreen.this.tips.add("• CKWL : or Tatkal waiting list: For Tatkal tickets, the waiting list issued is CKWL. If Tatkal ticket goes up, it directly gets confirmed and doesn't go through RAC status.");
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground finishes, so the list view gets its adapter
         * only once every tip is in place; the null result is not used.
         */
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            tipsList = findViewById(R.id.list_booking_hints);
            tipsList.setAdapter(new BookingHintsAdapter(HintOfBookingScreen.this, tips));
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hints_of_booking_screen);

        templateLayout = findViewById(R.id.my_template);
        // Exceptions from loading the banner are swallowed, so the toolbar and the tips still
        // load.
        try{
            AppStartedScreen.bannerAdHolder.loadBanner(activity, templateLayout);
        }catch (Exception e){

        }

        // The toolbar becomes the support action bar here, which must happen before
        // getSupportActionBar is used below.
        setSupportActionBar(findViewById(R.id.toolbar));
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The back view closes the screen directly, the same outcome as choosing the home
                // item.
                HintOfBookingScreen.this.finish();
            }
        });
        ActionBar actionBar = getSupportActionBar();
        // Shows the home-as-up item, which onOptionsItemSelected handles by finishing.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.train_qna));
        // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting in
        // the default serial queue. The single empty-string argument is never read.
        new TipsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
    }

    public void onResume() {
        super.onResume();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only the home item is handled here: it finishes the activity and returns true to mark the
     * event consumed, and every other item goes to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }
}
