/*
 * Shows one row per coach, pairing coachInitials[i] on a button with coachNames[i], with rows
 * reused through a holder kept in the view tag. The row count comes from coachNames, so
 * coachInitials must be at least as long or getView throws ArrayIndexOutOfBoundsException.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

import mehdi.sakout.fancybuttons.FancyButton;

public class SeatMapAdapter extends BaseAdapter {

    public Context context;
    public String[] coachNames;
    public String[] coachInitials;
    /**
     * Static, shared by every instance and reassigned whenever a new row is inflated.
     */
    public static LayoutInflater inflater = null;

    public SeatMapAdapter(Context context, String[] coachNames, String[] coachInitials) {
        this.context = context;
        this.coachNames = coachNames;
        this.coachInitials = coachInitials;
    }

    @Override
    public int getCount() {
        return coachNames.length;
    }

    /**
     * Every position maps to a null item and id 0; rows are built from the arrays by position.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public static class SeatMapHolder {
        public FancyButton initialsButton;
        public TextView coachName;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        SeatMapHolder holder;

        // A new row caches its button and text view in a holder set as the tag, so recycled rows
        // skip the lookups.
        if (view == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_seat_map, null);

            holder = new SeatMapHolder();
            holder.initialsButton = view.findViewById(R.id.coach_initials);
            holder.coachName = view.findViewById(R.id.txt_coach_name);
            view.setTag(holder);
        } else {
            holder = (SeatMapHolder) view.getTag();
        }

        // With no coaches, the row keeps whatever text it already had.
        if (coachNames.length > 0) {
            holder.initialsButton.setText(coachInitials[position]);
            holder.coachName.setText(coachNames[position]);
        }
        return view;
    }
}
