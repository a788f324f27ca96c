/*
 * Lists stations, showing name, platform and arrival and departure times from string maps, and
 * filters them by name. The constructor copies the caller's list into allStations as a fixed
 * snapshot. filter empties the caller's list in place and refills it from that snapshot, then
 * notifies the view. getView therefore always shows the current filtered contents.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

public class StationListAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<HashMap<String, String>> stations;
    /**
     * Filled once in the constructor; stations the caller adds to its list afterwards are lost at
     * the next filter call.
     */
    public ArrayList<HashMap<String, String>> allStations = new ArrayList<>();
    public static LayoutInflater inflater;

    public StationListAdapter(Context context, ArrayList<HashMap<String, String>> stations) {
        this.context = context;
        this.stations = stations;
        allStations.addAll(stations);
    }

    /**
     * Matching is a case-insensitive substring test on "stationName". For example, "del" matches
     * "New Delhi". An empty string restores the whole snapshot, and a null searchName throws.
     * Every snapshot entry needs a non-null "stationName".
     */
    public void filter(String searchName) {
        // Passing the list to its own removeAll clears it; the same list object is kept because
        // the caller shares it with this adapter.
        stations.removeAll(stations);
        if (searchName.length() != 0) {
            for (int i = 0; i < allStations.size(); ++i) {
                String stationName = allStations.get(i).get("stationName").toLowerCase();
                if (stationName.contains(searchName.toLowerCase())) {
                    stations.add(allStations.get(i));
                    // Logs each match to standard output.
                    System.out.println("MATCHED:: Numbers::" + allStations.get(i).get("stationName") + " matches " + searchName);
                }
            }
        } else {
            stations.addAll(allStations);
        }
        // Needed so the ListView recounts via getCount and redraws with the filtered list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null and id 0 for every row; click handlers must read the data from stations by
        // position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        StationViewHolder holder;
        if (convertView == null) {
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_platform_info, null);
            holder = new StationViewHolder();

            holder.stationName = convertView.findViewById(R.id.txt_station_name);
            holder.platformNo = convertView.findViewById(R.id.txt_platform_no);
            holder.arrivalTime = convertView.findViewById(R.id.txt_arr_time);
            holder.departureTime = convertView.findViewById(R.id.txt_dep_time);

            convertView.setTag(holder);
        } else {
            holder = (StationViewHolder) convertView.getTag();
        }

        // Null values in a map set empty text rather than throwing.
        if (stations.size() > 0) {
            holder.stationName.setText(stations.get(position).get("stationName"));
            holder.platformNo.setText(stations.get(position).get("platform"));
            holder.arrivalTime.setText(stations.get(position).get("arrivalTime"));
            holder.departureTime.setText(stations.get(position).get("departureTime"));
        }

        return convertView;
    }

    public static class StationViewHolder {
        public TextView stationName, platformNo, arrivalTime, departureTime;
    }
}
