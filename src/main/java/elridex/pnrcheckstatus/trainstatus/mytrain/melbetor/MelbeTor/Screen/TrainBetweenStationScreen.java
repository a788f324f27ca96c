/*
 * Android screen for searching trains between two stations. A background task loads station names
 * from the local station database and hands them to the source and destination fields as
 * autocomplete suggestions; the user can also pick a travel date. On submit, both entries must
 * match a loaded name before TrainDetailScreen opens with src, dst, day, month and year extras.
 * Each new search is stored in SearchHistoryDb, and the last source, destination and date go to
 * SharedPreferences, which onCreate reads back to prefill the fields. selectedDay, selectedMonth
 * and selectedYear are shared by the date picker, submit and the recent-search click handler.
 */
package elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import adapters.RecentSearchAdapter;
import adapters.TrainNameAdapter;

import app.railway.history.SearchHistoryDb;

import database.StationDatabase;

import toast.ToastHelper;

import java.util.ArrayList;
import java.util.Calendar;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen.AppStartedScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.Utils.DisableScrollListView;

public class TrainBetweenStationScreen
  extends AppCompatActivity
  implements View.OnClickListener
{
    /**
     * Reference to this screen, passed to the banner and interstitial ad calls.
     */
    public Activity activity = this;
  /**
   * Date chosen in the picker, seeded with today's date at the end of onCreate; selectedMonth is
   * zero-based as Calendar returns it, so it is sent and stored plus one.
   */
  public int selectedDay;
  public int selectedMonth;
  public int selectedYear;
  public AutoCompleteTextView sourceEdit;
  public AutoCompleteTextView destinationEdit;
    public AutoCompleteTextView dateEdit;
    /**
     * Each entry is the first and second column of a station row joined by " - ". The list fills
     * only when the background load finishes, and submit accepts only text found exactly in it, so
     * searches are refused until then.
     */
    public ArrayList<String> stationNames;
    public SharedPreferences prefs;
  /**
   * Rows from SearchHistoryDb; the click handler reads columns 1 to 5 as source, destination, day,
   * month and year, and column 0 is not read here.
   */
  public ArrayList<ArrayList<String>> recentSearches = new ArrayList<ArrayList<String>>();
  public TextView clearSearchView;
    /**
     * Set true in onStart and onResume and false in onPause, onStop and onDestroy.
     */
    public boolean isForeground;
    public FrameLayout adContainer;
    public ImageView backButton;
    public LinearLayout recentSearchLayout;
    public SearchHistoryDb searchHistoryDb;

    public TrainBetweenStationScreen()
    {
        stationNames = new ArrayList<String>();
    }

    /**
     * True when the active network is connected or connecting, false when there is no active
     * network at all.
     */
    public boolean isNetworkAvailable()
  {
      ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    boolean connected = false;
    if (activeNetworkInfo != null)
    {
      connected = activeNetworkInfo.isConnectedOrConnecting();
    }
    return connected;
  }

  /**
   * Rebuilds the recent-search section from the history database; onResume calls it, and it calls
   * itself after a successful clear.
   */
  public void refreshRecentSearches()
  {
    // If getSearches throws, this emptied list is kept, so the section is hidden instead of
    // showing old rows.
    recentSearches.removeAll(recentSearches);
    try
    {
      recentSearches = searchHistoryDb.getSearches();
    }
    catch (Exception e)
    {
    }

      if (recentSearches.size() > 0) {
          recentSearchLayout.setVisibility(View.VISIBLE);
      }
      else {
          recentSearchLayout.setVisibility(View.GONE);
      }


      // A new adapter and click listener are set on every refresh, so they always point at the
      // current recentSearches list.
      DisableScrollListView listView = findViewById(R.id.list_recent_search);
      RecentSearchAdapter adapter = new RecentSearchAdapter(this, recentSearches);
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              Intent mySearch = new Intent(TrainBetweenStationScreen.this, TrainDetailScreen.class);
              // Columns 1 to 5 of the tapped row carry the values that submit passed to addSearch,
              // so the row's own date goes into the intent.
              mySearch.putExtra("src", recentSearches.get(position).get(1));
              mySearch.putExtra("dst", recentSearches.get(position).get(2));
              mySearch.putExtra("day", recentSearches.get(position).get(3));
              mySearch.putExtra("month", recentSearches.get(position).get(4));
              mySearch.putExtra("year", recentSearches.get(position).get(5));
              // The preferences get the row's stations but the date now held in the selected
              // fields, and classopt is reset to ZZ as in submit.
              prefs.edit().putString("src", recentSearches.get(position).get(1)).commit();
              prefs.edit().putString("dst", recentSearches.get(position).get(2)).commit();
              prefs.edit().putString("day", String.valueOf(selectedDay)).commit();
              prefs.edit().putString("month", String.valueOf(selectedMonth + 1)).commit();
              prefs.edit().putString("year", String.valueOf(selectedYear)).commit();
              prefs.edit().putString("classopt", "ZZ").commit();
              startActivity(mySearch);
          }
      });

    clearSearchView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // After a successful clear the refresh finds no rows and hides the section; a failed
              // clear only shows a long error toast.
              boolean isDeleted  = searchHistoryDb.clearSearches();
              if (isDeleted){
                  refreshRecentSearches();
              }else{
                  ToastHelper.error(TrainBetweenStationScreen.this,"Data was not deleted. Please try again.",Toast.LENGTH_LONG).show();
              }

          }
      });
  }

    @Override
    public void onClick(View v)
    {
        DatePickerDialog dialog = new DatePickerDialog(TrainBetweenStationScreen.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                datePicker.setMinDate(System.currentTimeMillis()-1000);
                selectedDay = dayOfMonth;
                selectedMonth = monthOfYear;
                selectedYear = year;
                // The field shows day-month-year with the month made one-based, so dayOfMonth 5
                // and monthOfYear 2 appear as 5-3 followed by the year.
                dateEdit.setText((dayOfMonth + "-" + (monthOfYear + 1) + "-" + year));
            }
        }, selectedYear, selectedMonth, selectedDay);
        // One second before now keeps today selectable while disabling every earlier day.
        dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.train_between_station_screen);
        adContainer= findViewById(R.id.my_template);
        try
        {
            // Any exception from loading the banner is swallowed so the screen still opens without
            // an ad.
            AppStartedScreen.bannerAdHolder.loadBanner(activity, adContainer);
        }
        catch (Exception e2){

        }

        backButton = findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        prefs = getSharedPreferences("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor", MODE_PRIVATE);
        searchHistoryDb = new SearchHistoryDb(this);

        recentSearchLayout = findViewById(R.id.ll_recent_search);
        clearSearchView = findViewById(R.id.txt_clear_search);

        sourceEdit = findViewById(R.id.txt_src);
        // Prefills with the last searched source, or empty text when none was saved.
        sourceEdit.setText(prefs.getString("src", ""));
        // Touching the right-hand drawable clears the field
        sourceEdit.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The drawable at index 2 is the right-hand one: with a width of 600 and a
                    // 48-wide drawable, a press at x 552 or more clears the text and consumes the
                    // event, while smaller x lets the field handle it.
                    if (event.getX() < sourceEdit.getWidth()-sourceEdit.getCompoundDrawables()[2].getBounds().width()) {
                        return false;
                    }else{
                        sourceEdit.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });

        destinationEdit = findViewById(R.id.txt_dst);
        destinationEdit.setText(prefs.getString("dst", ""));
        destinationEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Same clear-on-drawable behaviour as the source field.
                    if (event.getX() < destinationEdit.getWidth()-destinationEdit.getCompoundDrawables()[2].getBounds().width()) {
                        return false;
                    }else{
                        destinationEdit.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });

        dateEdit = findViewById(R.id.txt_date);
        dateEdit.setOnClickListener(this);

        // Swaps the source and destination text, for example turning A to B into B to A.
        final LinearLayout exchange = findViewById(R.id.exchange);
        exchange.setOnClickListener
                (new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        String sourceText = sourceEdit.getText().toString();
                        sourceEdit.setText(destinationEdit.getText().toString());
                        destinationEdit.setText(sourceText);
                    }
                });


        try
        {
            // Station names are read off the main thread into the task's own list, which is
            // added to stationNames on the main thread. Exceptions are swallowed, so
            // stationNames may be partial or empty.
            AsyncTask<Void, Void, Void> asyncTask  = new AsyncTask<Void, Void, Void>()
            {
                // Owned by the task: filled only in doInBackground and handed over to stationNames
                // in onPostExecute.
                public ArrayList<String> names = new ArrayList<String>();

                @Override
                public Void doInBackground(Void... params)
                {
                    try
                    {
                        // Reassigns prefs to the same preferences file that onCreate already
                        // opened.
                        prefs = getSharedPreferences("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor", MODE_PRIVATE);
                        StationDatabase stationDatabase = new StationDatabase(TrainBetweenStationScreen.this);
                        stationDatabase.createDatabase();
                        stationDatabase.openDatabase();
                        ArrayList<ArrayList<String>> arrayList = stationDatabase.getAllStations();
                        stationDatabase.close();
                        // A row whose first two columns are "ABC " and " Some Station" becomes
                        // "ABC - Some Station"; trimming matters because submit compares trimmed
                        // field text with these entries exactly.
                        for (int i = 0; i < arrayList.size(); i++)
                            names.add((arrayList.get(i)).get(0).trim() + " - " + (arrayList.get(i)).get(1).trim());
                    }
                    catch (Exception e)
                    {
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void result)
                {
                    super.onPostExecute(result);
                    // Runs on the main thread, so the shared list is only changed where the
                    // adapters read it.
                    stationNames.addAll(names);
                    try
                    {
                        // One adapter serves both fields, and a threshold of 1 shows suggestions
                        // after the first typed character.
                        TrainNameAdapter trainNameAdapter = new TrainNameAdapter(TrainBetweenStationScreen.this, R.layout.row_train_name_autocomplete, stationNames);
                        sourceEdit.setThreshold(1);
                        sourceEdit.setAdapter(trainNameAdapter);
                        destinationEdit.setThreshold(1);
                        destinationEdit.setAdapter(trainNameAdapter);
                    }
                    catch (Exception e)
                    {
                    }
                }
            };
            // The task runs asynchronously, so onCreate goes on to seed the date fields before the
            // station names arrive.
            asyncTask.execute(new Void[0]);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        // Seeds the picker and the stored date with today, which is what submit saves to
        // preferences when no date is chosen.
        Calendar calendar = Calendar.getInstance();
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

  @Override
  public void onDestroy()
  {
    isForeground = false;
    super
      .onDestroy();
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // Only the toolbar home item is handled here; it closes the screen, and every other item goes
    // to the superclass.
    if (item.getItemId() != android.R.id.home)
    {
      return super.onOptionsItemSelected(item);
    }
    finish();
    return true;
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
    isForeground = false;
  }

    @Override
    public void onResume()
    {
        try
        {
            isForeground = true;
            // Refreshing on each resume makes a search added by submit show up when the user
            // returns from the detail screen.
            refreshRecentSearches();
        }
        catch (Exception localException)
        {
        }
        super.onResume();
    }
  
  @Override
  public void onStart()
  {
    isForeground = true;
    super.onStart();
  }
  
  @Override
  public void onStop()
  {
    isForeground = false;
    super.onStop();
  }
  
  /**
   * Checks run in order: both fields need at least two characters, then both must contain "-" and
   * match a loaded station name exactly after trimming; each failure shows a warning toast.
   */
  public void submit(View view)
  {
    // Any exception in the whole submission is swallowed, leaving the user on this screen without
    // feedback.
    try {
          Intent intent = new Intent(this, TrainDetailScreen.class);
          // Without a chosen date the detail screen receives "ZZ" for day and month and an empty
          // year.
          String day = "ZZ";
          String month = "ZZ";
          String year = "";
          if ((sourceEdit.getText().toString().length() >= 2) && (destinationEdit.getText().toString().length() >= 2))
          {
              if ((sourceEdit.getText().toString().trim().contains("-")) && (destinationEdit.getText().toString().trim().contains("-"))) {
                  if ((stationNames.indexOf(sourceEdit.getText().toString().trim()) >= 0) && (stationNames.indexOf(destinationEdit.getText().toString().trim()) >= 0))
                  {
                      // The extras carry the untrimmed text, while the history and preferences
                      // below store trimmed text.
                      intent.putExtra("src", sourceEdit.getText().toString());
                      intent.putExtra("dst", destinationEdit.getText().toString());
                      if (dateEdit.getText().toString().trim().length() > 0)
                      {
                          day = String.valueOf(selectedDay);
                          month = String.valueOf(selectedMonth + 1);
                          year = String.valueOf(selectedYear);
                      }
                      intent.putExtra("day", day);
                      intent.putExtra("month", month);
                      intent.putExtra("year", year);
                      // The selected date is saved even when the date field is empty, so the
                      // preferences then hold today's date.
                      prefs.edit().putString("day", String.valueOf(selectedDay)).commit();
                      prefs.edit().putString("month", String.valueOf(selectedMonth + 1)).commit();
                      prefs.edit().putString("year", String.valueOf(selectedYear)).commit();
                      prefs.edit().putString("classopt", "ZZ").commit();
                      // A search already present with the same five values is not added again, so
                      // repeats create no duplicate history rows.
                      if (!searchHistoryDb.hasSearch(sourceEdit.getText().toString().trim(), destinationEdit.getText().toString().trim(), day, month, year))
                          searchHistoryDb.addSearch(sourceEdit.getText().toString().trim(), destinationEdit.getText().toString().trim(), day, month, year);
                      prefs.edit().putString("src", sourceEdit.getText().toString().trim()).commit();
                      prefs.edit().putString("dst", destinationEdit.getText().toString().trim()).commit();
                      startActivity(intent);
                      // The interstitial is requested after the detail screen has been started.
                      AppStartedScreen.bannerAdHolder.showInterstitialAd(activity);
                  }
                  else
                  {
                      ToastHelper.warning(this, getResources().getString(R.string.toast_sd_list), Toast.LENGTH_SHORT).show();
                  }
              }
              else
              {
                  ToastHelper.warning(this, getResources().getString(R.string.toast_sd_list), Toast.LENGTH_SHORT).show();
              }
          }
          else
          {
              ToastHelper.warning(this, getResources().getString(R.string.toast_sd_empty), Toast.LENGTH_LONG).show();
          }
      } catch (Exception e3) {

      }
  }


    @Override
    public void onBackPressed(){
        finish();
    }
}
