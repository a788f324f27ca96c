/*
 * Entry screen where the user types a PNR, or picks one from recent searches, and opens
 * PNRStatusInfoScreen with it in the "railway" extra. PnrStatusDb holds the recent entries;
 * loadRecentSearches shows them and runs on every onResume, so the list refreshes after coming
 * back from a lookup. The last typed text is saved to and restored from SharedPreferences under
 * the key "railway". The lifecycle callbacks keep an isActive flag.
 */
package elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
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

import app.railway.history.PnrStatusDb;

import java.util.ArrayList;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen.AppStartedScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.Utils.DisableScrollListView;

import toast.ToastHelper;

import org.json.JSONException;

public class PNRStatusScreen extends AppCompatActivity {
    public Activity activity = this;
    /**
     * Set true in onStart and onResume, and false in onPause, onStop and onDestroy, so it is true
     * only while the screen is started.
     */
    public boolean isActive;
    public TextView clearSearchText;
    public FrameLayout templateLayout;

    public PnrStatusDb recentSearches;
    public SharedPreferences prefs;
    public DisableScrollListView recentSearchList;
    public LinearLayout recentSearchContainer;
    public AutoCompleteTextView pnrInput;
    public ImageView backButton;

    /**
     * A null NetworkInfo means there is no active network and gives false. Connecting counts as
     * true.
     */
    public boolean isNetworkActive()
    {
        ConnectivityManager cm = (ConnectivityManager)this.getSystemService(
                Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // if no network is available networkInfo will be null
        // otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public void loadRecentSearches() {
        // Captured as final so the click listener below can look up the tapped row by position.
        final ArrayList<String> entries = recentSearches.getRecentEntries();
        // The whole recent-search block is hidden when the store has no entries.
        if (entries.size() > 0) {
            recentSearchContainer.setVisibility(View.VISIBLE);
        }
        else {
            recentSearchContainer.setVisibility(View.GONE);
        }

        // The adapter and both listeners are set again each time this runs, so each call replaces
        // the ones before.
        recentSearchList = this.findViewById(R.id.list_recent_search);
        recentSearchList.setAdapter(new ArrayAdapter<String>(this, R.layout.row_item, R.id.txt_id, entries));

        recentSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // A tapped entry opens the result screen directly, without going through submit,
                // so it is not checked for length or stored again.
                Intent intent = new Intent(PNRStatusScreen.this, PNRStatusInfoScreen.class);
                intent.putExtra("railway", entries.get(position).toString());
                startActivity(intent);
                try {
                    AppStartedScreen.bannerAdHolder.showInterstitialAd(PNRStatusScreen.this.activity);
                } catch (Exception e) {
                }
            }

        });

        clearSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the list is rebuilt by calling this method again, which also hides
                // the block once it is empty.
                if(!recentSearches.clearAll()) {
                    ToastHelper.error(PNRStatusScreen.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();
                } else {
                    //refresh top recent searches
                    loadRecentSearches();
                }
            }
        });


    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            setContentView(R.layout.pnr_status_screen);
            templateLayout = findViewById(R.id.my_template);
            try {
                AppStartedScreen.bannerAdHolder.loadBanner(activity, templateLayout);
            }catch (Exception e){

            }
            backButton = this.findViewById(R.id.toolbar_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            prefs = this.getSharedPreferences(
                    "elridex.pnrcheckstatus.trainstatus.mytrain.melbetor", Context.MODE_PRIVATE);
            recentSearches = new PnrStatusDb(this);
            recentSearchContainer = this.findViewById(R.id.ll_recent_search);
            clearSearchText = this.findViewById(R.id.txt_clear_search);
        pnrInput = findViewById(R.id.txt_pnr);
        // Restores whatever submit last saved, or an empty field the first time.
        pnrInput.setText(prefs.getString("railway", ""));
        pnrInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Index 2 of getCompoundDrawables is the right drawable. A touch within its
                    // width from the right edge clears the field; for example, with a 600 px field
                    // and a 48 px icon, any x of 552 or more clears it.
                    if (event.getX() >= (pnrInput.getWidth() - pnrInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // tap on the right drawable clears the input
                        pnrInput.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });
        String android_id = Settings.Secure.getString(PNRStatusScreen.this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        System.out.println("android_id:::::::::::" + android_id);
    }

    public void onDestroy() {
        this.isActive = false;
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    public void onPause() {
        super.onPause();
        this.isActive = false;
    }

    public void onResume() {
        this.isActive = true;
        super.onResume();
        // Runs after every return to this screen, so entries added by submit show up at once.
        loadRecentSearches();
    }

    public void onStart() {
        this.isActive = true;
        super.onStart();
    }

    public void onStop() {
        this.isActive = false;
        super.onStop();
    }

    /**
     * Input of 0 or 1 characters only shows a warning. Anything longer is passed on unchecked, and
     * any exception in this method is swallowed.
     */
    public void submit(View view) {
        try {
            Intent intent = new Intent(this, PNRStatusInfoScreen.class);
            if (this.pnrInput.getText().toString().length() <= 1) {
                ToastHelper.warning(this, getResources().getString(R.string.toast_pnr_empty), Toast.LENGTH_LONG).show();
            } else {
                intent.putExtra("railway", this.pnrInput.getText().toString());
                // An existing entry is updated through replaceEntry. Only when that returns false
                // is a new entry inserted.
                if(!recentSearches.replaceEntry(pnrInput.getText().toString())) {
                    try {
                        recentSearches.insertEntry(pnrInput.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                startActivity(intent);
                try {
                    AppStartedScreen.bannerAdHolder.showInterstitialAd(this.activity);
                } catch (Exception e) {
                }
            }
            // Runs on both branches, so even rejected input is saved and restored in onCreate.
            this.prefs.edit().putString("railway", this.pnrInput.getText().toString()).commit();
        } catch (Exception e2) {
        }
    }

    public void onBackPressed() {
        finish();
    }
}
