/*
 * Shows recent searches as rows with a route line and a date line. Each search is a list of
 * strings read by position: index 1 is the source, index 2 the destination, and indexes 3 to 5 the
 * day, month and year. Index 0 is not read here. A day value of "ZZ" shows "-" instead of a date,
 * and getItem and getItemId return only placeholders.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

public class RecentSearchAdapter extends BaseAdapter {

    public Activity activity;
    public static LayoutInflater inflater;
    /**
     * Each inner list must have at least six entries, or getView throws IndexOutOfBoundsException.
     */
    public ArrayList<ArrayList<String>> searches;

    public RecentSearchAdapter(Activity activity, ArrayList<ArrayList<String>> searches) {
        this.activity = activity;
        this.searches = searches;
    }

    @Override
    public int getCount() {
        return searches.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RecentSearchHolder holder;
        if (view == null) {
            inflater = (LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // The view is inflated without a parent; the ListView attaches it after getView
            // returns.
            view = inflater.inflate(R.layout.row_recent_search_train, null);

            holder = new RecentSearchHolder();
            holder.dateText = view.findViewById(R.id.txt_date);
            holder.srcDstText = view.findViewById(R.id.txt_src_dst);

            view.setTag(holder);
        } else {
            holder = (RecentSearchHolder) view.getTag();
        }

        if (searches.size() > 0) {
            String dd = searches.get(i).get(3);
            String mm = searches.get(i).get(4);
            String yy = searches.get(i).get(5);

            // "ZZ" is compared without regard to case, so "zz" also marks an entry as undated.
            if (dd.equalsIgnoreCase("ZZ")) {
                holder.dateText.setText("-");
            } else {
                // Visibility is set again on the dated branch because the row may be recycled; the
                // undated branch leaves visibility as it was.
                holder.dateText.setVisibility(View.VISIBLE);
                holder.dateText.setText(dd + "-" + mm + "-" + yy);
            }
            // For example, source "NDLS" and destination "BCT" show as "NDLS to BCT".
            holder.srcDstText.setText(searches.get(i).get(1) + " to " + searches.get(i).get(2));
        }

        return view;
    }

    public static class RecentSearchHolder {
        public TextView srcDstText, dateText;
    }
}
