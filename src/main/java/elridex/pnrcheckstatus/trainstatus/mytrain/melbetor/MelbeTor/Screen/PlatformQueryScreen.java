/*
 * Lets the user pick a train and opens its platform schedule in PlatformQueryInfoScreen. onCreate
 * restores the last typed text from shared preferences. It also loads train names from
 * StationDatabase on a background task into an autocomplete that suggests after one character.
 * submit_train_no accepts only text containing a hyphen and records it in PlatformEnquiryDb. It
 * takes the part after the last hyphen as the train number and starts the schedule screen.
 * onResume rebuilds the recent-search list from the same store, so entries added on submit appear
 * on return, and tapping one launches the schedule screen the same way.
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import adapters.TrainNameAdapter;

import app.railway.history.PlatformEnquiryDb;

import database.StationDatabase;

import toast.ToastHelper;

import java.util.ArrayList;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen.AppStartedScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.Utils.DisableScrollListView;

import org.json.JSONException;

public class PlatformQueryScreen extends AppCompatActivity {

    public AutoCompleteTextView trainInputView;
    public DisableScrollListView recentList;
    public LinearLayout recentLayout;
    /**
     * Recent-search store: submit writes to it, and loadRecentSearches reads it and clears it on
     * request.
     */
    public PlatformEnquiryDb recentStore;
    public TextView clearSearchView;
    /**
     * trainNo is the part of trainInputText after its last hyphen; trainInputText is the trimmed
     * input at submit time.
     */
    public String trainNo;
    public Activity activity = this;
    /**
     * Same file PlatformQueryInfoScreen reads; this screen keeps the last input under
     * src_platform.
     */
    public SharedPreferences prefs;
    public String trainInputText;
    public FrameLayout layout;
    public ImageView backButton;

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Rebuilds the recent list from recentStore on each call, with a new adapter and listeners,
     * and hides the whole section when the store returns no entries. Called from onResume and
     * after a successful clear.
     */
    public void loadRecentSearches() {
        final ArrayList<String> recentTrains = recentStore.getRecentEntries();
        if (recentTrains.size() > 0) {
            recentLayout.setVisibility(View.VISIBLE);
        } else {
            recentLayout.setVisibility(View.GONE);
        }
        recentList = findViewById(elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R.id.list_recent_search);
        recentList.setAdapter(new ArrayAdapter(this, elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R.layout.row_item, elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R.id.txt_id, recentTrains));
        recentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                try {
                    String name = recentTrains.get(position).toString();
                    // Example: for "ABC EXP - 12001", lastIndexOf finds the hyphen, the substring
                    // is " 12001" and trim gives "12001"; the full entry is passed as the title.
                    String trainNumber = name.substring(name.lastIndexOf("-") + 1, name.length()).trim();
                    Intent mIntent = new Intent(PlatformQueryScreen.this, PlatformQueryInfoScreen.class);
                    mIntent.putExtra("train_no", trainNumber.trim());
                    mIntent.putExtra("train_name", name.trim());
                    startActivity(mIntent);
                    // Ad failures are swallowed; the schedule screen has already been started.
                    try {
                        AppStartedScreen.bannerAdHolder.showInterstitialAd(activity);
                    } catch (Exception e) {

                    }
                } catch (Exception c) {

                }
            }
        });

        // A failed clear leaves the list unchanged and shows an error toast; a successful one
        // calls loadRecentSearches to read the store again.
        clearSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!recentStore.clearAll())
                    ToastHelper.error(PlatformQueryScreen.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();
                else {
                    loadRecentSearches();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R.layout.platform_query_screen);
        layout = findViewById(elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R.id.my_template);
        // Ad errors are ignored so the form still loads.
        try {
            AppStartedScreen.bannerAdHolder.loadBanner(activity, layout);
        } catch (Exception e) {

        }
        backButton = findViewById(elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R.id.toolbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Making the toolbar the action bar routes its home/up item to onOptionsItemSelected.
        Toolbar myToolbar = findViewById(elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R.id.toolbar);
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R.string.platform_enquiry));
        prefs = getSharedPreferences("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor", Context.MODE_PRIVATE);
        recentStore = new PlatformEnquiryDb(this);
        recentLayout = findViewById(elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R.id.ll_recent_search);
        clearSearchView = findViewById(elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R.id.txt_clear_search);

        trainInputView = findViewById(elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R.id.txt_platform_train_no);
        // Restores the text saved at the last submit, or an empty box on first use.
        trainInputView.setText(prefs.getString("src_platform", ""));
        // Touching the right-hand drawable clears the input
        trainInputView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index into getCompoundDrawables, whose order is left, top, right, bottom.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Example: in a 600px-wide field with a 48px right drawable, a press at x >=
                    // 552 clears the text and consumes the event; a press further left returns
                    // false so normal editing continues.
                    if (event.getX() < (trainInputView.getWidth() - trainInputView.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        return false;
                    } else {
                        trainInputView.getText().clear();
                        return true;
                    }
                }

                return false;
            }
        });

        try {
            // The database is created, opened, read and closed off the UI thread; any failure
            // leaves trainNames as an empty list, which gives an autocomplete with no suggestions.
            new AsyncTask<Void, Void, Void>() {
                public ArrayList<String> trainNames = new ArrayList<>();

                @Override
                public Void doInBackground(Void... voids) {
                    try {
                        StationDatabase db = new StationDatabase(PlatformQueryScreen.this);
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
                        TrainNameAdapter adapter = new TrainNameAdapter(PlatformQueryScreen.this, elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R.layout.row_train_name_autocomplete, trainNames);
                        // Threshold 1 shows suggestions after the first typed character.
                        trainInputView.setThreshold(1);
                        trainInputView.setAdapter(adapter);
                    } catch (Exception e) {

                    }
                }
            }.execute();
        } catch (Exception e) {

        }
    }

    /**
     * Validates the input and launches the schedule screen; the View argument is not read. An
     * empty input and an input without a hyphen each only show a warning toast.
     */
    public void submit_train_no(View view) {
        try {

            trainInputText = trainInputView.getText().toString().trim();
            System.out.println("Coach Name::: " + trainInputText);
            if (trainInputText.trim().isEmpty()) {
                ToastHelper.warning(this, getResources().getString(elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R.string.toast_train_nn_empty), Toast.LENGTH_LONG).show();
            } else if (!trainInputText.contains("-")) {
                ToastHelper.warning(this, getResources().getString(elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R.string.toast_select_trainno), Toast.LENGTH_LONG).show();
            } else {
                // replaceEntry is tried first; the text is inserted as a new entry only when it
                // returns false.
                if (!recentStore.replaceEntry(trainInputText)) {
                    try {
                        recentStore.insertEntry(trainInputText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Same last-hyphen parsing as the recent list, so both paths pass the same kind of
                // extras.
                trainNo = trainInputText.substring(trainInputText.lastIndexOf("-") + 1, trainInputText.length()).trim();
                System.out.println("Coach Number::: " + trainNo.trim());
                Intent mIntent = new Intent(PlatformQueryScreen.this, PlatformQueryInfoScreen.class);
                mIntent.putExtra("train_no", trainNo.trim());
                mIntent.putExtra("train_name", trainInputText.trim());
                startActivity(mIntent);
                try {
                    AppStartedScreen.bannerAdHolder.showInterstitialAd(activity);
                } catch (Exception e) {

                }
            }
            // Runs after every branch, including both warnings, so the raw untrimmed text is what
            // onCreate restores next time; commit writes synchronously.
            prefs.edit().putString("src_platform", trainInputView.getText().toString()).commit();
        } catch (Exception r) {

        }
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

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Refreshes recents every time the screen comes to the foreground, including right after
     * onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadRecentSearches();
    }

    /**
     * These remaining lifecycle overrides only call the superclass.
     */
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

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
