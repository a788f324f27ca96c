/*
 * Collects a train search (source and destination stations, a travel class and an optional date)
 * and opens FareInquiryDetailScreen with it. onCreate fills both station fields with autocomplete
 * suggestions built from every StationDatabase row, restores the last stations from shared
 * preferences and sets day, month and year to today. Tapping the date field opens a picker that
 * writes those three fields back through setDay, setMonth and setYear. submit checks the input,
 * writes day, month, year and class to the same preferences file and then starts the detail
 * screen. The detail screen reads day and month from that file, so the writes must come before
 * startActivity.
 */
package elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import database.StationDatabase;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen.AppStartedScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

/**
 * The activity is also the click listener of the date field, which routes taps on that field to
 * onClick.
 */
public class EmptySeatScreen extends AppCompatActivity implements View.OnClickListener {

	//set variable for activity	
	public ImageView backButton;
	public TextView title;
	public Activity        activity;
	public FrameLayout adContainer;

    public SharedPreferences prefs;
    
    public AutoCompleteTextView         src;
    public AutoCompleteTextView         dst;
    public AutoCompleteTextView           date;
    public Spinner              classopt;
    
    public List<String>         stations    = new ArrayList<>();
    public String[]     classoptarr;
    
    /**
     * Calendar-style values, so month is 0-based here; 1 is added only when it is shown or stored.
     */
    public int day, month, year;
    
    public EmptySeatScreen()
    {
    	// Keeps a reference to the screen for the ad helper and the anonymous listeners below.
    	activity=this;
    }

    public boolean isNetworkAvailable()
    {

		ConnectivityManager connectivityManager = (ConnectivityManager)this.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		 // An active network that is connecting but not yet connected also counts as available; no
		 // active network gives null and so false.
		 return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}
    
