package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

/**
 * The coach order of a train, one row per coach code with its type. The two lists have equal
 * lengths; an empty type means the same type as the coach before.
 */
public class CoachListAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<String> codes;
    public ArrayList<String> types;

    public CoachListAdapter(Context context, ArrayList<String> codes, ArrayList<String> types) {
        this.context = context;
        this.codes = codes;
        this.types = types;
    }

    @Override
    public int getCount() {
        return codes.size();
    }

    @Override
    public Object getItem(int position) {
        return codes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_coach, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txt_coach_code)).setText(codes.get(position));
        ((TextView) convertView.findViewById(R.id.txt_coach_type)).setText(types.get(position));
        return convertView;
    }
}
