/*
 * Lists a train's stops in order, showing a serial number, the station name and code, arrival,
 * departure and the days value. Station details for every stop are fetched from TrainDatabase
 * once, in the constructor, into stationDetails, which is aligned by index with stops, so getView
 * only reads memory. Rows whose code matches the source or destination get green or red
 * backgrounds.
 */
package app.trainstatus.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import database.TrainDatabase;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

public class TrainRouteAdapter extends BaseAdapter {
	public ArrayList<ArrayList<String>> stops;
	public Context context;
	public LayoutInflater inflater = null;
	public ArrayList<ArrayList<String>> stationDetails=new ArrayList<ArrayList<String>>();
	public String sourceCode,destCode;
	/**
	 * Each stop's column 0 is the station code that is looked up. The database is created, opened,
	 * queried once per stop and closed before the constructor returns.
	 */
	public TrainRouteAdapter(Context pcontext,ArrayList<ArrayList<String>> pstops,String pfromStationCode,String ptoStationCode){
		context=pcontext;
		stops=pstops;
		sourceCode=pfromStationCode;
		destCode=ptoStationCode;
		TrainDatabase trainDB=new TrainDatabase(pcontext);
		trainDB.createDatabase();
		trainDB.openDatabase();
		for(int i=0;i<stops.size();i++)
		     stationDetails.add(trainDB.getStationDetails(stops.get(i).get(0)));		     
		trainDB.close();
	}
	
	@Override
	public int getCount() {
		return stops.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	public static class RouteViewHolder{
		public LinearLayout llRow;
		public LinearLayout llTime;
		public TextView arrivalText;
		public TextView daysText;
		public TextView depText;
		public TextView snoText;
		public TextView stationNameText;
	}
	
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {

		View vi=arg1;
		RouteViewHolder trainHolder;
		
	    // New rows are inflated from row_train_route once, and recycled rows bring their
	    // RouteViewHolder in the tag.
	    if(arg1==null){
	    	 inflater = (LayoutInflater)context.
								     getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	vi=inflater.inflate(R.layout.row_train_route, null);
	    	trainHolder=new RouteViewHolder();
	    	trainHolder.snoText=vi.findViewById(R.id.train_route_sno);
	    	trainHolder.stationNameText=vi.findViewById(R.id.train_route_station_name);
	    	trainHolder.arrivalText=vi.findViewById(R.id.txt_train_route_arrival);
	    	trainHolder.depText=vi.findViewById(R.id.txt_train_route_dep);
	    	trainHolder.daysText=vi.findViewById(R.id.txt_train_route_days);
	    	trainHolder.llTime=vi.findViewById(R.id.ll_time);
	    	trainHolder.llRow=vi.findViewById(R.id.ll);	    	
	    	vi.setTag(trainHolder);	    	
	    }
	    else{
	    	trainHolder=(RouteViewHolder)arg1.getTag();
	    }
	       
	    if(!stops.isEmpty() || stops.size()!=0){
	    	// Backgrounds are set only when at least one code is non-empty. With both empty, a row
	    	// keeps the background it was inflated or recycled with. The source check runs first,
	    	// so a stop matching both codes turns green.
	    	if(!sourceCode.isEmpty() || !destCode.equals("")){
	    		// If a details entry is missing, the row is drawn plain white.
	    		try{
					if(sourceCode.equals(stationDetails.get(arg0).get(0)))
					   trainHolder.llRow.setBackground(context.getResources().getDrawable(R.drawable.bg_green));
					else if(destCode.equals(stationDetails.get(arg0).get(0)))
				       trainHolder.llRow.setBackground(context.getResources().getDrawable(R.drawable.bg_red));
				    else
					   trainHolder.llRow.setBackground(context.getResources().getDrawable(R.drawable.bg_white)); 
				}
			    catch(Exception e){ trainHolder.llRow.setBackground(context.getResources().getDrawable(R.drawable.bg_white)); }
	        }
		    	// The serial number is the position plus one, so the first stop shows 1.
		    	trainHolder.snoText.setText(String.valueOf(arg0+1));
				// Details column 1 is the station name and column 0 is its code, shown as "Name
				// (CODE)". Without details the stop's own code is shown.
				try{trainHolder.stationNameText.setText(stationDetails.get(arg0).get(1)+" ("+stationDetails.get(arg0).get(0)+")");}catch(Exception e){trainHolder.stationNameText.setText(stops.get(arg0).get(0));}
				// Stop columns 1, 3 and 2 fill the arrival, departure and days fields
				// respectively.
				trainHolder.arrivalText.setText(stops.get(arg0).get(1));
				trainHolder.depText.setText(stops.get(arg0).get(3));
				trainHolder.daysText.setText(stops.get(arg0).get(2));			
		}
	    return vi;
	       
	}

}
