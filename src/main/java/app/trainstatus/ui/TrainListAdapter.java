/*
 * Shows a searchable list of trains, with each row giving the number, name, arrival time and seven
 * day labels coloured by running days. Trains and their arrivals live in two parallel lists
 * matched by index. filter rebuilds both shown lists from full copies taken in the constructor,
 * keeps each pair together, and then has the list redraw. getView reuses row views through a
 * TrainViewHolder kept in the view's tag.
 */
package app.trainstatus.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

public class TrainListAdapter extends BaseAdapter {

	public ArrayList<ArrayList<String>> filteredTrains;
	public ArrayList<ArrayList<String>> filteredArrivals;
	public ArrayList<ArrayList<String>> allTrains=new ArrayList<ArrayList<String>>();
	public ArrayList<ArrayList<String>> allTrainArrivals=new ArrayList<ArrayList<String>>();
	public Context context;
	public LayoutInflater inflater = null;
	/**
	 * The shown lists are the caller's own objects, which filter clears and refills in place.
	 * allTrains and allTrainArrivals are new lists holding the starting rows, so filtering never
	 * loses a row. The two inputs must line up by index, or filter throws when a matching train
	 * has no arrival at its position.
	 */
	public TrainListAdapter(Context pcontext,ArrayList<ArrayList<String>> pitems,ArrayList<ArrayList<String>> pitems1){
		context=pcontext;
		filteredTrains=pitems;
		filteredArrivals=pitems1;
		allTrains.addAll(pitems);
		allTrainArrivals.addAll(filteredArrivals);
	}
	
	@Override
	public int getCount() {
		return filteredTrains.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	public void filter(String filterText)
	{
		filteredTrains.removeAll(filteredTrains);
		filteredArrivals.removeAll(filteredArrivals);
		// Empty text restores every row. Otherwise column 1 is matched case-sensitively and column
		// 2 ignoring case, so "exp" matches the name "City Express" and "12" matches the number
		// "12345".
		if(filterText.length()!=0)
		{
			for(int i=0;i<allTrains.size();i++)
			{
				if(allTrains.get(i).get(1).contains(filterText) || (allTrains.get(i).get(2).toLowerCase().contains(filterText.toLowerCase())))
				{
					filteredTrains.add(allTrains.get(i));
					// The arrival at the same index is added alongside each match, which keeps
					// filteredArrivals aligned with filteredTrains for getView.
					filteredArrivals.add(allTrainArrivals.get(i));
					System.out.println("MATCHED:: Numbers::"+allTrains.get(i).get(1)+" matches "+filterText);
				}
			}
		}
		else
		{
			filteredTrains.addAll(allTrains);
			filteredArrivals.addAll(allTrainArrivals);
		}
		notifyDataSetChanged();
		return;
	}
	
	public static class TrainViewHolder{
		public TextView arrivalTimeText;
		public TextView trainNameText;
		public TextView trainNumberText;
		public TextView fridayText;
		public TextView mondayText;
		public TextView saturdayText;
		public TextView sundayText;
		public TextView thursdayText;
		public TextView tuesdayText;
		public TextView wednesdayText;
	}
	
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {

		View vi=arg1;
		TrainViewHolder trainHolder;
		
	    // A null convert view means a new row_trains row is inflated and its views are found once.
	    // A recycled view's holder comes from its tag.
	    if(arg1==null){
	    	 inflater = (LayoutInflater)context.
								     getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	vi=inflater.inflate(R.layout.row_trains, null);
	    	trainHolder=new TrainViewHolder();
	    	trainHolder.trainNameText=vi.findViewById(R.id.txt_train_name);
	    	trainHolder.trainNumberText=vi.findViewById(R.id.txt_train_number);
	    	trainHolder.arrivalTimeText=  vi.findViewById(R.id.txt_arrival_time);
	        trainHolder.sundayText=  vi.findViewById(R.id.txt_train_sunday);
	        trainHolder.mondayText=  vi.findViewById(R.id.txt_train_monday);
	        trainHolder.tuesdayText=  vi.findViewById(R.id.txt_train_tuesday);
	        trainHolder.wednesdayText=  vi.findViewById(R.id.txt_train_wednesday);
	        trainHolder.thursdayText=  vi.findViewById(R.id.txt_train_thursday);
	        trainHolder.fridayText=  vi.findViewById(R.id.txt_train_friday);
	        trainHolder.saturdayText=  vi.findViewById(R.id.txt_train_saturday);
	    	vi.setTag(trainHolder);
	    }
	    else{
	    	trainHolder=(TrainViewHolder)arg1.getTag();
	    }
	    
	    if(!filteredTrains.isEmpty() || filteredTrains.size()!=0)
	    {
	    	// Any exception in this block is dropped, such as a week string shorter than seven
	    	// characters or a missing arrival row. The updates after it are skipped, so those
	    	// views keep whatever they showed before.
	    	try
	    	{
		    	trainHolder.trainNumberText.setText("Train Number: "+filteredTrains.get(arg0).get(1));
				trainHolder.trainNameText.setText(filteredTrains.get(arg0).get(2));
				// The arrival time is column 1 of the arrival row at the same position, not a
				// column of the train row.
				trainHolder.arrivalTimeText.setText("Arrival Time: "+filteredArrivals.get(arg0).get(1));	
				// With Java 8 split rules, "ynnynny" splits into seven one-character strings read
				// Monday to Sunday. equalsIgnoreCase lets a lower-case "y" count as running.
				String arr[]=filteredTrains.get(arg0).get(4).trim().split("");						
				
				// "Y" days are black and the others white, so a recycled row never keeps another
				// train's days.
				if(arr[0].equalsIgnoreCase("Y"))
					trainHolder.mondayText.setTextColor(context.getResources().getColor(R.color.black));
				else
					trainHolder.mondayText.setTextColor(context.getResources().getColor(R.color.white));
				if(arr[1].equalsIgnoreCase("Y"))
					trainHolder.tuesdayText.setTextColor(context.getResources().getColor(R.color.black));
				else
					trainHolder.tuesdayText.setTextColor(context.getResources().getColor(R.color.white));
				if(arr[2].equalsIgnoreCase("Y"))
					trainHolder.wednesdayText.setTextColor(context.getResources().getColor(R.color.black));
				else
					trainHolder.wednesdayText.setTextColor(context.getResources().getColor(R.color.white));
				if(arr[3].equalsIgnoreCase("Y"))
					trainHolder.thursdayText.setTextColor(context.getResources().getColor(R.color.black));
				else
					trainHolder.thursdayText.setTextColor(context.getResources().getColor(R.color.white));
				if(arr[4].equalsIgnoreCase("Y"))
					trainHolder.fridayText.setTextColor(context.getResources().getColor(R.color.black));
				else
					trainHolder.fridayText.setTextColor(context.getResources().getColor(R.color.white));
				if(arr[5].equalsIgnoreCase("Y"))
					trainHolder.saturdayText.setTextColor(context.getResources().getColor(R.color.black));			
				else
					trainHolder.saturdayText.setTextColor(context.getResources().getColor(R.color.white));
				if(arr[6].equalsIgnoreCase("Y"))
					trainHolder.sundayText.setTextColor(context.getResources().getColor(R.color.black));			
				else
					trainHolder.sundayText.setTextColor(context.getResources().getColor(R.color.white));
	    	}
	    	catch(Exception e){}
	    }						
	    return vi;
	}
}