    @Override
    public void onClick(View arg0) {
        
        // The picker opens on the current day, month and year fields: today at first, then the
        // last date chosen.
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
            	
                view.setMinDate(System.currentTimeMillis()-1000);
                EmptySeatScreen.setDay(EmptySeatScreen.this, dayOfMonth);
                EmptySeatScreen.setMonth(EmptySeatScreen.this, monthOfYear);
                EmptySeatScreen.setYear(EmptySeatScreen.this, year);
                // Picker months are 0-based, so day 5 of the third month arrives as monthOfYear 2
                // and is shown as "5-3-" followed by the year.
                date.setText(dayOfMonth+"-"+(monthOfYear+1)+"-" + year);
                
            }
        }, year, month, day);
        
        // One second before now, so today can still be picked and earlier days cannot.
        dialog.getDatePicker().setMinDate(System.currentTimeMillis()-1000);
        dialog.show();
    }

    /** Called when the activity is first created. */

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fare_seat_inquiry_screen);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    
        adContainer = findViewById(R.id.my_template);
        // Any failure while loading the banner is ignored, so the form still opens without an ad.
        try
      	{
      		AppStartedScreen.bannerAdHolder.loadBanner(activity, adContainer);
      	}
      	catch(Exception e)
      	{
      		
      	}
    	
        backButton = findViewById(R.id.toolbar_back);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
		        // finish current activity
				onBackPressed();
		
			}
		});
		title = findViewById(R.id.toolbar_txt);
		title.setText("Seat Availability");

        // The detail screen reads day and month back from this same preferences file.
        prefs = getSharedPreferences("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor", MODE_PRIVATE);

        // classoptarr lines up with the spinner without its placeholder, so submit reads it at
        // spinner position minus one.
        classoptarr = getResources().getStringArray(R.array.class_arrayValues); //for class querying for fare
        String[] classoptions = getResources().getStringArray(R.array.class_arrays);

        ArrayAdapter<String> classOptionsAdapter;

        {
            // Position 0 is the placeholder, followed by the first eight labels, so class_arrays
            // needs at least eight entries or this throws.
            List<String> clsList = new ArrayList<>();
            clsList.add("Select Class");
            clsList.add(classoptions[0]);
            clsList.add(classoptions[1]);
            clsList.add(classoptions[2]);
            clsList.add(classoptions[3]);
            clsList.add(classoptions[4]);
            clsList.add(classoptions[5]);
            clsList.add(classoptions[6]);
            clsList.add(classoptions[7]);

            classOptionsAdapter = new ArrayAdapter<String>(this,
                    R.layout.spinner_fare_seat_inquiry_item, R.id.txt_id, clsList)
            {
                @Override
                public View getDropDownView(int position, View convertView,ViewGroup parent)
                {
                    View mView = super.getDropDownView(position, convertView, parent);
                    TextView mTextView = mView.findViewById(R.id.txt_id);
                    // The placeholder row is greyed in the dropdown to set it apart from real
                    // classes.
                    if (position == 0)
                    {
                        mTextView.setTextColor(Color.GRAY);
                    }
                    else
                    {
                        mTextView.setTextColor(Color.BLACK);
                    }
                    return mView;
                }

                @Override
                public boolean isEnabled(int position)
                {
                    // The placeholder cannot be chosen from the dropdown, but it is still the
                    // starting selection, which submit rejects.
                    return position != 0;
                }
            };
        }

        classopt = findViewById(R.id.spinner_class);
        classopt.setAdapter(classOptionsAdapter);

        src = findViewById(R.id.txt_src);
        src.setText(prefs.getString("src1",""));
        src.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // A press inside the right-hand compound drawable clears the field and
                    // consumes the event; for example, with width 400 and a 48-pixel icon, x = 360
                    // clears it and x = 300 returns false so normal editing goes on.
                    if(event.getX() < (src.getWidth()-src.getCompoundDrawables()[2].getBounds().width()))
                    {
                        return false;
                    }
                    else
                    {
                        src.getText().clear();
                    }
                    return true;
                }
                return false;
            }
        });


        dst = findViewById(R.id.txt_dst);
        dst.setText(prefs.getString("dst1",""));
        dst.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // The same clear-on-icon rule as the source field.
                    if(event.getX() < (dst.getWidth()-dst.getCompoundDrawables()[2].getBounds().width()))
                    {
                        return false;
                    }
                    else
                    {
                        dst.getText().clear();
                    }
                    return true;
                }
                return false;
            }
        });

        date = findViewById(R.id.txt_date);
        date.setOnClickListener(this);


        prefs= getSharedPreferences("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor", MODE_PRIVATE);


        // The database is created if needed, opened, read in full and closed before any suggestion
        // is built.
        StationDatabase db = new StationDatabase(this);
        db.createDatabase();
        db.openDatabase();
        ArrayList<ArrayList<String>> dbdata = db.getAllStations();
        db.close();
        for (int i = 0; i < dbdata.size(); i++)
            stations.add(dbdata.get(i).get(0) + " - " + dbdata.get(i).get(1));


        ArrayAdapter<String> completionAdapter = new ArrayAdapter<>
                (this, android.R.layout.simple_dropdown_item_1line, stations);
        // Suggestions start after one typed character, and both fields share one adapter over the
        // same list.
        src.setThreshold(1);
        src.setAdapter(completionAdapter);

        dst.setThreshold(1);
        dst.setAdapter(completionAdapter);

        // Seeding with today means day, month and year already hold values in submit even when no
        // date was picked.
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);


    }

    /**
     * Checks run in order, and each failure shows a toast and returns before anything is stored or
     * started.
     */
    public void submit(View v)
    {

        try
        {
            String srcText = src.getText().toString().trim();
            // Text that is typed but not picked from the list fails unless it matches an entry
            // exactly after trimming.
            int srcIndex = stations.indexOf(srcText);

            if(srcIndex==-1)
            {
                Toast.makeText(EmptySeatScreen.this, "Please select a source from the list", Toast.LENGTH_SHORT).show();
                return;
            }
            String dstText = dst.getText().toString().trim();
            int dstIndex = stations.indexOf(dstText);

            if (dstIndex == -1)
            {
                Toast.makeText(EmptySeatScreen.this, "Please select a destination from the list", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent i = new Intent(this, FareInquiryDetailScreen.class);

            // This check uses the untrimmed text and rejects anything shorter than two characters.
            if (src.getText().toString().length()<2 || dst.getText().toString().length()<2)
            {
                Toast.makeText(EmptySeatScreen.this, "Source or destination field must not be empty",
                            Toast.LENGTH_SHORT).show();
                return;
            }

            if(classopt.getSelectedItem().toString().equals("Select Class"))
            {
                Toast.makeText(EmptySeatScreen.this, "Please select a Class",
                            Toast.LENGTH_SHORT).show();
                return;
            }

            i.putExtra("src",src.getText().toString());
            i.putExtra("dst",dst.getText().toString());


            // With no date text, day and month are sent as "ZZ" and no year extra is sent.
            if(date.getText().toString().trim().length()>0)
            {
                i.putExtra("day",String.valueOf(day));
                i.putExtra("month",String.valueOf(month+1));
                i.putExtra("year",String.valueOf(year));
            }
            else
            {
                i.putExtra("day","ZZ");
                i.putExtra("month","ZZ");

            }

            // The preferences always receive a date, which is today's when none was picked; the
            // stored month is 1-based.
            prefs.edit().putString("day",String.valueOf(day)).commit();
            prefs.edit().putString("month",String.valueOf(month+1)).commit();
            prefs.edit().putString("year",String.valueOf(year)).commit();

            if(classopt.getSelectedItem().toString().equalsIgnoreCase("Select Class"))
            {
                prefs.edit().putString("classopt","ZZ").commit();
            }
            else
            {
                // Position 1 maps to classoptarr index 0, because position 0 is the placeholder.
                prefs.edit().putString("classopt",classoptarr[classopt.getSelectedItemPosition()-1]).commit();
            }
            startActivity(i);

            // Saved after the start call, so the next time the form opens it restores these
            // stations.
            prefs.edit().putString("src1", src.getText().toString()).commit();
            prefs.edit().putString("dst1", dst.getText().toString()).commit();

            AppStartedScreen.bannerAdHolder.showInterstitialAd(activity);
        }
        catch(Exception e)
        {

        }

    }

    /**
     * Static setters that write into the given screen and return the value they were given.
     */
    public static int setDay(EmptySeatScreen screen, int day)
    {
        screen.day = day;
        return day;
    }

    public static int setMonth(EmptySeatScreen screen, int month)
    {
        screen.month = month;
        return month;
    }

    public static int setYear(EmptySeatScreen screen, int year)
    {
        screen.year = year;
        return year;
    }

    @Override
	  public void onBackPressed()
	  {
		// Closes this screen without any other back handling.
		finish();	  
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
}
