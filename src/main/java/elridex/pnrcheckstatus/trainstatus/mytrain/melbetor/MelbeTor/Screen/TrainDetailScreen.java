/*
 * Shows the trains running between two stations given as the "src" and "dst" intent extras, each
 * split at its first "-" into a display name and a query value. onCreate reads the extras and the
 * stored "day" and "month" preferences, then calls loadTrains, which either asks the user to
 * connect or runs FetchTrainsTask. The task requests the search URL stored in preferences, turns
 * each element of the response's "trainData" array into a string map appended to the shared trains
 * list, and records the outcome in its flags. onPostExecute then shows an error dialog, or binds
 * trains to a TrainListAdapter and only then wires the sort popup (onMenuItemClick with
 * KeyComparator) and the search box.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputEditText;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import adapters.TrainListAdapter;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen.AppStartedScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

import network.HttpClient;

import toast.ToastHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the popup menu listener, so sort choices made in the filter popup arrive at
 * onMenuItemClick.
 */
public class TrainDetailScreen extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {

    /**
     * Keys of the per-train HashMap filled in doInBackground; every value is a String, numbers and
     * dates included, which is why KeyComparator parses them.
     */
    public static final String KEY_DATE = "date";
    public static final String KEY_MONTH = "month";
    public static final String KEY_DEPARTURE = "departure";
    public static final String KEY_ARRIVAL = "arrivel";
    public static final String KEY_TRAVEL = "travel";
    public static final String KEY_SPEED = "speed";
    public static final String KEY_DISTANCE = "distance_str";
    /**
     * KEY_TIME and KEY_TRAVEL both receive the "duration" value, so sorting by KEY_TIME orders
     * trains by journey length.
     */
    public static final String KEY_TIME = "time";
    public static final String KEY_FARES = "fares";
    public static final String KEY_CLASS = "class";
    /**
     * Per-class availability keys, each set to "green" when that class character is not "0" and to
     * "red" otherwise.
     */
    public static final String KEY_COLOR_3E = "color_3e";
    public static final String KEY_COLOR_2S = "color_2s";
    public static final String KEY_COLOR_SL = "color_sl";
    public static final String KEY_COLOR_FC = "color_fc";
    public static final String KEY_COLOR_CC = "color_cc";
    public static final String KEY_COLOR_3A = "color_3a";
    public static final String KEY_COLOR_2A = "color_2a";
    public static final String KEY_COLOR_1A = "color_1a";
    public static final String KEY_PANTRY = "pantry";
    public static final String KEY_TRAIN_CODE = "traincode";
    public static final String KEY_SRC_CODE = "srccode";
    public static final String KEY_DST_CODE = "dstcode";
    /**
     * Stores the "trainName" field of each train.
     */
    public static final String KEY_TRAIN_NAME = "stationname";
    /**
     * Compared against the US-locale short weekday of the current date, and also used as map keys
     * holding "green" or "red" for whether the train runs that day.
     */
    public static final String DAY_WED = "Wed";
    public static final String DAY_THU = "Thu";
    public static final String DAY_FRI = "Fri";
    public static final String DAY_SAT = "Sat";
    public static final String DAY_TUE = "Tue";
    public static final String DAY_MON = "Mon";
    public static final String DAY_SUN = "Sun";
    /**
     * Text after the first "-" of the "dst" extra, trimmed; appended as it is to the toStation
     * query parameter.
     */
    public String dstStation;
    public SharedPreferences prefs;
    /**
     * Text after the first "-" of the "src" extra, trimmed; appended as it is to the fromStation
     * query parameter.
     */
    public String srcStation;
    public LinearLayout filterLayout;

