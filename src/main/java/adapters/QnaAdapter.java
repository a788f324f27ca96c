/*
 * Feeds a list of question-and-answer maps to a ListView, one row per map. A new row_qna row is
 * inflated only when no recycled row is passed in, and each map's "ques" and "ans" values are
 * written into that row's two text views.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

/**
 * One row per question: the "ques" entry above its "ans" entry.
 */
public class QnaAdapter extends BaseAdapter {

    public Context context;
    /**
     * Held by reference, not copied, so later changes to the caller's list change what getCount
     * and getView return.
     */
    public ArrayList<HashMap<String, String>> items;

    public QnaAdapter(Context context, ArrayList<HashMap<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id stays with its item only while the list order
        // is unchanged.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflated with attachToRoot false so the ListView adds the row itself; a recycled row
            // skips this and is overwritten below.
            view = LayoutInflater.from(context).inflate(R.layout.row_qna, viewGroup, false);
        }
        HashMap<String, String> item = items.get(position);
        ((TextView) view.findViewById(R.id.txt_question)).setText(item.get("ques"));
        ((TextView) view.findViewById(R.id.txt_answer)).setText(item.get("ans"));
        return view;
    }
}
