/*
 * Builds the home screen's offline tab from the bundled database. On view creation it builds and
 * opens StationDatabase once to load station and train suggestions for four autocomplete fields,
 * then closes it. Each button parses the chosen "NAME - CODE" or "NAME - NUMBER" text, opens a new
 * TrainDatabase, runs one query, closes it and puts the rows into the shared list with a matching
 * adapter. An empty result clears the list and shows a toast, and the filter box acts only on the
 * adapter from the trains-at-station search.
 */
package offlinefragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import adapters.TrainNameAdapter;
import app.trainstatus.ui.StationsTrainsAdapter;
import app.trainstatus.ui.TrainListAdapter;
import app.trainstatus.ui.TrainRouteAdapter;
import database.StationDatabase;
import database.TrainDatabase;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

/**
 * The home screen's offline tab: trains between two stations, a train's route and the trains at a
 * station, all read from the bundled railway data into one list.
 */
public class OfflineFragment extends Fragment {

    public AutoCompleteTextView sourceText, destinationText, trainText, stationText;
    public EditText filterText;
    public ListView offlineList;
    /**
     * Set only by the station button; the filter box filters this adapter and does nothing before
     * the first station search.
     */
    public TrainListAdapter stationTrainsAdapter;

    public static OfflineFragment newInstance() {
        return new OfflineFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_offline, container, false);
        final Context context = inflater.getContext();

        sourceText = root.findViewById(R.id.txt_offline_src);
        destinationText = root.findViewById(R.id.txt_offline_dst);
        trainText = root.findViewById(R.id.txt_offline_train);
        stationText = root.findViewById(R.id.txt_offline_station);
        filterText = root.findViewById(R.id.edt_offline_filter);
        offlineList = root.findViewById(R.id.list_offline);

        StationDatabase stationDB = new StationDatabase(context);
        // createDatabase runs before openDatabase because on first launch it builds railway.db
        // from assets, here on the main thread; opening a missing file would give no suggestions.
        stationDB.createDatabase();
        stationDB.openDatabase();
        ArrayList<String> stations = new ArrayList<String>();
        // Each station becomes "NAME - CODE", the form the buttons below split at the first dash.
        for (ArrayList<String> station : stationDB.getAllStations())
            stations.add(station.get(0) + " - " + station.get(1));
        ArrayList<String> trains = stationDB.getTrainNames();
        // Closed right after loading, since both lists are already in memory; each button opens
        // its own TrainDatabase.
        stationDB.close();

        // Three station fields share one suggestion list, but each gets its own adapter so that
        // filtering one field does not change another's suggestions.
        sourceText.setAdapter(new TrainNameAdapter(context, R.layout.row_train_name_autocomplete, stations));
        destinationText.setAdapter(new TrainNameAdapter(context, R.layout.row_train_name_autocomplete, stations));
        stationText.setAdapter(new TrainNameAdapter(context, R.layout.row_train_name_autocomplete, stations));
        trainText.setAdapter(new TrainNameAdapter(context, R.layout.row_train_name_autocomplete, trains));

        root.findViewById(R.id.btn_offline_between).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String src = sourceText.getText().toString();
                String dst = destinationText.getText().toString();
                // A dash shows that a suggestion was picked rather than free text typed; without
                // one the text cannot be split into name and code.
                if (!src.contains("-") || !dst.contains("-")) {
                    Toast.makeText(context, R.string.toast_sd_list, Toast.LENGTH_SHORT).show();
                    return;
                }
                TrainDatabase trainDB = openTrainDatabase(context);
                // Only the codes after the first dash are queried, so "CENTRAL - CST" gives CST;
                // the names before the dash go only to the adapter for display.
                ArrayList<ArrayList<String>> rows = trainDB.getTrainsBetween(afterFirstDash(src), afterFirstDash(dst));
                // Closing before the adapter is built works because rows already holds every
                // result in memory.
                trainDB.close();
                if (showNoTrains(context, rows.isEmpty()))
                    return;
                offlineList.setAdapter(new StationsTrainsAdapter(context, rows, beforeFirstDash(src), beforeFirstDash(dst)));
            }
        });

        root.findViewById(R.id.btn_offline_route).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String train = trainText.getText().toString();
                if (!train.contains("-")) {
                    Toast.makeText(context, R.string.toast_select_trainno, Toast.LENGTH_SHORT).show();
                    return;
                }
                TrainDatabase trainDB = openTrainDatabase(context);
                // Train entries are split at the last dash, not the first, since a train name may
                // contain dashes and the number comes last; "A - B EXPRESS - 12345" gives 12345.
                ArrayList<String> details = trainDB.getTrainDetails(train.substring(train.lastIndexOf('-') + 1).trim());
                // An unknown number skips the schedule query and leaves stops empty, which the
                // check below turns into the no-trains message, so details.get is reached only
                // when details has entries.
                ArrayList<ArrayList<String>> stops = details.isEmpty()
                        ? new ArrayList<ArrayList<String>>() : trainDB.getSchedule(details.get(0));
                trainDB.close();
                if (showNoTrains(context, stops.isEmpty()))
                    return;
                // Indexes 2 and 5 of the getTrainDetails row are the source and destination
                // station codes.
                offlineList.setAdapter(new TrainRouteAdapter(context, stops, details.get(2), details.get(5)));
            }
        });

        root.findViewById(R.id.btn_offline_station).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String station = stationText.getText().toString();
                if (!station.contains("-")) {
                    Toast.makeText(context, R.string.toast_select_station_list, Toast.LENGTH_SHORT).show();
                    return;
                }
                String code = afterFirstDash(station);
                TrainDatabase trainDB = openTrainDatabase(context);
                ArrayList<ArrayList<String>> rows = trainDB.getTrainsAtStation(code);
                trainDB.close();
                if (showNoTrains(context, rows.isEmpty()))
                    return;
                // Each row becomes [station code, arrival], with the arrival taken from index 8,
                // which the station query fills with "Source" for trains that start here.
                ArrayList<ArrayList<String>> arrivals = new ArrayList<ArrayList<String>>();
                for (ArrayList<String> row : rows) {
                    ArrayList<String> arrival = new ArrayList<String>();
                    arrival.add(code);
                    arrival.add(row.get(8));
                    arrivals.add(arrival);
                }
                stationTrainsAdapter = new TrainListAdapter(context, rows, arrivals);
                offlineList.setAdapter(stationTrainsAdapter);
            }
        });

        filterText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Null until a station search has run, so text typed before that is ignored.
                if (stationTrainsAdapter != null)
                    stationTrainsAdapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return root;
    }

    /**
     * Each button tries to build railway.db first if it is missing, then opens it.
     */
    private static TrainDatabase openTrainDatabase(Context context) {
        TrainDatabase trainDB = new TrainDatabase(context);
        trainDB.createDatabase();
        trainDB.openDatabase();
        return trainDB;
    }

    // An empty answer empties the list and says so.
    private boolean showNoTrains(Context context, boolean empty) {
        if (empty) {
            // Removing the adapter clears an earlier search's results so they are not taken for
            // this one's.
            offlineList.setAdapter(null);
            Toast.makeText(context, "No trains found", Toast.LENGTH_SHORT).show();
        }
        return empty;
    }

    // "NAME - CODE": station names hold no "-".
    private static String beforeFirstDash(String text) {
        // Throws if the text has no dash; every caller checks contains("-") first.
        return text.substring(0, text.indexOf('-')).trim();
    }

    private static String afterFirstDash(String text) {
        // Everything after the first dash is kept, so "CENTRAL - CST" gives "CST".
        return text.substring(text.indexOf('-') + 1).trim();
    }
}
