/*
 * Looks up one PNR on a remote results page and shows the train and passenger details on this
 * screen. onCreate binds the views and calls checkInternetConnection, which either shows a retry
 * dialog or starts FetchPnrStatusTask. The task's doInBackground reads the "railway" extra from
 * the launching intent and passes it to fetchPnrStatus, which starts the HTTP request. The
 * response callback parses the HTML with jsoup, writes the header fields straight into the
 * TextViews, and builds passengerList for the RecyclerView adapter. The loading indicator and
 * mainLayout are the state shared by the task and the callback.
 */
package elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.wang.avi.AVLoadingIndicatorView;

import adapters.PnrInfoAdapter;

import model.PassengerInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

import com.koushikdutta.async.future.FutureCallback;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen.AppStartedScreen;

import org.jsoup.Jsoup;

import com.koushikdutta.ion.Ion;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import org.jsoup.select.Elements;

public class PNRStatusInfoScreen extends AppCompatActivity {
    public Activity activity = this;

    /**
     * Made visible in onPreExecute and hidden only by the response callback, on both its failure
     * path and its success path.
     */
    public AVLoadingIndicatorView loadingIndicator;
    public SharedPreferences prefs;

    public FrameLayout templateLayout;
    public TextView trainNameText;
    public TextView travelTimeText;
    public TextView boardingStationText;
    public TextView boardingTimeText;
    public TextView boardingDateText;
    public TextView destinationText;
    public TextView destTimeText;
    public TextView destinationDateText;
    public TextView errorMessageText;
    public LinearLayout mainLayout;
    public RecyclerView recyclerView;
    /**
     * Replaced with a new list on every successful response, then handed to a new PnrInfoAdapter,
     * so results from earlier requests are not kept.
     */
    public ArrayList<PassengerInfo> passengerList;
    public ImageView backButton;

    public SimpleDateFormat dateFormat;
    public SimpleDateFormat dateTimeFormat;
    /**
     * The 16 symbols that randomHexString picks from, one uniform draw per output character.
     */
    public static final String HEX_DIGITS = "0123456789abcdef";

    /**
     * Builds a string of numchars lowercase hex characters from a fresh Random, for example "a07f"
     * for 4; 0 or a negative count gives an empty string.
     */
    public static String randomHexString(int numchars) {
        Random r = new Random();
        StringBuilder sb = new StringBuilder(numchars);
        for (int i = 0; i < numchars; i++) {
            sb.append(HEX_DIGITS.charAt(r.nextInt(HEX_DIGITS.length())));
        }
        return sb.toString();
    }



    /**
     * Shows the loading indicator on start and then hands off to fetchPnrStatus. The String
     * parameters, progress and result are not used to carry data.
     */
    public class FetchPnrStatusTask extends AsyncTask<String, String, String> {
        public FetchPnrStatusTask() {
        }

        @Override
        public void onPreExecute() {
            PNRStatusInfoScreen.this.loadingIndicator.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... strings) {
            // fetchPnrStatus only starts the asynchronous request and returns, so this method
            // finishes before any response arrives.
            PNRStatusInfoScreen.this.fetchPnrStatus(PNRStatusInfoScreen.this.getIntent().getStringExtra("railway"));
            return "";
        }

        /**
         * Left empty because the response callback itself hides the indicator and fills in the
         * views.
         */
        @Override
        public void onPostExecute(String result) {
        }
    }

