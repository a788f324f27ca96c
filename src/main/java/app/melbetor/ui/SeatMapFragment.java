/*
 * Shows one seat-map image. Its drawable resource id arrives in the "img" argument and is read in
 * onCreate, which runs before onCreateView sets it on the image view.
 */
package app.melbetor.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

public class SeatMapFragment extends Fragment {

    public Context context;
    public ImageView seatMapView;
    public int imageResId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be given arguments before it is added, or getArguments returns null
        // and this line throws. If the "img" key is absent, getInt returns 0.
        imageResId = getArguments().getInt("img");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_seat_map, container, false);

        // The view is a PhotoView in the layout. It is kept as a plain ImageView because only
        // setImageResource is used.
        seatMapView = root.findViewById(R.id.photoview);

        seatMapView.setImageResource(imageResId);

        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }
}
