/*
 * Shows the station-by-station platform schedule for one train whose name and number arrive as
 * intent extras. onCreate wires the toolbar and views, then calls checkNetworkAndLoad, which
 * either asks the user to connect or starts a PlatformFetchTask. The task reads a base URL from
 * shared preferences and fetches JSON through HttpClient on a pool thread. It turns each
 * scheduleData entry into a map of strings. onPostExecute then either offers Retry or Cancel, or
 * binds the list to StationListAdapter and filters it as the search box changes. The task uses the
 * activity's views, prefs and trainNo fields, so onCreate must set them before the first fetch.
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
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wang.avi.AVLoadingIndicatorView;

import adapters.StationListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen.AppStartedScreen;

import network.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformQueryInfoScreen extends AppCompatActivity {

    public ListView listView;
    public EditText searchInput;
    /**
     * Both come from the launching intent's train_name and train_no extras; trainName becomes the
     * toolbar title and trainNo is the query value sent to the server.
     */
    public String trainName, trainNo;
    public AVLoadingIndicatorView loader;
    /**
     * Same preference file the search screen uses; the fetch reads its link_platform entry as the
     * request base.
     */
    public SharedPreferences prefs;
    public Activity activity = this;
    public TextView titleText;
    public ImageView backButton;
    public FrameLayout layout;

    /**
     * Counts the device as online only when the mobile or Wi-Fi network reports connected; a null
     * context, a missing ConnectivityManager, or neither network connected all give false.
     */
    public static final boolean isNetworkConnected(Context ctx) {

        if (ctx == null)
            return false;
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            boolean isMobileConnected = mobileInfo != null ? mobileInfo.isConnected() : false;
            boolean isWifiConnected = wifiInfo != null ? wifiInfo.isConnected() : false;

            return isMobileConnected || isWifiConnected;
        } else {
            return false;
        }
    }

    /**
     * Looser check that accepts any active network that is connected or still connecting;
     * checkNetworkAndLoad uses isNetworkConnected instead.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Entry point for every fetch, called from onCreate and from both retry paths. When offline it
     * shows a non-cancelable dialog: Yes runs the check again, showing a fresh dialog if still
     * offline, and No closes the screen. When online it starts a new PlatformFetchTask, and a new
     * instance is needed each time because an AsyncTask instance can execute only once.
     */
    public void checkNetworkAndLoad() {
        if (!isNetworkConnected(PlatformQueryInfoScreen.this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            checkNetworkAndLoad();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            finish();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        } else {
            PlatformFetchTask mPlatformFetchTask = new PlatformFetchTask();
            // The thread pool executor lets this fetch run alongside other AsyncTasks instead of
            // queuing behind them on the default serial executor.
            mPlatformFetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R.layout.platform_query_info_screen);
        layout = findViewById(elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R.id.my_template);
        // Banner errors are swallowed so the screen still opens without an ad.
        try {
            AppStartedScreen.bannerAdHolder.loadBanner(activity, layout);
        } catch (Exception e) {

        }
        prefs = getSharedPreferences("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor", Context.MODE_PRIVATE);
        // Without extras both fields stay null.
        if (getIntent().getExtras() != null) {
            trainName = getIntent().getStringExtra("train_name");
            trainNo = getIntent().getStringExtra("train_no");

        }

        titleText = findViewById(elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R.id.toolbar_txt);
        titleText.setText(trainName);
        backButton = findViewById(elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R.id.toolbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        searchInput = findViewById(elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R.id.edt_search);
        listView = findViewById(elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R.id.list_platform_details);
        loader = findViewById(elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R.id.progressBar1);
        // Called last because the task's callbacks use loader, listView and searchInput, which
        // must already be found.
        checkNetworkAndLoad();
    }


    /**
     * The home/up item closes the screen; other items get default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                this.finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back finishes the activity with no extra handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * One-shot fetch: fields are filled on the background thread and read in onPostExecute, which
     * AsyncTask runs on the UI thread after doInBackground returns.
     */
    public class PlatformFetchTask extends AsyncTask<Void, Void, Void> {

        public String requestUrl = "";
        public ArrayList<HashMap<String, String>> stationList = new ArrayList<HashMap<String, String>>();
        /**
         * Set on a null response or on any exception (network, malformed JSON, missing key); it
         * decides which branch onPostExecute takes.
         */
        public boolean hasError = false;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loader.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // Example: with link_platform stored as base B and trainNo 12345, the request
                // string is B?trainNum=12345.
                requestUrl = prefs.getString("link_platform", "") + "?trainNum=" + trainNo;
                String jsonString = HttpClient.getResponse(PlatformQueryInfoScreen.this, requestUrl);
                // A null body is treated as a server error rather than parsed.
                if (jsonString == null) {
                    hasError = true;
                    return null;
                }
                JSONObject jsonObj = new JSONObject(jsonString);
                JSONArray scheduleDataArray = jsonObj.getJSONArray("scheduleData");
                // Each scheduleData element becomes one map with four keys; getString throws if
                // any key is absent, so one incomplete station sends the whole result to the error
                // branch.
                for (int i = 0; i < scheduleDataArray.length(); i++) {
                    JSONObject station = scheduleDataArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("stationName", station.getString("stationName"));
                    map.put("platform", station.getString("platform"));
                    map.put("arrivalTime", station.getString("arrivalTime"));
                    map.put("departureTime", station.getString("departureTime"));
                    stationList.add(map);
                }
                return null;
            } catch (Exception e) {
                hasError = true;
                return null;
            }
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            try {
                // Error path: Cancel finishes, while Retry goes back through checkNetworkAndLoad
                // so connectivity is checked again before a new task starts.
                if (hasError) {

                    new AlertDialog.Builder(PlatformQueryInfoScreen.this)
                            .setTitle(PlatformQueryInfoScreen.this.getResources().getString(elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R.string.server_error))
                            .setMessage(PlatformQueryInfoScreen.this.getResources().getString(elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R.string.msg_server_error))
                            .setIcon(elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R.drawable.
                                    alert_logo)
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();

                                }
                            })
                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    checkNetworkAndLoad();
                                }
                            }).create().show();
                } else {

                    // Success path: each edit to the search box passes the full current text to
                    // adapter.filter.
                    final StationListAdapter adapter = new StationListAdapter(PlatformQueryInfoScreen.this, stationList);
                    listView.setAdapter(adapter);

                    searchInput.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                            try {
                                // When user changed the Text
                                String text = searchInput.getText().toString();
                                if (adapter != null) {
                                    adapter.filter(text);
                                }
                            } catch (Exception g) {

                            }
                        }


                        @Override
                        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                        }

                        @Override
                        public void afterTextChanged(Editable arg0) {
                        }
                    });
                }


                // Reached after both branches, so the spinner hides whether the list or the error
                // dialog is shown.
                loader.setVisibility(View.GONE);
            } catch (Exception e) {

            }
        }
    }
}
