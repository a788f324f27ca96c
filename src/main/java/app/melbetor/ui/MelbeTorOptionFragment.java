/*
 * Shows a menu of eleven tappable rows, each of which opens a separate railway screen.
 * onCreateView inflates the layout, looks up every row by its id and gives each one a click
 * listener. The listener builds an explicit Intent from the attached context and starts the target
 * activity. Fare enquiry and seat availability add a "from_class" extra, and live status adds a
 * "src" extra. The context field is set in onAttach and cleared in onDetach, so the listeners and
 * the connectivity check rely on the fragment being attached. The other lifecycle overrides only
 * call through to the superclass.
 */
package app.melbetor.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.CoachPlaceScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.CurrentTrainScheduleScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.CurrentTrainStatusScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.EmptySeatScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.FareInquiryScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.PNRStatusScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.PlatformQueryScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.RailwayHelpGuideScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.RouteTimeTableScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.SeatLocationScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.TrainBetweenStationScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

public class MelbeTorOptionFragment extends Fragment {

    /**
     * This is the host context, used as the Intent source and to reach the connectivity service.
     * It is null before onAttach and after onDetach.
     */
    public Context context;

    /**
     * There is one row per destination screen. Each is assigned in onCreateView from the inflated
     * layout and is null before then. Field names do not always match the screen they open:
     * seatMapLayout opens SeatLocationScreen and coachLocatorLayout opens CoachPlaceScreen.
     */
    public LinearLayout searchTrainsLayout;
    public LinearLayout seatAvailabilityLayout;
    public LinearLayout platformLocatorLayout;
    public LinearLayout coachLocatorLayout;
    public LinearLayout seatMapLayout;
    public LinearLayout timetableLayout;
    public LinearLayout routeScheduleLayout;
    public LinearLayout fareEnquiryLayout;
    public LinearLayout railwayHelplineLayout;
    public LinearLayout liveStatusLayout;
    public LinearLayout pnrStatusLayout;

    /**
     * All listeners share this field. Each click replaces it with a new Intent before starting, so
     * it only holds the most recent request.
     */
    public Intent intent;

    /**
     * No arguments are set, so getArguments returns null for instances made here; the layout alone
     * decides what the fragment shows.
     */
    public static MelbeTorOptionFragment newInstance() {
        return new MelbeTorOptionFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept so that the listeners created in onCreateView can build Intents
        // without asking the host again.
        this.context = context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // With attachToRoot false, the fragment manager adds the returned view to container
        // itself. Passing container still lets the root's layout params be resolved.
        View root = inflater.inflate(R.layout.frag_live_train_option, container, false);

        // Every id must exist in frag_live_train_option. A missing one returns null, and its
        // setOnClickListener call below then throws and the view is never returned.
        timetableLayout = root.findViewById(R.id.ll_timetable);
        routeScheduleLayout = root.findViewById(R.id.ll_routeschedule);
        liveStatusLayout = root.findViewById(R.id.ll_livestatus);
        pnrStatusLayout = root.findViewById(R.id.ll_pnrstatus);
        fareEnquiryLayout = root.findViewById(R.id.ll_fareenquiry);

        searchTrainsLayout = root.findViewById(R.id.ll_searchtrains);
        seatAvailabilityLayout = root.findViewById(R.id.ll_seatavailability);
        platformLocatorLayout = root.findViewById(R.id.ll_platformlocator);
        coachLocatorLayout = root.findViewById(R.id.ll_coachlocator);
        seatMapLayout = root.findViewById(R.id.ll_seatmap);
        railwayHelplineLayout = root.findViewById(R.id.ll_railwayhelpline);

        timetableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks arrive on the main thread while the view exists, which is after onAttach,
                // so context is the host here. The fragment's own startActivity also requires it
                // to be attached to a host.
                intent = new Intent(context, RouteTimeTableScreen.class);
                startActivity(intent);
            }
        });
        routeScheduleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, CurrentTrainScheduleScreen.class);
                startActivity(intent);
            }
        });
        liveStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, CurrentTrainStatusScreen.class);
                // Only this screen, fare enquiry and seat availability are started with an extra;
                // the other eight get a bare Intent.
                intent.putExtra("src", "");
                startActivity(intent);
            }
        });
        pnrStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, PNRStatusScreen.class);
                startActivity(intent);
            }
        });
        fareEnquiryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, FareInquiryScreen.class);
                intent.putExtra("from_class", "");
                startActivity(intent);
            }
        });

        searchTrainsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, TrainBetweenStationScreen.class);
                startActivity(intent);
            }
        });
        seatAvailabilityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, EmptySeatScreen.class);
                intent.putExtra("from_class", "");
                startActivity(intent);
            }
        });
        platformLocatorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, PlatformQueryScreen.class);
                startActivity(intent);
            }
        });
        coachLocatorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, CoachPlaceScreen.class);
                startActivity(intent);
            }
        });
        seatMapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, SeatLocationScreen.class);
                startActivity(intent);
            }
        });
        railwayHelplineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, RailwayHelpGuideScreen.class);
                startActivity(intent);
            }
        });


        return root;
    }


    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onStop() {


        super.onStop();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The reference to the host is dropped on detach. isNetworkAvailable reads this field, so
        // it may only be called while the fragment is attached.
        context = null;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Returns true only when an active network exists and is connected or connecting; with no
     * active network it returns false. Unlike RouteMapFragment.isInternetConnected, it accepts any
     * network type and the connecting state.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
