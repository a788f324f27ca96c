/*
 * Shows the trains found between the two stations sent by EmptySeatScreen. onCreate turns each "x
 * - y" extra into the text after its first '-', reads day and month from shared preferences, then
 * calls loadTrains. If no mobile or Wi-Fi network is connected, loadTrains shows a retry dialog;
 * otherwise it starts TrainFetchTask. That task enqueues one Volley GET request, parses the JSON
 * reply into TrainInfo objects and puts them into the ListView through TrainResultAdapter, hiding
 * the progress indicator on either success or error.
 */
package elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.wang.avi.AVLoadingIndicatorView;

import adapters.TrainResultAdapter;
import model.TrainInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen.AppStartedScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FareInquiryDetailScreen extends AppCompatActivity
{
	
	public TextView  fromText, toText;
    public LinearLayout  resultsLayout;
    public AVLoadingIndicatorView  progressBar;
	public Activity activity;
	public FrameLayout adContainer;
    public ImageView backButton;
    public TextView title;
    /**
     * Starts as an empty list in onCreate; the response listener keeps its own separate trains and
     * fares.
     */
    public ArrayList<ArrayList<String>> fares;
	public ListView routeList;

	public String source, destination;
	/**
	 * Maps class codes to index strings; it is filled in onCreate.
	 */
	public HashMap<String, String> classCodes=new HashMap<>();
	/**
	 * Parsed from preferences that EmptySeatScreen wrote; the month is already 1-based there.
	 */
	public int day, month;		//stores the day and month of user query
    public List<HashMap<String, String>> trains;
    
    public static final String MONTH_KEY = "month";
    public static final String PANTRY_KEY = "pantry";
    public static final String DISTANCE_KEY = "distance";
	

	
	public SharedPreferences prefs;
	
	public FareInquiryDetailScreen(){
		activity=this;
	}


	public SharedPreferences getPrefs() 
	{
		// Lazily opens the "railway_app" file, but only when prefs is still null; after onCreate
		// assigns prefs, it returns that other file instead.
		if (prefs == null) 
		{
			prefs = getSharedPreferences("railway_app", Context.MODE_PRIVATE);
		}
		return prefs;
	}
	
	public boolean isOnline() 
    {
		ConnectivityManager connectivityManager = (ConnectivityManager)this.getSystemService(CONNECTIVITY_SERVICE);

	    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
	    return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}
	
	/**
	 * Only mobile or Wi-Fi connections count; a null context or manager, or any other transport,
	 * gives false.
	 */
	public static final boolean isNetworkConnected(Context cntx) {   
        if(null != cntx){
            ConnectivityManager cm
                    = (ConnectivityManager)cntx.getSystemService(Context.CONNECTIVITY_SERVICE);
           if(cm != null){
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                boolean hasMobile = mobileInfo != null ? mobileInfo.isConnected() : false;
                boolean hasWifi = wifiInfo != null ? wifiInfo.isConnected() : false;
                return hasMobile || hasWifi;
            }
        }
        return false;
    }
	
	@SuppressLint("NewApi")
	public void loadTrains() {
		Boolean isInternetPresent = isNetworkConnected(this);
		if (!isInternetPresent)
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			String networkUnAvailable="Unable to reach network\n\nplease connect your device to internet?";
			
			alertDialogBuilder
					.setMessage(networkUnAvailable)
					.setCancelable(false)
					.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// "Yes" runs the check again, so the dialog keeps coming back while
							// the device stays offline.
							loadTrains();
							
						}
					})
					.setNegativeButton("No",new DialogInterface.OnClickListener() {
						
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// "No" closes the screen without loading anything.
							finish();
							return;
						}
					});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
		else
		{
			// Runs on the shared pool so it does not wait behind other AsyncTasks; the
			// empty-string argument is not read.
			new TrainFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		}
	}

   	

	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.train_fare_enquiry_detail_screen);
		
		adContainer = findViewById(R.id.adView_container);
		try
      	{
      		AppStartedScreen.bannerAdHolder.loadBanner(activity, adContainer);
      	}
      	catch(Exception e)
      	{

      	}
		backButton = findViewById(R.id.toolbar_back);
		title = findViewById(R.id.toolbar_txt);
		title.setText("Train Results");

	

		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
		        // finish current activity
				onBackPressed();
		
			}
		});
		classCodes.put("1A", "0");
		classCodes.put("2A", "1");
		classCodes.put("3A", "2");
		classCodes.put("CC", "3");
		classCodes.put("SL", "5");
		classCodes.put("FC", "4");
		classCodes.put("2S", "6");
		classCodes.put("3E", "7");
		
		fromText = findViewById(R.id.txt_from);
		toText = findViewById(R.id.to);
		resultsLayout = findViewById(R.id.ll1);
		
		progressBar = findViewById(R.id.progressBar1);
		routeList = findViewById(R.id.list_display_route);

		fromText.setText(getIntent().getStringExtra("src"));
		toText.setText(getIntent().getStringExtra("dst"));
		source = getIntent().getStringExtra("src");
		destination = getIntent().getStringExtra("dst");
		
		 
		String src_temp=source;
		try{
			// Keeps the text after the first '-', trimmed, so "AB - Place" gives "Place"; with no
			// '-', indexOf is -1 and the whole string is kept.
			source=source.substring(source.indexOf("-")+1, source.length()).trim();
			destination=destination.substring(destination.indexOf("-")+1, destination.length()).trim();
			
			 prefs = getSharedPreferences("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor", Context.MODE_PRIVATE); 
			 // The untrimmed source text is saved under fare_source_name.
			 prefs.edit().putString("fare_source_name",src_temp ).commit();
			
			// An empty or missing value makes parseInt throw; the catch then shows the toast and
			// no search runs.
			day = Integer.parseInt(prefs.getString("day",""));
			month = Integer.parseInt(prefs.getString("month",""));
			
	
			trains = new ArrayList<HashMap<String, String>>();
			fares = new ArrayList<ArrayList<String>>();
			loadTrains();
		}catch(Exception e ){
			Toast.makeText(this, "please selelct station from list", Toast.LENGTH_LONG).show();
		}
	}
	

    @Override 
    public void onStart()
   {
         super.onStart();
   }

  @Override 
