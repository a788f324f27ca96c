/*
 * Binds a list of train rows, each a map of string fields, to list item views, and lets the user
 * filter the rows by name and open follow-up screens for one train. The list on screen is trains:
 * filterTrains snapshots it into allTrains on its first call and afterwards rebuilds trains from
 * that snapshot, while replaceData swaps trains outright. getView inflates a row or reuses one,
 * caches the class buttons in a RowHolder tag, and fills in times, running days, fares and pantry
 * state from the row map at that position. Row taps start the live-status and route screens
 * directly. The more-options button opens a bottom sheet through RowOptionsListener or
 * PlainOptionsListener, and both read the adapter's current trains at click time.
 */
package adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.CoachPlaceInfoScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.CurrentTrainStatusScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.PlatformQueryInfoScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.RouteInfoScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.Utils.CustomRadioGroup;

/**
 * As a BaseAdapter, it supplies rows to the list view through getCount and getView, which both
 * read only the trains list. A call to notifyDataSetChanged after a change makes the view ask for
 * the rows again.
 */
public class TrainListAdapter extends BaseAdapter {


    /**
     * Keys into each row map; getView and the listeners read values by these exact strings, so
     * they must match whatever builds the maps. A key missing from a map yields null, and the
     * equals, concat or trim calls on that null throw inside the surrounding catch.
     */
    public static final String KEY_TRAIN_CODE     = "traincode";
    public static final String KEY_TRAIN_NAME   = "stationname";
    public static final String KEY_SPEED    = "speed";
    public static final String KEY_TIME   = "time";
    public static final String KEY_DISTANCE_STR   = "distance_str";
    public static final String KEY_PANTRY   = "pantry";
    public static final String KEY_SRC_CODE   = "srccode";
    public static final String KEY_DST_CODE   = "dstcode";
    public static final String KEY_DEPARTURE   = "departure";
    public static final String KEY_ARRIVAL   = "arrivel";
    public static final String KEY_FARES   = "fares";
    public static final String KEY_COLOR_1A   = "color_1a";
    public static final String KEY_COLOR_2A   = "color_2a";
    public static final String KEY_COLOR_3A   = "color_3a";
    public static final String KEY_COLOR_3E   = "color_3e";
    public static final String KEY_COLOR_CC   = "color_cc";
    public static final String KEY_COLOR_FC   = "color_fc";
    public static final String KEY_COLOR_SL   = "color_sl";
    public static final String KEY_COLOR_2S   = "color_2s";
    /**
     * Running-day keys; getView treats the value "green" as a day the train runs and any other
     * value as a day it does not.
     */
    public static final String KEY_MON   = "Mon";
    public static final String KEY_TUE   = "Tue";
    public static final String KEY_WED   = "Wed";
    public static final String KEY_THU   = "Thu";
    public static final String KEY_FRI   = "Fri";
    public static final String KEY_SAT   = "Sat";
    public static final String KEY_SUN   = "Sun";
    /**
     * True until filterTrains first runs; that call copies trains into allTrains once and clears
     * the flag, so allTrains is filled only on that one call.
     */
    public Boolean unfiltered = true;

    /**
     * The rows currently shown, read by position in getCount, getView and the option listeners.
     * The adapter owns this list object: the constructor and replaceData copy entries into it and
     * keep no reference to the caller's list.
     */
    public List<HashMap<String,String>> trains        = new ArrayList<>();
    /**
     * Scratch list that filterTrains empties and refills with the matches before copying them into
     * trains.
     */
    public List<HashMap<String,String>> filteredTrains = new ArrayList<HashMap<String,String>>();
    /**
     * Snapshot of trains taken on the first filterTrains call; every later filter searches this
     * snapshot rather than the current trains.
     */
    public List<HashMap<String,String>> allTrains      = new ArrayList<>();

    public Activity activity;
    public FragmentManager fragmentManager;
    public LayoutInflater inflater=null;
    /**
     * Opened in the constructor; getView reads the stored search link from it, and the route and
     * schedule actions write the chosen train into it.
     */
    public SharedPreferences prefs;



    /**
     * Every step sits in one try whose catch does nothing, so a failure leaves the remaining
     * fields unset. For example, a null activity throws at the inflater lookup and leaves inflater
     * and prefs null, and getView then returns early at inflation.
     */
    public TrainListAdapter(Activity activity, List<HashMap<String,String>> trains, FragmentManager fragmentManager) {

        try {


            this.activity = activity;


            this.trains.addAll(trains);

            this.fragmentManager = fragmentManager;



            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            // MODE_PRIVATE limits the preferences file to this app.
            prefs = this.activity.getSharedPreferences("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor", Context.MODE_PRIVATE);

        }

        catch (Exception e){

        }





    }


