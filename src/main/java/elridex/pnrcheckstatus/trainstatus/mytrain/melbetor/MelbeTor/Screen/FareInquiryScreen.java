/*
 * Collects a fare-enquiry request from the user: source and destination stations from autocomplete
 * lists filled from the local station database, an optional journey date from a date dialog, and a
 * travel class from a spinner. onCreate wires the views and prefills the stations saved in shared
 * preferences. onClick opens the date dialog and records the picked day, month and year in fields.
 * submit checks the inputs against the station list and the spinner, passes the values to
 * FareInquiryDetailScreen through an Intent, saves the date, class and stations to preferences,
 * and then asks the shared ad holder to show an interstitial.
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import database.StationDatabase;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen.AppStartedScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

public class FareInquiryScreen extends AppCompatActivity implements View.OnClickListener {

    public AutoCompleteTextView dateField;
    /**
     * Set true in onStart and onResume and false in onPause, onStop and onDestroy.
     */
    public boolean isActive;
    public AutoCompleteTextView destinationField;
    public AutoCompleteTextView sourceField;

    /**
     * Chosen journey date. The month is 0-based, as in Calendar and DatePicker, so submit adds 1
     * before sending it; onCreate seeds all three with today.
     */
    public int selectedDay;
    public int selectedMonth;
    public int selectedYear;

    /**
     * Display strings built from the first two columns of each database row as "first - second".
     * submit accepts a station only when the trimmed text equals one of these exactly.
     */
    public List<String> stations = new ArrayList<>();
    public SharedPreferences prefs;
    public TextView titleText;
    public ImageView backButton;
    public Spinner classSpinner;

    /**
     * Class codes parallel to the class_arrays names: spinner position p maps to classValues[p -
     * 1] because position 0 is the hint.
     */
    public String[] classValues;
    public Activity activity = this;
    public FrameLayout templateLayout;


    /**
     * Returns false when there is no active network, otherwise whether that network is connected
     * or connecting.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        }else return ni.isConnectedOrConnecting();
    }


    public void onClick(View v) {
        // The dialog opens at the last chosen date. The listener stores the picked values and
        // shows them as day-month-year with the month made 1-based, so monthOfYear 2 is shown as
        // 3.
        DatePickerDialog dp = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                view.setMinDate(System.currentTimeMillis() - 1000);

                FareInquiryScreen.this.selectedDay = dayOfMonth;
                FareInquiryScreen.this.selectedMonth = monthOfYear;
                FareInquiryScreen.this.selectedYear = year;
                FareInquiryScreen.this.dateField.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
            }
        }, this.selectedYear, this.selectedMonth, this.selectedDay);

        // The minimum is now minus one second, so today stays selectable while earlier days are
        // blocked.
        dp.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        dp.show();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);




        setContentView(R.layout.fare_seat_inquiry_screen);

        templateLayout = findViewById(R.id.my_template);

        // Any exception from the banner load is caught and ignored, so the rest of the screen
        // still sets up.
        try{
            AppStartedScreen.bannerAdHolder.loadBanner(activity, templateLayout);
        }catch (Exception e){

        }

        backButton=findViewById(R.id.toolbar_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        titleText=findViewById(R.id.toolbar_txt);
        titleText.setText("Fare Enquiry");
        //prepare the prefernce object to keep some inputs
        this.prefs = getSharedPreferences("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor",
                MODE_PRIVATE);

        // The spinner list is the hint followed by the first eight class names, so class_arrays
        // needs at least eight entries or these reads throw ArrayIndexOutOfBoundsException.
        classValues = getResources().getStringArray(R.array.class_arrayValues);
        String[] classNames = getResources().getStringArray(R.array.class_arrays);
        List<String> clsList = new ArrayList();
        clsList.add("Select Class");
        clsList.add(classNames[0]);
        clsList.add(classNames[1]);
        clsList.add(classNames[2]);
        clsList.add(classNames[3]);
        clsList.add(classNames[4]);
        clsList.add(classNames[5]);
        clsList.add(classNames[6]);
        clsList.add(classNames[7]);

        // Position 0 is greyed and disabled, so the "Select Class" hint shows as the default
        // selection but cannot be picked from the drop-down.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_fare_seat_inquiry_item, R.id.txt_id, clsList) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = view.findViewById(R.id.txt_id);
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);

                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }


        };


        this.classSpinner = findViewById(R.id.spinner_class);
        classSpinner.setAdapter(dataAdapter);

        sourceField = findViewById(R.id.txt_src);
        sourceField.setText(this.prefs.getString("src1", ""));
        sourceField.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable (the order is left,
                // top, right, bottom). A press within that drawable's width of the right edge
                // clears the field and consumes the event: with a width of 600 and a 48-pixel
                // icon, x of 552 or more clears it, and other touches fall through to normal
                // editing.
                final int DRAWABLE_RIGHT = 2;

                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(event.getX() >= (sourceField.getWidth() - sourceField.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        sourceField.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });
        destinationField = findViewById(R.id.txt_dst);
        destinationField.setText(this.prefs.getString("dst1", ""));
        // Same clear-on-right-icon behaviour as the source field.
        destinationField.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(event.getX() >= (destinationField.getWidth() - destinationField.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        destinationField.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });
        this.dateField = findViewById(R.id.txt_date);
        this.dateField.setOnClickListener(this);

        this.prefs = getSharedPreferences("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor",
                MODE_PRIVATE);

        // The database is created and opened before getAllStations and closed once the rows are
        // copied into stations, so the adapters below use only the in-memory list.
        StationDatabase trainStationDatabase = new StationDatabase(this);
        trainStationDatabase.createDatabase();
        trainStationDatabase.openDatabase();
        ArrayList<ArrayList<String>> dbdata = trainStationDatabase.getAllStations();
        trainStationDatabase.close();
        for (int i = 0; i < dbdata.size(); i++) {
            this.stations.add(dbdata.get(i).get(0) + " - " + dbdata.get(i).get(1));
        }
        // Both fields share this adapter, and a threshold of 1 shows suggestions after the first
        // typed character.
        ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, this.stations);
        this.sourceField.setThreshold(1);
        this.sourceField.setAdapter(adapter);
        this.destinationField.setThreshold(1);
        this.destinationField.setAdapter(adapter);
        // Seeding with today makes the dialog open there and gives submit a value even if the user
        // never picks a date.
        Calendar calendar = Calendar.getInstance();
        this.selectedYear = calendar.get(Calendar.YEAR);
        this.selectedMonth = calendar.get(Calendar.MONTH);
        this.selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public void onDestroy() {
        isActive=false;
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
         isActive=false;
    }

    public void onResume() {
        isActive=true;
        super.onResume();
    }

    public void onStart() {
        isActive=true;
        super.onStart();
    }

    public void onStop() {
        isActive=false;
        super.onStop();
    }

    public void onBackPressed() {
        finish();
    }

    public void submit(View v) {
       try{

        // Stations are checked first, by exact membership of the trimmed text, so a typed name
        // that is not in the list is rejected with a toast.
        if (this.stations.indexOf(this.sourceField.getText().toString().trim()) == -1) {
            Toast.makeText(this, "Please select a source from the list", Toast.LENGTH_SHORT).show();
       }else if (this.stations.indexOf(this.destinationField.getText().toString().trim()) == -1) {
            Toast.makeText(this, "Please select a destination from the list", Toast.LENGTH_SHORT).show();
        }else {
        Intent intent = new Intent(this, FareInquiryDetailScreen.class);

        if (this.sourceField.getText().toString().length() < 2 || this.destinationField.getText().toString().length() < 2) {
            Toast.makeText(this, "Source or destination field must not be empty", Toast.LENGTH_SHORT).show();
        } else if(this.classSpinner.getSelectedItem().toString().equals("Select Class")){
            Toast.makeText(this, "Please select a Class", Toast.LENGTH_SHORT).show();
        }else {

            intent.putExtra("src", this.sourceField.getText().toString());
            intent.putExtra("dst", this.destinationField.getText().toString());
            // With no date text, the day and month extras get "ZZ" and no year extra is put. The
            // preferences below still record the seeded or last picked date.
            if (this.dateField.getText().toString().trim().length() > 0) {
                intent.putExtra("day", String.valueOf(this.selectedDay));
                intent.putExtra("month", String.valueOf(this.selectedMonth + 1));
                intent.putExtra("year", String.valueOf(this.selectedYear));
            } else {
                intent.putExtra("day", "ZZ");
                intent.putExtra("month", "ZZ");
            }
            this.prefs.edit().putString("day", String.valueOf(this.selectedDay)).commit();
            this.prefs.edit().putString("month", String.valueOf(this.selectedMonth + 1)).commit();
            this.prefs.edit().putString("year", String.valueOf(this.selectedYear)).commit();

            if (this.classSpinner.getSelectedItem().toString().equalsIgnoreCase("Select Class")) {
            this.prefs.edit().putString("classopt", "ZZ").commit();
            } else {

                // The hint at position 0 shifts indices by one, so spinner position 3 stores
                // classValues[2].
                this.prefs.edit().putString("classopt", this.classValues[this.classSpinner.getSelectedItemPosition() - 1]).commit();
            }
        startActivity(intent);
            // The saved stations prefill the source and destination fields the next time onCreate
            // runs.
            this.prefs.edit().putString("src1", this.sourceField.getText().toString()).commit();
            this.prefs.edit().putString("dst1", this.destinationField.getText().toString()).commit();
            AppStartedScreen.bannerAdHolder.showInterstitialAd(activity);

        }
    }
} catch (Exception ex) {
    }
    }
}
