/*
 * Shows one train's timetable as a station list plus highlighted running days. onCreateView binds
 * the views, makes a fresh routes list and calls fetchRoutes, which either asks the user to
 * reconnect or starts a RouteLoader. The loader reads the train code from SharedPreferences before
 * its background step. It downloads the schedule from a link kept in the same preferences and
 * parses one of two JSON layouts into routes and daysRunning. When the response yields no rows it
 * falls back to the local database through loadRoutes. onPostExecute then shows either a retry
 * dialog or the filled list and day labels.
 */
package app.melbetor.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import adapters.RouteInfoAdapter;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import database.TrainDatabase;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.CurrentTrainStatusScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;
import network.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimetableFragment extends Fragment {

    /**
     * Keys of each row map; both JSON parsers and loadRoutes put all eight keys into every row
     * they add.
     */
    public static final String KEY_STATION_NAME = "station";
    public static final String KEY_ARR_NAME = "arrival";
    public static final String KEY_DEP_NAME = "departure";
    public static final String KEY_HALT_NAME = "halt";
    public static final String KEY_DISTANCE_NAME = "distance_str";
    public static final String KEY_PLATFORM_NAME = "platform";
    public static final String KEY_DAY_NAME = "day";
    /**
     * Holds "show" on rows whose day number differs from the row before and "hide" otherwise, so a
     * day marker appears only where the day changes.
     */
    public static final String KEY_DAY_POINTER_NAME = "day_pointer";
    /**
     * Rows in station order, filled on the worker thread in doInBackground and handed to the
     * adapter on the main thread in onPostExecute; replaced outright by a new list when the
     * database fallback runs.
     */
    public List<HashMap<String, String>> routes;
    /**
     * Day tokens that onPostExecute matches case-insensitively against MON to SUN; only loadRoutes
     * clears it, the network parsers only append.
     */
    public ArrayList<String> daysRunning = new ArrayList<>();
    public TextView trainNameView;
    public TextView monView, tueView, wedView, thuView, friView, satView, sunView;
    public ImageView liveStatusImage;
    public ListView list_schedule;
    public SharedPreferences preferences;
    /**
     * Both are set in onPreExecute from the stored "traincode" value, before doInBackground builds
     * a URL or queries the database with trainNumber.
     */
    public String trainName = "";
    public String trainNumber = "";
    public AVLoadingIndicatorView loadingIndicator;

    /**
     * Counts as online when either the mobile or the Wi-Fi network reports connected; a null
     * context or a missing ConnectivityManager gives false, and no other network type is checked.
     */
    public static final boolean isOnline(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                boolean mobileConnected = false;
                boolean wifiConnected = false;
                if (mobileNetwork != null) {
                    mobileConnected = mobileNetwork.isConnected();
                }
                if (wifiNetwork != null) {
                    wifiConnected = wifiNetwork.isConnected();
                }
                return mobileConnected || wifiConnected;
            }
        }
        return false;
    }

    /**
     * Builds rows from the local database for trainNumber and, as a side effect, refills
     * daysRunning; it is called from doInBackground, so it runs on the worker thread. An unknown
     * train gives an empty list, which the caller treats as an error.
     */
    public List<HashMap<String, String>> loadRoutes() {
        List<HashMap<String, String>> routes = new ArrayList<>();

        //get details from db

        TrainDatabase db = new TrainDatabase(getActivity());
        db.createDatabase();
        db.openDatabase();
        // The details row is read by position: 0 is the id used to look up the schedule and 4 the
        // seven-character day-flag string.
        ArrayList<String> trainDetails = db.getTrainDetails(trainNumber);
        if (trainDetails.size() > 0) {
            String trainID = trainDetails.get(0);
            String trainNo = trainDetails.get(1);
            String t2s = trainDetails.get(2);
            String trainName = trainDetails.get(3);
            String t1a = trainDetails.get(5);
            String t2a = trainDetails.get(6);
            String daysRunning = trainDetails.get(4);

            // one Y/N flag per day, Monday first
            String days = daysRunning.trim();
            // Example: "YNNNNNY" marks Monday and Sunday as running. A string shorter than seven
            // characters after trim throws here, and doInBackground turns that into an error.
            String mon = String.valueOf(days.charAt(0));
            String tue = String.valueOf(days.charAt(1));
            String wed = String.valueOf(days.charAt(2));
            String thu = String.valueOf(days.charAt(3));
            String fri = String.valueOf(days.charAt(4));
            String sat = String.valueOf(days.charAt(5));
            String sun = String.valueOf(days.charAt(6));

            // Drops day names from an earlier load before refilling; Sunday is added first,
            // matching the order of the first JSON parser.
            this.daysRunning.removeAll(this.daysRunning);

            if (sun.equals("Y")) {
                this.daysRunning.add("SUN");
            }
            if (mon.equals("Y")) {
                this.daysRunning.add("MON");
            }
            if (tue.equals("Y")) {
                this.daysRunning.add("TUE");
            }
            if (wed.equals("Y")) {
                this.daysRunning.add("WED");
            }
            if (thu.equals("Y")) {
                this.daysRunning.add("THU");
            }
            if (fri.equals("Y")) {
                this.daysRunning.add("FRI");
            }
            if (sat.equals("Y")) {
                this.daysRunning.add("SAT");
            }
            ArrayList<ArrayList<String>> schedule_details = new ArrayList<>();
            ArrayList<ArrayList<String>> stationNames = new ArrayList<>();
            // Schedule rows are read by position: 0 is the station key, 1 arrival, 2 day number, 3
            // departure, 4 distance.
            schedule_details.addAll(db.getSchedule(trainID));
            if (schedule_details.size() > 0) {
                for (int i = 0; i < schedule_details.size(); i++) {
                    // One station lookup per schedule row keeps stationNames index-aligned with
                    // schedule_details, so row i of each describes the same stop; position 1 of a
                    // station row is its name.
                    stationNames.add(db.getStationDetails(schedule_details.get(i).get(0)));
                }
                // Starting at 0 makes the first row show its day whenever day numbers start at 1
                // or above. Example: days 1, 1, 2 mark show, hide, show. A non-numeric day throws
                // NumberFormatException and ends the load as an error.
                int previousDay = 0;
                for (int i = 0; i < stationNames.size(); i++) {

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(KEY_STATION_NAME, stationNames.get(i).get(1));
                    map.put(KEY_ARR_NAME, schedule_details.get(i).get(1));
                    map.put(KEY_DEP_NAME, schedule_details.get(i).get(3));
                    map.put(KEY_DISTANCE_NAME, schedule_details.get(i).get(4));
                    // The database supplies no halt or platform data, so these columns show "-".
                    map.put(KEY_HALT_NAME, "-");
                    map.put(KEY_PLATFORM_NAME, "-");
                    map.put(KEY_DAY_NAME, schedule_details.get(i).get(2));
                    if (previousDay != Integer.parseInt(schedule_details.get(i).get(2).trim())) {
                        map.put(KEY_DAY_POINTER_NAME, "show");
                        previousDay = Integer.parseInt(schedule_details.get(i).get(2).trim());

                    } else {
                        map.put(KEY_DAY_POINTER_NAME, "hide");
                    }

                    routes.add(map);
                }
            }

        }
        // Reached only when nothing above throws; an exception skips the close and propagates to
        // the catch in doInBackground.
        db.close();
        return routes;

    }

    /**
     * Without a connection, a non-cancelable dialog offers Yes, which checks again by calling this
     * method, and No, which finishes the host activity. With a connection a new RouteLoader
     * starts, since an AsyncTask instance can run only once. Any exception here, such as
     * getActivity returning null on a detached fragment, is swallowed and nothing loads.
     */
    public void fetchRoutes() {
        try {
            if (!isOnline(getActivity().getApplicationContext())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getResources().getString(R.string.msg_connect_internet)).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fetchRoutes();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                });
                builder.create().show();
            } else {
                // THREAD_POOL_EXECUTOR runs the load alongside other AsyncTasks instead of
                // queueing it behind them on the default serial executor.
                new RouteLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This preferences file holds "traincode" and "link_timetable", which the loader and the
        // live-status click read later.
        preferences = getActivity().getSharedPreferences("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.frag_display_routes, container, false);
        preferences = getActivity().getSharedPreferences("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor", Context.MODE_PRIVATE);
        trainNameView = layout.findViewById(R.id.txt_train_name);
        monView = layout.findViewById(R.id.txt_mon);
        tueView = layout.findViewById(R.id.txt_tue);
        wedView = layout.findViewById(R.id.txt_wed);
        thuView = layout.findViewById(R.id.txt_thu);
        friView = layout.findViewById(R.id.txt_fri);
        satView = layout.findViewById(R.id.txt_sat);
        sunView = layout.findViewById(R.id.txt_sun);
        liveStatusImage = layout.findViewById(R.id.img_live_status);
        liveStatusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent liveStatusIntent = new Intent(getActivity(), CurrentTrainStatusScreen.class);
                // Sends the raw stored code, still in its "name - number" form when stored that
                // way, not the trainNumber parsed by the loader.
                liveStatusIntent.putExtra("src", preferences.getString("traincode", "12963"));
                getActivity().startActivity(liveStatusIntent);
            }
        });
        list_schedule = layout.findViewById(R.id.list_display_route);
        loadingIndicator = layout.findViewById(R.id.progressBar1);

        // The list is replaced here and emptied by each load, retries too. doInBackground checks
        // its size to decide whether to fall back to the database.
        routes = new ArrayList<HashMap<String, String>>();
        // Loading starts only once the views are bound, because onPreExecute and onPostExecute use
        // loadingIndicator, list_schedule and the day labels.
        fetchRoutes();
        return layout;
    }

    /**
     * One load attempt: onPreExecute resets rows and reads the train code on the main thread,
     * doInBackground fetches and parses on a worker thread, and onPostExecute renders the result
     * or offers a retry.
     */
    public class RouteLoader extends AsyncTask<String, Integer, String> {

        public boolean new_data = false;
        /**
         * Set by doInBackground on any failure or on an empty result, and read by onPostExecute to
         * choose between the error dialog and the schedule.
         */
        public boolean error = false;
        public boolean run_again = false;
        /**
         * The full request URL: the stored link with the train number appended as a query
         * parameter.
         */
        public String url = "";

        @Override
        public String doInBackground(String... param) {
            boolean confirmTkt;
            try {
                // The stored link picks the response layout: a link containing this marker is
                // queried with "trainNo" and parsed from DaysOfRun and Schedule; any other link,
                // including an unset one, is queried with "trainNum" and parsed from daysRunning
                // and scheduleData.
                confirmTkt = preferences.getString("link_timetable", "").contains("confirmtkt");
            } catch (Exception e) {
                error = true;
                return null;
            }
            if (confirmTkt) {
                try {
                    url = preferences.getString("link_timetable", "") + "?trainNo=" + trainNumber;
                    String json = HttpClient.getResponse(getActivity().getApplicationContext(), url);
                    // without a response the schedule falls back to the local database
                    if (json != null) {
                        JSONObject jObj_mainobj = new JSONObject(json);
                        // DaysOfRun holds one boolean per day; a missing day makes getBoolean
                        // throw, which ends the load as an error.
                        JSONObject dayobj = jObj_mainobj.getJSONObject("DaysOfRun");
                        if (dayobj.getBoolean("Sun")) {
                            daysRunning.add("SUN");
                        }
                        if (dayobj.getBoolean("Mon")) {
                            daysRunning.add("MON");
                        }
                        if (dayobj.getBoolean("Tue")) {
                            daysRunning.add("TUE");
                        }
                        if (dayobj.getBoolean("Wed")) {
                            daysRunning.add("WED");
                        }
                        if (dayobj.getBoolean("Thu")) {
                            daysRunning.add("THU");
                        }
                        if (dayobj.getBoolean("Fri")) {
                            daysRunning.add("FRI");
                        }
                        if (dayobj.getBoolean("Sat")) {
                            daysRunning.add("SAT");
                        }

                        JSONArray jArr_scheduledata = jObj_mainobj.getJSONArray("Schedule");
                        int index = 0;
                        int previousDay = 0;
                        while (index < jArr_scheduledata.length()) {

                            JSONObject obj = jArr_scheduledata.getJSONObject(index);
                            HashMap<String, String> map = new HashMap<String, String>();

                            // A row missing any field stops the whole load with error set; rows
                            // already added stay in routes until the next onPreExecute empties
                            // them, and the error dialog hides them meanwhile.
                            try {


                                map.put(KEY_STATION_NAME, obj.getString("StationName"));
                                map.put(KEY_ARR_NAME, obj.getString("ArrivalTime"));
                                map.put(KEY_DEP_NAME, obj.getString("DepartureTime"));
                                map.put(KEY_DISTANCE_NAME, obj.getString("Distance"));
                                // The halt column takes departureDelay here and avgDelay in the
                                // other layout.
                                map.put(KEY_HALT_NAME, obj.getString("departureDelay"));
                                map.put(KEY_PLATFORM_NAME, obj.getString("ExpectedPlatformNo"));
                                map.put(KEY_DAY_NAME, obj.getString("Day"));
                                // Same day-change marking as loadRoutes: day values 1, 1, 2 give
                                // show, hide, show.
                                if (previousDay != Integer.parseInt(obj.getString("Day").trim())) {
                                    map.put(KEY_DAY_POINTER_NAME, "show");
                                    previousDay = Integer.parseInt(obj.getString("Day").trim());

                                } else {
                                    map.put(KEY_DAY_POINTER_NAME, "hide");
                                }
                                routes.add(map);
                                index++;
                            } catch (Exception e) {
                                error = true;
                                return null;
                            }
                        }
                    }
                } catch (Exception e) {
                    error = true;
                    return null;
                }
            } else
                try {
                    url = preferences.getString("link_timetable", "") + "?trainNum=" + trainNumber;
                    String json = HttpClient.getResponse(getActivity().getApplicationContext(), url);
                    // without a response the schedule falls back to the local database
                    if (json != null) {
                        JSONObject jObj_mainobj = new JSONObject(json);

                        JSONArray jArr_scheduledata;
                        try {

                            String daysOfRun = jObj_mainobj.getString("daysRunning");
                            // Expects text such as "Days: MON WED FRI", whose part after ": "
                            // splits at spaces into MON, WED and FRI. Without ": " the index 1
                            // lookup throws and the load ends as an error.
                            String daysText = daysOfRun.split(": ")[1];
                            String[] days = daysText.split(" ");
                            for (String day : days) {
                                daysRunning.add(day.trim());
                            }
                            jArr_scheduledata = jObj_mainobj.getJSONArray("scheduleData");

                            int index = 0;
                            int previousDay = 0;
                            while (index < jArr_scheduledata.length()) {

                                JSONObject obj = jArr_scheduledata.getJSONObject(index);
                                HashMap<String, String> map = new HashMap<String, String>();
                                try {


                                    map.put(KEY_STATION_NAME, obj.getString("stationName"));
                                    map.put(KEY_ARR_NAME, obj.getString("arrivalTime"));
                                    map.put(KEY_DEP_NAME, obj.getString("departureTime"));
                                    map.put(KEY_DISTANCE_NAME, obj.getString("distance"));
                                    map.put(KEY_HALT_NAME, obj.getString("avgDelay"));
                                    map.put(KEY_PLATFORM_NAME, obj.getString("platform"));
                                    map.put(KEY_DAY_NAME, obj.getString("day"));
                                    if (previousDay != Integer.parseInt(obj.getString("day").trim())) {
                                        map.put(KEY_DAY_POINTER_NAME, "show");
                                        previousDay = Integer.parseInt(obj.getString("day").trim());

                                    } else {
                                        map.put(KEY_DAY_POINTER_NAME, "hide");
                                    }
                                    routes.add(map);
                                    index++;
                                } catch (Exception e) {
                                    error = true;
                                    return null;
                                }
                            }
                        } catch (Exception e) {
                            error = true;
                            return null;
                        }
                    }
                } catch (Exception e) {
                    error = true;
                    return null;
                }
            // Reached only when nothing threw above. The database is read only when no rows came
            // from the response; the error dialog shows only when it has none either.
            try {
                if (routes.size() > 0)
                    return null;
                // Reached when the server returned null or an empty schedule array. loadRoutes
                // replaces routes with a new list and also overwrites daysRunning from the
                // database.
                routes = loadRoutes();
                if (routes.size() == 0)
                    error = true;
            } catch (Exception e) {
                error = true;
            }
            return null;
        }

        /**
         * Runs on the main thread after doInBackground, so it sees the routes, daysRunning and
         * error values the worker thread left.
         */
        @Override
        public void onPostExecute(String result) {
            try {
                // Cancel finishes the host activity; Retry calls fetchRoutes, which checks the
                // connection again and starts a fresh loader.
                if (error) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity())
                            .setTitle(getResources().getString(R.string.server_error))
                            .setMessage(getResources().getString(R.string.msg_server_error))
                            .setIcon(R.drawable.alert_logo)
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    getActivity().finish();
                                }
                            })
                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    fetchRoutes();
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } else {
                    // The name is set only when the stored code contained a "-"; otherwise the
                    // label keeps its layout text.
                    if (!trainName.equals(""))
                        trainNameView.setText(trainName + " - " + trainNumber);
                    // Only labels of running days turn black; the others keep the colour the
                    // layout gives them, and an unknown token matches no label.
                    for (int i = 0; i < daysRunning.size(); i++) {
                        if (daysRunning.get(i).equalsIgnoreCase("MON")) {
                            monView.setTextColor(getResources().getColor(R.color.black));
                        } else if (daysRunning.get(i).equalsIgnoreCase("TUE")) {
                            tueView.setTextColor(getResources().getColor(R.color.black));
                        } else if (daysRunning.get(i).equalsIgnoreCase("WED")) {
                            wedView.setTextColor(getResources().getColor(R.color.black));
                        } else if (daysRunning.get(i).equalsIgnoreCase("THU")) {
                            thuView.setTextColor(getResources().getColor(R.color.black));
                        } else if (daysRunning.get(i).equalsIgnoreCase("FRI")) {
                            friView.setTextColor(getResources().getColor(R.color.black));
                        } else if (daysRunning.get(i).equalsIgnoreCase("SAT")) {
                            satView.setTextColor(getResources().getColor(R.color.black));
                        } else if (daysRunning.get(i).equalsIgnoreCase("SUN")) {
                            sunView.setTextColor(getResources().getColor(R.color.black));
                        }
                    }
                    // The adapter gets the current routes list, which after a database fallback is
                    // the list loadRoutes returned.
                    BaseAdapter adapter = new RouteInfoAdapter(getActivity(), routes);
                    list_schedule.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                }
            } catch (Exception e) {
                // failures while showing the schedule are ignored
            }
            // Kept outside the try so the spinner hides even when building the dialog or the list
            // throws.
            loadingIndicator.setVisibility(View.GONE);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingIndicator.setVisibility(View.VISIBLE);
            // The stored value is expected as "name - number" and is split at the last '-'. "ABC
            // EXP - 12345" gives name "ABC EXP" and number "12345", and hyphens inside the name
            // survive. A value with no '-', such as the default, gives name "" and the whole value
            // as number. Each load empties routes first, so a retry does not add to rows a failed
            // load left. This runs before doInBackground, so trainNumber is set before any URL or
            // database lookup uses it.
            routes.removeAll(routes);
            trainNumber = preferences.getString("traincode", "12963");
            trainName = trainNumber.substring(0, Math.max(trainNumber.lastIndexOf("-"), 0)).trim();
            trainNumber = trainNumber.substring(trainNumber.lastIndexOf("-") + 1, trainNumber.length()).trim();
        }

    }
}
