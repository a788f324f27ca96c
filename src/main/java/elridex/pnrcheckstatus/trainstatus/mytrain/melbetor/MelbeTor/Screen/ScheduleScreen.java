/*
 * Shows a train's timetable: the weekdays it runs and a list of its stops. onCreate wires the
 * views and preferences, then fetchSchedule checks for a mobile or Wi-Fi connection and either
 * starts TimetableLoadTask or asks the user to connect. The task derives the train code in
 * onPreExecute, fetches and parses JSON from the stored timetable link in doInBackground, and
 * falls back to loadOfflineSchedule when nothing usable comes back. onPostExecute then either
 * shows an error dialog or darkens the run-day labels and binds the rows to the list. The activity
 * fields scheduleRows, runDays and trainCode carry state between these steps.
 */
package elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import adapters.TrainTimetableAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wang.avi.AVLoadingIndicatorView;

import database.TrainDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen.AppStartedScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

import network.HttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the views plus the shared state (scheduleRows, runDays, trainCode, trainName) that the
 * load task writes and the UI reads.
 */
public class ScheduleScreen extends AppCompatActivity {
    public SharedPreferences prefs;
    public ImageView backButton;
    public TextView monLabel;
    public TextView tueLabel;
    public TextView wedLabel;
    public TextView thuLabel;
    public TextView friLabel;
    public TextView satLabel;
    public TextView sunLabel;
    public RecyclerView routeList;
    public AVLoadingIndicatorView progressBar;
    public FrameLayout adContainer;
    public Activity activity = this;
    /**
     * One map per stop, keyed by the constants below; created empty in onCreate, appended to by
     * the server parsing, and replaced as a whole by loadOfflineSchedule.
     */
    public List<HashMap<String, String>> scheduleRows;
    /**
     * Server rows and offline rows both use these seven keys, so the list receives rows of the
     * same shape whichever source filled it.
     */
    public static final String DEPARTURE_KEY = "departure";
    public static final String STATION_KEY = "station";
    public static final String DISTANCE_KEY = "distance_str";
    public static final String DAY_KEY = "day";
    public static final String HALT_KEY = "halt";
    public static final String PLATFORM_KEY = "platform";
    public static final String ARRIVAL_KEY = "arrival";
    /**
     * Three-letter day names. The server branches append to it, loadOfflineSchedule clears and
     * refills it, and onPostExecute matches each entry case-insensitively against MON to SUN.
     */
    public ArrayList<String> runDays = new ArrayList<>();
    /**
     * Set from preferences in onPreExecute. It is sent as the trainNo or trainNum query value and
     * is also the key for the offline lookup.
     */
    public String trainCode = "";
    public String trainName = "";

