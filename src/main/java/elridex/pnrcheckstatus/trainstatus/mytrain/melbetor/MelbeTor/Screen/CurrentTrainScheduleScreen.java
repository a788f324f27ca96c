/*
 * Lets the user pick a train by typing its name or number and opens ScheduleScreen for it.
 * onCreate sets up the toolbar and banner, restores the last submitted text from shared
 * preferences, and fills the autocomplete suggestions from StationDatabase on a background task.
 * onResume rebuilds the recent-search list from TimeTableDb. Whether the user taps a recent entry
 * or submits the typed text, the selection is written under the "traincode" preference key before
 * ScheduleScreen is started.
 */
package elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen;

import android.app.Activity;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import adapters.TrainNameAdapter;

import app.railway.history.TimeTableDb;

import database.StationDatabase;

import java.util.ArrayList;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen.AppStartedScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.Utils.DisableScrollListView;

import toast.ToastHelper;

import org.json.JSONException;

public class CurrentTrainScheduleScreen extends AppCompatActivity {
    public static final String TAG = "CurrentTrainScheduleScreen";
    public Activity activity = CurrentTrainScheduleScreen.this;
    public DisableScrollListView recentSearchList;
    /**
     * Set true in onStart and onResume, and false in onPause, onStop and onDestroy.
     */
    public boolean isActive;
    public TimeTableDb recentSearches;
    public SharedPreferences prefs;
    public LinearLayout recentSearchLayout;
    public TextView clearButton, toolbarTitle;
    public ImageView toolbarBack;

