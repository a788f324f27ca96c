/*
 * Lets the user pick a train from an autocomplete list, choose yesterday, today or tomorrow in a
 * bottom sheet, and then opens CurrentTrainStatusDetailScreen for that train and date. onCreate
 * wires the views and starts TrainNameLoadTask, which reads train names from StationDatabase on a
 * background thread and then attaches the autocomplete adapter and pre-fills any "src" extra.
 * onResume rebuilds the recent-search list from LiveStatusDb, and tapping an entry opens the same
 * date sheet as the select-date row. The sheet handlers, submit and openDetailScreen share
 * dateOptions, selectedDate, isRequestPending and the two train-data lists. openDetailScreen
 * records the search and passes that state to the detail screen as intent extras.
 */
package elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import adapters.TrainNameAdapter;

import app.railway.history.LiveStatusDb;

import database.StationDatabase;

import toast.ToastHelper;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen.AppStartedScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.Utils.DisableScrollListView;

import org.json.JSONException;

public class CurrentTrainStatusScreen extends AppCompatActivity {

	public SharedPreferences prefs;
	/**
	 * openDetailScreen picks the "with_data" or "without_data" extra by the size of this list;
	 * both date-sheet paths clear it before a new choice.
	 */
	public ArrayList<ArrayList<HashMap<String, String>>> trainDataList = new ArrayList<>();
	public ArrayList<HashMap<String, String>> trainDataVariables = new ArrayList<>();
	public LinearLayout dateSpinnerLayout;
	public Spinner dateSpinner;

	/**
	 * Index 0 is the "Select Date" placeholder and indexes 1 to 3 hold the yesterday, today and
	 * tomorrow labels. The sheet click handlers read it by those fixed positions, so the order
	 * must not change; it is final and is cleared and refilled in place.
	 */
	public final ArrayList<String> dateOptions = new ArrayList<>();

	public TextView clearSearchText;
	public ArrayList<String> recentSearches = new ArrayList<>();
	public DisableScrollListView recentSearchList;
	public LinearLayout recentSearchLayout;

	public AutoCompleteTextView trainInput;
	public LiveStatusDb liveStatusDb;
	public LinearLayout selectDateLayout;
	public ProgressBar progressBar;
	/**
	 * Set from dateOptions, so a real choice carries its suffix, such as "(Today)"; submit rejects
	 * it while it still equals the placeholder, ignoring case.
	 */
	public String selectedDate = "Select Date";
	public String sourceTrain = "";

	public boolean isActive;

	/**
	 * When true, submit shows the please-wait toast and returns at once; openDetailScreen and the
	 * clear-icon touch set it back to false.
	 */
	public boolean isRequestPending = false;
	public BottomSheetDialog dateDialog;

	/**
	 * The activity reference handed to the ad holder for banner and interstitial calls.
	 */
	public Activity hostActivity = this;

	public RelativeLayout submitButton;
	public FrameLayout adContainer;
	public ImageView backButton;