    public ListView routeList;
    public ArrayList<ArrayList<String>> routes;
    public TextInputEditText searchEdit;
    /**
     * Same object as this; handed to the banner loader in onCreate.
     */
    public Activity activity = this;
    public TextView fromText;
    public LinearLayout llRoot;
    public TextView toText;
    /**
     * Shared between the background task, which appends one map per parsed train, and the adapter
     * and sort handler, which are built on and reorder this same list.
     */
    public List<HashMap<String, String>> trains;
    public ImageView bt_back;
    public View contentView;
    /**
     * Search position for the Sunday wraparound in doInBackground; reset to 0 before each search.
     */
    public int counter = 0;
    /**
     * Together with month, parsed from the "day" and "month" preferences in onCreate; every
     * train's date starts from these two values.
     */
    public int day;
    public FrameLayout adContainer;
    public int month;
    public AVLoadingIndicatorView progressBar;
    /**
     * Null until the first successful onPostExecute; the sort handler depends on it, which holds
     * because the popup that reaches it is wired in that same step.
     */
    public TrainListAdapter adapter;
    public TextView toolbar_txt;

    /**
     * Counts only mobile and Wi-Fi connections: true when either reports isConnected, false for a
     * null context, a missing ConnectivityManager or any other network type.
     */
    public static final boolean isNetworkAvailable(Context context) {
        boolean mobileDataEnabled = false;
        boolean wifiDataEnabled = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo mNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (mNetwork != null) {
                    mobileDataEnabled = mNetwork.isConnected();
                }
                if (mWifi != null) {
                    wifiDataEnabled = mWifi.isConnected();
                }
                if (mobileDataEnabled || wifiDataEnabled) {
                    return true;
                } else {
                    return false;
                }
            } else
                return false;
        } else
            return false;
    }

    /**
     * Opens the same private preferences file as onCreate on first use and caches it in prefs, so
     * later calls return that instance.
     */
    public SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = getSharedPreferences("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Checks only the active network and, unlike isNetworkAvailable, also accepts a connection
     * that is still being set up.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Gates FetchTrainsTask on connectivity; the dialog is not cancelable, so back or an outside
     * touch can't dismiss it and the user must retry or leave.
     */
    public void loadTrains() {
        if (!isNetworkAvailable(TrainDetailScreen.this)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(TrainDetailScreen.this);
            builder.setMessage("Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            // Retrying calls this method again, so the dialog reappears for as
                            // long as neither mobile nor Wi-Fi is connected.
                            loadTrains();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            finish();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        } else
            new FetchTrainsTask().execute();
    }

    /**
     * Sets up views, checks both extras, derives display names and query values, then loads;
     * loadTrains must come last because the task reads srcStation, dstStation, day, month and
     * trains.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_fare_enquiry_detail_screen);
        adContainer = findViewById(R.id.adView_container);
       // Any failure while loading the banner is swallowed so that the screen still opens.
       try {
            AppStartedScreen.bannerAdHolder.loadBanner(activity, adContainer);
        }catch (Exception e){

        }

        // Assigned here directly, so prefs is ready before the date is read below and before the
        // task builds its URL.
        prefs = getSharedPreferences("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor", Context.MODE_PRIVATE);


        filterLayout = findViewById(R.id.ll_filter);


        searchEdit = findViewById(R.id.search_et);
        contentView = (findViewById(android.R.id.content));

        bt_back = findViewById(R.id.toolbar_back);
        toolbar_txt = findViewById(R.id.toolbar_txt);
        toolbar_txt.setText(getResources().getString(R.string.train_results));
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Leaves when either extra is missing; the return stops onCreate, since every later step
        // dereferences both extras.
        if (getIntent().getStringExtra("src") == null || getIntent().getStringExtra("dst") == null) {
            finish();
            return;
        }
        fromText = findViewById(R.id.txt_from);
        toText = findViewById(R.id.to);
        llRoot = findViewById(R.id.ll1);

        routeList = findViewById(R.id.list_display_route);
        try {
            // Shows the text before the first "-", trimmed: "Alpha - AB" shows "Alpha". With no
            // "-", indexOf gives -1, substring(0, -1) throws, and the catch shows the whole
            // trimmed extra instead.
            fromText.setText(getIntent().getStringExtra("src").substring(0, getIntent().getStringExtra("src").indexOf("-")).trim());
            toText.setText(getIntent().getStringExtra("dst").substring(0, getIntent().getStringExtra("dst").indexOf("-")).trim());
        } catch (Exception e) {
            fromText.setText(getIntent().getStringExtra("src").trim());
            toText.setText(getIntent().getStringExtra("dst").trim());
        }
        progressBar = findViewById(R.id.progressBar1);
        srcStation = getIntent().getStringExtra("src");
        dstStation = getIntent().getStringExtra("dst");
        try {
            String from = srcStation;
            // Keeps the text after the first "-": "Alpha - AB" gives "AB". With no "-", indexOf is
            // -1, the start index becomes 0 and the whole trimmed string is kept.
            srcStation = from.substring(from.indexOf("-") + 1, srcStation.length()).trim();
            String dest = dstStation;
            dstStation = dest.substring(dest.indexOf("-") + 1, dstStation.length()).trim();
            // Saves the unsplit, untrimmed "src" extra; commit writes synchronously before the
            // method goes on.
            prefs.edit().putString("fare_source_name", from).commit();
            // An empty or missing "day" or "month" preference makes parseInt throw, which skips
            // creating the lists and calling loadTrains and shows the error toast with the
            // exception message, so no request is made.
            day = Integer.parseInt(prefs.getString("day", ""));
            month = Integer.parseInt(prefs.getString("month", ""));
            // Both lists are created before loadTrains, since the task appends to trains.
            trains = new ArrayList<>();
            routes = new ArrayList<>();
            loadTrains();
        } catch (Exception e) {
            AppCompatActivity activity=TrainDetailScreen.this;
            ToastHelper.error(activity, activity.getResources().getString(R.string.toast_select_station_list)+e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each choice sorts trains in place with KeyComparator on one key and hands the same list
        // to the adapter; adapter is non-null here because the popup is wired only after it
        // exists.
        switch (item.getItemId()) {
            case R.id.sort_tt:
                Collections.sort(trains, new KeyComparator(KEY_TIME));
                adapter.replaceData(trains);
                ToastHelper.info(TrainDetailScreen.this, "List filtered by " + item.getTitle(), Toast.LENGTH_SHORT).show();
                return true;
            case R.id.sort_dt:
                Collections.sort(trains, new KeyComparator(KEY_DEPARTURE));
                adapter.replaceData(trains);
                ToastHelper.info(TrainDetailScreen.this, "List filtered by " + item.getTitle(), Toast.LENGTH_SHORT).show();
                return true;
            case R.id.sort_at:
                Collections.sort(trains, new KeyComparator(KEY_ARRIVAL));
                adapter.replaceData(trains);
                ToastHelper.info(TrainDetailScreen.this, "List filtered by " + item.getTitle(), Toast.LENGTH_SHORT).show();
                return true;
            case R.id.sort_as:
                Collections.sort(trains, new KeyComparator(KEY_SPEED));
                adapter.replaceData(trains);
                ToastHelper.info(TrainDetailScreen.this, "List filtered by " + item.getTitle(), Toast.LENGTH_SHORT).show();
                return true;
            case R.id.sort_d:
                Collections.sort(trains, new KeyComparator(KEY_DISTANCE));
                adapter.replaceData(trains);
                ToastHelper.info(TrainDetailScreen.this, "List filtered by " + item.getTitle(), Toast.LENGTH_SHORT).show();
                return true;
            // Unknown items return false so other menu handling can take them.
            default:
                return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up button. Every other item goes to the
        // default handling.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    /**
     * Closes the screen directly instead of going through the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Compares two train maps by the String stored under one key: numerically when both values
     * parse as numbers (speed, distance, duration "H.MM"), otherwise as text ("HH:MM" times). A
     * map without the key throws a NullPointerException.
     */
    public class KeyComparator implements Comparator<HashMap<String, String>> {
        /**
         * Map key whose values this comparator reads from both maps.
         */
        public final String key;

        public KeyComparator(String key) {
            this.key = key;
        }

        /**
         * Parses both values for each pair, so "9" sorts before "10" as numbers although "10" is
         * less than "9" as text. If either value fails to parse, that pair falls back to
         * String.compareTo, where "09:30" comes before "10:15" because both are zero-padded.
         */
        @Override
        public int compare(HashMap<String, String> first, HashMap<String, String> second) {
            try {
                return Double.compare(Double.parseDouble(first.get(this.key)), Double.parseDouble(second.get(this.key)));
            } catch (NumberFormatException e) {
                return first.get(this.key).compareTo(second.get(this.key));
            }
        }
    }


    /**
     * Runs the request and parsing off the UI thread and then builds the list on it; its flags
     * carry the outcome from doInBackground to onPostExecute.
     */
    public class FetchTrainsTask extends AsyncTask<String,Integer,String>{
        /**
         * success and hasData are always set together, so onPostExecute's test holds exactly when
         * no data was accepted: a thrown request, an unparsable response or an "error" field.
         */
        public boolean success = false;
        public boolean hasData = false;
        /**
         * Stays empty unless the response has an "error" field, so the error dialog has no message
         * when the request or JSON parsing failed.
         */
        public String errorMessage = "";
        public ArrayList<ArrayList<String>> rows = new ArrayList<>();
        public boolean active = true;
        public JSONObject json = null;

        @Override
        public String doInBackground(String... strings) {

            String response;
            try {
                // The base URL comes from the "link_search_train" preference, and both station
                // values are appended to it as they are.
                String url = prefs.getString("link_search_train", "") + "?fromStation=" + srcStation + "&toStation=" + dstStation;
                response = HttpClient.getResponse(TrainDetailScreen.this, url);
                System.out.println("DATA=-=-=---=-:: url: " + url);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            try {
                json = new JSONObject(response);

                // An "error" field takes precedence over any train data: its text becomes the
                // dialog message and nothing else is parsed.
                if (json.has("error")) {
                    success = false;
                    hasData = false;
                    errorMessage = json.getString("error");
                    return null;
                }

                success = true;
                hasData = true;
                // A missing "trainData" array throws to the outer catch after the flags are
                // already true, so an empty list is shown instead of the error dialog.
                JSONArray trainData = json.getJSONArray("trainData");

                String daysOfWeek = null;
                String avgSpeed = null;
                String distance = null;
                String pantry = null;
                String classes = null;

                // Declared outside the loop but assigned for each train before they are read, so
                // no value carries over from one train to the next.
                int todayIndex = 0;
                int baseMonth = 0;
                int baseDay = 0;
                int daysInMonth = 0;
                int numberofDays = 0;
                String fare_value = "fares";
                // Each element yields one map; a failure inside the inner try skips only that
                // train.
                for (int i = 0; i < trainData.length(); i++) {

                    JSONObject trainJson = trainData.getJSONObject(i);
                    ArrayList<String> fare_complete = new ArrayList<>();
                    HashMap<String, String> map = new HashMap<>();
                    ArrayList<String> classLabels = new ArrayList<>();

                    // trainName and departureTime are read outside the inner try, so if either is
                    // missing the exception reaches the outer catch and every remaining train is
                    // dropped, while those already added are still shown.
                    String trainName = trainJson.getString("trainName");
                    String departure_time = trainJson.getString("departureTime");
                    try {
                        String arrival_time = trainJson.getString("arrivalTime");
                        String total_time = trainJson.getString("duration");
                        String train_code = trainJson.getString("trainNumber");

                        // station names are only parsed to make sure the "Name (CODE)" format is present
                        String source_station_name = trainJson.getString("originStation").substring(0, trainJson.getString("originStation").indexOf("("));
                        String destination_station_name = trainJson.getString("destinationStation").substring(0, trainJson.getString("destinationStation").indexOf("("));
                        // Takes the text between the first "(" and the first ")": "Alpha (AB)"
                        // gives "AB". Missing parentheses make substring throw and the train is
                        // skipped.
                        String srcCode = trainJson.getString("originStation").substring(trainJson.getString("originStation").indexOf("(") + 1, trainJson.getString("originStation").indexOf(")"));
                        String dstCode = trainJson.getString("destinationStation").substring(trainJson.getString("destinationStation").indexOf("(") + 1, trainJson.getString("destinationStation").indexOf(")"));
                        daysOfWeek = trainJson.getString("daysOfWeek");
                        classes = trainJson.getString("classes");
                        String train_type = trainJson.getString("trainType");
                        avgSpeed = trainJson.getString("avgSpeed");
                        distance = trainJson.getString("distance");
                        pantry = trainJson.getString("pantry");

                        map.put(KEY_SPEED, avgSpeed);
                        map.put(KEY_DISTANCE, distance);
                        map.put(KEY_TIME, total_time);
                        map.put(KEY_PANTRY, pantry);

                        // Every fare entry is read as a string and later joined with commas under
                        // KEY_FARES.
                        JSONArray faresJson = trainJson.getJSONArray(fare_value);
                        for (int fareIndex = 0; fareIndex < faresJson.length(); fareIndex++) {
                            fare_complete.add(faresJson.getString(fareIndex));
                        }
                        // Shadows the field; day and baseMonth both come from the preferences read
                        // in onCreate and are the same for every train.
                        int day = TrainDetailScreen.this.day;
                        baseMonth = TrainDetailScreen.this.month;

                        // one character per day, Monday first
                        String[] daysOfWeekArray = daysOfWeek.split("(?!^)");

                        // The "day" extra must be present: if it is null, equals throws and every
                        // train is skipped. When it is not "ZZ", the "year", "month" and "day"
                        // extras must also parse as integers, or the train is skipped.
                        if (!getIntent().getStringExtra("day").equals("ZZ")) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Integer.parseInt(getIntent().getStringExtra("year")),
                                    Integer.parseInt(getIntent().getStringExtra("month")) - 1,
                                    Integer.parseInt(getIntent().getStringExtra("day")));
                        }

                        // Re-read for every train; an empty value makes parseInt throw and skips
                        // that train.
                        int prefYear = Integer.parseInt(prefs.getString("year", ""));
                        int prefMonth = Integer.parseInt(prefs.getString("month", ""));
                        int prefDay = Integer.parseInt(prefs.getString("day", ""));
                        // The stored month counts from one and GregorianCalendar from zero, so a
                        // stored 3 is March and gives 31 days. daysInMonth is the length of that
                        // month, and it bounds the date rollover below.
                        GregorianCalendar gregorianCalendar = new GregorianCalendar(prefYear, prefMonth - 1, prefDay);
                        // The weekday comes from the device's current date, not from the stored
                        // date, and Locale.US keeps the short names "Mon" to "Sun" matching the
                        // DAY_ constants in any device language.
                        String weekDay = new SimpleDateFormat("E", Locale.US).format(new Date());
                        daysInMonth = gregorianCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                        // Monday through Sunday map to indexes 0 to 6 of daysOfWeekArray.
                        if (DAY_MON.equalsIgnoreCase(weekDay)) {
                            todayIndex = 0;
                        } else if (DAY_TUE.equalsIgnoreCase(weekDay)) {
                            todayIndex = 1;
                        } else if (DAY_WED.equalsIgnoreCase(weekDay)) {
                            todayIndex = 2;
                        } else if (DAY_THU.equalsIgnoreCase(weekDay)) {
                            todayIndex = 3;
                        } else if (DAY_FRI.equalsIgnoreCase(weekDay)) {
                            todayIndex = 4;
                        } else {
                            // Saturday is index 5 and Sunday index 6
                            todayIndex = DAY_SAT.equalsIgnoreCase(weekDay) ? 5 : 6;
                        }
                        // baseDay and numberofDays feed the rollover arithmetic of the "ZZ" case
                        // below.
                        baseDay = day;
                        numberofDays = daysInMonth;

                        // A "0" marks the weekday red and any other character green, so "1100011"
                        // makes Monday, Tuesday, Saturday and Sunday green. Characters past the
                        // seventh hit default and are ignored; a shorter string leaves the later
                        // weekdays without a key.
                        for (int dayIndex = 0; dayIndex < daysOfWeekArray.length; dayIndex++) {
                            switch (dayIndex) {
                                case 0:
                                    if (daysOfWeekArray[dayIndex].equals("0")) {
                                        map.put(DAY_MON, "red");
                                    } else {
                                        map.put(DAY_MON, "green");
                                    }
                                    break;
                                case 1:
                                    if (daysOfWeekArray[dayIndex].equals("0")) {
                                        map.put(DAY_TUE, "red");
                                    } else {
                                        map.put(DAY_TUE, "green");
                                    }
                                    break;
                                case 2:
                                    if (daysOfWeekArray[dayIndex].equals("0")) {
                                        map.put(DAY_WED, "red");
                                    } else {
                                        map.put(DAY_WED, "green");
                                    }
                                    break;
                                case 3:
                                    if (daysOfWeekArray[dayIndex].equals("0")) {
                                        map.put(DAY_THU, "red");
                                    } else {
                                        map.put(DAY_THU, "green");
                                    }
                                    break;
                                case 4:
                                    if (daysOfWeekArray[dayIndex].equals("0")) {
                                        map.put(DAY_FRI, "red");
                                    } else {
                                        map.put(DAY_FRI, "green");
                                    }
                                    break;
                                case 5:
                                    if (daysOfWeekArray[dayIndex].equals("0")) {
                                        map.put(DAY_SAT, "red");
                                    } else {
                                        map.put(DAY_SAT, "green");
                                    }
                                    break;
                                case 6:
                                    if (daysOfWeekArray[dayIndex].equals("0")) {
                                        map.put(DAY_SUN, "red");
                                    } else {
                                        map.put(DAY_SUN, "green");
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        // one character per travel class
                        String[] classesArray = classes.split("(?!^)");
                        // Always reads eight characters, so a "classes" string shorter than eight
                        // throws ArrayIndexOutOfBoundsException and the train is skipped.
                        // Positions map in order to 1A, 2A, 3A, CC, FC, SL, 2S and 3E; each
                        // non-"0" one turns green and adds its label, so "10100100" lists FIRST
                        // AC, THIRD AC and SLEEPER CLASS.
                        for (int classIndex = 0; classIndex < 8; classIndex++) {
                            switch (classIndex) {
                                case 0:
                                    if (!classesArray[classIndex].equals("0")) {
                                        map.put(KEY_COLOR_1A, "green");
                                        classLabels.add("FIRST AC");
                                    } else {
                                        map.put(KEY_COLOR_1A, "red");
                                    }
                                    break;
                                case 1:
                                    if (!classesArray[classIndex].equals("0")) {
                                        map.put(KEY_COLOR_2A, "green");
                                        classLabels.add("SECOND AC");
                                    } else {
                                        map.put(KEY_COLOR_2A, "red");
                                    }
                                    break;
                                case 2:
                                    if (!classesArray[classIndex].equals("0")) {
                                        map.put(KEY_COLOR_3A, "green");
                                        classLabels.add("THIRD AC");
                                    } else {
                                        map.put(KEY_COLOR_3A, "red");
                                    }
                                    break;
                                case 3:
                                    if (!classesArray[classIndex].equals("0")) {
                                        map.put(KEY_COLOR_CC, "green");
                                        classLabels.add("AC CHAIR CAR");
                                    } else {
                                        map.put(KEY_COLOR_CC, "red");
                                    }
                                    break;
                                case 4:
                                    if (!classesArray[classIndex].equals("0")) {
                                        map.put(KEY_COLOR_FC, "green");
                                        classLabels.add("FIRST CLASS");
                                    } else {
                                        map.put(KEY_COLOR_FC, "red");
                                    }
                                    break;
                                case 5:
                                    if (!classesArray[classIndex].equals("0")) {
                                        map.put(KEY_COLOR_SL, "green");
                                        classLabels.add("SLEEPER CLASS");
                                    } else {
                                        map.put(KEY_COLOR_SL, "red");
                                    }
                                    break;
                                case 6:
                                    if (!classesArray[classIndex].equals("0")) {
                                        map.put(KEY_COLOR_2S, "green");
                                        classLabels.add("SECOND SEATING");
                                    } else {
                                        map.put(KEY_COLOR_2S, "red");
                                    }
                                    break;
                                case 7:
                                    if (!classesArray[classIndex].equals("0")) {
                                        map.put(KEY_COLOR_3E, "green");
                                        classLabels.add("3 AC ECONOMY");
                                    } else {
                                        map.put(KEY_COLOR_3E, "red");
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        // Without the "ZZ" adjustment below, the train keeps the stored day and
                        // month unchanged.
                        int trainDate = day;
                        int trainMonth = baseMonth;
                        // for "ZZ" trains that do not run today, move on to the next running day
                        if (getIntent().getStringExtra("day").equals("ZZ") && daysOfWeekArray[todayIndex].equalsIgnoreCase("0")) {
                            int nextDate;
                            int nextMonth;
                            boolean nextDayChecked = true;

                            // Monday to Saturday look only one day ahead; Sunday, index 6, has no
                            // later index and takes the wraparound search instead.
                            if (todayIndex + 1 <= 6) {
                                System.out.println("1st for:::::::::::::::::::" + weekDay);
                                if (daysOfWeekArray[todayIndex + 1].equalsIgnoreCase("1")) {
                                    System.out.println("1st if");
                                    // When the next weekday runs, the date moves on by one day. It
                                    // rolls over to 1 past the month's length: with 31 days, date
                                    // 31 becomes date 1 and the month moves up by one (12 to 1).
                                    nextDate = baseDay + 1;
                                    if (nextDate > numberofDays) {
                                        nextMonth = baseMonth % 12 + 1;
                                        nextDate = 1;
                                    } else {
                                        nextMonth = baseMonth;
                                    }
                                } else {
                                    System.out.println("1st else");
                                    // Neither today nor tomorrow runs: the date and its month stay.
                                    nextMonth = baseMonth;
                                    nextDate = baseDay;
                                }
                            } else {
                                // Sunday starts from the stored date and leaves any shift to the
                                // search below.
                                nextMonth = baseMonth;
                                nextDate = baseDay;
                                nextDayChecked = false;
                            }
                            if (!nextDayChecked) {
                                // Sunday: the first running day from Monday on, index + 1 days
                                // ahead; none before Sunday keeps the date.
                                counter = 0;
                                // Scans indexes 0 up to todayIndex - 1 for the first "1". With
                                // Tuesday (index 1) as the first running day and a stored day of
                                // 30 in a 31-day month, nextDate becomes 32, then 1 with the month
                                // moved up by one.
                                while (true) {
                                    try {
                                        int index = counter;
                                        if (index >= todayIndex) {
                                            break;
                                        }
                                        if (daysOfWeekArray[index].equalsIgnoreCase("1")) {
                                            System.out.println("2st if");
                                            nextDate += index + 1;
                                            // Unlike the next-day branch, this subtracts the
                                            // month's length, so an overshoot of two days lands on
                                            // date 2: stored day 31 plus 2 gives 33, minus 31
                                            // gives 2.
                                            if (nextDate > numberofDays) {
                                                nextDate -= numberofDays;
                                                nextMonth = baseMonth % 12 + 1;
                                            }
                                            break;
                                        } else {
                                            System.out.println("2st else");
                                            counter++;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Only in this "ZZ" case, on a day the train does not run, can the
                            // date and month differ from the stored ones.
                            trainDate = nextDate;
                            trainMonth = nextMonth;
                        }

                        // All values are stored as strings; date and month go through
                        // String.valueOf, so KeyComparator and any other reader must parse them
                        // back.
                        map.put(KEY_TRAIN_NAME, trainName);
                        map.put(KEY_DEPARTURE, departure_time);
                        map.put(KEY_ARRIVAL, arrival_time);
                        total_time.split(".");
                        map.put(KEY_TRAVEL, total_time);
                        map.put(KEY_TRAIN_CODE, train_code);
                        map.put(KEY_SRC_CODE, srcCode);
                        map.put(KEY_DST_CODE, dstCode);
                        map.put(KEY_DATE, String.valueOf(trainDate));
                        map.put(KEY_MONTH, String.valueOf(trainMonth));
                        // Fares and class labels are comma-joined; an empty fares array or no
                        // available class gives an empty string.
                        map.put(KEY_FARES, TextUtils.join(",", fare_complete));
                        map.put(KEY_CLASS, TextUtils.join(",", classLabels));
                        // The map is added only after every field is set, so a train that throws
                        // earlier never appears in the list.
                        trains.add(map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread before doInBackground and makes the progress indicator visible
         * until onPostExecute hides it.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Runs on the UI thread after doInBackground, so the views and the adapter are touched
         * only here.
         */
        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

                try {
                    // Both flags false means no data was accepted; the dialog's only button closes
                    // the screen, and the indicator is hidden before returning.
                    if (!success && !hasData) {
                        new AlertDialog.Builder(TrainDetailScreen.this)
                                .setTitle("Error")
                                .setMessage(errorMessage)
                                .setIcon(R.drawable.alert_logo)
                                .setPositiveButton("Go Back", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        finish();
                                    }
                                }).create().show();
                        TrainDetailScreen.this.progressBar.setVisibility(View.GONE);
                        return;
                    }
                    FragmentManager fragmentManager = TrainDetailScreen.this.getSupportFragmentManager();
              // The adapter is built on the trains list itself, so sorting that list and calling
              // replaceData later reorder what the ListView shows.
              adapter = new TrainListAdapter(TrainDetailScreen.this, trains, fragmentManager);
                    routeList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    ToastHelper.info(TrainDetailScreen.this, getResources().getString(R.string.toast_click_train), Toast.LENGTH_LONG).show();
                    // The popup and search listeners are attached only after a successful load, so
                    // this code offers no sorting or search filtering before results arrive.
                    filterLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popupMenu = new PopupMenu(TrainDetailScreen.this, v);
                            // Passing the activity as listener routes each chosen item to
                            // onMenuItemClick.
                            popupMenu.setOnMenuItemClickListener(TrainDetailScreen.this);
                            popupMenu.inflate(R.menu.popup_menu);
                            popupMenu.show();
                        }
                    });
                    searchEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                            try {
                                // Each change filters by the trimmed, lower-cased box text; any
                                // exception from the adapter's filter is swallowed.
                                String text = searchEdit.getText().toString().trim().toLowerCase();
                                if (adapter != null) {
                                    adapter.filterTrains(text);
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                    // Hides the indicator once the adapter and both listeners are in place.
                    TrainDetailScreen.this.progressBar.setVisibility(View.GONE);
                } catch (Exception unused) {


            }
        }
    }


}