    public FrameLayout templateLayout;
    public AutoCompleteTextView trainNameInput;
    /**
     * Returns true only when an active network exists and is connected or connecting. With no
     * active network, getActiveNetworkInfo gives null, so the result is false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    /**
     * Hides the recent-search block when the stored list is empty and shows it otherwise. It then
     * rebinds the adapter and both listeners on every call. Because the setOn...Listener calls
     * replace any earlier listener, running this from onResume and again after a clear does not
     * stack handlers.
     */
    public void showRecentSearches() {
        final ArrayList<String> entries = recentSearches.getRecentEntries();
        if (entries.size () > 0) {
            recentSearchLayout.setVisibility (View.VISIBLE);
        } else {
            recentSearchLayout.setVisibility (View.GONE);
        }
        recentSearchList = findViewById(R.id.list_recent_search);
        recentSearchList.setAdapter(new ArrayAdapter<String>(this,
                R.layout.row_item, R.id.txt_id, entries));
        // The listener captures the same final list the adapter shows, so position always indexes
        // the tapped row's text.
        recentSearchList.setOnItemClickListener (new AdapterView.OnItemClickListener () {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent(CurrentTrainScheduleScreen.this, ScheduleScreen.class);
                    // commit() writes the preference synchronously, so the value is stored before
                    // the next activity is started. Any exception in this block, including one
                    // from the static ad holder, is swallowed.
                    prefs.edit().putString("traincode", entries.get(position).toString().trim()).commit();
                    startActivity(intent);
                    AppStartedScreen.bannerAdHolder.showInterstitialAd(activity);
                } catch (Exception ignored) {

                }
            }
        });

        clearButton.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                // clearAll reports failure by returning false. On success the method is re-run,
                // and with zero entries it hides the whole recent-search block.
                if (! recentSearches.clearAll ()) {
                    ToastHelper.error (CurrentTrainScheduleScreen.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show ();
                } else {
                    showRecentSearches ();
                }
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.train_route_schedule_screen);

        templateLayout = findViewById(R.id.my_template);

        try {
            // A banner failure is swallowed so the rest of the screen is still built.
            AppStartedScreen.bannerAdHolder.loadBanner(activity, templateLayout);
        } catch (Exception ignored) {
        }

        toolbarBack = findViewById(R.id.toolbar_back);

        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        toolbarTitle = findViewById(R.id.toolbar_txt);
        toolbarTitle.setText("Time Table/Schedule");

        Toolbar toolbar = findViewById (R.id.toolbar);
        setSupportActionBar(toolbar);

        // The same toolbar_back view gets a second listener, which replaces the first one. Either
        // way a tap ends in finish(), since onBackPressed is overridden to call finish().
        ImageView back_button = findViewById(R.id.toolbar_back);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // This file holds "src5" (the last submitted text) and "traincode" (the train handed to
        // the schedule screen).
        prefs = getSharedPreferences ("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor", MODE_PRIVATE);


        recentSearches = new TimeTableDb (this);
        recentSearchLayout = findViewById (R.id.ll_recent_search);
        clearButton = findViewById (R.id.txt_clear_search);


        trainNameInput = findViewById(R.id.txt_train_name);

        // Defaults to an empty field when nothing has been submitted before.
        trainNameInput.setText(prefs.getString("src5",""));
        trainNameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable. Example: if
                    // getRight() is 1000 and the drawable is 60 wide, a press at x 940 or more
                    // clears the field and consumes the event. Smaller x values fall through to
                    // normal text handling.
                    if (event.getX() < trainNameInput.getRight() - trainNameInput.getCompoundDrawables()[2].getBounds().width()) {
                        return false;
                    } else {
                        // A touch on the right-hand drawable clears the input
                        trainNameInput.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });

        try {
            // The train-name query runs in doInBackground, off the UI thread. onPostExecute then
            // runs on the UI thread, where the adapter can be attached. If the database work
            // throws, trainNames stays the empty list created here, and the autocomplete gets no
            // suggestions.
            new AsyncTask<Void, Void, Void>() {
                public ArrayList<String> trainNames = new ArrayList<String>();

                @Override
                public Void doInBackground(Void... params) {
                    try {
                        StationDatabase trainDB = new StationDatabase(CurrentTrainScheduleScreen.this);
                        trainDB.createDatabase();
                        trainDB.openDatabase();
                        trainNames = trainDB.getTrainNames();
                        trainDB.close();
                    } catch (Exception ignored) {
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    super.onPostExecute(result);

                    try {
                        TrainNameAdapter trainNameAdapter = new TrainNameAdapter(CurrentTrainScheduleScreen.this, R.layout.row_train_name_autocomplete, trainNames);

                        trainNameInput.setThreshold(1);//will start working from first character
                        trainNameInput.setAdapter(trainNameAdapter);//setting the adapter data into the AutoCompleteTextView
                    } catch (Exception ignored) {
                    }
                }
            }.execute();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        isActive = false;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId ();
        // The home/up item closes this screen instead of navigating to a parent.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    public void onResume() {
        isActive = true;
        super.onResume();
        showRecentSearches ();
    }


    @Override
    public void onStart() {
        isActive = true;
        super.onStart ();
    }

    @Override
    public void onStop() {
        isActive = false;
        super.onStop();
    }

    /**
     * Both preference keys are saved before any validation, so even rejected text is restored into
     * the field next time. A length of one character or less only shows a warning and does not
     * return. The check that actually blocks is the missing "-": for example, "12345" is rejected,
     * while "12345-ABC" goes on.
     */
    public void submit(View view) {
        try {
            Intent intent = new Intent(this, ScheduleScreen.class);
            prefs.edit().putString("src5", trainNameInput.getText().toString().trim()).commit();
            prefs.edit().putString("traincode", trainNameInput.getText().toString().trim()).commit();
            if (trainNameInput.getText().toString().length() <= 1) {
                ToastHelper.warning(this, getResources().getString(R.string.toast_train_nn_empty), Toast.LENGTH_LONG).show();
            }
            if (trainNameInput.getText().toString().trim().contains("-") == false) {
              ToastHelper.warning(this, getResources().getString(R.string.toast_select_trainno), Toast.LENGTH_SHORT).show();
                return;
            }
            // If replaceEntry returns false, the text is inserted as a new recent entry instead. A
            // JSONException from the insert is ignored, so navigation still happens.
            if (!recentSearches.replaceEntry(trainNameInput.getText().toString().trim())) {
                try {
                    recentSearches.insertEntry(trainNameInput.getText().toString().trim());
                } catch (JSONException ignored) {

                }
            }
            startActivity(intent);
            AppStartedScreen.bannerAdHolder.showInterstitialAd(activity);
        } catch (Exception ignored) {
        }
    }

    /**
     * Finishes directly, without calling super.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
