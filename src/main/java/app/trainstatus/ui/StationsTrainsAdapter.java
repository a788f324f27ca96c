/*
 * Shows the trains between two fixed stations as list rows. Each row gives the train's number and
 * name, its departure and arrival times, and seven day labels coloured by whether the train runs
 * that day. getView reuses recycled rows through a StationViewHolder kept in the view's tag and
 * reads the row columns listed above filter. filter swaps the shown rows for the result of a
 * TrainDatabase search and then has the list redraw.
 */
package app.trainstatus.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import database.TrainDatabase;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

public class StationsTrainsAdapter extends BaseAdapter {
	public ArrayList<ArrayList<String>> items;
	public Context context;
	public Boolean firstLoad=true;
	public String fromStation,toStation;
	public ArrayList<ArrayList<String>> filteredItems=new ArrayList<ArrayList<String>>();
	public ArrayList<ArrayList<String>> backupItems=new ArrayList<ArrayList<String>>();
	public LayoutInflater inflater = null;
	/**
	 * The caller's list object is kept, not a copy, so the in-place clearing and refilling in
	 * filter also changes the list the caller holds.
	 */
	public StationsTrainsAdapter(Context pcontext,ArrayList<ArrayList<String>> pitems,String pfromStation,String ptoStation){
		context=pcontext;
		items=pitems;
		fromStation=pfromStation;
		toStation=ptoStation;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Rows are not handed out through the adapter: getItem always gives null and getItemId always
	 * gives 0.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/*
	 *	"ROW RESULTS ARE LIKE:"
		1        - Train number
		2        - Train Name
		4        - week
		7        - Departure time
		8        - Arrival time
	 */
	public void filter(String filterText)
	{
		
		// Only the first call snapshots the constructor's rows into backupItems. Each later call
		// appends that snapshot to items, and items is cleared again before the search result goes
		// in.
		if(firstLoad){
			backupItems.addAll(items);
			firstLoad=false;
		}
		else{
			items.addAll(backupItems);
		}
		filteredItems.removeAll(filteredItems);
		
		// TrainDatabase must be created and opened before searchTrains runs, and it is closed
		// straight after, so every filter call opens and closes its own instance.
		TrainDatabase trainDB=new TrainDatabase(context);
		trainDB.createDatabase();
		trainDB.openDatabase();
	    // The new rows come straight from the database search on filterText rather than from
	    // narrowing the current rows, so any train the search returns can appear.
	    filteredItems=trainDB.searchTrains(filterText);
	    trainDB.close();
	    // Clearing and refilling the same list keeps the adapter and the caller on one list.
	    // notifyDataSetChanged then makes the list view ask getCount and getView again.
	    items.removeAll(items);
	    items.addAll(filteredItems);
		notifyDataSetChanged();
		return;
	}
	
	/**
	 * Holds one inflated row's views and is stored as that view's tag. arr and the seven day flags
	 * are scratch values, rewritten on every getView for whichever row the view now shows.
	 */
	public static class StationViewHolder{
		public TextView trainNameText;
		public TextView fromStationText;
		public TextView fromTimeText;
		public TextView toStationText;
		public TextView toTimeText;
		public String[] arr;
		public TextView sundayRoute,mondayRoute,tuesdayRoute,wednesdayRoute,thursdayRoute,fridayRoute,saturdayRoute;
		public String mondayFlag,tuesdayFlag,wednesdayFlag,thursdayFlag,fridayFlag,saturdayFlag,sundayFlag;
	}
	
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {

		View vi=arg1;
		StationViewHolder trainHolder;
		
		
		
	    // A null convert view means a fresh row is inflated and its views are looked up once. A
	    // recycled view is cast on the assumption that it carries the StationViewHolder set here.
	    if(arg1==null){
	    	 inflater = (LayoutInflater)context.
								     getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	vi=inflater.inflate(R.layout.row_stations_trains, null);
	    	trainHolder=new StationViewHolder();
	    	trainHolder.trainNameText=vi.findViewById(R.id.txt_train_name);
	    	trainHolder.fromStationText=vi.findViewById(R.id.txt_from_station);
	    	trainHolder.fromTimeText=vi.findViewById(R.id.txt_from_time);
	    	trainHolder.toStationText=vi.findViewById(R.id.txt_to_station);
	    	trainHolder.toTimeText=vi.findViewById(R.id.txt_to_time);
	    	
	    	trainHolder.sundayRoute=vi.findViewById(R.id.train_route_sun);
	    	trainHolder.mondayRoute=vi.findViewById(R.id.train_route_mon);
	    	trainHolder.tuesdayRoute=vi.findViewById(R.id.train_route_tue);
	    	trainHolder.wednesdayRoute=vi.findViewById(R.id.train_route_wed);
	    	trainHolder.thursdayRoute=vi.findViewById(R.id.train_route_thu);
	    	trainHolder.fridayRoute=vi.findViewById(R.id.train_route_fri);
	    	trainHolder.saturdayRoute=vi.findViewById(R.id.train_route_sat);
	    	
	    	vi.setTag(trainHolder);
	    }
	    else{
	    	trainHolder=(StationViewHolder)arg1.getTag();
	    }
	    
	    if(!items.isEmpty() || items.size()!=0)
	    {
	       // Every row shows the same from and to stations given to the constructor, and only the
	       // train and times vary. For example, column 1 "101" and column 2 "Mail" display as
	       // "101: Mail".
	       trainHolder.trainNameText.setText(items.get(arg0).get(1)+": "+items.get(arg0).get(2));
	       trainHolder.fromStationText.setText(fromStation);
	       trainHolder.fromTimeText.setText(items.get(arg0).get(7));
	       trainHolder.toStationText.setText(toStation);
	       trainHolder.toTimeText.setText(items.get(arg0).get(8));
	       
	       // Indices 0 to 6 of the split week string are read as Monday to Sunday. An index past
	       // the end throws, and that day falls back to "N".
	       trainHolder.arr=items.get(arg0).get(4).trim().split("");
	       	       
	       // With Java 8 split rules, "YNNYNNY" splits into seven one-character strings, so
	       // Monday, Thursday and Sunday get "Y". A five-character string leaves Saturday and
	       // Sunday at "N". An empty string gives Monday "" and leaves the other days at "N".
	       try{trainHolder.mondayFlag=trainHolder.arr[0];} catch(Exception e) { trainHolder.mondayFlag="N"; }
	       try{trainHolder.tuesdayFlag=trainHolder.arr[1];} catch(Exception e) { trainHolder.tuesdayFlag="N";}
	       try{trainHolder.wednesdayFlag=trainHolder.arr[2];} catch(Exception e) { trainHolder.wednesdayFlag="N";}
	       try{trainHolder.thursdayFlag=trainHolder.arr[3]; } catch(Exception e) { trainHolder.thursdayFlag="N";}
	       try{trainHolder.fridayFlag=trainHolder.arr[4];} catch(Exception e) { trainHolder.fridayFlag="N";}
	       try{trainHolder.saturdayFlag=trainHolder.arr[5];} catch(Exception e) { trainHolder.saturdayFlag="N";}
	       try{trainHolder.sundayFlag=trainHolder.arr[6];} catch(Exception e) { trainHolder.sundayFlag="N";}
	            
	        // Only an exact, case-sensitive "Y" turns a day black, while "y", "N" or "" turn it
	        // white. Setting a colour on both branches stops a recycled row from keeping the
	        // previous row's days.
	        if(trainHolder.sundayFlag.equals("Y"))
	        	trainHolder.sundayRoute.setTextColor(context.getResources().getColor(R.color.black));
	        else
	        	trainHolder.sundayRoute.setTextColor(context.getResources().getColor(R.color.white));
	        
	        if(trainHolder.mondayFlag.equals("Y"))
	        	trainHolder.mondayRoute.setTextColor(context.getResources().getColor(R.color.black));
	        else
	        	trainHolder.mondayRoute.setTextColor(context.getResources().getColor(R.color.white));
	        
	        if(trainHolder.tuesdayFlag.equals("Y"))
	        	trainHolder.tuesdayRoute.setTextColor(context.getResources().getColor(R.color.black));
	        else
	        	trainHolder.tuesdayRoute.setTextColor(context.getResources().getColor(R.color.white));
	        
	        if(trainHolder.wednesdayFlag.equals("Y"))
	        	trainHolder.wednesdayRoute.setTextColor(context.getResources().getColor(R.color.black));
	        else
	        	trainHolder.wednesdayRoute.setTextColor(context.getResources().getColor(R.color.white));
	        
	        if(trainHolder.thursdayFlag.equals("Y"))
	        	trainHolder.thursdayRoute.setTextColor(context.getResources().getColor(R.color.black));
	        else
	        	trainHolder.thursdayRoute.setTextColor(context.getResources().getColor(R.color.white));
	        
	        if(trainHolder.fridayFlag.equals("Y"))
	        	trainHolder.fridayRoute.setTextColor(context.getResources().getColor(R.color.black));
	        else
	        	trainHolder.fridayRoute.setTextColor(context.getResources().getColor(R.color.white));
	        
	        if(trainHolder.saturdayFlag.equals("Y"))
	        	trainHolder.saturdayRoute.setTextColor(context.getResources().getColor(R.color.black));
	        else
	        	trainHolder.saturdayRoute.setTextColor(context.getResources().getColor(R.color.white));
	    }
	    return vi;
	}
}
