/*
 * Binds a train's timetable to a RecyclerView, one row per station map keyed by the constants
 * below. onCreateViewHolder inflates row_train_timetable into a TimetableHolder, and
 * onBindViewHolder formats each value. Platform and halt fall back to "-", a zero distance reads
 * "Source", source and destination markers become SRC and DST, and the timeline image marks start,
 * middle or end by position. The context and inflater fields are replaced on every holder creation
 * with ones taken from the parent.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

public class TrainTimetableAdapter extends RecyclerView.Adapter<TrainTimetableAdapter.TimetableHolder> {

    public Activity activity;
    public Context context;
    public List<HashMap<String, String>> timetableRows;
    public LayoutInflater inflater;
    public SharedPreferences prefs;

    public static final String STATION = "station";
    public static final String ARRIVAL = "arrival";
    public static final String DEPARTURE = "departure";
    public static final String HALT = "halt";
    public static final String DISTANCE_STR = "distance_str";
    public static final String PLATFORM = "platform";

    public TrainTimetableAdapter(Activity activity, List<HashMap<String, String>> timetableRows) {
        // The list and activity are stored first, so if a later call throws, the catch leaves
        // inflater and prefs null while the list stays usable.
        try {
            this.timetableRows = timetableRows;
            this.activity = activity;
            this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            prefs = this.activity.getSharedPreferences("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor", Context.MODE_PRIVATE);
        } catch (Exception ignored) { }
    }

    @Override
    public void onBindViewHolder(TimetableHolder holder, int position) {
        holder.stationName.setText(timetableRows.get(position).get(STATION));

        // Platform may be absent or the text "null", both shown as "-"; unlike distance and times
        // it is not trimmed.
        String platform = timetableRows.get(position).get(PLATFORM);

        if (platform == null || platform.equalsIgnoreCase("null")) {
            holder.platform.setText("-");
        } else {
            holder.platform.setText(platform);
        }

        // Distance, arrival and departure are trimmed directly, so those keys must be present; "0"
        // shows "Source" and "45" shows "45 kms".
        String distanceStr = timetableRows.get(position).get(DISTANCE_STR).trim();

        if (distanceStr.equalsIgnoreCase("0")) {
            holder.distance.setText("Source");
        } else {
            holder.distance.setText(distanceStr + " kms");
        }

        String arr = timetableRows.get(position).get(ARRIVAL).trim();
        String dep = timetableRows.get(position).get(DEPARTURE).trim();

        if (arr.equalsIgnoreCase("source")) {
            holder.arrivalTime.setText("SRC");
        } else {
            holder.arrivalTime.setText(arr);
        }

        if (dep.equalsIgnoreCase("destination")) {
            holder.departureTime.setText("DST");
        } else {
            holder.departureTime.setText(dep);
        }

        // A halt of "-" or one containing 'h' is shown as is, one with ':' gets hours, e.g. "1:05"
        // shows "1:05 hr", and any other gets minutes, e.g. "2" shows "2 m".
        String halt = timetableRows.get(position).get(HALT);
        if (halt == null || halt.equalsIgnoreCase("null")) {
            holder.halt.setText("-");
        } else {
            if (halt.equalsIgnoreCase("-") || halt.contains("h")) {
                holder.halt.setText(timetableRows.get(position).get(HALT));
            } else {
                if (halt.contains(":")) {
                    holder.halt.setText(timetableRows.get(position).get(HALT) + " hr");
                } else {
                    holder.halt.setText(timetableRows.get(position).get(HALT) + " m");
                }
            }
        }

        // A single-row list gets the start image, since position 0 is tested first.
        if (position == 0) {
            holder.timeline.setImageResource(R.drawable.route_start);
        } else if (position == timetableRows.size() - 1) {
            holder.timeline.setImageResource(R.drawable.route_end);
        } else {
            holder.timeline.setImageResource(R.drawable.route_mid);
        }
    }

    @Override
    public TimetableHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Taken from the parent so the inflater matches the RecyclerView's context.
        context = parent.getContext();
        inflater = LayoutInflater.from(context);
        return new TimetableHolder(inflater.inflate(R.layout.row_train_timetable, parent, false), viewType);
    }

    @Override
    public int getItemCount() {
        return timetableRows.size();
    }

    /**
     * Looks up the row's six text fields and timeline image once, when the holder is created.
     */
    public class TimetableHolder extends RecyclerView.ViewHolder {
        public TextView stationName, arrivalTime, departureTime, halt, distance, platform;
        public ImageView timeline;

        public TimetableHolder(View view, int viewType) {
            super(view);
            stationName = view.findViewById(R.id.txt_station);
            arrivalTime = view.findViewById(R.id.txt_arr_time);
            departureTime = view.findViewById(R.id.txt_dep_time);
            halt = view.findViewById(R.id.txt_halt);
            distance = view.findViewById(R.id.txt_dist);
            platform = view.findViewById(R.id.txt_platform);
            timeline = view.findViewById(R.id.img_timeline);
        }
    }
}
