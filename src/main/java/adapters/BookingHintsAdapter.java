/*
 * Feeds a list view with booking hints, one row per string, inflating row_booking_hints and
 * reusing rows through a holder stored in the view's tag. A string containing the #HEADING# marker
 * is drawn as a heading with the marker removed, and any other string is drawn as a plain point.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

public class BookingHintsAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<String> hints;
    /**
     * Static, so every instance shares it; it is reassigned each time a new row is inflated.
     */
    public static LayoutInflater inflater = null;


    public BookingHintsAdapter(Context context, ArrayList<String> hints) {
        this.context = context;
        this.hints = hints;
    }


    @Override
    public int getCount() {
        return hints.size();
    }

    @Override
    public Object getItem(int i) {
        // Every position maps to a null item and id 0, so rows are built from the position alone
        // in getView.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    public static class BookingHintsHolder {
        public LinearLayout separator;
        public TextView heading, points;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        BookingHintsHolder holder;

        // A new row caches its three child views in a holder set as the tag, so a recycled row
        // skips the findViewById lookups.
        if (view == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_booking_hints, null);

            holder = new BookingHintsHolder();
            holder.separator = view.findViewById(R.id.ll_sep);
            holder.heading = view.findViewById(R.id.txt_heading);
            holder.points = view.findViewById(R.id.txt_points);
            view.setTag(holder);
        } else {
            holder = (BookingHintsHolder) view.getTag();
        }

        if (hints.size() > 0) {
            String str = hints.get(position);
            if (str.contains("#HEADING#")) {
                holder.heading.setVisibility(View.VISIBLE);
                holder.points.setVisibility(View.GONE);
                // The first heading gets no separator, so the list does not open with a divider,
                // e.g. "#HEADING# Tatkal" at position 0 shows "Tatkal" alone, while at position 3
                // it shows a separator above it.
                if (position == 0) {
                    holder.separator.setVisibility(View.GONE);
                } else {
                    holder.separator.setVisibility(View.VISIBLE);
                }
                holder.heading.setText(str.replace("#HEADING#", "").trim());
            } else {
                // Every visibility is set in both branches because a recycled row may still carry
                // the state of a heading or point row.
                holder.separator.setVisibility(View.GONE);
                holder.heading.setVisibility(View.GONE);
                holder.points.setVisibility(View.VISIBLE);
                holder.points.setText(str.trim());
            }
        }
        return view;
    }
}
