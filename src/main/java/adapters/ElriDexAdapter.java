/*
 * Binds a list of per-station string maps into a timeline row layout for a ListView. The
 * constructor opens a StationDatabase once, so that getView can turn each station code into a
 * display name. getView reuses recycled rows through an ElriDexHolder stored as the view's tag. It
 * then fills in the day header, scheduled and actual times, a signed delay, distance and platform.
 * Finally it marks the row at highlightPosition with a pulsing pointer and alternates the
 * background of the other rows. The day header compares each row with the one before it, so rows
 * must arrive in travel order.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alorma.timeline.RoundTimelineView;

import java.util.ArrayList;
import java.util.HashMap;

import database.StationDatabase;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

/**
 * Adapter over the caller's row list; it never copies or changes the list, so the caller must call
 * notifyDataSetChanged after editing it.
 */
public class ElriDexAdapter extends BaseAdapter {

    public Activity activity;
    /**
     * Static, so every instance shares one inflater; it is fetched again each time a new row is
     * inflated.
     */
    public static LayoutInflater inflater;
    /**
     * Every map must hold "dayCnt", "schArrTime", "schDepTime", "actArr", "actDep", "delayDep",
     * "distance", "stnCode" and "pfNo"; getView trims each value, so a missing key throws instead
     * of leaving a blank cell.
     */
    public ArrayList<HashMap<String, String>> rows;
    public StationDatabase stationDb = null;
    public SharedPreferences prefs;
    /**
     * Index of the row that gets the pointer and highlight colours; any value outside
     * 0..getCount()-1 leaves every row in the striped style.
     */
    public int highlightPosition;