    /**
     * Returns true only when the mobile or the Wi-Fi network reports connected. A null context, a
     * missing ConnectivityManager or a connection of any other type all give false.
     */
    public static final boolean isNetworkAvailable(Context context) {
        NetworkInfo mobileInfo = null;
        NetworkInfo wifiInfo = null;

        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                boolean isMobileConnected = (mobileInfo != null) ? mobileInfo.isConnected() : false;
                boolean isWifiConnected = (wifiInfo != null) ? wifiInfo.isConnected() : false;

                return isMobileConnected || isWifiConnected;
            }
        }

        return false;
    }
    
    /**
     * Runs one load of the timetable. onPreExecute runs on the main thread and reads the train
     * code, doInBackground runs on a pool thread and fills scheduleRows and runDays, and
     * onPostExecute shows the result back on the main thread. Each attempt, including a retry,
     * uses a new instance.
     */
    public class TimetableLoadTask extends AsyncTask<String, Integer, String> {
        /**
         * Set only when neither the server nor the local database produced any row; onPostExecute
         * uses it to choose the error dialog over the list.
         */
        public boolean serverError = false;
        /**
         * Filled only by the first server branch, as the train number and train name joined by ":
         * ".
         */
        public String name;
        public boolean pending = false;

        public TimetableLoadTask() {
        }

        @Override
        public String doInBackground(String... paramsz) {
            try {

                // The response format follows the stored link. A link containing this fixed
                // substring is queried with trainNo and parsed with capitalised keys and a
                // DaysOfRun object. Any other link, including an empty one, is queried with
                // trainNum and parsed with camel-case keys and a daysRunning string.
                if (prefs.getString("link_timetable", "").contains("confirmtkt")){

                    String url = prefs.getString("link_timetable", "")+"?trainNo="+trainCode;
                    System.out.println("DATA=_+_-::: url-1:: "+url);
                    // A null result skips parsing and leaves scheduleRows empty, so the offline
                    // fallback below runs.
                    String result = HttpClient.getResponse(ScheduleScreen.this, url);
                    if (result != null) {

                        JSONObject json =new JSONObject(result);
                        this.name =  json.getString("TrainNo") + ": " + json.getString("TrainName");

                        // A missing key throws JSONException, which ends parsing. The catch below
                        // then loads the offline rows in place of any added before that point.
                        JSONObject week = json.getJSONObject("DaysOfRun");
                        // Days are added from Sunday to Saturday. The order does not matter to
                        // onPostExecute, which checks every entry.
                        if (week.getBoolean("Sun")){
                            runDays.add("SUN");
                        }
                        if (week.getBoolean("Mon")){
                            runDays.add("MON");
                        }
                        if (week.getBoolean("Tue")){
                            runDays.add("TUE");
                        }
                        if (week.getBoolean("Wed")){
                            runDays.add("WED");
                        }
                        if (week.getBoolean("Thu")){
                            runDays.add("THU");
                        }
                        if (week.getBoolean("Fri")){
                            runDays.add("FRI");
                        }
                        if (week.getBoolean("Sat")){
                            runDays.add("SAT");
                        }

                        // Each schedule entry becomes one row; departureDelay is stored under the
                        // halt key.
                        JSONArray data = json.getJSONArray("Schedule");
                        for (int i = 0; i < data.length(); ++i) {
                            JSONObject eachJourney = data.getJSONObject(i);

                            HashMap<String, String> map = new HashMap<>();
                            map.put(STATION_KEY, eachJourney.getString("StationName"));
                            map.put(ARRIVAL_KEY, eachJourney.getString("ArrivalTime"));
                            map.put(DEPARTURE_KEY, eachJourney.getString("DepartureTime"));
                            map.put(DISTANCE_KEY, eachJourney.getString("Distance"));
                            map.put(HALT_KEY, eachJourney.getString("departureDelay"));
                            map.put(PLATFORM_KEY, eachJourney.getString("ExpectedPlatformNo"));
                            map.put(DAY_KEY, eachJourney.getString("Day"));
                            scheduleRows.add(map);

                        }
                    }
                }else{
                    String url = prefs.getString("link_timetable", "")+"?trainNum="+trainCode;
                    System.out.println("DATA=_+_-::: url-2:: "+url);
                    String result = HttpClient.getResponse(ScheduleScreen.this, url);
                    if (result != null) {
                        JSONObject json = new JSONObject(result);
                        // The text is cut at ": " and the second piece is split on single spaces.
                        // For example, "Runs On: MON WED FRI" gives MON, WED and FRI.
                        String[] splitRuningDays = json.getString("daysRunning").split(": ");
                        String[] separatedDays = splitRuningDays[1].split(" ");
                        int a = 0;
                        while (a < separatedDays.length) {
                            runDays.add(separatedDays[a].trim());
                            System.out.println("ABC:: :: data:::" + runDays.get(a));
                            ++a;
                        }
                        JSONArray data = json.getJSONArray("scheduleData");
                        for (int i = 0; i < data.length(); ++i) {
                            JSONObject eachJourney = data.getJSONObject(i);

                            HashMap<String, String> map = new HashMap<>();
                            map.put(STATION_KEY, eachJourney.getString("stationName"));
                            map.put(ARRIVAL_KEY, eachJourney.getString("arrivalTime"));
                            map.put(DEPARTURE_KEY, eachJourney.getString("departureTime"));
                            map.put(DISTANCE_KEY, eachJourney.getString("distance"));
                            // As in the other branch, the halt column holds the server's delay
                            // value, here avgDelay.
                            map.put(HALT_KEY, eachJourney.getString("avgDelay"));
                            map.put(PLATFORM_KEY, eachJourney.getString("platform"));
                            map.put(DAY_KEY, eachJourney.getString("day"));
                            scheduleRows.add(map);

                        }
                    }
                }
                // Any server row ends the task here, with serverError left false.
                if (scheduleRows.size() > 0) {
                    return null;
                }
                // Nothing came from the server: fall back to the local database
                scheduleRows = loadOfflineSchedule();
                // No rows there either: onPostExecute shows the Server Error dialog.
                if (scheduleRows.size() == 0)
                    serverError = true;
                return null;
            } catch (JSONException e) {
                // A malformed answer falls back to the local database like an empty one.
                scheduleRows = loadOfflineSchedule();
                serverError = scheduleRows.size() == 0;
            }
            return null;
        }

        /**
         * Hides the progress indicator before either outcome, so it also disappears when the error
         * dialog shows. Any exception while updating the views is swallowed and leaves the screen
         * as it is.
         */
        @Override
        public void onPostExecute(String paramString) {
            super.onPostExecute(paramString);
            try {
                progressBar.setVisibility(View.GONE);
                if (serverError) {
                    // Cancel closes the screen. Retry calls fetchSchedule, which checks the
                    // network again and starts a fresh task.
                    new AlertDialog.Builder(ScheduleScreen.this)
                            .setTitle(getResources().getString(R.string.server_error))
                            .setMessage(getResources().getString(R.string.msg_server_error))
                            .setIcon(R.drawable.alert_logo)
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    finish();
                                }
                            })
                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    fetchSchedule();


                                }
                            }).create().show();
                } else {

                    // Each run day turns its label black. Entries other than the seven day names
                    // change nothing, and days not in runDays keep the colour set in the layout.
                    for (int i = 0 ; i < runDays.size(); i++){
                        if (runDays.get(i).equalsIgnoreCase("MON")){
                            monLabel.setTextColor(getResources().getColor(R.color.black));
                        } else if (runDays.get(i).equalsIgnoreCase("TUE")){
                            tueLabel.setTextColor(getResources().getColor(R.color.black));
                        }else if (runDays.get(i).equalsIgnoreCase("WED")){
                            wedLabel.setTextColor(getResources().getColor(R.color.black));
                        }else if (runDays.get(i).equalsIgnoreCase("THU")){
                            thuLabel.setTextColor(getResources().getColor(R.color.black));
                        }else if (runDays.get(i).equalsIgnoreCase("FRI")){
                            friLabel.setTextColor(getResources().getColor(R.color.black));
                        }else if (runDays.get(i).equalsIgnoreCase("SAT")){
                            satLabel.setTextColor(getResources().getColor(R.color.black));
                        }else if (runDays.get(i).equalsIgnoreCase("SUN")){
                            sunLabel.setTextColor(getResources().getColor(R.color.black));
                        }
                    }
                    // Binds whichever list doInBackground left in scheduleRows, either the server
                    // rows or the offline rows.
                    routeList.setAdapter(new TrainTimetableAdapter(ScheduleScreen.this, scheduleRows));

                }
            } catch (Exception e) {
            }
        }

        /**
         * Shows the progress indicator and derives trainCode before doInBackground starts, since
         * both query branches and the offline lookup read it.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            try {

                // The stored value may have the form "name - code". If the key is absent, a fixed
                // default code is used.
                trainCode = prefs.getString("traincode", "12963");
                System.out.println("ABC:x:-:x: traincode1:: "+ trainCode);

                // Splits at the last hyphen so that a name containing hyphens stays whole. For
                // example, "A-B Express - 12345" gives trainName "A-B Express" and trainCode
                // "12345". A value with no hyphen is used as the code as it stands.
                if (trainCode.contains("-")){
                    trainName = trainCode.substring(0, trainCode.lastIndexOf("-")).trim();
                    System.out.println("ABC:x:-:x: nameTrain:: "+ trainName);

                    trainCode = trainCode.substring(trainCode.lastIndexOf("-") + 1, trainCode.length()).trim();
                    System.out.println("ABC:x:-:x: Traincode2:: "+ trainCode);

                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds rows from the bundled train database for trainCode and, when the train is found,
     * rebuilds runDays from its day flags. When getTrainDetails returns nothing, the result is an
     * empty list and runDays is left untouched. It is called from the background thread.
     */
    public List<HashMap<String, String>> loadOfflineSchedule() {
        ArrayList<HashMap<String, String>> timetable = new ArrayList<>();
        TrainDatabase db = new TrainDatabase(ScheduleScreen.this);
        // createDatabase runs before openDatabase, and the close at the end runs whether or not
        // the train was found.
        db.createDatabase();
        db.openDatabase();
        ArrayList<String> info = db.getTrainDetails(trainCode);
        if (info.size() > 0) {
            String trainName = info.get(0);
            String sourceCode = info.get(1);
            String sourceName = info.get(2);
            String destCode = info.get(3);
            String daysStr = info.get(4);
            String classAvl = info.get(5);
            String depTime = info.get(6);
            // For example, "YNYNYNY" marks Monday, Wednesday, Friday and Sunday, which are added
            // as SUN, MON, WED, FRI. Any character other than Y counts as not running.
            String trainDays = daysStr.trim();
            // Characters 0 to 6 are read as Monday to Sunday.
            String mon = String.valueOf(trainDays.charAt(0));
            String tue = String.valueOf(trainDays.charAt(1));
            String wed = String.valueOf(trainDays.charAt(2));
            String thu = String.valueOf(trainDays.charAt(3));
            String fri = String.valueOf(trainDays.charAt(4));
            String sat = String.valueOf(trainDays.charAt(5));
            String sun = String.valueOf(trainDays.charAt(6));

            // Drops any days the server branch added before the fallback, so only the local flags
            // remain.
            runDays.removeAll(runDays);
            if (sun.equals("Y")) {
                runDays.add("SUN");
            }
            if (mon.equals("Y")) {
                runDays.add("MON");
            }
            if (tue.equals("Y")) {
                runDays.add("TUE");
            }
            if (wed.equals("Y")) {
                runDays.add("WED");
            }
            if (thu.equals("Y")) {
                runDays.add("THU");
            }
            if (fri.equals("Y")) {
                runDays.add("FRI");
            }
            if (sat.equals("Y")) {
                runDays.add("SAT");
            }

            ArrayList<ArrayList<String>> listTimeTable = new ArrayList<>();
            ArrayList<ArrayList<String>> stationDetails = new ArrayList<>();
            // The schedule is looked up by the name from the details row, not by trainCode; this
            // local trainName hides the field of the same name.
            listTimeTable.addAll(db.getSchedule(trainName));
            if (listTimeTable.size() > 0) {
                for (int k = 0; k < listTimeTable.size(); k++) {
                    // stationDetails stays index-aligned with listTimeTable: its row j describes the
                    // station of row j of listTimeTable.
                    stationDetails.add(db.getStationDetails(listTimeTable.get(k).get(0)));
                }
                // In each getSchedule row, index 0 is the key passed to getStationDetails, 1 is
                // arrival, 2 is day, 3 is departure and 4 is distance; in getStationDetails, index
                // 1 is the station name. Halt and platform are not read from the database, so both
                // show "-".
                for (int j = 0; j < stationDetails.size(); j++) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put(STATION_KEY, stationDetails.get(j).get(1));
                    map.put(ARRIVAL_KEY, listTimeTable.get(j).get(1));
                    map.put(DEPARTURE_KEY, listTimeTable.get(j).get(3));
                    map.put(DISTANCE_KEY, listTimeTable.get(j).get(4));
                    map.put(HALT_KEY, "-");
                    map.put(PLATFORM_KEY, "-");
                    map.put(DAY_KEY, listTimeTable.get(j).get(2));
                    timetable.add(map);
                }
            }

        }
        db.close();
        return timetable;
    }

    /**
     * Unlike isNetworkAvailable, this checks only the active network and counts a connection still
     * being set up as connected.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();

        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return ni.isConnectedOrConnecting();
    }

    /**
     * Starts a load only when isNetworkAvailable passes. Otherwise a non-cancelable dialog offers
     * Yes, which repeats this same check, or No, which closes the screen. The task runs on the
     * shared thread pool, and its string argument is not read by doInBackground.
     */
    public void fetchSchedule() {
        if (isNetworkAvailable(this)) {
            new TimetableLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                            fetchSchedule();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                            finish();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * A failure in the banner load is caught, so it does not stop the rest of the screen from
     * being built.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.schedule_screen);
        this.adContainer = findViewById(R.id.my_template);
        try {
            AppStartedScreen.bannerAdHolder.loadBanner(this.activity, this.adContainer);
        } catch (Exception e) {
        }
        this.backButton = findViewById(R.id.toolbar_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // This must be set before fetchSchedule, because onPreExecute and
        // doInBackground read it.
        this.prefs = getSharedPreferences("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor", MODE_PRIVATE);

        this.monLabel = findViewById(R.id.txt_mon);
        this.tueLabel = findViewById(R.id.txt_tue);
        this.wedLabel = findViewById(R.id.txt_wed);
        this.thuLabel = findViewById(R.id.txt_thu);
        this.friLabel = findViewById(R.id.txt_fri);
        this.satLabel = findViewById(R.id.txt_sat);
        this.sunLabel = findViewById(R.id.txt_sun);

        this.routeList = findViewById(R.id.list_display_route);
        this.routeList.setLayoutManager(createLayoutManager());
        this.progressBar = findViewById(R.id.progressBar1);

        // Must exist before fetchSchedule, because doInBackground appends to it.
        scheduleRows = new ArrayList<>();

        fetchSchedule();
    }

    /**
     * The toolbar home item closes the screen; other items get the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A vertical, non-reversed layout, so stops are listed from top to bottom.
     */
    public final LinearLayoutManager createLayoutManager() {
        return new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
    }

    /**
     * Closes the activity directly instead of using the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
