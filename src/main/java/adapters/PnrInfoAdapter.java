/*
 * Binds one passenger per row of a RecyclerView, inflating row_pnr_info into a holder that looks
 * up its seven text views once. onBindViewHolder copies the PassengerInfo at each position into
 * those views through the holder's static accessors. Coach, seat, class, quota and booking status
 * come from getters and are trimmed, while passengerName and currentStatus are read from fields as
 * they are. The context argument is not kept.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import model.PassengerInfo;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

public class PnrInfoAdapter extends RecyclerView.Adapter<PnrInfoAdapter.PnrInfoHolder> {

    /**
     * Held as passed; getItemCount reads its size on every call, so the RecyclerView must be
     * notified after the caller changes it.
     */
    public ArrayList<PassengerInfo> items;

    public PnrInfoAdapter(Context context, ArrayList<PassengerInfo> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(PnrInfoHolder holder, int i) {
        PnrInfoHolder.getPassengerName(holder).setText(items.get(i).passengerName);
        // Coach number is trimmed and then prefixed with two spaces, e.g. " B2 " shows "  B2";
        // each getter result here is trimmed, so none of them may be null.
        PnrInfoHolder.getCoachNo(holder).setText("  " + items.get(i).getCoachNo().trim());
        PnrInfoHolder.getSeatNo(holder).setText(items.get(i).getSeatNo().trim());
        PnrInfoHolder.getTravelClass(holder).setText(items.get(i).getTravelClass().trim());
        PnrInfoHolder.getQuota(holder).setText(items.get(i).getQuota().trim());
        PnrInfoHolder.getCurrentStatus(holder).setText(items.get(i).currentStatus);
        PnrInfoHolder.getBookingStatus(holder).setText(items.get(i).getBookingStatus().trim());
    }

    @Override
    public PnrInfoHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching, so the parent's layout params apply while
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_pnr_info, viewGroup, false);
        return new PnrInfoHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class PnrInfoHolder extends RecyclerView.ViewHolder {

        public TextView passengerName, coachNo, seatNo, travelClass, quota, currentStatus, bookingStatus;

        public PnrInfoHolder(View itemView) {
            super(itemView);
            passengerName = itemView.findViewById(R.id.txt_passenger_name);
            coachNo = itemView.findViewById(R.id.txt_coach_no);
            seatNo = itemView.findViewById(R.id.txt_seat_no);
            travelClass = itemView.findViewById(R.id.txt_class);
            quota = itemView.findViewById(R.id.txt_quota);
            currentStatus = itemView.findViewById(R.id.txt_current_status);
            bookingStatus = itemView.findViewById(R.id.txt_booking_status);
        }

        /**
         * Each static accessor returns the matching field of the given holder, the same as reading
         * the public field.
         */
        public static TextView getPassengerName(PnrInfoHolder holder) {
            return holder.passengerName;
        }

        public static TextView getCoachNo(PnrInfoHolder holder) {
            return holder.coachNo;
        }

        public static TextView getSeatNo(PnrInfoHolder holder) {
            return holder.seatNo;
        }

        public static TextView getTravelClass(PnrInfoHolder holder) {
            return holder.travelClass;
        }

        public static TextView getQuota(PnrInfoHolder holder) {
            return holder.quota;
        }

        public static TextView getCurrentStatus(PnrInfoHolder holder) {
            return holder.currentStatus;
        }

        public static TextView getBookingStatus(PnrInfoHolder holder) {
            return holder.bookingStatus;
        }
    }
}
