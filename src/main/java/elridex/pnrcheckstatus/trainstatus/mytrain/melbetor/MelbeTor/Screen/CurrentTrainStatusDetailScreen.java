/*
 * Shows a train's running status for one date, either from row lists passed in the launching
 * Intent or by downloading and parsing a web page. onCreate reads the Intent extras, splits the
 * train string into name and number, wires the date spinner and the share button, then starts one
 * of two AsyncTasks. StatusLoadTask takes the preloaded rows for the selected date and builds a
 * status line. TrainScheduleFetchTask scrapes the page with Jsoup. Both tasks write shared
 * activity fields such as statusMessage, curStnIndex and selectedDate on a background thread, then
 * fill the list, the status card and the date card on the UI thread; the station database opened
 * in onCreate is closed in onDestroy.
 */
package elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.wang.avi.AVLoadingIndicatorView;

import adapters.LiveStatusAdapter;
import adapters.ElriDexAdapter;

import androidx.core.content.ContextCompat;

import database.StationDatabase;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import app.permissions.PermissionHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen.AppStartedScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

public class CurrentTrainStatusDetailScreen extends AppCompatActivity {

    public String trainNumber, trainName;
    public TextView toolbarTitle;
    public ImageView toolbarBack;
    public FrameLayout templateLayout;
    public String dataType;
    public RelativeLayout trainListLayout;
    public SharedPreferences prefs;
    public TextView serverErrorText;
    public RelativeLayout notStartedCard, dateCard;
    public Spinner dateSpinner;
    /**
     * Emptied by TrainScheduleFetchTask.onPreExecute before each scrape.
     */
    public ArrayList<ArrayList<HashMap<String, String>>> dataSetsCache = new ArrayList<>();
    /**
     * False until the spinner's first onItemSelected call. That first call comes from attaching
     * the adapter and setSelection in onCreate, which starts its own load, so the flag stops a
     * second, duplicate load.
     */
    public boolean spinnerPrimed = false;
    public ListView statusList;
    /**
     * Station code of the train's current position, read from the chosen date's variables by
     * StatusLoadTask and matched against each row's "stnCode".
     */
    public String currentStationCode = "";
    public TextView notStartedText;
    public String statusMessage;
    public AVLoadingIndicatorView progressBar;
    public String selectedDate;
    /**
     * Row index of the current station in the list StatusLoadTask shows. It is reset to 0 before
     * each load, so 0 also means no row matched.
     */
    public int curStnIndex = 0;

    /**
     * Emptied by TrainScheduleFetchTask.onPreExecute before each scrape.
     */
    public ArrayList<HashMap<String, String>> statusRows = new ArrayList<>();
    public ArrayList<HashMap<String, String>> dataVariables = new ArrayList<>();
    /**
     * Spinner entries. Position 0 is a disabled header, so selectable date p maps to dataSets and
     * dataVariables index p - 1.
     */
    public ArrayList<String> dateArray = new ArrayList<String>();
    /**
     * "true" when the chosen date's variables say the train has left the current station, which
     * makes StatusLoadTask report "Departed" instead of "Reached".
     */
    public String departedFlag = "";
    public FloatingActionButton fab;


    /**
     * One list of station rows per selectable date, each row a map with keys such as "stnCode",
     * "delayDep", "actArr" and "actDep". It is filled only when the Intent type is "with_data".
     */
    public ArrayList<ArrayList<HashMap<String, String>>> dataSets = new ArrayList();
    public ArrayList<HashMap<String, String>> data = new ArrayList<>();
    public StationDatabase mydb = null;

    /**
     * Set only by onRequestPermissionsResult and never cleared, so the first share tap asks for
     * storage access instead of sharing.
     */
    public boolean isStoragePermissionGranted = false;
    public String[] STORAGE_PERMISSIONS = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
    public int STORAGE_PERMISSION_CODE = 505;
    public Activity activity = this;

