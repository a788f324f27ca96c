/*
 * Lists a train's route stops in a ListView, one row per map keyed by the constants below, with
 * rows reused through a holder kept in the view tag. getView turns each raw value into display
 * text. Source and destination markers become SRC and DST, halts and distances gain units when
 * they lack them, non-ASCII characters in station names become spaces, and the platform gets a PF
 * prefix. The day marker layout shows only where day_pointer is "show". The SharedPreferences
 * handle opened in the constructor is not read here.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

public class RouteInfoAdapter extends BaseAdapter {

    public List<HashMap<String, String>> rows;
    public Activity activity;
    public static LayoutInflater inflater = null;
    public SharedPreferences prefs;

    /**
     * Keys every row map must hold; most are trimmed or parsed directly in getView, so a missing
     * key throws.
     */
    public static final String STATION = "station";
    public static final String ARRIVAL = "arrival";
    public static final String DEPARTURE = "departure";
    public static final String HALT = "halt";
    public static final String DAY_POINTER = "day_pointer";
    public static final String DAY = "day";
    public static final String DISTANCE_STR = "distance_str";
    public static final String PLATFORM = "platform";

    public RouteInfoAdapter(Activity activity, List<HashMap<String, String>> rows) {
        this.rows = rows;
        this.activity = activity;
        prefs = activity.getSharedPreferences("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int i) {
        // Item and id are both the position itself.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    public static class RouteInfoHolder {
        public TextView station, arrivalTime, departureTime, halt, distance, platform, days;
        public LinearLayout dayLayout;
        public ImageView timeline;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        RouteInfoHolder holder;

        if (view == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_route_info, null);

            holder = new RouteInfoHolder();
            holder.dayLayout = view.findViewById(R.id.ll_day);
            holder.station = view.findViewById(R.id.txt_station);
            holder.arrivalTime = view.findViewById(R.id.txt_arr_time);
            holder.departureTime = view.findViewById(R.id.txt_dep_time);
            holder.halt = view.findViewById(R.id.txt_halt);
            holder.distance = view.findViewById(R.id.txt_dist);
            holder.platform = view.findViewById(R.id.txt_platform);
            holder.days = view.findViewById(R.id.txt_days);
            holder.timeline = view.findViewById(R.id.img_timeline);
            view.setTag(holder);
        } else {
            holder = (RouteInfoHolder) view.getTag();
        }

        if (rows.size() > 0) {
            // The day must be an integer string, e.g. "2" shows "Day 2"; anything non-numeric
            // throws NumberFormatException.
            int day = Integer.parseInt(rows.get(position).get(DAY).trim());
            holder.days.setText("Day " + String.valueOf(day));

            if (rows.get(position).get(DAY_POINTER).trim().equalsIgnoreCase("show")) {
                holder.dayLayout.setVisibility(View.VISIBLE);
            } else {
                holder.dayLayout.setVisibility(View.GONE);
            }

            // Source and destination markers are compared case-insensitively after trimming, so "
            // source " also shows "SRC".
            if (rows.get(position).get(ARRIVAL).trim().equalsIgnoreCase("Source")) {
                holder.arrivalTime.setText("SRC");
            } else {
                holder.arrivalTime.setText(rows.get(position).get(ARRIVAL).trim());
            }

            if (rows.get(position).get(DEPARTURE).trim().equalsIgnoreCase("Destination")) {
                holder.departureTime.setText("DST");
            } else {
                holder.departureTime.setText(rows.get(position).get(DEPARTURE).trim());
            }

            String halt = rows.get(position).get(HALT).trim();
            // "null" or "-" shows "-". A halt already containing ':', 'h' or 'm' is shown as is,
            // e.g. "1:30" stays "1:30", while a bare number gets minutes, e.g. "5" shows "5 m".
            if (halt != null && !halt.equalsIgnoreCase("null") && !halt.equalsIgnoreCase("-")) {
                if (halt.contains(":") || halt.contains("h") || halt.contains("m")) {
                    holder.halt.setText(rows.get(position).get(HALT).trim());
                } else {
                    holder.halt.setText(rows.get(position).get(HALT).trim() + " m");
                }
            } else {
                holder.halt.setText("-");
            }

            // Each non-ASCII character becomes one space, so the name keeps its length.
            holder.station.setText(rows.get(position).get(STATION).replaceAll("[^\\p{ASCII}]", " "));

            String distanceStr = rows.get(position).get(DISTANCE_STR).trim();
            // Only the three listed casings count as having a unit, e.g. "120" shows "120 Kms" and
            // "120 km" is unchanged.
            if (distanceStr.contains("Km") || distanceStr.contains("km") || distanceStr.contains("KM")) {
                holder.distance.setText(distanceStr);
            } else {
                holder.distance.setText(distanceStr + " Kms");
            }

            String platform = rows.get(position).get(PLATFORM).trim();
            // "3" shows "PF 3", and a literal "null" shows "PF -".
            if (platform != null && !platform.equalsIgnoreCase("null")) {
                holder.platform.setText("PF " + rows.get(position).get(PLATFORM).trim());
            } else {
                holder.platform.setText("PF -");
            }
        }
        return view;
    }
}
