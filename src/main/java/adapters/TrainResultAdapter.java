/*
 * Binds TrainInfo search results into rows showing name, running days, fares per class, speed,
 * distance, duration, pantry flag and endpoints. Each getView call first hides all eight fare
 * rows, then re-shows them from the fare list, so a recycled row starts clean. A tap on the
 * live-status view opens CurrentTrainStatusScreen with the train as an intent extra. A tap on the
 * route view stores the train under TRAIN_CODE_KEY in SharedPreferences and opens ScheduleScreen.
 * The holder caches only the pantry icon; the other views are looked up on every bind.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import model.TrainInfo;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.CurrentTrainStatusScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.ScheduleScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

public class TrainResultAdapter extends BaseAdapter {

    /**
     * Key under which the route click stores "name-number" in the private preferences before
     * ScheduleScreen starts.
     */
    public static final String TRAIN_CODE_KEY = "traincode";
    public Context context;
    public ArrayList<TrainInfo> trains;
    public LayoutInflater inflater;
    public SharedPreferences prefs;
    public FragmentManager fragmentManager;
	public ArrayList<String> names;

    /**
     * Any exception here is printed and swallowed, leaving inflater or prefs null; getView and the
     * route click then fail on them.
     */
    public TrainResultAdapter(Context context, ArrayList<TrainInfo> trains, ArrayList<String> names, FragmentManager fragmentManager) {
        try {
            this.trains = trains;
            this.context = context;
            this.names = names;
            this.fragmentManager = fragmentManager;

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            prefs = this.context.getSharedPreferences("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor", Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return trains.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the TrainInfo; use trains.get(position) for the data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		TrainResultHolder holder;

		// If inflation fails, the still-null view is returned; if building the holder fails, the
		// untagged view is returned unbound.
		if (convertView == null) {
			try {
				vi = inflater.inflate(R.layout.row_get_train_result, null);
			} catch (Exception e) {
				e.printStackTrace();
				return vi;
			}

			try {
				holder = new TrainResultHolder();
				holder.pantryImage = vi.findViewById(R.id.img_pantry);
				vi.setTag(holder);
			} catch (Exception e) {
				e.printStackTrace();
				return vi;
			}

		} else
			holder = (TrainResultHolder) vi.getTag();

		// These views are not cached in the holder, so each bind repeats the lookups.
		TextView txtTrainName = vi.findViewById(R.id.txt_train_name);
		TextView txtMon = vi.findViewById(R.id.txt_mon);
		TextView txtArrTime = vi.findViewById(R.id.txt_arr_time);
		TextView txtArrCode = vi.findViewById(R.id.txt_arr_code);
		TextView txtDepCode = vi.findViewById(R.id.txt_dep_code);
		TextView imgLiveStatus = vi.findViewById(R.id.img_live_status);
		TextView txtDepTime = vi.findViewById(R.id.txt_dep_time);
		TextView route = vi.findViewById(R.id.route);
		
		TextView fare_2A = vi.findViewById(R.id.fare_2A);
		TextView fare_3A = vi.findViewById(R.id.txt_fare_3a);
		TextView fare_3E = vi.findViewById(R.id.txt_fare_3e);
		TextView fare_cc = vi.findViewById(R.id.txt_fare_cc);
		TextView fare_fc = vi.findViewById(R.id.txt_fare_fc);
		TextView fare_sl = vi.findViewById(R.id.txt_fare_sl);
		TextView fare_2s = vi.findViewById(R.id.txt_fare_2s);
		
		TextView txtSpeed = vi.findViewById(R.id.txt_speed);
		TextView txtDistance = vi.findViewById(R.id.txt_distance);
		
		TextView txtTime = vi.findViewById(R.id.txt_time);

		LinearLayout fare_1A_ll = vi.findViewById(R.id.ll_fare_1A);
		TextView txtFare1a = vi.findViewById(R.id.txt_fare_1A);
		LinearLayout fare_2A_ll = vi.findViewById(R.id.ll_fare_2A);
		TextView txtSun = vi.findViewById(R.id.txt_sun);
		LinearLayout fare_3A_ll = vi.findViewById(R.id.ll_fare_3A);
		TextView txtSat = vi.findViewById(R.id.txt_sat);
		LinearLayout fare_3E_ll = vi.findViewById(R.id.ll_fare_3e);
		TextView txtFri = vi.findViewById(R.id.txt_fri);
		LinearLayout fare_cc_ll = vi.findViewById(R.id.ll_fare_cc);
		TextView txtThu = vi.findViewById(R.id.txt_thu);
		LinearLayout fare_fc_ll = vi.findViewById(R.id.ll_fare_fc);
		TextView txtWed = vi.findViewById(R.id.txt_wed);
		LinearLayout fare_sl_ll = vi.findViewById(R.id.ll_fare_sl);
		TextView txtTue = vi.findViewById(R.id.txt_tue);
		LinearLayout fare_2s_ll = vi.findViewById(R.id.ll_fare_2s);
		
		// One try wraps the whole bind, so a short days code or a null field stops binding at that
		// point and leaves the later views with the recycled row's old values.
		try {

			fare_1A_ll.setVisibility(View.GONE);
			fare_2A_ll.setVisibility(View.GONE);
			fare_3A_ll.setVisibility(View.GONE);
			fare_3E_ll.setVisibility(View.GONE);
			fare_cc_ll.setVisibility(View.GONE);
			fare_fc_ll.setVisibility(View.GONE);
			fare_sl_ll.setVisibility(View.GONE);
			fare_2s_ll.setVisibility(View.GONE);

			// A new listener is set on every bind and captures this call's position, so a recycled
			// row always opens the train it currently shows; the extra "src" holds "Name - Number"
			// with spaces around the dash.
			imgLiveStatus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent liveStatusIntent = new Intent(context, CurrentTrainStatusScreen.class);
					liveStatusIntent.putExtra("src", trains.get(position).getTrainName() + " - "
							+ trains.get(position).getTrainNumber());

					context.startActivity(liveStatusIntent);
				}
			});

			route.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent i = new Intent(context, ScheduleScreen.class);
					// Here the separator is a bare "-". commit writes synchronously, so the value
					// is saved before ScheduleScreen is started.
					prefs.edit().putString(TRAIN_CODE_KEY, trains.get(position).getTrainName() + "-" + trains.get(position).getTrainNumber()).commit();
					context.startActivity(i);
				}
			});

			txtTrainName.setText(trains.get(position).getTrainName());
			String daysCodeStr = trains.get(position).getDaysOfWeek();

			// each character of the running-days code flags one weekday, Monday first, "1" meaning the train runs
			String monday = String.valueOf(daysCodeStr.charAt(0));
			// matches treats "1" as a whole-string pattern, so only the exact character 1 turns
			// the label black; for code "1010100", Monday, Wednesday and Friday are black and the
			// rest white.
			if (monday.matches("1")) {
				txtMon.setTextColor(context.getResources().getColor(R.color.black));
			} else {
				txtMon.setTextColor(context.getResources().getColor(R.color.white));
			}

			String tuesday = String.valueOf(daysCodeStr.charAt(1));
			if (tuesday.matches("1")) {
				txtTue.setTextColor(context.getResources().getColor(R.color.black));
			} else {
				txtTue.setTextColor(context.getResources().getColor(R.color.white));
			}

			String wednesday = String.valueOf(daysCodeStr.charAt(2));
			if (wednesday.matches("1")) {
				txtWed.setTextColor(context.getResources().getColor(R.color.black));
			} else {
				txtWed.setTextColor(context.getResources().getColor(R.color.white));
			}

			String thursday = String.valueOf(daysCodeStr.charAt(3));
			if (thursday.matches("1")) {
				txtThu.setTextColor(context.getResources().getColor(R.color.black));
			} else {
				txtThu.setTextColor(context.getResources().getColor(R.color.white));
			}

			String friday = String.valueOf(daysCodeStr.charAt(4));
			if (friday.matches("1")) {
				txtFri.setTextColor(context.getResources().getColor(R.color.black));
			} else {
				txtFri.setTextColor(context.getResources().getColor(R.color.white));
			}

			String saturday = String.valueOf(daysCodeStr.charAt(5));
			if (saturday.matches("1")) {
				txtSat.setTextColor(context.getResources().getColor(R.color.black));;
			} else {
				txtSat.setTextColor(context.getResources().getColor(R.color.white));
			}

			String sunday = String.valueOf(daysCodeStr.charAt(6));
			if (sunday.matches("1")) {
				txtSun.setTextColor(context.getResources().getColor(R.color.black));
			} else {
				txtSun.setTextColor(context.getResources().getColor(R.color.white));
			}


			// Read by fixed index 0..7 in the server's order 1A, 2A, 3A, CC, FC, SL, 2S, 3E; with
			// fewer entries the first missing index throws and the fare rows after it stay hidden,
			// while the rest of the row is still bound.
			List<String> fares = trains.get(position).getFares();

			// Each fare row is made visible just before its index is read. With seven entries, 1A,
			// 2A and 3A bind, 3E is shown with its previous text when index 7 throws, and CC, FC,
			// SL and 2S stay hidden. A null list throws NullPointerException, which only the outer
			// catch handles.
			try {
				fare_1A_ll.setVisibility(View.VISIBLE);
				txtFare1a.setText("₹" + fares.get(0));

				fare_2A_ll.setVisibility(View.VISIBLE);
				fare_2A.setText("₹" + fares.get(1));

				fare_3A_ll.setVisibility(View.VISIBLE);
				fare_3A.setText("₹" + fares.get(2));

				fare_3E_ll.setVisibility(View.VISIBLE);
				fare_3E.setText("₹" + fares.get(7));

				fare_cc_ll.setVisibility(View.VISIBLE);
				fare_cc.setText("₹" + fares.get(3));

				fare_fc_ll.setVisibility(View.VISIBLE);
				fare_fc.setText("₹" + fares.get(4));

				fare_sl_ll.setVisibility(View.VISIBLE);
				fare_sl.setText("₹" + fares.get(5));

				fare_2s_ll.setVisibility(View.VISIBLE);
				fare_2s.setText("₹" + fares.get(6));
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}

			// Speed "85" shows as "85 Km/hr"; duration "12.30" becomes "12:30 Hrs" because every
			// "." is replaced with ":".
			txtSpeed.setText(trains.get(position).getAvgSpeed().concat(" Km/hr").trim());
			txtDistance.setText(trains.get(position).getDistance().concat(" Km").trim());
			txtTime.setText(trains.get(position).getDuration().replace(".", ":").concat(" Hrs").trim());

			// Only the exact string "1" shows the pink pantry icon; any other value shows the grey
			// one, and null throws into the outer catch.
			if (trains.get(position).getPantry().equals("1")) {
				holder.pantryImage.setImageResource(R.drawable.ic_pink_tea);
			} else {
				holder.pantryImage.setImageResource(R.drawable.ic_grey_tea);
			}


			txtDepTime.setText(trains.get(position).getDepartureTime());
			txtArrTime.setText(trains.get(position).getArrivalTime());

			txtDepCode.setText(trains.get(position).getOriginStation());
			txtArrCode.setText(trains.get(position).getDestinationStation());

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return vi;
	}
	
	/**
	 * Inner non-static class holding only the pantry icon; each holder keeps a reference to its
	 * adapter.
	 */
	public class TrainResultHolder {
		public ImageView pantryImage;
	}
}