    /**
     * Requests the result page (the task shows the loading indicator first). The hashid is five fresh hex
     * groups of 8-4-4-4-12 characters, so each request carries a new value. The PNR is placed into
     * the query string as given, without encoding.
     */
    public void fetchPnrStatus(String railway) {
        try {
            // The surrounding catch sees only exceptions thrown while the request is built and
            // started. The callback runs later, outside this try block.
            Ion.with(getApplicationContext())
                    .load("https://www.goibibo.com/trains/view/pnr-result/?hquery={%22pnr%22:%22" + railway + "%22,%22hashid%22:%20%22" + randomHexString(8) + "-" + randomHexString(4) + "-" + randomHexString(4) + "-" + randomHexString(4) + "-" + randomHexString(12) + "%22}")
                    .asString().setCallback(new FutureCallback<String>() {

                        @Override
                        public void onCompleted(Exception e, String response) {
                            // On error or a null body the method stops here, with the loading
                            // indicator hidden and the error message shown in the main layout.
                            if (e != null || response == null) {
                                Toast.makeText(PNRStatusInfoScreen.this, "Please Try Again", Toast.LENGTH_SHORT).show();
                                PNRStatusInfoScreen.this.loadingIndicator.setVisibility(View.GONE);
                                PNRStatusInfoScreen.this.errorMessageText.setText(R.string.msg_server_error);
                                PNRStatusInfoScreen.this.mainLayout.setVisibility(View.VISIBLE);
                                return;
                            }
                            // A body that parses but has none of the expected classes gives no
                            // header updates and an empty passenger list, which then triggers the
                            // retry toast further down.
                            Document doc = Jsoup.parse(response);

                            // The passenger cards are collected now and only read after the header
                            // loop.
                            ArrayList<Element> passengerContainer = doc.getElementsByClass("psngr-card");
                            // Every "section-wrap" block writes to the same TextViews, so when
                            // there are several, the last block's text is what stays on screen.
                            Iterator it = doc.getElementsByClass("section-wrap").iterator();
                            while (it.hasNext()) {
                                Element div_trains_header = (Element) it.next();

                                // Each lookup is limited to the current block. Elements.text()
                                // joins the text of all matches, and gives an empty string when
                                // there are none.
                                Elements train_name = div_trains_header.getElementsByClass("dt-hidden append-bottom5");
                                Elements boarding_dest_time = div_trains_header.getElementsByClass("stations-info-wrap");
                                Elements travel_time = div_trains_header.getElementsByClass("travel-time-tag");
                                Elements boarding_name = div_trains_header.getElementsByClass("fs14 grey75 flip-item");
                                Elements dest_name = div_trains_header.getElementsByClass("fs14 grey75 flip-item right-info-text text-right");
                                Elements boarding_time = div_trains_header.getElementsByClass("font-weight-bold black-text append-bottom5 ");
                                Elements dest_time = div_trains_header.getElementsByClass("font-weight-bold black-text append-bottom5 right-info-text text-right ");
                                Elements arrival_date = div_trains_header.getElementsByClass("append-bottom5 right-info-text text-right");

                                ((TextView) PNRStatusInfoScreen.this.findViewById(R.id.txt_train_name)).setText(train_name.text());
                                ((TextView) PNRStatusInfoScreen.this.findViewById(R.id.txt_travel_time)).setText(travel_time.text());
                                ((TextView) PNRStatusInfoScreen.this.findViewById(R.id.txt_boarding_station)).setText(boarding_name.text());
                                ((TextView) PNRStatusInfoScreen.this.findViewById(R.id.txt_destination)).setText(dest_name.text());
                                ((TextView) PNRStatusInfoScreen.this.findViewById(R.id.txt_dest_time)).setText(dest_time.text());
                                ((TextView) PNRStatusInfoScreen.this.findViewById(R.id.txt_boarding_time)).setText(boarding_time.text());
                                ((TextView) PNRStatusInfoScreen.this.findViewById(R.id.txt_destination_date)).setText(arrival_date.text());

                                // The boarding date is taken as the fourth (index 3)
                                // "span.append-bottom5" inside the stations block; it is left
                                // blank when the block has fewer.
                                String boardingDate = boarding_dest_time.select("span.append-bottom5").eq(3).text();

                                ((TextView) PNRStatusInfoScreen.this.findViewById(R.id.txt_boarding_date)).setText(boardingDate);
                            }
                            // Each card becomes one PassengerInfo. A card with no detail rows is
                            // still added, with no fields set.
                            PNRStatusInfoScreen.this.passengerList = new ArrayList<>();
                            Iterator cardIt = passengerContainer.iterator();
                            while (cardIt.hasNext()) {
                                Element card = (Element) cardIt.next();

                                // The inner loop runs once per detail row. Each pass re-reads the
                                // name and status fields from the whole card and overwrites the
                                // same PassengerInfo, so the last row decides every field.
                                ArrayList<Element> psngrDetail = card.getElementsByClass("fs12 grey75 line-height20 make-flex space-between append-bottom10");
                                PassengerInfo passengerInfo = new PassengerInfo();
                                Iterator detailIt = psngrDetail.iterator();
                                while (detailIt.hasNext()) {
                                    Element detailRow = (Element) detailIt.next();

                                    // These searches cover the whole card and not just detailRow,
                                    // so they give the same results on every pass of the row loop.
                                    ArrayList<Element> passengerName = card.getElementsByClass("font16 font-weight-bold black-text make-flex vertical-center");
                                    ArrayList<Element> booking_status = card.getElementsByClass("font-weight-bold black-text");
                                    ArrayList<Element> current_status = card.getElementsByClass("fs14 font-weight-bold");
                                    ArrayList<Element> greenStatus = card.getElementsByClass("green-text");
                                    Iterator nameIt = passengerName.iterator();
                                    while (nameIt.hasNext()) {
                                        // When several elements match, the last one's text is
                                        // kept.
                                        passengerInfo.passengerName = ((Element) nameIt.next()).text();
                                    }
                                    Iterator bookingIt = booking_status.iterator();
                                    while (bookingIt.hasNext()) {
                                        passengerInfo.bookingStatus = ((Element) bookingIt.next()).text();
                                    }
                                    Iterator currentIt = current_status.iterator();
                                    while (currentIt.hasNext()) {
                                        passengerInfo.currentStatus = ((Element) currentIt.next()).text();
                                    }
                                    Iterator greenIt = greenStatus.iterator();
                                    while (greenIt.hasNext()) {
                                        passengerInfo.greenStatus = ((Element) greenIt.next()).text();
                                    }
                                    // Worked example: for "Class: SL | Seat no: 45 | Coach no:
                                    // S3", "Class: " is at 0, so classStart is 7, and " | " is at
                                    // 9, so classType is "SL". "Seat no: " is at 12, so seatStart
                                    // is 21, and "| Coach no:" is at 24, so seatNumber is "45 ",
                                    // with its trailing space kept.
                                    String rowText = detailRow.text();
                                    // If "Class: " is missing, indexOf returns -1 and the start
                                    // becomes 6. If " | " is missing, the end is -1, substring
                                    // throws, and classType stays " ".
                                    int classStart = rowText.indexOf("Class: ") + 7;
                                    int classEnd = rowText.indexOf(" | ");
                                    String classType = " ";
                                    try {
                                        classType = rowText.substring(classStart, classEnd);
                                    } catch (Exception e2) {
                                    }
                                    // If "| Coach no:" is absent, or comes before the seat label,
                                    // substring throws and seatNumber stays " ".
                                    int seatStart = rowText.indexOf("Seat no: ") + 9;
                                    int seatEnd = rowText.indexOf("| Coach no:");
                                    String seatNumber = " ";
                                    try {
                                        seatNumber = rowText.substring(seatStart, seatEnd);
                                    } catch (Exception e3) {
                                    }
                                    String chartStatus = " ";
                                    try {
                                        // The chart status is just the last two characters of the
                                        // row. A row shorter than two characters throws, and the
                                        // value stays " ".
                                        chartStatus = rowText.substring(rowText.length() - 2);
                                    } catch (Exception e4) {
                                    }
                                    // These three values come from this row alone, so only the
                                    // last detail row's values are left on the card's
                                    // PassengerInfo.
                                    passengerInfo.classType = classType;
                                    passengerInfo.chartStatus = chartStatus;
                                    passengerInfo.seatNumber = seatNumber;
                                }
                                PNRStatusInfoScreen.this.passengerList.add(passengerInfo);
                            }
                            // A toast appears when no cards were found, but the empty adapter is
                            // still set and mainLayout is still shown below.
                            if (PNRStatusInfoScreen.this.passengerList.size() == 0) {
                                Toast.makeText(PNRStatusInfoScreen.this, "Please Try Again", Toast.LENGTH_SHORT).show();
                            }
                            PnrInfoAdapter adapter = new PnrInfoAdapter(PNRStatusInfoScreen.this.getApplicationContext(), PNRStatusInfoScreen.this.passengerList);
                            PNRStatusInfoScreen.this.recyclerView.setAdapter(adapter);
                            PNRStatusInfoScreen.this.loadingIndicator.setVisibility(View.GONE);
                            PNRStatusInfoScreen.this.mainLayout.setVisibility(View.VISIBLE);
                        }
                    });
        } catch (Exception e) {
            // Reached only when building or starting the request throws. The loading indicator is
            // not hidden on this path.
            Toast.makeText(this, "Oops! Couldn't retrieve current status of this PNR", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports whether the active network is connected or in the middle of connecting. In the
     * onCreate path, the check that decides whether to fetch is isOnline.
     */
    public boolean isNetworkActive() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * When offline, shows a dialog that cannot be cancelled. "Yes" runs this check again and "No"
     * closes the screen. startStatusTask runs only once the device is online.
     */
    public void checkInternetConnection() {
        // Each "Yes" runs this method again, so a new dialog appears for every failed attempt
        // until the device is online or the user picks "No".
        if (!isOnline(this)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage("Unable to reach network\n\nplease connect your device to internet?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    PNRStatusInfoScreen.this.checkInternetConnection();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    PNRStatusInfoScreen.this.finish();
                }
            });
            alertDialogBuilder.create().show();
            return;
        }
        startStatusTask();
    }

    /**
     * Counts only Wi-Fi and mobile networks, and only when fully connected, not while connecting.
     * A null context or a missing ConnectivityManager gives false.
     */
    public static final boolean isOnline(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // True if either network type is connected. A type the device does not report
                // gives null and counts as false.
                return (mobileNetwork != null ? mobileNetwork.isConnected() : false) || (wifiNetwork != null ? wifiNetwork.isConnected() : false);
            }
        }
        return false;
    }

    /**
     * All views must be bound before checkInternetConnection, because the fetch it starts uses
     * loadingIndicator, recyclerView and mainLayout. The main layout stays hidden until a response
     * has been parsed or the request has failed.
     */
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.pnr_status_info_screen);
        templateLayout = findViewById(R.id.my_template);
        try {
            // If the banner fails to load, the exception is swallowed, so the rest of the screen
            // still sets up.
            AppStartedScreen.bannerAdHolder.loadBanner(activity, templateLayout);
        } catch (Exception e) {
        }
        this.trainNameText = findViewById(R.id.txt_train_name);
        this.travelTimeText = findViewById(R.id.txt_travel_time);
        this.boardingStationText = findViewById(R.id.txt_boarding_station);
        this.boardingTimeText = findViewById(R.id.txt_boarding_time);
        this.boardingDateText = findViewById(R.id.txt_boarding_date);
        this.destinationText = findViewById(R.id.txt_destination);
        this.destTimeText = findViewById(R.id.txt_dest_time);
        this.destinationDateText = findViewById(R.id.txt_destination_date);
        this.errorMessageText = findViewById(R.id.error_message);
        this.mainLayout = findViewById(R.id.ll_main);
        // Hidden here, and shown again only by the response callback, either with the parsed data
        // or with the server error message.
        this.mainLayout.setVisibility(View.GONE);
        this.backButton = findViewById(R.id.toolbar_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PNRStatusInfoScreen.this.onBackPressed();
            }
        });
        this.prefs = getSharedPreferences("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor", MODE_PRIVATE);
        this.loadingIndicator = findViewById(R.id.progressBar1);
        this.recyclerView = findViewById(R.id.list_pnr_info);
        this.dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        this.dateTimeFormat = new SimpleDateFormat("E dd MMM, yyyy", Locale.US);
        this.prefs = getSharedPreferences("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor", MODE_PRIVATE);
        // Must stay last, because it can start the request, and the response callback uses views
        // bound above.
        checkInternetConnection();
    }

    /**
     * The toolbar home item closes the screen. Every other item is left to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    public void startStatusTask() {
        // No arguments are passed, because the PNR is read from the intent inside doInBackground.
        new FetchPnrStatusTask().execute(new String[0]);
    }

    /**
     * Closes the screen directly and does not defer to the default back handling.
     */
    public void onBackPressed() {
        finish();
    }

    /**
     * These lifecycle overrides only call through to the superclass.
     */
    public void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }
}