    /**
     * Replaces the shown rows with items and redraws. allTrains is left alone, so once
     * filterTrains has run, its snapshot still holds the earlier rows and the next filter works
     * from those, not from items.
     */
    public void replaceData(List<HashMap<String, String>> items) {

        // Passing the list itself to removeAll removes every element, the same as clear().
        trains.removeAll(trains);
        trains.addAll(items);
        System.out.println("DATA:=- :: "+trains.size()+" = "+items.size());

        // Makes the attached list view call getCount and getView again for the new rows.
        notifyDataSetChanged();
    }

    /**
     * Keeps only the rows whose lowercased "name - code" label contains filterString. The query is
     * compared exactly as given, so the caller must pass lowercase text for letters to match. An
     * empty query is contained in every label and brings back the whole snapshot. Example: with
     * rows "Rajdhani - 12301" and "Shatabdi - 12002", the query "120" keeps only the second row.
     */
    public void filterTrains(String filterString) {


        // First call only: take the snapshot that all later filters search.
        if (unfiltered) {

            allTrains.addAll(trains);
            unfiltered = false;
        }

        else {
            // On later calls the snapshot is appended to trains here, but trains is emptied at the
            // end and refilled from filteredTrains, so what it holds after this line never reaches
            // the view.
            trains.addAll(allTrains);
        }



        int textLength = filterString.length();
        filteredTrains.removeAll(filteredTrains);
        for (int i = 0; i < allTrains.size(); i++) {
            // The label is built the same way getView titles the row. A missing name or code
            // becomes the text "null" inside it, which a query can then match.
            String trainLabel = ((allTrains.get(i).get(KEY_TRAIN_NAME)+" - "+allTrains.get(i).get(KEY_TRAIN_CODE)).trim()).toLowerCase();
            // A query longer than the label cannot be contained in it, so such rows are skipped
            // before the contains check.
            if (textLength <= trainLabel.length()) {
                if (trainLabel.contains(filterString)) {
                    filteredTrains.add(allTrains.get(i));
                }
            }
        }


        // Rebuilds the shown list from the matches; trains and allTrains share the same map
        // objects and differ only in which ones they list.
        trains.removeAll(trains);
        trains.addAll(filteredTrains);
        notifyDataSetChanged();
    }


    /**
     * Per-row cache stored as the row view's tag. Its view fields are found once at inflation. The
     * fare list and the eight per-class fare strings are overwritten on each bind and are read
     * later by the class buttons' change listener.
     */
    public static class RowHolder {
        public TextView fareText;
        public CustomRadioGroup classGroup;
        public RadioButton radio1a;
        public RadioButton radio2a;
        public RadioButton radio3a;
        public RadioButton radio3e;
        public RadioButton radioCc;
        public RadioButton radioFc;
        public RadioButton radioSl;
        public RadioButton radio2s;
        public LinearLayout fareLayout;
        public LinearLayout moreOptions;
        public ImageView pantryIcon;
        /**
         * Comma-split fares of the row last bound to this view; getView replaces the list on every
         * bind.
         */
        public ArrayList<String> fares = new ArrayList<>();


        /**
         * Fare text for each travel class, shown in fareText when that class's button is checked.
         * Depending on the search source, the fares are taken from fixed indexes or in display
         * order.
         */
        public String fare1a;
        public String fare2a;
        public String fare3a;
        public String fare3e;
        public String fareCc;
        public String fareFc;
        public String fareSl;
        public String fare2s;
    }