    /**
     * Reports a connection when either the mobile or the Wi-Fi network info says it is connected.
     * It returns false when the context or the connectivity service is null, or when neither
     * network type has info.
     */
    public static final boolean isOnline(Context context) {
        ConnectivityManager connectivityManager;
        if (context == null || (connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE)) == null) {
            return false;
        }
        NetworkInfo networkInfoMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo networkInfoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isMobileConnected = false;
        boolean isWifiConnected = false;
        if (networkInfoMobile != null) {
            isMobileConnected = networkInfoMobile.isConnected();
        }
        if (networkInfoWifi != null) {
            isWifiConnected = networkInfoWifi.isConnected();
        }
        return isWifiConnected || isMobileConnected;
    }

    /**
     * Unlike isOnline, this looks at the active network only and also counts a network that is
     * still connecting.
     */
    public boolean hasActiveNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Gate for every scrape. When offline it shows a dialog that can't be dismissed: "Yes" calls
     * this method again, which re-checks the connection and may show the dialog again, and "No"
     * closes the screen.
     */
    public void fetchTrainStatus() {
        if (!isOnline(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.msg_connect_internet)).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    fetchTrainStatus();
                }

            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // Runs on the thread-pool executor so the scrape does not queue behind other
            // AsyncTasks on the default serial executor.
            new TrainScheduleFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.current_train_status_detail_screen);

        progressBar = findViewById(R.id.progressBar1);

        // The database must be created and opened here, before either task runs, because
        // StatusLoadTask calls getStationName on it.
        mydb = new StationDatabase(this);
        mydb.createDatabase();
        mydb.openDatabase();

        templateLayout = findViewById(R.id.my_template);
        // A failure to load the banner is ignored so the status screen still opens.
        try {
            AppStartedScreen.bannerAdHolder.loadBanner(activity, templateLayout);
        } catch (Exception e) {
        }

        // Any exception in setup, such as a missing "type" extra that leaves dataType null, lands
        // in the catch at the end. That catch only hides the progress bar, so the screen stays
        // mostly empty.
        try {


            trainName = getIntent().getStringExtra("src");
            selectedDate = getIntent().getStringExtra("selected_date");
            dataType = getIntent().getStringExtra("type");
            dateArray = getIntent().getStringArrayListExtra("date_array");
            // Only "with_data" launches carry the serialized row lists; any other type starts with
            // empty lists and falls back to scraping.
            if (dataType.equalsIgnoreCase("with_data")) {
                dataSets = (ArrayList<ArrayList<HashMap<String, String>>>) getIntent().getSerializableExtra("data");
                dataVariables = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("data_variables");
            } else {
                dataSets.clear();
                dataVariables.clear();
            }

            // The "src" extra is "name - number", split at the last hyphen. For "Some Express -
            // 12345" the number is "12345" and the name is "Some Express". Without a hyphen,
            // lastIndexOf gives -1, so substring(0, -1) on the next line throws and setup stops in
            // the outer catch.
            trainNumber = trainName.substring(trainName.lastIndexOf("-") + 1, trainName.length()).trim();
            trainName = trainName.substring(0, trainName.lastIndexOf("-")).trim();

            toolbarTitle = findViewById(R.id.toolbar_txt);
            toolbarTitle.setText(trainNumber + ": " + trainName);
            toolbarBack = findViewById(R.id.toolbar_back);
            toolbarBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });


            trainListLayout = findViewById(R.id.rel_list_train);
            trainListLayout.setVisibility(View.GONE);
            serverErrorText = findViewById(R.id.server_error);
            prefs = getSharedPreferences("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor", MODE_PRIVATE);
            notStartedText = findViewById(R.id.not_started_tv);
            notStartedCard = findViewById(R.id.rel_not_started_card);
            dateCard = findViewById(R.id.rel_card_date);
            statusList = findViewById(R.id.list_live_train_status);
            statusList.setVisibility(View.GONE);
            dateSpinner = findViewById(R.id.spinner_date);
            fab = findViewById(R.id.fab);
            fab.setVisibility(View.GONE);

            // The share flow grabs the whole window as a bitmap and writes it as a PNG to the
            // external storage root. It then exposes the file through FileProvider with the
            // authority package name plus ".fileprovider" and sends it with text through a
            // chooser.
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isStoragePermissionGranted) {
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        share.putExtra(Intent.EXTRA_SUBJECT, "");
                        share.putExtra(Intent.EXTRA_TEXT, "Hey, check the indianrailways running pnr of \n*" + trainNumber.trim() + ": " + trainName.trim() + "*\n\nTo know more, install this awesome app:\n" + "http://play.google.com/store/apps/details?id=" + getPackageName());
                        View v = getWindow().getDecorView().findViewById(android.R.id.content);
                        View rootView = v.getRootView();
                        // The drawing cache has to be on before getDrawingCache is read, and the
                        // bitmap is built from it before the cache is switched off again.
                        rootView.setDrawingCacheEnabled(true);
                        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
                        rootView.setDrawingCacheEnabled(false);
                        String extr = Environment.getExternalStorageDirectory().getAbsolutePath();
                        File myPath = new File(extr);
                        if (!myPath.exists()) {
                            myPath.mkdirs();
                        }
                        // Math.random() * 9000 is in [0, 9000), so the cast gives 0 to 8999 and
                        // adding 1000 gives a four-digit suffix from 1000 to 9999 for the file
                        // name.
                        int n = (int) (Math.random() * 9000.0) + 1000;
                        File file = new File(extr, trainNumber + ": " + trainName + "_" + String.valueOf(n) + ".png");
                        try {
                            FileOutputStream fOut = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 85, fOut);
                            fOut.flush();
                            fOut.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Without the saved image there is nothing to share.
                            Toast.makeText(CurrentTrainStatusDetailScreen.this, "Could not save the screenshot.", Toast.LENGTH_SHORT).show();
                            // Returns before the FileProvider call, so a failed write never builds
                            // a share Intent for a missing file.
                            return;
                        }
                        Uri uriToImage = FileProvider.getUriForFile(CurrentTrainStatusDetailScreen.this, CurrentTrainStatusDetailScreen.this.getApplicationContext().getPackageName() + ".fileprovider", file);
                        share.putExtra(Intent.EXTRA_STREAM, uriToImage);
                        try {
                            startActivity(Intent.createChooser(share, "Share Live Status"));
                        } catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(CurrentTrainStatusDetailScreen.this, "No App Available", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The request is asynchronous and the flag is set later in
                        // onRequestPermissionsResult, so after granting access the user taps the
                        // button again to share.
                        requestStoragePermission();
                        Toast.makeText(CurrentTrainStatusDetailScreen.this, "Please allow permission to share.", Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Dropdown adapter over dateArray. Position 0 is the header: it is coloured apart from
            // the other rows and can't be picked.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, dateArray) {
                @Override
                public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
                    final View v = super.getDropDownView(position, convertView, parent);
                    TextView textView = (TextView) v;
                    if (position == 0) {
                        try {
                            textView.setTextColor(ContextCompat.getColor(CurrentTrainStatusDetailScreen.this, R.color.black));
                        } catch (Exception e) {
                            textView.setTextColor(Color.GRAY);
                        }
                    } else {
                        textView.setTextColor(Color.BLACK);
                    }
                    return v;
                }

                @Override
                public boolean isEnabled(final int position) {
                    // Disabling position 0 keeps the header out of the dropdown's choices, which
                    // keeps the p - 1 index mapping valid for StatusLoadTask.
                    return position != 0;
                }
            };

            // attaching data adapter to spinner
            dateSpinner.setAdapter(dataAdapter);

            dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Paints the closed spinner's shown text white. The view can be null, hence
                    // the check.
                    if (view != null)
                        ((TextView) view).setTextColor(Color.parseColor("#ffffff"));
                    // selectedDate is updated before any load starts, because both tasks read it
                    // rather than taking the position as a parameter.
                    selectedDate = dateArray.get(position);
                    if (spinnerPrimed) {
                        // A later selection re-runs the path that onCreate chose: a scrape for
                        // plain launches, or a fresh StatusLoadTask over the passed-in data.
                        if (!dataType.equalsIgnoreCase("with_data")) {
                            fetchTrainStatus();
                        } else {
                            new StatusLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                        }

                    }
                    spinnerPrimed = true;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            // Shows the launch date as selected; this triggers the first onItemSelected call,
            // which spinnerPrimed swallows.
            dateSpinner.setSelection(dateArray.indexOf(selectedDate));


            // Uses the passed-in rows only if the launch type is "with_data" and at least one
            // date's list arrived; otherwise it scrapes.
            if (dataType.equalsIgnoreCase("with_data") && (dataSets.size() > 0)) {
                new StatusLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } else {
                fetchTrainStatus();

            }


        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * For each returned permission, a grant of either the write or the read storage permission
     * sets the flag. So one of the two is enough to allow sharing, and a denial never resets it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            String permissionName = permissions[i];
            int grantResult = grantResults[i];

            if (permissionName.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    isStoragePermissionGranted = true;
                }
            }
            if (permissionName.equals(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    isStoragePermissionGranted = true;
                }
            }
        }
    }

    /**
     * Asks for both storage permissions under request code 505; the answer arrives in
     * onRequestPermissionsResult.
     */
    public void requestStoragePermission() {
        PermissionHelper.requestPermissionsFromActivity(
                CurrentTrainStatusDetailScreen.this, STORAGE_PERMISSIONS, STORAGE_PERMISSION_CODE);
    }

    /**
     * Shows one date from the preloaded dataSets. It copies that date's rows into its own list,
     * finds the current station, turns its departure delay in minutes into text and builds a
     * one-line status, then gives the rows and the station index to ElriDexAdapter.
     */
    public class StatusLoadTask extends AsyncTask<String, Integer, String> {

        /**
         * This list hides the activity's data field, so doInBackground never fills a list that a
         * shown adapter or another load holds.
         */
        public ArrayList<HashMap<String, String>> data = new ArrayList<>();
        public String delay = "";

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            trainListLayout.setVisibility(View.GONE);
            // data is this task's own list, filled by doInBackground, so each load shows only its
            // date's rows.
            data.clear();
            // Resetting to 0 makes a date with no matching station fall through to "Not Started"
            // and show the list from the top.
            curStnIndex = 0;
            statusMessage = "-";

        }

        @Override
        public String doInBackground(String... string) {
            int index = 0;
            try {
                // The spinner header at position 0 shifts the index by one: a selectedDate at
                // position 2 of dateArray reads dataSets.get(1) and dataVariables.get(1).
                index = dateArray.indexOf(selectedDate) - 1;
            } catch (Exception e) {

            }

            data.addAll(dataSets.get(index));
            currentStationCode = dataVariables.get(index).get("curStn").trim();
            departedFlag = dataVariables.get(index).get("departed");
            // Takes the first row whose trimmed station code equals currentStationCode, ignoring
            // case; the break keeps later duplicates from overriding it.
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).get("stnCode").trim().equalsIgnoreCase(currentStationCode)) {
                    curStnIndex = i;
                    break;
                }
            }

            // "delayDep" holds whole minutes, and a leading minus sign marks an early train.
            delay = data.get(curStnIndex).get("delayDep").trim();

            // Hours and minutes are padded to two digits. "-75" becomes "01 hours 15 minutes
            // early", "45" becomes "45 minutes" because the hour part is "00", and "125" becomes
            // "02 hours 05 minutes".
            if (delay.equalsIgnoreCase("0")) {
                delay = "No Delay";
            } else if (delay.contains("-")) {
                delay = delay.replace("-", "");
                int delayTime = Integer.parseInt(delay);
                int hour = delayTime / 60;
                int minute = delayTime % 60;
                String delayHour = String.valueOf(hour);
                String delayMinute = String.valueOf(minute);
                if (hour < 10) {
                    delayHour = "0" + delayHour;
                }
                if (minute < 10) {
                    delayMinute = "0" + delayMinute;
                }
                if (delayHour.equalsIgnoreCase("00")) {
                    delay = delayMinute + " minutes early";
                } else {
                    delay = delayHour + " hours " + delayMinute + " minutes early";
                }
            } else {
                int delayTime = Integer.parseInt(delay);
                int hour = delayTime / 60;
                int minute = delayTime % 60;
                String delayHour = String.valueOf(hour);
                String delayMinute = String.valueOf(minute);
                if (hour < 10) {
                    delayHour = "0" + delayHour;
                }
                if (minute < 10) {
                    delayMinute = "0" + delayMinute;
                }
                if (delayHour.equalsIgnoreCase("00")) {
                    delay = delayMinute + " minutes";
                } else {
                    delay = delayHour + " hours " + delayMinute + " minutes";
                }
            }

            // Row 0 means the train has not started and the last row means it has arrived. Any row
            // between reports "Departed" with "actDep" when departedFlag is "true", or "Reached"
            // with "actArr" otherwise. Each branch retries without the station name if the
            // database lookup throws.
            if (curStnIndex == 0) {
                statusMessage = "Not Started";
            } else if (curStnIndex == data.size() - 1) {
                try {
                    statusMessage = "Reached " + mydb.getStationName(currentStationCode) + " - " + currentStationCode + " at " + data.get(curStnIndex).get("actArr").trim() + "\nDelay: " + delay;
                } catch (Exception e) {
                    statusMessage = "Reached " + currentStationCode + " at " + data.get(curStnIndex).get("actArr").trim() + "\nDelay: " + delay;
                }
            } else {
                if (departedFlag.equalsIgnoreCase("true")) {
                    try {
                        statusMessage = "Departed " + mydb.getStationName(currentStationCode) + " - " + currentStationCode + " at " + data.get(curStnIndex).get("actDep").trim() + "\nDelay: " + delay;
                    } catch (Exception e) {
                        statusMessage = "Departed " + currentStationCode + " at " + data.get(curStnIndex).get("actDep").trim() + "\nDelay: " + delay;
                    }
                } else {
                    try {
                        statusMessage = "Reached " + mydb.getStationName(currentStationCode) + " - " + currentStationCode + " at " + data.get(curStnIndex).get("actArr").trim() + "\nDelay: " + delay;
                    } catch (Exception e) {
                        statusMessage = "Reached " + currentStationCode + " at " + data.get(curStnIndex).get("actArr").trim() + "\nDelay: " + delay;
                    }
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground. It builds a new adapter over this task's
         * list, scrolls the current station to the top, and shows statusMessage with a pulse
         * animation on the status card.
         */
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            dateCard.setVisibility(View.VISIBLE);
            ElriDexAdapter adapter = new ElriDexAdapter(CurrentTrainStatusDetailScreen.this, data, curStnIndex);
            statusList.setAdapter(adapter);
            statusList.setVisibility(View.VISIBLE);
            trainListLayout.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();

            Animation anim = AnimationUtils.loadAnimation(CurrentTrainStatusDetailScreen.this, R.anim.pulse_txt);
            statusList.smoothScrollToPositionFromTop(curStnIndex, 0);
            notStartedCard.setVisibility(View.VISIBLE);
            notStartedText.setText(statusMessage);
            notStartedText.startAnimation(anim);
            serverErrorText.setVisibility(View.GONE);
        }
    }

    /**
     * Scrapes the running status for trainNumber and selectedDate. It keeps every parsed station
     * row in its own list, stores the page's headline in the shared statusMessage, and records
     * which row the page marks as current. value is set to false on every return.
     */
    public class TrainScheduleFetchTask extends AsyncTask<String, Integer, String> {

        public ArrayList<HashMap<String, String>> data = new ArrayList<>();
        public boolean value = false;
        public int currentRow;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Empties the shared lists and shows the spinner before the download starts.
            statusRows.removeAll(statusRows);
            dataSetsCache.removeAll(dataSetsCache);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... string) {
            // A date entry like "abc (Today)" is reduced to the text inside the parentheses and
            // lowercased, giving "today", which becomes the day query parameter. This overwrites
            // the shared selectedDate until the spinner sets it again.
            if (selectedDate.contains("(")) {
                selectedDate = selectedDate.substring(selectedDate.indexOf("(") + 1, selectedDate.indexOf(")"));
                selectedDate = selectedDate.toLowerCase();
            }
            String searchUrl;
            try {
                searchUrl = "https://www.railmitra.com/train-running-status/" + trainNumber.trim() + "?day=" + selectedDate;
            } catch (Exception e) {
                System.out.println("CurrentTrainStatusScreen::::: CATCH:: " + e.getMessage() + "");
                value = false;
                return null;
            }
            Element doc = null;
            int retry = 0;
            boolean isConnected = false;
            // up to three attempts to load the page
            while (!isConnected && retry <= 2) {
                try {
                    doc = Jsoup.connect(searchUrl).timeout(5000).get();
                    isConnected = true;
                } catch (Exception e) {
                    retry++;
                    isConnected = false;
                }
            }
            try {
                // Takes the second div inside the first content column; the third "col-12" div
                // within it holds the summary line shown on the status card.
                Element el = doc.select("div.col-md-8.offset-md-2").get(0).select("div").get(1);
                statusMessage = el.select("div.col-12").get(2).text();
                // Collapses a repeated word the page can produce in station names.
                if (statusMessage.contains("Junction Junction")) {
                    statusMessage = statusMessage.replace("Junction Junction", "Junction");
                }
                int j = 0;
                // Each "well" block is one station row. j counts only rows whose first span could
                // be read, because a missing span throws before j++ and skips the row, so
                // currentRow indexes the rows actually added.
                for (Element row : el.select("div.well.well-sm")) {
                    try {
                        HashMap<String, String> colData = new HashMap<>();
                        // The current station row is the one whose first span has class
                        // "ind-flash". currentRow records its position for scrolling and stays 0 if
                        // no row is marked.
                        boolean isCurStation = row.select("span").get(0).attr("class").equalsIgnoreCase("ind-flash");
                        if (isCurStation) {
                            colData.put("isCurStn", "true");
                            currentRow = j;
                        } else {
                            colData.put("isCurStn", "false");
                        }
                        j++;
                        int k = 0;
                        // Nested divs map by order: 0 to the station name, 1 to the day, 2 to
                        // arrival, 3 to departure and 4 to the platform, stored under the key
                        // "pnr". Further columns are ignored.
                        for (Element col : row.select("div div")) {
                            if (k == 0) {  // get station name
                                String stnName = col.text().trim();
                                colData.put("stnName", stnName);
                            } else if (k == 1) {
                                String day = col.select("span").get(0).text().trim();
                                colData.put("day", day);
                            } else if (k == 2) {
                                String arr = col.select("span").text().trim();
                                colData.put("arr", arr);
                            } else if (k == 3) {
                                String dep = col.select("span").text().trim();
                                colData.put("dep", dep);
                            } else if (k == 4) {
                                String platformNumber = col.select("span").text().trim();
                                colData.put("pnr", platformNumber);
                            }
                            k++;
                        }
                        // A row is added only after all its columns parse; a failure drops that
                        // row alone and the loop goes on.
                        data.add(colData);
                    } catch (Exception e) {
                        System.out.println("data::::::::::::= Exception:: " + e.getMessage() + "");
                    }
                }
            } catch (Exception e) {
                value = false;
                return null;
            }
            value = false;
            return null;
        }

        /**
         * Shows the parsed rows with the page's summary through LiveStatusAdapter and scrolls to
         * the marked row; an empty list shows the "Data not available" message instead. The share
         * button is hidden in both cases, and any exception here is ignored.
         */
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            try {
                dateCard.setVisibility(View.VISIBLE);
                statusList.setVisibility(View.VISIBLE);
                if (data.size() > 0) {
                    LiveStatusAdapter adapter = new LiveStatusAdapter(CurrentTrainStatusDetailScreen.this, data, statusMessage);
                    statusList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    Animation anim = AnimationUtils.loadAnimation(CurrentTrainStatusDetailScreen.this, R.anim.pulse_txt);
                    statusList.smoothScrollToPositionFromTop(currentRow, 0);
                    notStartedCard.setVisibility(View.VISIBLE);
                    notStartedText.setText(statusMessage);
                    notStartedText.startAnimation(anim);
                    serverErrorText.setVisibility(View.GONE);
                    trainListLayout.setVisibility(View.VISIBLE);
                    fab.setVisibility(View.GONE);


                } else {
                    notStartedCard.setVisibility(View.GONE);
                    serverErrorText.setVisibility(View.VISIBLE);
                    serverErrorText.setText("Data not available, please select another date.");
                    trainListLayout.setVisibility(View.GONE);
                    fab.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }

        }
    }


    /**
     * Closes the database opened in onCreate; it is created before the setup try block, so it
     * exists even when setup failed.
     */
    @Override
    public void onDestroy() {
        mydb.close();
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
     * The toolbar home item closes the screen, the same as the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home: {
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
