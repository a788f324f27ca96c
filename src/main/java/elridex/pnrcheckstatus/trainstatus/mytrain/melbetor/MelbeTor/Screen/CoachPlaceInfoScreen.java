/*
 * Shows the coach order of one train. onCreate reads the train number and name from the intent
 * extras, wires the toolbar, then calls checkNetworkAndLoad, which either shows a retry-or-quit
 * dialog or starts a CoachLocatorTask on the thread pool. The task fetches JSON from a base URL
 * stored in shared preferences under "link_coach". It takes the first and last station names and a
 * space-separated coach string, then maps each coach code to a class label. onPostExecute fills
 * the views or offers a retry dialog. Data crosses from the background thread to the UI thread
 * only through the task's fields, which onPostExecute reads after doInBackground has returned.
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
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import adapters.CoachListAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen.AppStartedScreen;

import network.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoachPlaceInfoScreen extends AppCompatActivity {

    public TextView toolbarTitle;
    public ImageView toolbarBack;

    public SharedPreferences prefs;
    public String trainName = "null";
    public String trainNumber = "null";


    public TextView coachFrom, coachTo;
    public FrameLayout templateLayout;
    public ListView coachList;
    public AVLoadingIndicatorView progressBar;

    public Activity activity = this;


    /**
     * Returns true only when the mobile or the Wi-Fi NetworkInfo reports connected. A null context
     * or ConnectivityManager gives false, and a connection of any other transport type is not
     * checked, so it also yields false.
     */
    public static final boolean hasNetworkConnection(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }

        NetworkInfo mobileNetwork = manager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetwork = manager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        boolean mobileConnected = (mobileNetwork == null) ? false
                : mobileNetwork.isConnected();
        boolean wifiConnected = (wifiNetwork == null) ? false : wifiNetwork
                .isConnected();

        if (mobileConnected || wifiConnected) {
            return true;
        }

        return false;
    }

    /**
     * Checks only the active network and also counts a connection that is still being established
     * as available.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * The dialog cannot be dismissed with back because it is not cancelable. "Yes" calls this
     * method again, so the dialog keeps coming back until a connection exists, and "No" closes the
     * screen. Each pass that finds a network starts a new task, including passes from the Retry
     * button in onPostExecute.
     */
    public void checkNetworkAndLoad() {
        if (!hasNetworkConnection(CoachPlaceInfoScreen.this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage("Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            checkNetworkAndLoad();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();

            return;
        } else {
            // The empty-string parameter is ignored by doInBackground. Using the thread-pool
            // executor lets this task run alongside other AsyncTasks instead of waiting in the
            // serial queue.
            new CoachLocatorTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.coach_place_info_screen);

        templateLayout = findViewById(R.id.my_template);
        // A failure in the banner is ignored so the screen still opens.
        try {
            AppStartedScreen.bannerAdHolder.loadBanner(activity, this.templateLayout);
        } catch (Exception e) {
        }

        // If the extra is absent, trainNumber becomes null and the request URL ends in
        // "trainNum=null".
        trainNumber = getIntent().getStringExtra("coach_no");
        trainName = getIntent().getStringExtra("coach_name");

        // Same preferences file as the search screen; it supplies the "link_coach" base URL read
        // in doInBackground.
        prefs = getSharedPreferences("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor", Context.MODE_PRIVATE);


        toolbarTitle = findViewById(R.id.toolbar_txt);
        toolbarBack = findViewById(R.id.toolbar_back);
        toolbarTitle.setText(trainName);
        toolbarBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The toolbar arrow behaves like the system back key.
                onBackPressed();
            }
        });


        progressBar = findViewById(R.id.progressBar1);
        coachFrom = findViewById(R.id.coach_from);
        coachTo = findViewById(R.id.coach_to);
        coachList = findViewById(R.id.coach_list_view);

        // Called last because the task's onPreExecute and onPostExecute use progressBar and the
        // list views, which must already be found.
        checkNetworkAndLoad();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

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
     * A task instance runs once, so each retry gets fresh, empty lists and a cleared error flag.
     */
    public class CoachLocatorTask extends AsyncTask<String, Integer, String> {

        /**
         * Set when the response is null or any step throws; onPostExecute uses it to choose
         * between the error dialog and filling the views.
         */
        public boolean hasError = false;
        /**
         * Index i of coachCodes, coachTypes and displayTypes describes the same coach, because
         * each code adds exactly one entry to coachTypes and each type adds exactly one to
         * displayTypes.
         */
        public ArrayList<String> coachCodes = new ArrayList<>();
        public String fromStation = "", toStation = "";


        public ArrayList<String> coachTypes = new ArrayList<>();
        public ArrayList<String> displayTypes = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        public String doInBackground(String... params) {
            try {
                String CoachLocatorUrl = prefs.getString("link_coach", "");
                // The train number is appended without URL encoding.
                String url = CoachLocatorUrl + "?trainNum=" + trainNumber;

                try {
                    System.out.println("COACH LOCATOR URL ::::: " + url);

                    String json = HttpClient.getResponse(CoachPlaceInfoScreen.this, url);
                    // A null body counts as a server error, the same as a parse failure.
                    if (json != null) {
                        JSONObject obj = new JSONObject(json);


                        // first and last stops of the schedule
                        JSONArray scheduleData = obj.getJSONArray("scheduleData");
                        // Index 0 fills fromStation and the last index fills toStation; with 3
                        // stops these are indexes 0 and 2. With a single stop, only the j == 0
                        // branch runs, so toStation stays "". Non-ASCII characters are dropped
                        // from both names.
                        for (int j = 0; j < scheduleData.length(); j++) {
                            if (j == 0) {
                                fromStation = scheduleData.getJSONObject(j).getString("stationName").replaceAll("[^\\p{ASCII}]", "");
                            } else if (j == scheduleData.length() - 1) {
                                toStation = scheduleData.getJSONObject(j).getString("stationName").replaceAll("[^\\p{ASCII}]", "");
                            }
                        }


                        // A missing "coachPosition" key throws, and the outer catch turns that
                        // into hasError.
                        String data = obj.getString("coachPosition");
                        // Non-ASCII characters become spaces before splitting on single spaces, so
                        // runs of separators give empty tokens, which the loop below drops.
                        String words[] = data.replaceAll("[^\\p{ASCII}]", " ").split(" ");


                        for (int i = 0; i < words.length; i++) {
                            // The two tests are the same check, so only non-empty tokens are kept.
                            if (!words[i].isEmpty() || !words[i].equals("")) {
                                coachCodes.add(words[i]);
                            }
                        }


                        for (int i = 0; i < coachCodes.size(); i++) {
                            // A two-digit number (S10, HA12) is read as one digit here, so
                            // the length tests below hold for the tenth coach of a class on.
                            String code = coachCodes.get(i).replaceAll("(\\d)\\d+$", "$1");




                            // The branches test with contains plus a length, and the first match
                            // wins, so order matters. For example, "HA1" has length 3 and skips
                            // every length-2 test before reaching the HA branch. "GS" fails the
                            // Sleeper and G tests because it holds both letters, and it lands on
                            // the GS branch.
                            if (code.contains("H") && code.length() == 2) {
                                coachTypes.add("AC One Tier");
                            } else if (code.contains("A") && code.length() == 2) {
                                coachTypes.add("AC Two Tier");
                            } else if (code.contains("B") && code.length() == 2) {
                                coachTypes.add("AC Three Tier");
                            }else if (code.contains("HA") && code.length() == 3) {
                                coachTypes.add("Composite AC One Tier/Two Tier");
                            }else if (code.contains("HB") && code.length() == 3) {
                                coachTypes.add("Composite AC One Tier/Three Tier (rarely observed)");
                            }else if (code.contains("AB") && code.length() == 3) {
                                coachTypes.add("Composite AC Two Tier/Three Tier");
                            }else if (code.contains("S") && (!code.contains("G")) && code.length() == 2) {
                                coachTypes.add("Sleeper");
                            } else if (code.contains("C") && code.length() == 2) {
                                coachTypes.add("AC Chair Car");
                            } else if (code.contains("J") && code.length() == 2) {
                                coachTypes.add("Gareeb Rath AC Chair Car");
                            }else if (code.contains("G") && (!code.contains("S")) && code.length() == 2) {
                                coachTypes.add("Gareeb Rath AC Three Tier");
                            } else if (code.contains("D") && code.length() == 2) {
                                coachTypes.add("Non AC Chair Car/Sitting (reserved)");
                            } else if (code.contains("E") && code.length() == 2) {
                                coachTypes.add("Executive Chair Car");
                            } else if (code.equalsIgnoreCase("GS") && code.length() == 2) {
                                coachTypes.add("General Sitting (unreserved)");
                            } else if (code.equalsIgnoreCase("SLR") && code.length() == 3) {
                                coachTypes.add("General Sitting with Luggage Room and Guard");
                            }else if (code.equalsIgnoreCase("L") && code.length() == 1) {
                                coachTypes.add("Engine");
                            } else {
                                // Unknown codes still get an entry, an empty label, so the lists
                                // stay index-aligned.
                                coachTypes.add("");
                            }

                        }

                        // show a coach type only where it differs from the previous one
                        String temp = "";
                        // Types [Sleeper, Sleeper, AC Three Tier, ""] become [Sleeper, "", AC
                        // Three Tier, ""]. The final "" is added because it differs from temp, and
                        // the comparison ignores case.
                        for (int i = 0; i < coachTypes.size(); i++){
                            String c = coachTypes.get(i);
                            if (!temp.equalsIgnoreCase(c)){
                                displayTypes.add(c);
                                temp = c;
                            }else{
                                displayTypes.add("");
                            }
                        }



                        // Results travel in the fields; every path returns null, so the String
                        // result carries nothing.
                        return null;
                    } else {
                        hasError = true;
                        return null;
                    }
                } catch (Exception e) {
                    hasError = true;
                    return null;
                }
            } catch (Exception e) {
                hasError = true;
                return null;
            }
        }

        @Override
        public void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);

            try {
                // The spinner is hidden before either branch, so it also disappears on error.
                progressBar.setVisibility(View.GONE);
                if (hasError) {
                    // Cancel closes the screen, and Retry runs the network check again, which
                    // starts a new task.
                    new

                            AlertDialog.Builder(CoachPlaceInfoScreen.this)
                            .setTitle(getResources().getString(R.string.server_error))
                            .setMessage(getResources().getString(R.string.msg_server_error))
                            .setIcon(R.drawable.alert_logo)
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    finish();
                                }
                            }).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            checkNetworkAndLoad();
                        }
                    }).create().show();

                } else {
                    coachFrom.setText(fromStation.trim());
                    coachTo.setText(toStation.trim());

                    // With no codes, the station names are still shown but no adapter is set on
                    // the list.
                    if (coachCodes.size() > 0) {
                        // The adapter receives the codes together with displayTypes, which has the
                        // same length, so each row pairs a code with its possibly blank label.
                        BaseAdapter coachListAdapter = new CoachListAdapter(CoachPlaceInfoScreen.this, coachCodes, displayTypes);
                        coachList.setAdapter(coachListAdapter);
                        coachListAdapter.notifyDataSetChanged();
                    }

                }
            } catch (Exception e) {
            }
        }
    }


}