    public ElriDexAdapter(Activity activity, ArrayList<HashMap<String, String>> rows, int highlightPosition) {
        this.rows = rows;
        this.activity = activity;
        this.highlightPosition = highlightPosition;
        // The database is created and then opened here, before any getView call, because getView's
        // station-name lookups depend on it being open.
        stationDb = new StationDatabase(activity);
        stationDb.createDatabase();
        stationDb.openDatabase();
        prefs = this.activity.getSharedPreferences("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor",
                Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position rather than the row map; callers that need the data must
        // index rows themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ElriDexHolder holder;

        // A null view means the list has nothing to recycle, so a row is inflated and its child
        // views are cached in a holder; otherwise the cached holder is read back from the tag.
        if (view == null) {
            inflater = (LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_live_train_status, null);

            holder = new ElriDexHolder();
            holder.divider = view.findViewById(R.id.divider);
            holder.dayLayout = view.findViewById(R.id.ll_day);
            holder.dataLayout = view.findViewById(R.id.ll_data);
            holder.stationText = view.findViewById(R.id.txt_station);
            holder.schArrText = view.findViewById(R.id.txt_sch_arr);
            holder.schDepText = view.findViewById(R.id.txt_sch_dep);
            holder.actArrText = view.findViewById(R.id.txt_act_arr);
            holder.actDepText = view.findViewById(R.id.txt_act_dep);
            holder.delayText = view.findViewById(R.id.txt_delay_dep);
            holder.distanceText = view.findViewById(R.id.txt_dist);
            holder.platformText = view.findViewById(R.id.txt_platform);
            holder.daysText = view.findViewById(R.id.txt_days);
            holder.timeline = view.findViewById(R.id.img_timeline);
            holder.pointerImage = view.findViewById(R.id.img_pointer);

            view.setTag(holder);

        } else {
            holder = (ElriDexHolder) view.getTag();
        }

        // dayCnt counts from zero, so "0" shows as "Day 1" and "2" shows as "Day 3".
        if (rows.size() > 0) {
            int days = Integer.parseInt(rows.get(position).get("dayCnt").trim());
            days += 1;
            holder.daysText.setText("Day " + String.valueOf(days));

            // The first row always shows its day header; later rows show it only when their dayCnt
            // is higher than the previous row's. For dayCnt values 0, 0, 1, 1, headers appear on
            // rows 0 and 2.
            if (position <= 0) {
                holder.dayLayout.setVisibility(View.VISIBLE);
            } else {
                if (Integer.parseInt(rows.get(position).get("dayCnt").trim()) >
                        Integer.parseInt(rows.get(position - 1).get("dayCnt").trim())) {

                    holder.dayLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.dayLayout.setVisibility(View.GONE);
                }
            }

            // the last stop gets its own timeline type
            if (position == rows.size() - 1)
                holder.timeline.setTimelineType(3);
            else
                holder.timeline.setTimelineType(1);

            // "00:00" in an arrival field is shown as "SRC", and "00:00" in a departure field as
            // "DST"; every other value is shown trimmed as received.
            if (rows.get(position).get("schArrTime").trim().equalsIgnoreCase("00:00")) {
                holder.schArrText.setText("SRC");
            } else {
                holder.schArrText.setText(rows.get(position).get("schArrTime").trim());
            }

            if (rows.get(position).get("schDepTime").trim().equalsIgnoreCase("00:00")) {
                holder.schDepText.setText("DST");
            } else {
                holder.schDepText.setText(rows.get(position).get("schDepTime").trim());
            }

            if (rows.get(position).get("actArr").trim().equalsIgnoreCase("00:00")) {
                holder.actArrText.setText("SRC");
            } else {
                holder.actArrText.setText(rows.get(position).get("actArr").trim());
            }

            if (rows.get(position).get("actDep").trim().equalsIgnoreCase("00:00")) {
                holder.actDepText.setText("DST");
            } else {
                holder.actDepText.setText(rows.get(position).get("actDep").trim());
            }

            // Only the exact string "0" counts as on time; "00" falls through, parses to 0 and
            // shows as "-00:00" in red.
            String delay = rows.get(position).get("delayDep").trim();
            String offset = "";

            if (delay.equalsIgnoreCase("0")) {
                holder.delayText.setText("-");
                holder.delayText.setTextColor(ContextCompat.getColor(activity, R.color.black));

            } else {
                // A value containing "-" is shown with a "+" prefix in green, and an unsigned
                // value with a "-" prefix in red. For example, "-75" becomes 75 minutes, then 1 h
                // 15 m, then "+01:15"; "130" becomes "-02:10". Hours of 100 or more print with
                // three digits.
                if (delay.contains("-")) {
                    int offsetInMins = Integer.parseInt(delay.replace("-", ""));
                    int offsetInHours = offsetInMins / 60;
                    offsetInMins = offsetInMins % 60;

                    String hoursInString = String.valueOf(offsetInHours);
                    String minsInString = String.valueOf(offsetInMins);

                    if (offsetInHours < 10)
                        hoursInString = "0" + hoursInString;

                    if (offsetInMins < 10)
                        minsInString = "0" + minsInString;

                    offset = "+" + hoursInString + ":" + minsInString;

                    holder.delayText.setText(offset);
                    holder.delayText.setTextColor(ContextCompat.getColor(activity, R.color.green));
                } else {
                    int offsetInMins = Integer.parseInt(delay);
                    int offsetInHours = offsetInMins / 60;
                    offsetInMins = offsetInMins % 60;

                    String hoursInString = String.valueOf(offsetInHours);
                    String minsInString = String.valueOf(offsetInMins);

                    if (offsetInHours < 10)
                        hoursInString = "0" + hoursInString;

                    if (offsetInMins < 10)
                        minsInString = "0" + minsInString;

                    offset = "-" + hoursInString + ":" + minsInString;

                    holder.delayText.setText(offset);
                    holder.delayText.setTextColor(ContextCompat.getColor(activity, R.color.red));
                }
            }

            // The distance string is shown as received, with " Kms" appended.
            holder.distanceText.setText(rows.get(position).get("distance").trim() + " Kms");

            // If the name lookup throws anything, the row falls back to the bare code, so a code
            // missing from the database still displays.
            try {
                String stationName = stationDb.getStationName(rows.get(position).get("stnCode").trim());
                holder.stationText.setText(stationName + " (" + rows.get(position).get("stnCode").trim() + ")");
            } catch (Exception e) {
                holder.stationText.setText(rows.get(position).get("stnCode").trim());
            }

            // A platform of "0" is shown as "PF -"; any other value is shown after "PF ".
            String platformNo = String.valueOf(rows.get(position).get("pfNo").trim());

            if (platformNo.equalsIgnoreCase("0"))
                holder.platformText.setText("PF -");
            else
                holder.platformText.setText("PF " + platformNo);

            // Both branches set the animation, pointer visibility and both background colours,
            // because a recycled view may still carry the highlight from another position.
            if (position == highlightPosition) {
                try {
                    holder.pointerImage.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.pulse));
                } catch (Exception ignored) {
                }

                holder.pointerImage.setVisibility(View.VISIBLE);
                holder.divider.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
                holder.dataLayout.setBackgroundColor(activity.getResources().getColor(R.color.vlightBlue));
            } else {
                try {
                    holder.pointerImage.clearAnimation();
                } catch (Exception ignored) {
                }

                holder.pointerImage.setVisibility(View.GONE);
                // Rows that are not highlighted alternate by parity: even rows get a transparent
                // body and a light divider, odd rows a light-gray body and a white divider.
                if (position % 2 == 0) {
                    holder.dataLayout.setBackgroundColor(Color.TRANSPARENT);
                    holder.divider.setBackgroundColor(activity.getResources().getColor(R.color.ultraLightGray_UltraLowlight));
                } else {
                    holder.dataLayout.setBackgroundColor(activity.getResources().getColor(R.color.ultraUltraLightGray));
                    holder.divider.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
                }
            }
        }
        return view;
    }

    /**
     * Caches the row's child views so that a recycled row skips the findViewById lookups.
     */
    public static class ElriDexHolder {
        public LinearLayout dayLayout, dataLayout;
        public TextView schArrText, schDepText, actArrText, actDepText, delayText, distanceText, platformText, stationText, daysText;
        public RoundTimelineView timeline;
        public ImageView pointerImage;
        public View divider;
    }
}
