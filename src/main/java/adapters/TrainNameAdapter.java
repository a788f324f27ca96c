package adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Suggestions for the train and station fields: "NAME - NUMBER" or "NAME - CODE" entries, filtered
 * by what is typed.
 */
public class TrainNameAdapter extends ArrayAdapter<String> {

    public TrainNameAdapter(Context context, int layout, ArrayList<String> names) {
        super(context, layout, names);
    }
}
