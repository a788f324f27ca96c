/*
 * Screen where the user picks a train from an autocomplete list and opens its route schedule, with
 * a list of recent searches below. onCreate builds the views, puts back the last submitted text
 * from the "src5" preference, and fills the autocomplete from a bundled station database on a
 * background task. onResume rebuilds the recent-search list from RouteScheduleDb each time the
 * screen becomes visible again. Both submitting and tapping a recent entry save the choice under
 * "traincode" in the same preferences before starting RouteInfoScreen, so the choice travels
 * through preferences and not in the Intent. Ad calls go through AppStartedScreen.bannerAdHolder,
 * and their exceptions are ignored.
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

import androidx.appcompat.app.AppCompatActivity;

import adapters.TrainNameAdapter;

import app.railway.history.RouteScheduleDb;

import database.StationDatabase;

import toast.ToastHelper;

import java.util.ArrayList;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen.AppStartedScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.Utils.DisableScrollListView;

import org.json.JSONException;

public class RouteTimeTableScreen extends AppCompatActivity {

    public TextView clearSearchView;
    public LinearLayout recentSearchLayout;
    public ImageView backButton;
    public AutoCompleteTextView trainNameInput;
    public SharedPreferences prefs;
    public RouteScheduleDb recentSearchStore;
    public DisableScrollListView recentListView;
    /**
     * Set true in onStart and onResume, and false in onPause, onStop and onDestroy.
     */
    public boolean isForeground;
    public FrameLayout templateLayout;
    public Activity activity = this;


    /**
     * Returns true only when an active network exists and is connected or connecting; with no
     * active network, getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_route_schedule_screen);
        templateLayout = findViewById(R.id.my_template);
        try {
            // If the static holder is null or the banner load throws, the exception is swallowed
            // and the screen works without a banner.
            AppStartedScreen.bannerAdHolder.loadBanner(activity,templateLayout);
        }catch (Exception e){}

        backButton = findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteTimeTableScreen.this.onBackPressed();
            }
        });
        prefs = getSharedPreferences("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor", Context.MODE_PRIVATE);

        recentSearchStore = new RouteScheduleDb(this);
        recentSearchLayout = findViewById(R.id.ll_recent_search);
        clearSearchView = findViewById(R.id.txt_clear_search);

        trainNameInput = findViewById(R.id.txt_train_name);
        trainNameInput.setText(prefs.getString("src5", ""));
        // Touching the right-hand compound drawable clears the input.
        trainNameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable; for a 600px-wide
                    // field with a 48px icon, a press at x ≥ 552 clears the text.
                    if (event.getX() >= trainNameInput.getWidth() - trainNameInput.getCompoundDrawables()[2].getBounds().width()) {
                        trainNameInput.getText().clear();

                        // Returning true consumes the press so the field does not handle it
                        // further; other touches return false and behave normally.
                        return true;
                    }
                }
                return false;
            }
        });


        try {
            // The database is copied and read off the main thread, and onPostExecute runs back on
            // the UI thread, where the adapter may be attached.
            new AsyncTask<Void, Void, Void>() {
                public ArrayList<String> trainNames = new ArrayList<>();

                @Override
                public Void doInBackground(Void... voids) {
                    try {
                        StationDatabase sDb = new StationDatabase(RouteTimeTableScreen.this);
                        sDb.createDatabase();
                        sDb.openDatabase();
                        // If loading fails, trainNames stays empty and the adapter is built with
                        // no suggestions.
                        trainNames = sDb.getTrainNames();
                        sDb.close();
                    } catch (Exception e) {
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void v) {
                    super.onPostExecute(v);
                    try {
                        TrainNameAdapter autoCompleteAdapter = new TrainNameAdapter(RouteTimeTableScreen.this, R.layout.row_train_name_autocomplete, trainNames);
                        // A threshold of 1 shows suggestions as soon as the first character is
                        // typed.
                        trainNameInput.setThreshold(1);
                        trainNameInput.setAdapter(autoCompleteAdapter);
                    } catch (Exception e) {
                    }
                }
            }.execute();
        } catch (Exception e) {
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home button closes the screen, the same as the back key.
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        isForeground = false;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        isForeground = true;
        super.onStart();
    }

    @Override
    public void onStop() {
        isForeground = false;
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super, so back always closes this screen.
        finish();
    }

    @Override
    public void onResume() {
        isForeground = true;
        super.onResume();
        // Reloading on every resume makes a search saved by submit show up when the user returns
        // from RouteInfoScreen.
        loadRecentSearches();
    }

    public void loadRecentSearches() {
        // Each call builds a new adapter and new click listeners; the list is final so the item
        // listener indexes the same snapshot the adapter shows.
        final ArrayList<String> recentSearches = recentSearchStore.getRecentEntries();

        if (recentSearches.size() > 0) {
            recentSearchLayout.setVisibility(View.VISIBLE);
        } else {
            recentSearchLayout.setVisibility(View.GONE);
        }

        recentListView = findViewById(R.id.list_recent_search);
        recentListView.setAdapter(new ArrayAdapter<String>(this, R.layout.row_item, R.id.txt_id, recentSearches));
        recentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RouteTimeTableScreen.this, RouteInfoScreen.class);
                // commit writes synchronously, so the value is stored before RouteInfoScreen
                // starts.
                prefs.edit().putString("traincode", recentSearches.get(position).toString()).commit();
                startActivity(intent);
                try {
                    AppStartedScreen.bannerAdHolder.showInterstitialAd(activity);
                } catch (Exception e) {
                }
            }
        });
        clearSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the list is reloaded, and since it is now empty the recent-search
                // section is hidden; on failure only an error toast appears.
                if (!recentSearchStore.clearAll()) {
                    ToastHelper.error(RouteTimeTableScreen.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();
                } else {
                    loadRecentSearches();
                }
            }
        });
    }

    public void submit(View view) {
        try {
            Intent intent = new Intent(this, RouteInfoScreen.class);

            // This warning does not return, so a one-character entry such as "A" also fails the
            // hyphen check below and shows both toasts.
            if (trainNameInput.getText().toString().length() <= 1) {
                ToastHelper.warning(this, getResources().getString(R.string.toast_train_nn_empty), Toast.LENGTH_LONG).show();
            }
            // Only text containing a hyphen is accepted, which typed free text usually lacks;
            // anything else stops here with a warning.
            if (!(trainNameInput.getText().toString().trim().contains("-"))) {
                ToastHelper.warning(this, getResources().getString(R.string.toast_select_trainno), Toast.LENGTH_SHORT).show();
                return;
            }
            // "src5" refills the input on the next onCreate, while "traincode" carries the
            // selection to RouteInfoScreen.
            prefs.edit().putString("src5", trainNameInput.getText().toString().trim()).commit();
            prefs.edit().putString("traincode", trainNameInput.getText().toString().trim()).commit();
            // insertEntry runs only when replaceEntry returns false; a JSONException from it is
            // printed and navigation still goes ahead.
            if (!recentSearchStore.replaceEntry(trainNameInput.getText().toString().trim())) {
                try {
                    recentSearchStore.insertEntry(trainNameInput.getText().toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            startActivity(intent);
            // Shown after the next screen is started; any exception here, or earlier in the
            // method, is caught by the outer catch.
            AppStartedScreen.bannerAdHolder.showInterstitialAd(activity);
        }catch (Exception e){}
    }
}