	/**
	 * Queries the mobile and Wi-Fi network types separately and returns true if either is
	 * connected; other transport types are never asked about. A null context or a missing
	 * connectivity service gives false.
	 */
	public static final boolean isNetworkAvailable(Context context) {

		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo mobileInfo = cm
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiInfo = cm
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				boolean isMobileConnected = false;
				boolean isWifiConnected = false;

				if (mobileInfo != null)
					isMobileConnected = mobileInfo.isConnected();

				if (wifiInfo != null)
					isWifiConnected = wifiInfo.isConnected();

				return isMobileConnected || isWifiConnected;
			}
			// Could not get the Connectivity Service
		}
		return false;

	}

	/**
	 * Hashes the UTF-8 bytes of x with the named MessageDigest algorithm and returns the digest as
	 * lowercase hex.
	 */
	public final String computeHash(String x, String algorithm) {
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			digest.update(x.getBytes(StandardCharsets.UTF_8));
			byte[] hashBytes = digest.digest();
			System.out.println("DATA:::::::x:: :b: " + hashBytes.toString());
			// Signum 1 reads the bytes as a positive number, so a leading byte of 0x80 or more
			// does not make the value negative.
			BigInteger bigInt = new BigInteger(1, hashBytes);
			// Leading zero bytes vanish in the BigInteger, and %064x pads them back: a digest
			// whose value is 15 formats as 63 zeros followed by "f". The width fits a 32-byte
			// digest; a longer digest prints all its digits.
			return String.format("%064x", bigInt);
		} catch (NoSuchAlgorithmException e) {
			System.out.println("XXXXXXXX::::::::::::: :err: " + e);
			Toast.makeText(this, "getSHA error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}

		// Reached only after an unknown algorithm name, once the error toast has been shown.
		return "";
	}

	/**
	 * The outer catch swallows every exception, so a failure at any step silently skips all the
	 * steps after it, including the launch and the saved preference.
	 */
	public void openDetailScreen() {
		try {
			isRequestPending = false;
			submitButton.setEnabled(true);

			// insertEntry runs only when replaceEntry returns false, so the typed text is passed
			// to exactly one of the two history calls.
			if(!liveStatusDb.replaceEntry(trainInput.getText().toString())) {
				try {
					liveStatusDb.insertEntry(trainInput.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			Intent intent = new Intent(CurrentTrainStatusScreen.this, CurrentTrainStatusDetailScreen.class);
			// The detail screen gets the raw input text, the chosen date label and the full
			// four-entry date list, placeholder included.
			intent.putExtra("src", trainInput.getText().toString());
			intent.putExtra("selected_date", selectedDate);
			intent.putExtra("date_array", dateOptions);
			if (trainDataList.size() > 0) {
				intent.putExtra("type", "with_data");
				intent.putExtra("data", trainDataList);
				intent.putExtra("data_variables", trainDataVariables);
			} else {
				intent.putExtra("type", "without_data");
			}
			startActivity(intent);
			try {
				// Runs after startActivity and ignores its own exceptions, so an ad failure cannot
				// stop the "src5" write below.
				AppStartedScreen.bannerAdHolder.showInterstitialAd(hostActivity);
			} catch (Exception e) {
			}
			// commit writes synchronously, so the last train text is on disk before this method
			// returns.
			prefs.edit().putString("src5", trainInput.getText().toString()).commit();
		} catch (Exception e) {
		}
	}

	/**
	 * Unlike isNetworkAvailable, this checks only the active network and also counts a network
	 * that is still connecting.
	 */
	public boolean isInternetConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null
				&& activeNetwork.isConnectedOrConnecting();
	}


	/*
	  This method is used to refresh the list of recent searches
	 */
	public void refreshRecentSearches() {
		// The old list is emptied first, so if getRecentEntries throws, the empty list remains and
		// the section is hidden.
		recentSearches.removeAll(recentSearches);
		try {
			recentSearches = liveStatusDb.getRecentEntries();
		} catch (Exception e) {
		}
		if (recentSearches.size() > 0) {
			recentSearchLayout.setVisibility(View.VISIBLE);
		} else {
			recentSearchLayout.setVisibility(View.GONE);
		}
		recentSearchList = findViewById(R.id.list_recent_search);
		// A new adapter is built on every refresh because recentSearches may now point to a
		// different list object.
		recentSearchList.setAdapter(new ArrayAdapter(this,
				R.layout.row_item,
				R.id.txt_id,
				recentSearches));
		recentSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The train text comes straight from history, so the length and hyphen checks of
				// the select-date path are not run here.
				trainInput.setText(recentSearches.get(position));
				dateSpinnerLayout.setVisibility(View.GONE);
				dateOptions.clear();
				trainDataList.clear();
				trainDataVariables.clear();
				Calendar calendar = Calendar.getInstance();
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
				String todayDate = simpleDateFormat.format(calendar.getTime());
				// Adding 1 and then -2 walks the same Calendar from day D to D+1 and then to D-1,
				// which gives tomorrow and then yesterday.
				calendar.add(Calendar.DATE, 1);
				String tomorrowDate = simpleDateFormat.format(calendar.getTime());
				calendar.add(Calendar.DATE, -2);
				String yesterdayDate = simpleDateFormat.format(calendar.getTime());
				dateOptions.clear();
				dateOptions.add("Select Date");
				dateOptions.add(yesterdayDate+" (Yesterday)");
				dateOptions.add(todayDate + " (Today)");
				dateOptions.add(tomorrowDate + " (Tomorrow)");
				dateDialog = new BottomSheetDialog(CurrentTrainStatusScreen.this, R.style.AppBottomSheetDialogTheme);
				View dbView = LayoutInflater.from(CurrentTrainStatusScreen.this).inflate(
						R.layout.bottom_sheet_date_daliog,
						dateDialog.findViewById(R.id.card_main));
				dateDialog.setContentView(dbView);
				final TextView txtYesterday = dbView.findViewById(R.id.date_yesterday);
				final TextView txtToday = dbView.findViewById(R.id.date_today);
				final TextView txtTomorrow = dbView.findViewById(R.id.date_tomorrow);
				txtYesterday.setText(yesterdayDate);
				txtToday.setText(todayDate);
				txtTomorrow.setText(tomorrowDate);
				txtYesterday.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The spinner index matches the dateOptions index. openDetailScreen runs
						// before the sheet is dismissed.
						dateSpinner.setSelection(1);
						selectedDate = dateOptions.get(1);
						openDetailScreen();
						dateDialog.dismiss();
					}
				});
				txtToday.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dateSpinner.setSelection(2);
						selectedDate = dateOptions.get(2);
						openDetailScreen();
						dateDialog.dismiss();
					}
				});
				txtTomorrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dateSpinner.setSelection(3);
						selectedDate = dateOptions.get(3);
						openDetailScreen();
						dateDialog.dismiss();
					}
				});
				dateDialog.show();
			}
		});

		clearSearchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When clearing succeeds, the refresh reloads an empty list, which hides the
				// recent-search section.
				if (!liveStatusDb.clearAll()) {
					ToastHelper.error(CurrentTrainStatusScreen.this, "Data was not deleted. Please try again.",
							Toast.LENGTH_LONG)
							.show();
				} else {
					refreshRecentSearches();
				}
			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.current_train_status_screen);

		adContainer = findViewById(R.id.my_template);
		try {
			// Banner loading errors are ignored so the rest of the screen still sets up.
			AppStartedScreen.bannerAdHolder.loadBanner(hostActivity, adContainer);
		} catch (Exception e) {

		}

		backButton = findViewById(R.id.toolbar_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The same preferences file receives the "src5" write in openDetailScreen.
		prefs = getSharedPreferences("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor", Context.MODE_PRIVATE);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// show the up button in the action bar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(
				getResources().getString(R.string.live_status1));

		liveStatusDb = new LiveStatusDb(CurrentTrainStatusScreen.this);

		submitButton = findViewById(R.id.submit_btn);

		progressBar = findViewById(R.id.progressBar);
		progressBar.setVisibility(View.INVISIBLE);

		recentSearchLayout = findViewById(R.id.ll_recent_search);
		dateSpinnerLayout = findViewById(R.id.ll_spinner);
		dateSpinnerLayout.setVisibility(View.GONE);
		clearSearchText = findViewById(R.id.txt_clear_search);
		dateSpinner = findViewById(R.id.spinner_date);
		trainInput = findViewById(R.id.txt_live_status);
		trainInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN is handled. A press whose x is not left of the right compound
				// drawable (array index 2) clears the input and resets date and request state.
				// Returning true consumes that press.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// a touch on the right-hand drawable clears the input
					if(event.getX() < (trainInput.getRight() - trainInput.getCompoundDrawables()[2].getBounds().width())) {
					}else {
						trainInput.getText().clear();
						dateSpinnerLayout.setVisibility(View.GONE);
						dateOptions.clear();
						isRequestPending = false;
						submitButton.setEnabled(true);
						return true;
					}
				}

				return false;
			}
		});
		// The thread-pool executor runs this task alongside other AsyncTasks instead of queueing
		// it behind them; the "" argument is not read.
		new TrainNameLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

		selectDateLayout = findViewById(R.id.ll_select_date);
		selectDateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These are the first two checks submit makes: at least two characters, and a
				// hyphen somewhere in the trimmed text.
				if (trainInput.getText().toString().length() < 2) {
					ToastHelper.warning(CurrentTrainStatusScreen.this,
							getResources().getString(R.string.toast_train_nn_empty),
							Toast.LENGTH_LONG).show();
				} else if (!trainInput.getText().toString().trim().contains("-")) {
					ToastHelper.warning(CurrentTrainStatusScreen.this,
							getResources().getString(R.string.toast_select_trainno),
							Toast.LENGTH_SHORT).show();
				} else {
					trainDataList.clear();
					trainDataVariables.clear();
					Calendar calendar = Calendar.getInstance();
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
					String todayDate = simpleDateFormat.format(calendar.getTime());
					calendar.add(Calendar.DATE, 1);
					String tomorrowDate = simpleDateFormat.format(calendar.getTime());
					calendar.add(Calendar.DATE, -2);
					String yesterdayDate = simpleDateFormat.format(calendar.getTime());
					dateOptions.clear();
					dateOptions.add("Select Date");
					dateOptions.add(yesterdayDate+" (Yesterday)");
					dateOptions.add(todayDate + " (Today)");
					dateOptions.add(tomorrowDate + " (Tomorrow)");
					dateDialog = new BottomSheetDialog(CurrentTrainStatusScreen.this, R.style.AppBottomSheetDialogTheme);
					View dbView = LayoutInflater.from(CurrentTrainStatusScreen.this).inflate(
							R.layout.bottom_sheet_date_daliog,
							dateDialog.findViewById(R.id.card_main));
					dateDialog.setContentView(dbView);
					final TextView txtYesterday = dbView.findViewById(R.id.date_yesterday);
					final TextView txtToday = dbView.findViewById(R.id.date_today);
					final TextView txtTomorrow = dbView.findViewById(R.id.date_tomorrow);
					txtYesterday.setText(yesterdayDate);
					txtToday.setText(todayDate);
					txtTomorrow.setText(tomorrowDate);
					txtYesterday.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dateSpinner.setSelection(1);
							selectedDate = dateOptions.get(1);
							openDetailScreen();
							dateDialog.dismiss();
						}
					});
					txtToday.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dateSpinner.setSelection(2);
							selectedDate = dateOptions.get(2);
							openDetailScreen();
							dateDialog.dismiss();
						}
					});
					txtTomorrow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dateSpinner.setSelection(3);
							selectedDate = dateOptions.get(3);
							openDetailScreen();
							dateDialog.dismiss();
						}
					});
					dateDialog.show();
				}
			}
		});
	}

	public class TrainNameLoadTask extends AsyncTask<String, Integer, String> {
		/**
		 * Starts empty, so if the database read fails, onPostExecute takes the error-toast branch.
		 */
		public ArrayList<String> trainNames = new ArrayList<>();

		@Override
		public String doInBackground(String... arg0) {
			try {
				StationDatabase stationDatabase = new StationDatabase(CurrentTrainStatusScreen.this);
				// The database is created before it is opened, and it is closed once the names are
				// copied out.
				stationDatabase.createDatabase();
				stationDatabase.openDatabase();
				trainNames = stationDatabase.getTrainNames();
				stationDatabase.close();
			} catch (Exception e) {
				System.out.println("JSON=-=--:-:-- ERROR: " + e.getMessage());
			}
			return null;
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			if (trainNames.size() > 0) {
				TrainNameAdapter adapter = new TrainNameAdapter(CurrentTrainStatusScreen.this,
						R.layout.row_train_name_autocomplete, trainNames);
				// A threshold of 1 shows suggestions after the first typed character.
				trainInput.setThreshold(1);
				trainInput.setAdapter(adapter);
				try {
					// getStringExtra returns null when "src" is absent, and the
					// NullPointerException from trim is caught, so the input is simply left empty.
					sourceTrain = getIntent().getStringExtra("src").trim();
					if (!sourceTrain.equalsIgnoreCase("")) {
						trainInput.setText(sourceTrain);
					}
				} catch (Exception e) {
				}
			} else {
				ToastHelper.error(CurrentTrainStatusScreen.this, "Error in getting stations. Please try again later." +
						"", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	@Override
	public void onDestroy() {
		// isActive is set true in onStart and onResume, and false in onPause, onStop and
		// onDestroy.
		isActive = false;
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar up arrow closes the screen, like the custom back button.
			case android.R.id.home:
				finish();
				return true;
			default:
				break;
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
		// Reloading on every resume shows any history entry that openDetailScreen added before the
		// detail screen opened.
		refreshRecentSearches();
	}

	@Override
	public void onStart() {
		isActive = true;
		super.onStart();
	}

	@Override
	public void onStop() {
		isActive = false;
		super.onStop();
	}

	/**
	 * The View parameter gives the signature an XML onClick handler needs; it is never read.
	 * Checks run in order: pending request, length under 2, no hyphen, placeholder date, then a
	 * non-empty dateOptions. When dateOptions is empty, as after the clear-icon touch, the tap
	 * does nothing.
	 */
	public void submit(View v) {
		if (isRequestPending) {
			ToastHelper.warning(CurrentTrainStatusScreen.this, getResources().getString(R.string.please_wait),
					Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			if (trainInput.getText().toString().length() < 2) {
				ToastHelper.warning(CurrentTrainStatusScreen.this,
						getResources().getString(R.string.toast_train_nn_empty),
						Toast.LENGTH_LONG).show();
			} else if (!trainInput.getText().toString().trim().contains("-")) {
				ToastHelper.warning(CurrentTrainStatusScreen.this,
						getResources().getString(R.string.toast_select_trainno),
						Toast.LENGTH_SHORT).show();
			}else if (selectedDate.equalsIgnoreCase("Select Date")) {
				ToastHelper.warning(CurrentTrainStatusScreen.this,
						"Select Date",
						Toast.LENGTH_SHORT).show();
			}
			else if (dateOptions.size() > 0) {
				// When date options are available (built with the date sheet)
				if (selectedDate.equalsIgnoreCase("Select Date")
						&& dateSpinnerLayout.getVisibility() == View.VISIBLE) {
					ToastHelper.warning(CurrentTrainStatusScreen.this,
							"Select Date",
							Toast.LENGTH_SHORT).show();
				} else {
					openDetailScreen();
				}
			}
		} catch (Exception e) {
		}
	}

	// Not named getDeviceId, which would clash with Context.getDeviceId() (API 34+).
	public static String getBuildDeviceId() {
		// Builds a 15-character string: "35" followed by 13 digits, each the last digit of a Build
		// field's length. For example, a MODEL 12 characters long contributes 2.
		return "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
	}

	@Override
	public void onBackPressed() {
		// Back always finishes this activity; nothing else runs first.
		finish();
	}
}
