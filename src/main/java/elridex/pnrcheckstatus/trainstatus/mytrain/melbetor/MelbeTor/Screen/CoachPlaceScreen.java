/*
 * Lets the user choose a train and opens CoachPlaceInfoScreen for it. onCreate loads a banner,
 * sets up the toolbar and restores the last typed text from the "src_coach" preference. In the
 * background it also loads train names from StationDatabase into the autocomplete adapter.
 * onResume rebuilds the recent-search list from CoachLocatorHistoryDb, so entries added by
 * submit_coach_no appear when the user returns. Submitting text or tapping a recent entry takes
 * the part after the last "-" as the train number. Both paths pass it as "coach_no", with the full
 * text as "coach_name", the two extras that CoachPlaceInfoScreen reads.
 */
package elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import adapters.TrainNameAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import database.StationDatabase;

import app.railway.history.CoachLocatorHistoryDb;

import java.util.ArrayList;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen.AppStartedScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.Utils.DisableScrollListView;

import org.json.JSONException;

import toast.ToastHelper;

public class CoachPlaceScreen extends AppCompatActivity {

    public SharedPreferences prefs;

    public AutoCompleteTextView coachInput;
    public DisableScrollListView recentList;

    public FrameLayout templateLayout;


    public CoachLocatorHistoryDb recentSearches;
    public LinearLayout recentSearchLayout;
    public TextView clearSearchText;

    public Activity activity = this;


    /**
     * Checks only the active network and also counts a connection that is still being established.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }


    /**
     * Rebuilds the adapter and reassigns both listeners on every call. After a successful clear,
     * it calls itself to show the now-empty list and hide the section.
     */
    public void loadRecentSearches() {

        // The click listener captures this snapshot, so a tapped position indexes the list as it
        // was when the adapter was built.
        final ArrayList<String> items = recentSearches.getRecentEntries();

        if (items.size() > 0) {
            recentSearchLayout.setVisibility(View.VISIBLE);
        } else {
            recentSearchLayout.setVisibility(View.GONE);

        }

        recentList = findViewById(R.id.list_recent_search);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                CoachPlaceScreen.this,
                R.layout.row_item,
                R.id.txt_id, items);
        recentList.setAdapter(adapter);

        recentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {


                try {
                    String trainName = items.get(position).toString();
                    // For "Some Express - 12345", the text after the last "-" is " 12345", which
                    // trims to "12345". If there is no "-", lastIndexOf gives -1 and the whole
                    // entry becomes the number.
                    String trainNumber = trainName.substring(trainName.lastIndexOf("-") + 1, trainName.length());

                    Intent i = new Intent(CoachPlaceScreen.this, CoachPlaceInfoScreen.class);
                    i.putExtra("coach_no", trainNumber.trim());
                    i.putExtra("coach_name", trainName.trim());
                    CoachPlaceScreen.this.startActivity(i);
                    try {
                        AppStartedScreen.bannerAdHolder.showInterstitialAd(activity);
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                    // The catch repeats the same extraction and navigation, so a failure in the
                    // first attempt reruns the same steps once.
                    String trainName = items.get(position).toString();
                    String trainNumber = trainName.substring(trainName.lastIndexOf("-") + 1, trainName.length());

                    Intent i = new Intent(CoachPlaceScreen.this, CoachPlaceInfoScreen.class);
                    i.putExtra("coach_no", trainNumber.trim());
                    i.putExtra("coach_name", trainName.trim());
                    CoachPlaceScreen.this.startActivity(i);
                    try {
                        AppStartedScreen.bannerAdHolder.showInterstitialAd(activity);
                    } catch (Exception ex) {

                    }
                }
            }
        });

        clearSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // If clearAll returns false, an error toast appears and the list is left
                // unchanged.
                if (!recentSearches.clearAll()) {
                    ToastHelper.error(CoachPlaceScreen.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();
                } else {
                    loadRecentSearches();
                }
            }
        });

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.coach_place_screen);

        templateLayout = findViewById(R.id.my_template);
        try {
            AppStartedScreen.bannerAdHolder.loadBanner(activity, templateLayout);
        } catch (Exception ignored) {
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Set ActionBar
        setSupportActionBar(toolbar);

        ImageView back = findViewById(R.id.toolbar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ActionBar actionBar = getSupportActionBar();
        // Relies on the toolbar set just above to provide a non-null support action bar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle(getResources().getString(R.string.coach_locator));

        prefs = getSharedPreferences("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor", Context.MODE_PRIVATE);

        recentSearches = new CoachLocatorHistoryDb(this);
        recentSearchLayout = findViewById(R.id.ll_recent_search);
        clearSearchText = findViewById(R.id.txt_clear_search);

        coachInput = findViewById(R.id.txt_coach_no);
        // Restores the text saved by submit_coach_no, even when that text was rejected.
        coachInput.setText(prefs.getString("src_coach", ""));


        // tapping the right-hand drawable clears the input
        coachInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right drawable in getCompoundDrawables order (left, top, right,
                // bottom). The layout must set a right drawable, or reading its bounds throws.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // With a 600-pixel-wide field and a 48-pixel drawable, a touch at x of 552 or
                    // more clears the text.
                    if (event.getX() >= coachInput.getWidth() - coachInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()) {
                        coachInput.getText().clear();
                        // Returning true consumes the touch; returning false lets the field handle
                        // it normally.
                        return true;
                    }
                }
                return false;
            }
        });

        try {

            // Runs the database copy and open off the UI thread; createDatabase must come before
            // openDatabase. On failure, trainNames stays empty, so the adapter gets an empty list.
            new AsyncTask<Void, Void, Void>() {

                public ArrayList<String> trainNames = new ArrayList<>();

                @Override
                public Void doInBackground(Void... voids) {
                    try {
                        StationDatabase db = new StationDatabase(CoachPlaceScreen.this);
                        db.createDatabase();
                        db.openDatabase();
                        trainNames = db.getTrainNames();
                        db.close();
                    } catch (Exception e) {
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    try {
                        TrainNameAdapter trainNameAdapter = new TrainNameAdapter(CoachPlaceScreen.this, R.layout.row_train_name_autocomplete, trainNames);
                        // Suggestions start after the first typed character.
                        coachInput.setThreshold(1);
                        coachInput.setAdapter(trainNameAdapter);
                    } catch (Exception e) {

                    }
                }
            }.execute();

        } catch (Exception e) {
        }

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
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume so a search made just before opening the info screen shows up on
        // return.
        loadRecentSearches();
    }


    /**
     * Rejects empty text, and text without "-", with a warning. Otherwise it records the search
     * and opens the info screen. insertEntry is called only when replaceEntry returns false, so a
     * history failure is printed but does not stop navigation.
     */
    public void submit_coach_no(View view) {
        try {
            String trainName = coachInput.getText().toString().trim();

            System.out.println("Coach Name::: " + trainName);
            if (trainName.trim().isEmpty()) {
                ToastHelper.warning(CoachPlaceScreen.this, getResources().getString(R.string.toast_train_nn_empty), Toast.LENGTH_LONG).show();

            } else if (!trainName.contains("-")) {
                ToastHelper.warning(CoachPlaceScreen.this, getResources().getString(R.string.toast_select_trainno), Toast.LENGTH_SHORT).show();

            } else {
                String trainNumber = trainName.substring(trainName.lastIndexOf("-") + 1, trainName.length());
                if (!recentSearches.replaceEntry(trainName)) {
                    try {
                        recentSearches.insertEntry(trainName);
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }


                Intent i = new Intent(CoachPlaceScreen.this, CoachPlaceInfoScreen.class);
                i.putExtra("coach_no", trainNumber.trim());
                i.putExtra("coach_name", trainName.trim());
                startActivity(i);

                try {
                    AppStartedScreen.bannerAdHolder.showInterstitialAd(activity);
                } catch (Exception e) {
                }

            }

            // Saved on every submit, valid or not, for the next onCreate to restore.
            prefs.edit().putString("src_coach", coachInput.getText().toString()).commit();

        } catch (Exception e) {
            // The fallback repeats validation and navigation but neither shows the interstitial nor
            // saves the text to prefs.
            String trainName = coachInput.getText().toString().trim();

            System.out.println("Coach Name::: " + trainName);
            if (trainName.trim().isEmpty()) {
                ToastHelper.warning(CoachPlaceScreen.this, getResources().getString(R.string.toast_train_nn_empty), Toast.LENGTH_LONG).show();

            }else if (!trainName.contains("-")) {
                ToastHelper.warning(CoachPlaceScreen.this, getResources().getString(R.string.toast_select_trainno), Toast.LENGTH_SHORT).show();

            } else {
                String trainNumber = trainName.substring(trainName.lastIndexOf("-") + 1, trainName.length());
                if (!recentSearches.replaceEntry(trainName)) {
                    try {
                        recentSearches.insertEntry(trainName);
                    } catch (JSONException e1) {

                        e1.printStackTrace();
                    }
                }


                Intent i = new Intent(CoachPlaceScreen.this, CoachPlaceInfoScreen.class);
                i.putExtra("coach_no", trainNumber.trim());
                i.putExtra("coach_name", trainName.trim());
                startActivity(i);
            }
        }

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
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }


}
