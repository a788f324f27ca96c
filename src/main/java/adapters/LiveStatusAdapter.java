/*
 * Renders a train's live running status as a vertical timeline list, one row per station map read
 * through the keys stnName, day, arr, dep, pnr and isCurStn, with rows reused through a holder
 * kept in the view tag. The timeline shape depends on whether the row is first, last or in
 * between. The row flagged isCurStn gets a pulsing pointer, a highlighted background and, when
 * currentStatus is not blank, the status text. Because currentStatus is fixed per adapter, it
 * appears only on flagged rows.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alorma.timeline.RoundTimelineView;

import java.util.ArrayList;
import java.util.HashMap;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

public class LiveStatusAdapter extends BaseAdapter {

    public Activity activity;
    /**
     * Each map must hold an isCurStn value, since getView calls equalsIgnoreCase on it directly
     * and a missing key throws.
     */
    public ArrayList<HashMap<String, String>> rows;
    public static LayoutInflater inflater = null;
    /**
     * Must be non-null whenever some row is flagged as the current station, because it is trimmed
     * there.
     */
    public String currentStatus;


    public LiveStatusAdapter(Activity activity, ArrayList<HashMap<String, String>> rows, String currentStatus) {
        this.activity = activity;
        this.rows = rows;
        this.currentStatus = currentStatus;
    }


    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    /**
     * Views of one row, looked up once on inflation and reused while the row is recycled.
     */
    public static class LiveStatusHolder {
        public LinearLayout row, bottomSpace, liveStatusLayout;
        public TextView stationName, day, actArrival, actDeparture, platform, liveStatus;
        public RoundTimelineView timeline;
        public ImageView pointer;
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LiveStatusHolder holder;

        if (view == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_live_status_info, null);

            holder = new LiveStatusHolder();
            holder.row = view.findViewById(R.id.ll_row);
            holder.bottomSpace = view.findViewById(R.id.ll_bottom_space);
            holder.liveStatusLayout = view.findViewById(R.id.ll_live_status);
            holder.stationName = view.findViewById(R.id.txt_station_name);
            holder.day = view.findViewById(R.id.txt_day);
            holder.actArrival = view.findViewById(R.id.txt_act_arrival);
            holder.actDeparture = view.findViewById(R.id.txt_act_dep);
            holder.platform = view.findViewById(R.id.txt_platform);
            holder.liveStatus = view.findViewById(R.id.txt_live_status);
            holder.timeline = view.findViewById(R.id.img_timeline);
            holder.pointer = view.findViewById(R.id.img_pointer);
            view.setTag(holder);
        } else {
            holder = (LiveStatusHolder) view.getTag();
        }

        // With an empty list every text field falls back to "-".
        if (rows.size() > 0) {
            // timeline type: 0 for the first row, 3 for the last, 1 for rows in between
            if (position == 0) {
                holder.timeline.setTimelineType(0);
                holder.bottomSpace.setVisibility(View.GONE);

            } else if (position == (rows.size() - 1)) {
                // A single-row list takes the first branch, since position 0 is tested before the
                // last position, so it gets type 0 and no bottom space.
                holder.timeline.setTimelineType(3);
                holder.bottomSpace.setVisibility(View.VISIBLE);

            } else {
                holder.timeline.setTimelineType(1);
                holder.bottomSpace.setVisibility(View.GONE);
            }

            // Both branches set pointer, animation, background and status panel, because a
            // recycled row may come from the current-station row.
            if (rows.get(position).get("isCurStn").equalsIgnoreCase("true")) {
                try {
                    // Failures while loading or starting the pulse are swallowed, so the row is
                    // still drawn without animation.
                    holder.pointer.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.pulse));
                } catch (Exception e) {}

                holder.pointer.setVisibility(View.VISIBLE);
                holder.row.setBackgroundColor(activity.getResources().getColor(R.color.vlightBlue));

                // A status that is empty or only whitespace hides the panel.
                if (currentStatus.trim().equalsIgnoreCase("")) {
                    holder.liveStatusLayout.setVisibility(View.GONE);
                } else {
                    holder.liveStatusLayout.setVisibility(View.VISIBLE);
                    holder.liveStatus.setText(currentStatus);
                }

            } else {
                holder.liveStatusLayout.setVisibility(View.GONE);
                try {
                    holder.pointer.clearAnimation();
                } catch (Exception e) {}
                holder.pointer.setVisibility(View.GONE);
                holder.row.setBackgroundColor(Color.TRANSPARENT);
            }

            // String.valueOf turns a missing key into the text "null" instead of throwing.
            holder.stationName.setText(String.valueOf(rows.get(position).get("stnName")));

            String day = String.valueOf(rows.get(position).get("day")).trim();
            String actArrival = String.valueOf(rows.get(position).get("arr")).trim();
            String actDeparture = String.valueOf(rows.get(position).get("dep")).trim();

            holder.day.setText(day);

            // "00:00" or a missing arrival marks the source station, e.g. arr "00:00" shows "SRC";
            // departure is treated the same way below and shows "DST".
            if (actArrival.equalsIgnoreCase("00:00") || actArrival.equalsIgnoreCase("null")) {
                holder.actArrival.setText("SRC");
            } else {
                holder.actArrival.setText(actArrival);
            }

            if (actDeparture.equalsIgnoreCase("00:00") || actDeparture.equalsIgnoreCase("null")) {
                holder.actDeparture.setText("DST");
            } else {
                holder.actDeparture.setText(actDeparture);
            }

            // The pnr value carries delay text; "Delayed by 15 min" shows " 15 min" in the
            // platform field, and anything without that phrase shows "-".
            String pnr = String.valueOf(rows.get(position).get("pnr")).trim();

            if (pnr.contains("Delayed by")) {
                holder.platform.setText(pnr.replace("Delayed by", ""));
            } else {
                holder.platform.setText("-");
            }
        } else {
            holder.stationName.setText("-");
            holder.day.setText("-");
            holder.actArrival.setText("-");
            holder.actDeparture.setText("-");
            holder.platform.setText("-");
        }
        return view;
    }

}
