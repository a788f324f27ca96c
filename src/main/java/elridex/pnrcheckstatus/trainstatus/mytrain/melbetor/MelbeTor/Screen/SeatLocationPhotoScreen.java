/*
 * Shows seat-layout images for one coach type, chosen by the integer extra "pos", with the extra
 * "coach_name" as the toolbar title. onCreate maps pos to up to two drawables and builds one or
 * two tabs. It passes the tab count, pos and drawables to ImagePagerAdapter, then links the tabs
 * and the ViewPager in both directions.
 */
package elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapters.ImagePagerAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen.AppStartedScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

public class SeatLocationPhotoScreen extends AppCompatActivity {

    public TextView titleText;
    public ImageView backButton;
    public FrameLayout adContainer;
    public LinearLayout tabContainer;
    public Activity activity = this;
    /**
     * Returns true when an active network is connected or connecting, and false when there is no
     * active network.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();

        if (ni == null) {
            // There are no active networks.
            return false;
        }
        else
            return ni.isConnectedOrConnecting();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seat_location_photo_screen);

        adContainer = findViewById(R.id.adView_container);

        try {
            // A failure in the banner load is caught, so it does not stop the screen from being
            // built.
            AppStartedScreen.bannerAdHolder.loadBanner(activity, adContainer);
        }catch (Exception e){
        }

        titleText = findViewById(R.id.toolbar_txt);

        titleText.setText(getIntent().getStringExtra("coach_name"));

        tabContainer = findViewById(R.id.tab_layouts);

        backButton = findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // A missing extra means 0. Positions 0 to 3 set both an ICF and an LHB image, 4 to 15 set
        // only icfDra, and any other value leaves both ids at 0.
        int pos = getIntent().getIntExtra("pos", 0);
       int icfDra = 0;
       int lhbDra = 0;
        if (pos == 0) {

            icfDra = R.drawable.sl_icf;
            lhbDra = R.drawable.sl_lhb;
        } else if (pos == 1) {
            icfDra = R.drawable.ac3_icf;
            lhbDra = R.drawable.ac3_lhb;
        } else if (pos == 2) {
            icfDra = R.drawable.ac2_icf;
            lhbDra = R.drawable.ac2_lhb;
        } else if (pos == 3) {
            icfDra = R.drawable.ac1_icf;
            lhbDra = R.drawable.ac1_lhb;
        } else if (pos == 4) {
            icfDra = R.drawable.e3_icf_garib_rath;
        } else if (pos == 5) {
            icfDra = R.drawable.e3_icf;
        }
       else if (pos == 6) {
            icfDra = R.drawable.fc_icf;
        }
       else if (pos == 7) {
            icfDra = R.drawable.ac1_2ac_icf;
        }
       else if (pos == 8) {
            icfDra = R.drawable.ac1_3ac_icf;
        }
       else if (pos == 9) {
            icfDra = R.drawable.ac2_3ac_icf;
        }
       else if (pos == 10) {
            icfDra = R.drawable.cc_icf;
        }
       else if (pos == 11) {
            icfDra = R.drawable.cc_icf_sd;
        }
       else if (pos == 12) {
            icfDra = R.drawable.s2_icf;
        }
       else if (pos == 13) {
            icfDra = R.drawable.s2_icf_js;
        }
        else if (pos == 14) {
            icfDra = R.drawable.ec_icf_sd;
        }
      else if (pos == 15) {
            icfDra = R.drawable.cc_lower;
        }

        final TabLayout tabLayout = findViewById(R.id.tab_layout);
       // These eight positions get one tab, with both the tab strip and its container hidden, so
       // the pager has a single page. Position 15 gets Lower Deck and Upper Deck tabs. Every other
       // value, including 10, 11, 14 and any out-of-range pos, gets ICF and LHB tabs.
       if (pos == 4 || pos == 5 || pos == 6 || pos == 7 || pos == 8 || pos == 9 || pos == 12 || pos == 13) {
            tabLayout.addTab(tabLayout.newTab().setText("XXX"));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setVisibility(View.GONE);
            tabContainer.setVisibility(View.GONE);
        } else {
           if (pos != 15) {
               tabLayout.addTab(tabLayout.newTab().setText("ICF Coach"));
               tabLayout.addTab(tabLayout.newTab().setText("LHB Coach"));
               tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
               tabLayout.setVisibility(View.VISIBLE);
               tabContainer.setVisibility(View.VISIBLE);
           }else{

               tabLayout.addTab(tabLayout.newTab().setText("Lower Deck"));
               tabLayout.addTab(tabLayout.newTab().setText("Upper Deck"));
               tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
               tabLayout.setVisibility(View.VISIBLE);
               tabContainer.setVisibility(View.VISIBLE);
           }

        }
        final ViewPager pager = findViewById(R.id.pager);

        // getTabCount is 1 or 2 here; it is passed to the adapter together with pos and both
        // drawable ids.
        ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), pos, icfDra, lhbDra);
        pager.setAdapter(adapter);
        // Swiping the pager moves the tab selection, and selecting a tab moves the pager, so the
        // two stay in step. Unselect and reselect need no action.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * The toolbar home item closes the screen; other items get the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Closes the activity directly instead of using the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

}
