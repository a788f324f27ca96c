/*
 * Draws one train's route on a Google Map. Once the map is ready, connectivity is checked. When
 * offline, a dialog offers a retry or closes the activity; when online, a RouteDataTask starts.
 * The task reads the train from shared preferences and fetches its schedule's station names
 * online. If that fails, it rebuilds the names from the local station database. It then matches
 * each "Name(CODE)" entry to coordinates from the database's station table. On the main thread it
 * places a marker per matched station, joins consecutive ones with red lines and fits the camera
 * around them. stationNames and stationLocations are filled in the background and read only after
 * the task finishes.
 */
package app.melbetor.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

import database.StationDatabase;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;
import network.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouteMapFragment extends Fragment implements OnMapReadyCallback {

    /**
     * This is the map child fragment from the layout; its getMapAsync callback is what starts
     * loading.
     */
    public SupportMapFragment mapFragment;
    /**
     * Assigned in onMapReady before any load begins, so onPostExecute can draw on it.
     */
    public GoogleMap map;

    public String trainCode;
    public String trainName;

    /**
     * Set in onCreateView, before the map can become ready, so onPreExecute can read the stored
     * train.
     */
    public SharedPreferences preferences;

    /**
     * Each entry is expected in "Name(CODE)" form, because the coordinate lookup cuts the code out
     * of the parentheses.
     */
    public ArrayList<String> stationNames = new ArrayList<>();
    /**
     * Each entry is [latitude, longitude, title] as strings, in route order, holding only stations
     * whose code was found.
     */
    public ArrayList<ArrayList<String>> stationLocations = new ArrayList<>();

    /**
     * Returns true only if the mobile or Wi-Fi network reports connected. A null context, a
     * missing connectivity service or neither network being connected all give false.
     */
    public static final boolean isInternetConnected(Context context) {
        boolean connected = false;
        ConnectivityManager cm = null;

        if (context != null) {

            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo mobileNetwork = null;
                NetworkInfo wifiNetwork = null;

                mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                boolean isMobileConnected = (mobileNetwork != null) ? mobileNetwork.isConnected() : false;
                boolean isWiFiConnected = (wifiNetwork != null) ? wifiNetwork.isConnected() : false;

                connected = isMobileConnected || isWiFiConnected;

            }

        }

        return connected;
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. "Yes" calls this method again, so it
     * shows a fresh dialog for as long as the device stays offline. "No" closes the host activity.
     * Any exception ends the call silently with nothing loaded.
     */
    public void checkInternetAndLoad() {

        try {

            if (!RouteMapFragment.isInternetConnected(getActivity().getApplicationContext())) {

                // A dialog needs an activity context; the application context cannot show one
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getResources().getString(R.string.msg_connect_internet))
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {

                                checkInternetAndLoad();


                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {

                                getActivity().finish();
                            }
                        });
                final AlertDialog alert = builder.create();
                alert.show();

            } else {
                RouteMapFragment.RouteDataTask routeDataTask = new RouteMapFragment.RouteDataTask();
                // The thread-pool executor lets this task run beside other AsyncTasks instead of
                // queuing behind them. The "" parameter is not read by doInBackground.
                routeDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }
        } catch (Exception e) {
        }

    }

    public class RouteDataTask extends AsyncTask<String, Integer, String> {

        /**
         * Holds the last request address that was built, for logging.
         */
        public String url = "";
        /**
         * Set when the response is null or when fetching or parsing throws. It makes
         * doInBackground rebuild stationNames from the local database.
         */
        public boolean failed = false;

        @Override
        public void onPreExecute() {

            super.onPreExecute();

            // Runs on the main thread before doInBackground, so both train fields are set before
            // the request is built. The stored value is split at its last dash: "Foo Express -
            // 101" gives trainName "Foo Express" and trainCode "101"; the default "12963" has
            // no dash and gives "" and "12963".
            trainCode = preferences.getString("traincode", "12963");

            trainName = trainCode.substring(0, Math.max(trainCode.lastIndexOf("-"), 0)).trim();
            trainCode = trainCode.substring(trainCode.lastIndexOf("-") + 1, trainCode.length()).trim();

            // A load started again, when the view is created anew, draws from empty lists and not
            // after the last load's stations.
            stationNames.removeAll(stationNames);
            stationLocations.removeAll(stationLocations);
        }

        @Override
        public String doInBackground(String... params) {
            StationDatabase database;

            try {
                // If the database cannot even be constructed, the task returns at once with both
                // lists empty, and onPostExecute draws nothing.
                database = new StationDatabase(getActivity());

                try {

                    // The database is created before it is opened. The same handle serves both the
                    // fallback and the coordinate lookup, and it is closed at the end.
                    database.createDatabase();
                    database.openDatabase();

                    url = "https://api.indianrails.in/v1/newtrainschedule?trainNum=" + trainCode;
                    System.out.println("svjskvsjvbbsivbskvjbsjbssvsv:::: URL:: " + url);

                    String response = HttpClient.getResponse(getActivity(), url);
                    System.out.println("svjskvsjvbbsivbskvjbsjbssvsv:::: response:: " + response);
                    if (response != null) {

                        JSONObject responseObj = new JSONObject(response);
                        JSONArray scheduleData = responseObj.getJSONArray("scheduleData");
                        for (int j = 0; j < scheduleData.length(); j++) {

                            JSONObject jsonObject = scheduleData.getJSONObject(j);
                            // A parse error partway through leaves some names in the list. The
                            // fallback clears them first, so online and local names never mix.
                            stationNames.add(jsonObject.getString("stationName"));
                        }

                    } else {
                        failed = true;
                    }

                } catch (Exception e) {
                    failed = true;
                    e.printStackTrace();
                }
            } catch (Exception e) {
                failed = true;
                e.printStackTrace();
                return null;
            }

            try {
                if (failed) {

                    // Only names from the local route go forward when the online fetch failed.
                    stationNames.removeAll(stationNames);
                    ArrayList<String> trainCodes = database.getTrainCodes(trainCode);

                    String trainId = "";
                    // The first code found for trainCode is used. An empty list throws, the outer
                    // catch prints it, and stationLocations stays empty, so nothing is drawn.
                    trainId = trainCodes.get(0);
                    trainId = trainId.trim();

                    ArrayList<ArrayList<String>> routeStations = database.getRouteStations(trainId);

                    for (int m = 0; m < routeStations.size(); m++) {

                        // The first column of a route row is the station code. The name is rebuilt
                        // as name plus "(" code ")", which the parsing below relies on.
                        stationNames.add(database.getStationName(routeStations.get(m).get(0)) + "(" + routeStations.get(m).get(0) + ")");
                    }
                }

                ArrayList<ArrayList<String>> fullStationData;
                fullStationData = database.getAllStations();

                // stationCodes and stationLatLong are parallel lists built from the same rows.
                // Column 1 is the code, and columns 2 and 3 are latitude and longitude, so the row
                // at an index in one matches the same index in the other. For example, a row [..,
                // "ABC", "12.5", "77.1"] gives "ABC" and "12.5,77.1".
                ArrayList<String> stationCodes = new ArrayList<String>();
                for (int i = 0; i < fullStationData.size(); i++) {
                    stationCodes.add(fullStationData.get(i).get(1));
                }


                ArrayList<String> stationLatLong = new ArrayList<String>();
                for (int i = 0; i < fullStationData.size(); i++) {
                    stationLatLong.add(fullStationData.get(i).get(2) + "," + fullStationData.get(i).get(3));
                }

                for (int j = 0; j < stationNames.size(); j++) {

                    try {

                        int index;

                        String stnCd = "";
                        // For "Foo Junction(FJ)" this gives "FJ". A name without "(" and ")" makes
                        // substring throw; the catch below logs it and skips that station.
                        stnCd = stationNames.get(j).substring(stationNames.get(j).indexOf("(") + 1, stationNames.get(j).indexOf(")")).trim();

                        index = stationCodes.indexOf(stnCd);

                        // Unmatched codes are left out. The line drawn later then joins the
                        // stations on either side of the gap directly.
                        if (index == -1) {
                            System.out.println(j + ":.... DATA :: NOT FOUND -- " + stnCd);

                        } else {
                            String latLongAr[] = stationLatLong.get(index).split(",");
                            ArrayList<String> data = new ArrayList<>();
                            data.add(latLongAr[0]);
                            data.add(latLongAr[1]);
                            // The title is the text before "(". It is not trimmed, so "Foo
                            // Junction (FJ)" would keep a trailing space.
                            data.add(stationNames.get(j).substring(0, stationNames.get(j).indexOf("(")));

                            stationLocations.add(data);
                        }

                    } catch (Exception e) {
                        System.out.println(j + ". DATA :: Data Adapter - Error Catched:: " + e.getMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Errors in the lookup block are caught above, so the database is still closed on that
            // path.
            database.close();
            return null;
        }


        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                // Nothing is drawn unless at least one station was matched, which also keeps the
                // bounds builder from being built empty.
                if (stationLocations.size() != 0 && stationNames.size() != 0) {

                    for (int i = 0; i < stationLocations.size(); i++) {
                        MarkerOptions markerOptions = new MarkerOptions()
                                .position(new LatLng(Double.parseDouble(stationLocations.get(i).get(0)),
                                        Double.parseDouble(stationLocations.get(i).get(1))))
                                .title(stationLocations.get(i).get(2)).
                                        icon(BitmapDescriptorFactory.fromResource(R.drawable.marker));

                        map.addMarker(markerOptions);

                        // From the second station on, a segment joins the previous matched station
                        // to this one, so n stations give n−1 segments.
                        if (i != 0) {
                            PolylineOptions polylineOptions = new PolylineOptions()
                                    .add(new LatLng(Double.parseDouble(stationLocations.get(i - 1).get(0)),
                                            Double.parseDouble(stationLocations.get(i - 1).get(1))),
                                            new LatLng(Double.parseDouble(stationLocations.get(i).get(0)),
                                                    Double.parseDouble(stationLocations.get(i).get(1)))).
                                            width(8).
                                            color(Color.RED);

                            map.addPolyline(polylineOptions);
                        }
                    }

                    // The camera is fitted to every marker with a 50-pixel margin. A route with a
                    // single matched station gives bounds that collapse to one point.
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (ArrayList<String> location : stationLocations) {
                        builder.include(new LatLng(Double.parseDouble(location.get(0)), Double.parseDouble(location.get(1))));
                    }

                    LatLngBounds bounds = builder.build();
                    int padding = 50; // offset from edges of the map in pixels
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                    map.animateCamera(cu);
                }

            } catch (Exception e) {
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_show_route_location, container, false);

        // The preferences must be loaded here, before getMapAsync, because the load that
        // onMapReady starts reads "traincode" from them in onPreExecute.
        preferences = getActivity().getSharedPreferences("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor", Context.MODE_PRIVATE);

        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // The cast and this call need a SupportMapFragment with id map in
        // frag_show_route_location.
        mapFragment.getMapAsync(this);

        return root;
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // The camera starts at a fixed point at zoom 4.1 and zoom buttons are shown. onPostExecute
        // later animates it to the route.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(23.792585, 80.626257), 4.1f));
        map.getUiSettings().setZoomControlsEnabled(true);

        // Loading starts only here, so map is never null when the task draws.
        checkInternetAndLoad();
    }

}