public void onStop() 
{
       super.onStop();
  }

  @Override 
public void onPause() 
{
       super.onPause();
}
  
 @Override
 public void onResume() 
 {
	 super.onResume();
  } 
 
 @Override
public void onDestroy() 
{
	super.onDestroy();
	
}
	
 @Override 
 public void onBackPressed() {
    finish();
    
  }
 /**
  * doInBackground only enqueues the request and returns null, so onPostExecute runs before the
  * reply arrives and the listeners do the UI work.
  */
 public class TrainFetchTask extends AsyncTask<String, Integer, String> 
 {
		@Override
		public void onPreExecute() 
		{
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			
		}

		@Override
		public String doInBackground(String... params)
		{
			// A fresh queue is built for each fetch, on the application context, and stopped once
			// the answer or the error arrives.
			RequestQueue requestqueue = Volley.newRequestQueue(getApplicationContext());
			// Station texts are URL-encoded before being placed in the query string.
			String url = "http://trains-api.example/api/findtrains?fromStation="+Uri.encode(source)+"&toStation="+Uri.encode(destination);

			// The listeners run on the main thread, so touching views inside them is allowed.
			StringRequest request = new StringRequest(Request.Method.GET, url,
					new Response.Listener<String>()
					{
						// Listener fields; fares ends up pointing at the last train's list, or
						// stays null when trainData is empty.
						ArrayList<TrainInfo> trains;
						ArrayList<String> fares;

						@Override
						public void onResponse(String response)
						{
							JSONObject responseJson = null;
							// The indicator is hidden and the queue stopped before parsing begins,
							// so a parse failure leaves neither running.
							progressBar.setVisibility(View.GONE);
							requestqueue.stop();
							try
							{
								responseJson = new JSONObject(response);
								JSONArray jsonTrains = responseJson.getJSONArray("trainData");
								trains = new ArrayList<TrainInfo>();

								// A missing key in any train throws JSONException, and only the
								// server error toast is shown for the whole response.
								for(int i=0; i<jsonTrains.length(); i++)
								{
									TrainInfo train = new TrainInfo();
									// A new fares list is made for each train, and each TrainInfo
									// keeps its own list.
									fares = new ArrayList<String>();
									JSONObject jsonTrain = jsonTrains.getJSONObject(i);
									String trnName        = jsonTrain.getString("trainName");
									String depTime        = jsonTrain.getString("departureTime");
									String arrTime        = jsonTrain.getString("arrivalTime");
									String trnDuration    = jsonTrain.getString("duration");
									String trnNumber      = jsonTrain.getString("trainNumber");
									String fromStation    = jsonTrain.getString("originStation");
									// Takes the text between the first "(" and the first ")", so
									// "Some Place (ABC)" gives "ABC"; the destination uses the
									// same rule.
									String originCode   = fromStation.substring((fromStation.indexOf("(")+1), fromStation.indexOf(")"));
									String toStation      = jsonTrain.getString("destinationStation");
									String destinationCode     =toStation.substring((toStation.indexOf("(")+1), toStation.indexOf(")"));
									String daysOfWeek     = jsonTrain.getString("daysOfWeek");
									String classes        = jsonTrain.getString("classes");
									String distance       = jsonTrain.getString("distance");
									String trainType      = jsonTrain.getString("trainType");
									String avgSpeed       = jsonTrain.getString("avgSpeed");
									String pantry          = jsonTrain.getString("pantry");
									JSONArray jsonFares = jsonTrain.getJSONArray("fares");

									for(int j=0; j<jsonFares.length(); j++)
										fares.add(jsonFares.getString(j));
									train.setArrivalTime(arrTime);
									train.setTrainName(trnName);
									train.setDistance(distance);
									train.setPantry(pantry);
									train.setTrainType(trainType);
									train.setDestinationStation(destinationCode);
									train.setTrainNumber(trnNumber);
									train.setDepartureTime(depTime);
									train.setDuration(trnDuration);
									train.setOriginStation(originCode);
									train.setAvgSpeed(avgSpeed);
									train.setClasses(classes);
									train.setDaysOfWeek(daysOfWeek);
									train.setFares(fares);
									trains.add(train);
								}
								// The adapter gets every train plus the last train's fare list,
								// and it replaces any earlier adapter on the list.
								TrainResultAdapter adapter = new TrainResultAdapter(getOuterScreen(),trains,fares,getOuterScreen().getSupportFragmentManager());
								routeList.setAdapter(adapter);

							}
							catch (JSONException je)
							{
								Toast.makeText(getOuterScreen(), R.string.msg_server_error, Toast.LENGTH_LONG).show();
							}

						}
					},
					new Response.ErrorListener()
					{

						@Override
						public void onErrorResponse(VolleyError error) {
							// On a network or HTTP error the indicator is hidden, the queue is
							// stopped and a toast appears; the list stays as it was.
							progressBar.setVisibility(View.GONE);
							requestqueue.stop();
							Toast.makeText(getOuterScreen(), R.string.msg_server_error, Toast.LENGTH_LONG).show();
						}
					});

			requestqueue.add(request);
			
			return null;
			
		}
		 /**
		  * Inside the anonymous listeners, this refers to the listener, so this method supplies
		  * the activity for toasts and the adapter.
		  */
		 final FareInquiryDetailScreen getOuterScreen()
		 {
		   return FareInquiryDetailScreen.this;
		 }
		@Override
		public void onPostExecute(String result)
		{
			super.onPostExecute(result);
		}
		
	}


}