    @Override
    public int getCount() {
        // Rows come from trains, so after filterTrains this is the number of matches.
        return trains.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the row map; code that
        // needs the row reads trains.get(position).
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id changes when filtering removes rows before
        // it.
        return position;
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        TextView txtTrainName;
        TextView txtArrCode ;
        TextView txtDepCode  ;
        TextView txtDepTime  ;
        TextView txtArrTime  ;
        TextView txtMon ;
        TextView txtTue ;
        TextView txtWed ;
        TextView txtThu ;
        TextView txtFri ;
        TextView txtSat  ;
        TextView route;
        TextView txtSun  ;
        TextView txtSpeed   ;
        TextView txtDistance ;
        TextView txtTime ;
        // Only a new row needs inflating and a fresh holder; a reused row already carries its
        // holder as its tag.
        if(convertView==null) {


            try {


                // With a null parent, the layout root's layout_ attributes are not resolved
                // against the list view.
                vi = inflater.inflate(R.layout.row_get_all_train_detail, null);
                RowHolder holder = new RowHolder();
                holder.fareLayout = vi.findViewById(R.id.fare_ll_new);
                holder.moreOptions = vi.findViewById(R.id.more_options);
                holder.pantryIcon = vi.findViewById(R.id.img_pantry);
                holder.classGroup = vi.findViewById(R.id.segment_classes);
                holder.radio1a = vi.findViewById(R.id.seg_1a);
                holder.radio2a = vi.findViewById(R.id.seg_2a);
                holder.radio3a = vi.findViewById(R.id.seg_3a);
                holder.radio3e = vi.findViewById(R.id.seg_3e);
                holder.radioCc = vi.findViewById(R.id.seg_cc);
                holder.radioFc = vi.findViewById(R.id.seg_fc);
                holder.radioSl = vi.findViewById(R.id.seg_sl);
                holder.radio2s = vi.findViewById(R.id.seg_2s);

                holder.fareText = vi.findViewById(R.id.fare_txt);

                // The tag links the view to its holder; getView reads it back on every call,
                // including for reused rows.
                vi.setTag(holder);

            } catch (Exception e) {

                // vi is still null on this branch, so the list view receives null for this row.
                return vi;
            }


        }


        // The cast relies on every view reaching this point having been inflated by this method,
        // which is the only place the tag is set.
        final RowHolder holder = (RowHolder) vi.getTag();




        try {

            // These text views are looked up on every bind rather than cached in the holder.
            txtTrainName       = vi.findViewById(R.id.txt_train_name);
            txtMon = vi.findViewById(R.id.txt_mon);
            txtTue = vi.findViewById(R.id.txt_tue);
            txtWed  = vi.findViewById(R.id.txt_wed);
            txtThu  = vi.findViewById(R.id.txt_thu);
            txtFri  = vi.findViewById(R.id.txt_fri);
            txtSat  = vi.findViewById(R.id.txt_sat);
            txtArrCode  = vi.findViewById(R.id.txt_arr_code);
            txtDepCode   = vi.findViewById(R.id.txt_dep_code);
            route = vi.findViewById(R.id.route);


            txtArrTime   = vi.findViewById(R.id.txt_arr_time);
            txtDepTime   = vi.findViewById(R.id.txt_dep_time);
            txtSun  = vi.findViewById(R.id.txt_sun);
            txtSpeed     = vi.findViewById(R.id.txt_speed);
            txtDistance     = vi.findViewById(R.id.txt_distance);
            txtTime     = vi.findViewById(R.id.txt_time);
        } catch (Exception e) {
            return vi;
        }
        try {

            // Tapping the live-status view starts CurrentTrainStatusScreen for this row.
            TextView imgLiveStatus =  vi.findViewById(R.id.img_live_status);
            imgLiveStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {



                    Intent cs = new Intent(activity, CurrentTrainStatusScreen.class);
                    // "name - code", as the options sheet passes it.
                    cs.putExtra("src",trains.get(position).get(KEY_TRAIN_NAME)+" - "+trains.get(position).get(KEY_TRAIN_CODE));
                    activity.startActivity(cs);
                }
            });

