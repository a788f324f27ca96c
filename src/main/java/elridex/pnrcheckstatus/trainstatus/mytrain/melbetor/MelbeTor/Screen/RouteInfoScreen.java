/*
 * Shows a train's route as two swipeable tabs under a banner ad and a back button: a list from
 * TimetableFragment and a map from RouteMapFragment. onCreate sets the pager adapter first and
 * only then links the TabLayout, which reads its tab labels from the adapter's page titles.
 */
package elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.melbetor.ui.RouteMapFragment;
import app.melbetor.ui.TimetableFragment;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen.AppStartedScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

public class RouteInfoScreen extends AppCompatActivity {

    public ImageView backButton;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public FrameLayout adContainer;
    public Activity activity = RouteInfoScreen.this;


    // view pager Class
    public class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * fragments and titles are parallel lists. addFragment appends to both, so index i in each
         * describes the same page, and getCount uses the fragments list alone.
         */
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Pages appear in the order they are added, and nothing here removes them.
         */
        public void addFragment(Fragment frag, String title) {
            this.fragments.add(frag);
            this.titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Returns the stored instance instead of creating one, so each page keeps the fragment
         * passed to addFragment. An index outside 0 to getCount()-1 throws from List.get.
         */
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    // view page adapter
    public final void setupPager(ViewPager pager) {

        // Index 0 is the timetable list and index 1 is the route map; both titles come from string
        // resources.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new TimetableFragment(), getResources().getString(R.string.list));
        adapter.addFragment(new RouteMapFragment(), getResources().getString(R.string.map));
        // Must happen before setupWithViewPager in onCreate, so the tabs are built from this
        // adapter.
        pager.setAdapter(adapter);

    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.route_info_screen);

        adContainer = findViewById(R.id.adView_container);
        // Banner failures are swallowed, so the tabs are still set up.
        try {
            AppStartedScreen.bannerAdHolder.loadBanner(activity, adContainer);
        } catch (Exception e) {}
        backButton             = findViewById(R.id.toolbar_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();


            }
        });


        viewPager             = findViewById(R.id.viewpager);
        setupPager(viewPager);

        tabLayout             = findViewById(R.id.tabs);
        // Creates one tab per adapter page, labelled by getPageTitle, and keeps tab taps and page
        // swipes in sync.
        tabLayout.setupWithViewPager(viewPager);



    }

    /**
     * The action bar home item just finishes, the same as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case android.R.id.home:
                finish(); // close this activity and return to preview activity (if there is any)
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

    }



    /**
     * Finishes directly, so the toolbar back button and system back behave alike.
     */
    @Override
    public void onBackPressed(){

        finish();


    }
}