            // position is captured at bind time but trains is read at tap time, so after filtering
            // or replaceData the tap opens whatever row now sits at that index.
            route.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent cs = new Intent(activity, RouteInfoScreen.class);
                    // Stores the name and code joined by a bare hyphen under traincode, whereas
                    // the schedule action in the options sheet stores them as "name - code" with
                    // spaces. commit writes synchronously, so the value is saved before the screen
                    // starts.
                    prefs.edit().putString("traincode",trains.get(position).get(KEY_TRAIN_NAME)+"-"+trains.get(position).get(KEY_TRAIN_CODE)).commit();
                    System.out.println("tranin;;;;;;;;;;;;;;"+trains.get(position).get(KEY_TRAIN_CODE));
                    activity.startActivity(cs);
                }
            });


            // The title is "name - code", the same label that filterTrains searches.
            txtTrainName.setText(trains.get(position).get(KEY_TRAIN_NAME)+" - "+trains.get(position).get(KEY_TRAIN_CODE));
            // A day whose value is "green" gets black text and any other day white text. A missing
            // day key makes equals throw, and the catch at the end then skips the rest of the
            // bind.
            if (trains.get(position).get(KEY_MON).equals("green")) {
                txtMon.setTextColor(activity.getResources().getColor(R.color.black));
            } else {
                txtMon.setTextColor(activity.getResources().getColor(R.color.white));

            }
            if (trains.get(position).get(KEY_TUE).equals("green")) {
                txtTue.setTextColor(activity.getResources().getColor(R.color.black));
            } else {
                txtTue.setTextColor(activity.getResources().getColor(R.color.white));

            }
            if (trains.get(position).get(KEY_WED).equals("green")) {
                txtWed.setTextColor(activity.getResources().getColor(R.color.black));
            } else {
                txtWed.setTextColor(activity.getResources().getColor(R.color.white));

            }
            if (trains.get(position).get(KEY_THU).equals("green")) {
                txtThu.setTextColor(activity.getResources().getColor(R.color.black));
            } else {
                txtThu.setTextColor(activity.getResources().getColor(R.color.white));

            }
            if (trains.get(position).get(KEY_FRI).equals("green")) {
                txtFri.setTextColor(activity.getResources().getColor(R.color.black));
            } else {
                txtFri.setTextColor(activity.getResources().getColor(R.color.white));

            }

            if (trains.get(position).get(KEY_SAT).equals("green")) {
                txtSat.setTextColor(activity.getResources().getColor(R.color.black));
            } else {
                txtSat.setTextColor(activity.getResources().getColor(R.color.white));

            }
            if (trains.get(position).get(KEY_SUN).equals("green")) {
                txtSun.setTextColor(activity.getResources().getColor(R.color.black));
            } else {
                txtSun.setTextColor(activity.getResources().getColor(R.color.white));

            }
            // Times and station codes are shown exactly as stored in the map.
            txtDepTime.setText(trains.get(position).get(KEY_DEPARTURE));

            txtArrTime.setText(trains.get(position).get(KEY_ARRIVAL));
            txtDepCode.setText(trains.get(position).get(KEY_SRC_CODE));
            txtArrCode.setText(trains.get(position).get(KEY_DST_CODE));

            // The fare string is split on commas with surrounding whitespace dropped. For example,
            // "100 , 200,300" becomes ["100", "200", "300"]. An empty string gives [""], a row
            // with no fares.
            holder.fares = new ArrayList<>(Arrays.asList(trains.get(position).get(KEY_FARES).split("\\s*,\\s*")));
            // True for an empty fare string, or for one such as "," whose pieces are all empty,
            // because split drops trailing empty pieces and returns an empty array.
            final boolean noFares = holder.fares.size() == 0 || holder.fares == null || trains.get(position).get(KEY_FARES).isEmpty();
            if (noFares) {

                // Rows without fares get PlainOptionsListener and rows with fares get
                // RowOptionsListener; both build the same options sheet for this position.
                holder.moreOptions.setOnClickListener(new PlainOptionsListener(this, position));

            } else {

                holder.moreOptions.setOnClickListener(new RowOptionsListener(this, position));
            }
            // Decides how the fares are laid out: true when the search link stored in preferences
            // contains the api.indianrails.in host, and false when no link is stored, because the
            // default is an empty string.
            final boolean isIndianRails = prefs.getString("link_search_train", "").contains("api.indianrails.in");

            // Other sources list every class fare at a fixed position
            if (!noFares && !isIndianRails) {
                // The fixed slots are: index 0 for 1A, 1 for 2A, 2 for 3A, 3 for CC, 4 for FC, 5
                // for SL, 6 for 2S and 7 for 3E. A list of fewer than eight pieces throws here,
                // and the outer catch then returns the row without updating its class buttons or
                // pantry icon.
                holder.fare1a = holder.fares.get(0);
                holder.fare2a = holder.fares.get(1);
                holder.fare3a = holder.fares.get(2);
                holder.fare3e = holder.fares.get(7);
                holder.fareCc = holder.fares.get(3);
                holder.fareFc = holder.fares.get(4);
                holder.fareSl = holder.fares.get(5);
                holder.fare2s = holder.fares.get(6);
            }

            // A class counts as available only when its color value is "green". These flags decide
            // which buttons are shown and, for the indianrails source, which fares are consumed.
            final Boolean available1A = trains.get(position).get(KEY_COLOR_1A).equals("green");
            final Boolean available2A = trains.get(position).get(KEY_COLOR_2A).equals("green");
            final Boolean available3A = trains.get(position).get(KEY_COLOR_3A).equals("green");
            final Boolean availableCC = trains.get(position).get(KEY_COLOR_CC).equals("green");
            final Boolean availableFC = trains.get(position).get(KEY_COLOR_FC).equals("green");
            final Boolean availableSL = trains.get(position).get(KEY_COLOR_SL).equals("green");
            final Boolean available2S = trains.get(position).get(KEY_COLOR_2S).equals("green");
            final Boolean available3E = trains.get(position).get(KEY_COLOR_3E).equals("green");

            // Walks the classes in display order: 1A, 2A, 3A, CC, FC, SL, 2S, 3E. The first
            // available class is checked, painted white and has its fare put in fareText; later
            // available classes are shown grey; unavailable ones are hidden. Example with the
            // indianrails source: if 2A and SL are green and the fares are "1500,600", then fare2a
            // is 1500 and fareSl is 600, 2A is checked and 1500 is shown.
            if (!noFares) {
                // With the indianrails API only the shown classes are listed, in display order
                int currentIndex = 0;
                // currentIndex points at the next unread fare in the indianrails list.
                // availableCount only records whether a class has already been checked, since it
                // stops growing after the first one.
                int availableCount = 0;
                // 1A comes first, so when it is available it is checked without looking at
                // availableCount.
                if (available1A) {
                    holder.radio1a.setVisibility(View.VISIBLE);
                    if (isIndianRails) {
                        holder.fare1a = holder.fares.get(0);
                        currentIndex++;
                    }
                    holder.radio1a.setChecked(true);
                    holder.radio1a.setTextColor(Color.WHITE);
                    holder.fareText.setText(holder.fare1a);
                    availableCount++;
                } else {
                    holder.radio1a.setVisibility(View.GONE);
                }
                if (available2A) {
                    holder.radio2a.setVisibility(View.VISIBLE);
                    if (isIndianRails) {
                        // With the indianrails source there must be at least as many fares as
                        // green classes; a shorter list throws here, and the outer catch ends the
                        // bind.
                        holder.fare2a = holder.fares.get(currentIndex);
                        currentIndex++;
                    }
                    if (availableCount == 0) {
                        holder.radio2a.setChecked(true);
                        holder.radio2a.setTextColor(Color.WHITE);
                        holder.fareText.setText(holder.fare2a);
                        availableCount++;
                    } else {
                        holder.radio2a.setTextColor(Color.DKGRAY);
                    }
                } else {
                    holder.radio2a.setVisibility(View.GONE);
                }
                if (available3A) {
                    holder.radio3a.setVisibility(View.VISIBLE);
                    if (isIndianRails) {
                        holder.fare3a = holder.fares.get(currentIndex);
                        currentIndex++;
                    }
                    if (availableCount == 0) {
                        holder.radio3a.setChecked(true);
                        holder.radio3a.setTextColor(Color.WHITE);
                        holder.fareText.setText(holder.fare3a);
                        availableCount++;
                    } else {
                        holder.radio3a.setTextColor(Color.DKGRAY);
                    }
                } else {
                    holder.radio3a.setVisibility(View.GONE);
                }
                if (availableCC) {
                    holder.radioCc.setVisibility(View.VISIBLE);
                    if (isIndianRails) {
                        holder.fareCc = holder.fares.get(currentIndex);
                        currentIndex++;
                    }
                    if (availableCount == 0) {
                        holder.radioCc.setChecked(true);
                        holder.radioCc.setTextColor(Color.WHITE);
                        holder.fareText.setText(holder.fareCc);
                        availableCount++;
                    } else {
                        holder.radioCc.setTextColor(Color.DKGRAY);
                    }
                } else {
                    holder.radioCc.setVisibility(View.GONE);
                }
                if (availableFC) {
                    holder.radioFc.setVisibility(View.VISIBLE);
                    if (isIndianRails) {
                        holder.fareFc = holder.fares.get(currentIndex);
                        currentIndex++;
                    }
                    if (availableCount == 0) {
                        holder.radioFc.setChecked(true);
                        holder.radioFc.setTextColor(Color.WHITE);
                        holder.fareText.setText(holder.fareFc);
                        availableCount++;
                    } else {
                        holder.radioFc.setTextColor(Color.DKGRAY);
                    }
                } else {
                    holder.radioFc.setVisibility(View.GONE);
                }
                if (availableSL) {
                    holder.radioSl.setVisibility(View.VISIBLE);
                    if (isIndianRails) {
                        holder.fareSl = holder.fares.get(currentIndex);
                        currentIndex++;
                    }
                    if (availableCount == 0) {
                        holder.radioSl.setChecked(true);
                        holder.radioSl.setTextColor(Color.WHITE);
                        holder.fareText.setText(holder.fareSl);
                        availableCount++;
                    } else {
                        holder.radioSl.setTextColor(Color.DKGRAY);
                    }
                } else {
                    holder.radioSl.setVisibility(View.GONE);
                }
                if (available2S) {
                    holder.radio2s.setVisibility(View.VISIBLE);
                    if (isIndianRails) {
                        holder.fare2s = holder.fares.get(currentIndex);
                        currentIndex++;
                    }
                    if (availableCount == 0) {
                        holder.radio2s.setChecked(true);
                        holder.radio2s.setTextColor(Color.WHITE);
                        holder.fareText.setText(holder.fare2s);
                        availableCount++;
                    } else {
                        holder.radio2s.setTextColor(Color.DKGRAY);
                    }
                } else {
                    holder.radio2s.setVisibility(View.GONE);
                }
                if (available3E) {
                    holder.radio3e.setVisibility(View.VISIBLE);
                    if (isIndianRails) {
                        // 3E is last, so currentIndex is not advanced after it.
                        holder.fare3e = holder.fares.get(currentIndex);
                    }
                    if (availableCount == 0) {
                        holder.radio3e.setChecked(true);
                        holder.radio3e.setTextColor(Color.WHITE);
                        holder.fareText.setText(holder.fare3e);
                        availableCount++;
                    } else {
                        holder.radio3e.setTextColor(Color.DKGRAY);
                    }
                } else {
                    holder.radio3e.setVisibility(View.GONE);
                }

                // The fare layout is hidden once any class button is shown, and it becomes visible
                // only when no class is "green".
                if (availableCount != 0) {
                    holder.fareLayout.setVisibility(View.GONE);
                } else {
                    holder.fareLayout.setVisibility(View.VISIBLE);
                }
            }


            // Set on every bind, replacing the listener left by the view's previous row. It reads
            // the holder fields at the moment a button changes, so it shows the fares stored by
            // the latest bind. On a newly inflated row, the setChecked calls above run before this
            // listener exists.
            holder.classGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // checkedId is the RadioButton selected
                    if (group == holder.classGroup) {
                        // Every branch runs: the checked class turns white and puts its fare in
                        // fareText, and all the others turn grey. An id that matches no class,
                        // such as -1 when the group is cleared, greys every button and leaves
                        // fareText unchanged.
                        if (checkedId == R.id.seg_1a) {
                            holder.fareText.setText(holder.fare1a);
                            holder.radio1a.setTextColor(Color.WHITE);
                        } else {
                            holder.radio1a.setTextColor(Color.DKGRAY);
                        }
                        if (checkedId == R.id.seg_2a) {
                            holder.fareText.setText(holder.fare2a);
                            holder.radio2a.setTextColor(Color.WHITE);
                        } else {
                            holder.radio2a.setTextColor(Color.DKGRAY);
                        }
                        if (checkedId == R.id.seg_3a) {
                            holder.fareText.setText(holder.fare3a);
                            holder.radio3a.setTextColor(Color.WHITE);
                        } else {
                            holder.radio3a.setTextColor(Color.DKGRAY);
                        }
                        if (checkedId == R.id.seg_3e) {
                            holder.fareText.setText(holder.fare3e);
                            holder.radio3e.setTextColor(Color.WHITE);
                        } else {
                            holder.radio3e.setTextColor(Color.DKGRAY);
                        }
                        if (checkedId == R.id.seg_cc) {
                            holder.fareText.setText(holder.fareCc);
                            holder.radioCc.setTextColor(Color.WHITE);
                        } else {
                            holder.radioCc.setTextColor(Color.DKGRAY);
                        }
                        if (checkedId == R.id.seg_fc) {
                            holder.fareText.setText(holder.fareFc);
                            holder.radioFc.setTextColor(Color.WHITE);
                        } else {
                            holder.radioFc.setTextColor(Color.DKGRAY);
                        }
                        if (checkedId == R.id.seg_sl) {
                            holder.fareText.setText(holder.fareSl);
                            holder.radioSl.setTextColor(Color.WHITE);
                        } else {
                            holder.radioSl.setTextColor(Color.DKGRAY);
                        }
                        if (checkedId == R.id.seg_2s) {
                            holder.fareText.setText(holder.fare2s);
                            holder.radio2s.setTextColor(Color.WHITE);
                        } else {
                            holder.radio2s.setTextColor(Color.DKGRAY);
                        }
                    }
                }

            });



            // concat followed by trim keeps the unit even for an empty value: "" becomes "Km/hr",
            // and "110" becomes "110 Km/hr".
            txtSpeed.setText(trains.get(position).get(KEY_SPEED).concat(" Km/hr").trim());
            txtDistance.setText(trains.get(position).get(KEY_DISTANCE_STR).concat(" Km").trim());
            // Dots become colons, so "12.30" shows as "12:30 Hrs".
            txtTime.setText(trains.get(position).get(KEY_TIME).replace(".",":").concat(" Hrs").trim());
            // The pantry icon is updated only for rows with fares; "1" means a pantry, and any
            // other value means none.
            if (!noFares) {
                if (trains.get(position).get(KEY_PANTRY).equals("1")) {
                    holder.pantryIcon.setImageResource(R.drawable.pantry);
                } else {
                    holder.pantryIcon.setImageResource(R.drawable.no_pantry);

                }
            }




        }catch (Exception e){
        }
        // Returned on success and also when the try above stopped partway, in which case the unset
        // fields keep whatever the view held before.
        return vi;
    }

    /**
     * Click handler for the more-options button on rows that have fares. It keeps the adapter and
     * the bound position and reads adapter.trains only when clicked, so it reflects the list at
     * that moment.
     */
    public static class RowOptionsListener implements View.OnClickListener {
        private final TrainListAdapter adapter;
        private final int position;

        public RowOptionsListener(TrainListAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // A new sheet is built and shown on every click, with a transparent window background.
            final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(adapter.activity, R.style.AppBottomSheetDialogTheme);
            mBottomSheetDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            mBottomSheetDialog.setContentView(R.layout.dialog_trains_info_options);
            ((TextView) mBottomSheetDialog.findViewById(R.id.title)).setText(adapter.activity.getResources().getString(R.string.more_options));
            // Each option closes the sheet before starting its screen.
            LinearLayout llSchedule = mBottomSheetDialog.findViewById(R.id.ll_schedule);
            llSchedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mBottomSheetDialog.dismiss();
                    Intent cs = new Intent(adapter.activity, RouteInfoScreen.class);
                    // The schedule option writes the same "name - code" label under two keys, each
                    // with its own synchronous commit, and then starts RouteInfoScreen.
                    adapter.prefs.edit().putString("src5", adapter.trains.get(position).get(KEY_TRAIN_NAME) + " - " + adapter.trains.get(position).get(KEY_TRAIN_CODE)).commit();
                    adapter.prefs.edit().putString("traincode", adapter.trains.get(position).get(KEY_TRAIN_NAME) + " - " + adapter.trains.get(position).get(KEY_TRAIN_CODE)).commit();
                    adapter.activity.startActivity(cs);


                }
            });
            LinearLayout llLiveStatus = mBottomSheetDialog.findViewById(R.id.ll_live_status);
            llLiveStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    mBottomSheetDialog.dismiss();

                    Intent cs = new Intent(adapter.activity, CurrentTrainStatusScreen.class);
                    // Live status passes the label as an intent extra instead of through
                    // preferences.
                    cs.putExtra("src", adapter.trains.get(position).get(KEY_TRAIN_NAME) + " - " + adapter.trains.get(position).get(KEY_TRAIN_CODE));
                    adapter.activity.startActivity(cs);


                }
            });
            LinearLayout llCoachLocator = mBottomSheetDialog.findViewById(R.id.ll_coach_locator);
            llCoachLocator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mBottomSheetDialog.dismiss();
                    String trainName = adapter.trains.get(position).get(KEY_TRAIN_NAME) + " - " + adapter.trains.get(position).get(KEY_TRAIN_CODE);
                    // Keeps the text after the last hyphen, which is the train code: "Rajdhani -
                    // 12301" gives " 12301", which is trimmed to "12301" below. A code that itself
                    // contains a hyphen keeps only its last part.
                    trainName = trainName.substring(trainName.lastIndexOf("-") + 1, trainName.length());

                    Intent cs = new Intent(adapter.activity, CoachPlaceInfoScreen.class);
                    cs.putExtra("coach_no", trainName.trim());
                    cs.putExtra("coach_name", (adapter.trains.get(position).get(KEY_TRAIN_NAME) + " - " + adapter.trains.get(position).get(KEY_TRAIN_CODE)).trim());
                    adapter.activity.startActivity(cs);


                }
            });
            LinearLayout llPlatformQuery = mBottomSheetDialog.findViewById(R.id.ll_platforn);
            llPlatformQuery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mBottomSheetDialog.dismiss();

                    // Only this action is wrapped in a try; a missing code or name throws at trim,
                    // and the catch drops the tap without opening a screen.
                    try {

                        Intent cs = new Intent(adapter.activity, PlatformQueryInfoScreen.class);
                        cs.putExtra("train_no", adapter.trains.get(position).get(KEY_TRAIN_CODE).trim());
                        cs.putExtra("train_name", adapter.trains.get(position).get(KEY_TRAIN_NAME).trim());
                        adapter.activity.startActivity(cs);

                    } catch (Exception e) {

                    }

                }
            });
            mBottomSheetDialog.show();
        }
    }

    /**
     * Click handler for rows without fares. It builds the same sheet with the same four actions as
     * RowOptionsListener; the only difference is that it sets the content view before making the
     * window background transparent.
     */
    public static class PlainOptionsListener implements View.OnClickListener {
        private final TrainListAdapter adapter;
        private final int position;

        public PlainOptionsListener(TrainListAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(adapter.activity, R.style.AppBottomSheetDialogTheme);
            mBottomSheetDialog.setContentView(R.layout.dialog_trains_info_options);
            mBottomSheetDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            ((TextView) mBottomSheetDialog.findViewById(R.id.title)).setText(adapter.activity.getResources().getString(R.string.more_options));
            LinearLayout llSchedule = mBottomSheetDialog.findViewById(R.id.ll_schedule);
            llSchedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mBottomSheetDialog.dismiss();
                    Intent cs = new Intent(adapter.activity, RouteInfoScreen.class);
                    // Same as the fare-row sheet: the label goes under both src5 and traincode
                    // before RouteInfoScreen starts.
                    adapter.prefs.edit().putString("src5", adapter.trains.get(position).get(KEY_TRAIN_NAME) + " - " + adapter.trains.get(position).get(KEY_TRAIN_CODE)).commit();
                    adapter.prefs.edit().putString("traincode", adapter.trains.get(position).get(KEY_TRAIN_NAME) + " - " + adapter.trains.get(position).get(KEY_TRAIN_CODE)).commit();
                    adapter.activity.startActivity(cs);


                }
            });
            LinearLayout llLiveStatus = mBottomSheetDialog.findViewById(R.id.ll_live_status);
            llLiveStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    mBottomSheetDialog.dismiss();

                    Intent cs = new Intent(adapter.activity, CurrentTrainStatusScreen.class);
                    cs.putExtra("src", adapter.trains.get(position).get(KEY_TRAIN_NAME) + " - " + adapter.trains.get(position).get(KEY_TRAIN_CODE));
                    adapter.activity.startActivity(cs);


                }
            });
            LinearLayout llCoachLocator = mBottomSheetDialog.findViewById(R.id.ll_coach_locator);
            llCoachLocator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mBottomSheetDialog.dismiss();
                    String trainName = adapter.trains.get(position).get(KEY_TRAIN_NAME) + " - " + adapter.trains.get(position).get(KEY_TRAIN_CODE);
                    // The text after the last hyphen, trimmed, is passed on as coach_no.
                    trainName = trainName.substring(trainName.lastIndexOf("-") + 1, trainName.length());

                    Intent cs = new Intent(adapter.activity, CoachPlaceInfoScreen.class);
                    cs.putExtra("coach_no", trainName.trim());
                    cs.putExtra("coach_name", (adapter.trains.get(position).get(KEY_TRAIN_NAME) + " - " + adapter.trains.get(position).get(KEY_TRAIN_CODE)).trim());
                    adapter.activity.startActivity(cs);


                }
            });
            LinearLayout llPlatformQuery = mBottomSheetDialog.findViewById(R.id.ll_platforn);
            llPlatformQuery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mBottomSheetDialog.dismiss();

                    // A missing code or name throws at trim, and the catch drops the tap without
                    // starting a screen.
                    try {

                        Intent cs = new Intent(adapter.activity, PlatformQueryInfoScreen.class);
                        cs.putExtra("train_no", adapter.trains.get(position).get(KEY_TRAIN_CODE).trim());
                        cs.putExtra("train_name", adapter.trains.get(position).get(KEY_TRAIN_NAME).trim());
                        adapter.activity.startActivity(cs);

                    } catch (Exception e) {

                    }

                }
            });
            // show is called last, after every option has its listener.
            mBottomSheetDialog.show();
        }
    }


}
