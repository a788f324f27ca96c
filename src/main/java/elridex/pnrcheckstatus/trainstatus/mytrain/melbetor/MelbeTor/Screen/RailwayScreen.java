/*
 * Runs the main railway screen: a content frame shows either a live fragment or an offline
 * fragment, and both the bottom navigation bar and two image toggles switch between them, while a
 * side drawer opens other screens or the privacy form. onCreate picks the first page from current
 * connectivity, starts a consent update through the User Messaging Platform and wires every click
 * handler. liveFragment and offlineFragment are created lazily and then shared by the image
 * toggles and the bottom bar, so switching back to a page reuses the same instance.
 * consentInformation is assigned in requestConsent and read by isPrivacyOptionsRequired, so
 * requestConsent has to run first.
 */
package elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.melbetor.ui.MelbeTorOptionFragment;

import utils.AppUtils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.infideap.drawerbehavior.AdvanceDrawerLayout;

import offlinefragments.OfflineFragment;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen.AppLauncherScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen.AppStartedScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

public class RailwayScreen extends AppCompatActivity {

    //fragment initialization
    public Fragment liveFragment = null, offlineFragment = null;
    /**
     * Null until requestConsent runs; isPrivacyOptionsRequired dereferences it without a null
     * check.
     */
    public ConsentInformation consentInformation;
    public ImageView liveImage, offlineImage;
    /**
     * Drawer entries; nav_data_privacy is also looked up by id inside the consent callback, so
     * both paths change the same view.
     */
    public RelativeLayout myTripsItem, dataPrivacyItem, trainQnaItem, bookingTipsItem, wifiItem, helplineItem, privacyItem;

    public FrameLayout templateLayout;
    public Activity activity = RailwayScreen.this;

    /**
     * Joins the error code and message as "code: message", for example code 2 with message "x"
     * gives "2: x".
     */
    public static void logFormError(final FormError consentError) {
        final String err = String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage());
    }

    /**
     * Callback for the privacy options form. On error the message is shown as a toast and this
     * screen stays open. On success the task is cleared and AppLauncherScreen is started fresh, so
     * the app restarts from the launcher after the user changes consent choices.
     */
    private void handlePrivacyFormResult(final FormError formError) {
        if (formError != null) {
            Toast.makeText(this, formError.getMessage(), Toast.LENGTH_SHORT).show();
            final String err = String.format("%s: %s", formError.getErrorCode(), formError.getMessage());
            return;
        }
        final Intent intent = new Intent(this, AppLauncherScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Because of CLEAR_TASK, no activity from the old back stack remains once the launcher
        // starts.
        finish();
        startActivity(intent);
    }


    /**
     * Looks only at the active network: true when one exists and reports connected, false when
     * there is none, for example with every radio turned off.
     */
    public final boolean isNetworkConnected() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * consentInformation is assigned synchronously, before the asynchronous update starts, so
     * isPrivacyOptionsRequired can be called as soon as this returns. On success the data privacy
     * item is shown or hidden by the new status and the consent form is shown if one is required.
     * A failure is only passed to logFormError.
     */
    public void requestConsent() {
        this.consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // Marks the user as not under the age of consent for this request.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
        this.consentInformation.requestConsentInfoUpdate(this, params, () -> {
            // Re-evaluates the drawer entry against the freshly updated status, because the check
            // in onCreate used whatever status was held before this update finished.
            findViewById(R.id.nav_data_privacy).setVisibility(isPrivacyOptionsRequired() ? View.VISIBLE : View.GONE);
            loadConsentForm();
        }, (requestConsentError) -> {
            // Consent gathering failed.
            RailwayScreen.logFormError(requestConsentError);
        });
    }

    @Override
    public void onBackPressed(){

        // If the drawer is open, back only closes it. Otherwise AppStartedScreen is started on
        // top, and this activity is not finished, so it stays in the back stack.
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }else{
            startActivity(new Intent(this,AppStartedScreen.class));
        }

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.railway_screen);

        // Any exception from loading the banner is swallowed, so the screen is still built without
        // an ad.
        templateLayout = findViewById(R.id.my_template);
        try {
            AppStartedScreen.bannerAdHolder.loadBanner(activity, templateLayout);
        } catch (Exception e) {
        }
        liveImage = findViewById(R.id.img_live);
        offlineImage = findViewById(R.id.img_offline);


        // Must stay ahead of the isPrivacyOptionsRequired check further down, which reads the
        // consentInformation assigned here.
        requestConsent();
        // The two images act as a toggle: the tapped one gets its hover drawable, the other gets
        // its plain one, and the content frame is replaced with the matching fragment.
        liveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                liveImage.setImageResource(R.drawable.live_img_hover);
                offlineImage.setImageResource(R.drawable.offline_img);
                // Creates the fragment on first use only; later taps and the bottom bar replace
                // the frame with this same instance.
                if (liveFragment == null)
                    liveFragment = MelbeTorOptionFragment.newInstance();
                final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_layout, liveFragment);
                fragmentTransaction.commit();
            }
        });


        offlineImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                liveImage.setImageResource(R.drawable.live_img);
                offlineImage.setImageResource(R.drawable.offline_img_hover);
                if (offlineFragment == null) {
                    offlineFragment = OfflineFragment.newInstance();
                }

                final FragmentTransaction fragmentTransaction1 = getSupportFragmentManager().beginTransaction();
                fragmentTransaction1.replace(R.id.frame_layout, offlineFragment);
                fragmentTransaction1.commit();
            }
        });


        // find bottom navigation view
        final BottomNavigationView bottomNavigationView = findViewById(R.id.navigation);

        // action_item1 maps to the live fragment and action_item2 to the offline one, using the
        // same lazily created fields as the image toggles. The live and offline images are not
        // updated here. Returning true marks the tapped item as selected.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull final MenuItem item) {
                final Fragment f;

                switch (item.getItemId()) {
                    case R.id.action_item1:

                        if (liveFragment == null)
                            liveFragment = MelbeTorOptionFragment.newInstance();

                        f=liveFragment;
                        break;

                    case R.id.action_item2:

                        if (offlineFragment == null)
                            offlineFragment = OfflineFragment.newInstance();

                        f=offlineFragment;
                        break;

                    default:
                        f=null;
                        break;
                }

                final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_layout, f);
                fragmentTransaction.commit();

                return true;
            }
        });


        // Chooses the start page from connectivity. When connected it shows live, with item 1
        // selected and the live image highlighted; otherwise it shows offline, with item 2
        // selected. The fragment built here is not stored in liveFragment or offlineFragment, so
        // the first later switch to that page creates another instance.
        final Fragment fragment;
        if (isNetworkConnected()) {
            fragment = MelbeTorOptionFragment.newInstance();
            bottomNavigationView.setSelectedItemId(R.id.action_item1);
            liveImage.setImageResource(R.drawable.live_img_hover);
            offlineImage.setImageResource(R.drawable.offline_img);

        }
        else {
            fragment = OfflineFragment.newInstance();
            bottomNavigationView.setSelectedItemId(R.id.action_item2);
            liveImage.setImageResource(R.drawable.live_img);
            offlineImage.setImageResource(R.drawable.offline_img_hover);

        }


        // Committed after the selection above, so this replace sets the fragment the frame shows
        // at start.
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, fragment);
        fragmentTransaction.commit();



        final ImageView drawerImage = findViewById(R.id.drawer_img);
        final AdvanceDrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle is registered as a drawer listener and synced, so its state matches the
        // drawer's current open or closed state.
        final ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();


        // Sets the view scale (0.9) and corner radius (35) that AdvanceDrawerLayout uses for the
        // start-side drawer.
        drawerLayout.setViewScale(GravityCompat.START, 0.9f);
        drawerLayout.setRadius(GravityCompat.START, 35);


        // Opens the start drawer from the image button; each drawer entry below closes it again
        // after acting.
        drawerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                drawerLayout.openDrawer(GravityCompat.START);
            }
        });


        // Getting Drawer Items
        myTripsItem = findViewById(R.id.nav_my_trips);
        dataPrivacyItem = findViewById(R.id.nav_data_privacy);
        trainQnaItem = findViewById(R.id.nav_train_qna);
        bookingTipsItem = findViewById(R.id.nav_booking_tips);
        wifiItem = findViewById(R.id.nav_enable_railway_wifi);
        helplineItem = findViewById(R.id.nav_railway_helpline);
        privacyItem = findViewById(R.id.nav_privacy1);

        // Decided here from the consent status held at this moment, and again when the consent
        // info update succeeds (see requestConsent).
        if (this.isPrivacyOptionsRequired()) {
            dataPrivacyItem.setVisibility(View.VISIBLE);
        } else {
            dataPrivacyItem.setVisibility(View.GONE);
        }

        // This entry is visible only when privacy options are required, as decided above and again
        // in requestConsent.
        dataPrivacyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyOptions();
            }
        });

        // Each drawer entry starts its screen on top of this one and then closes the drawer, so
        // the drawer is shut when the user comes back.
        myTripsItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                final Intent intent = new Intent(RailwayScreen.this, PNRStatusScreen.class);
                startActivity(intent);
                drawerLayout.closeDrawers();
            }
        });

        trainQnaItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Intent intent = new Intent(RailwayScreen.this, QNAScreen.class);
                startActivity(intent);
                drawerLayout.closeDrawers();
            }
        });

        bookingTipsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Intent intent = new Intent(RailwayScreen.this, HintOfBookingScreen.class);
                startActivity(intent);
                drawerLayout.closeDrawers();
            }
        });

        wifiItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(RailwayScreen.this, RailwayWiFiScreen.class);
                startActivity(intent);
                drawerLayout.closeDrawers();
            }
        });

        helplineItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Intent intent = new Intent(RailwayScreen.this, RailwayHelpGuideScreen.class);
                startActivity(intent);
                drawerLayout.closeDrawers();
            }
        });

        // Unlike the other entries, this one opens the privacy policy through AppUtils instead of
        // starting a screen from this package.
        privacyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppUtils.openPrivacyPolicy(RailwayScreen.this);
                drawerLayout.closeDrawers();
            }
        });
    }


    /**
     * Completion callback for loadConsentForm; when there is no error it does nothing.
     */
    private void handleConsentResult(final FormError consentError) {
        if (consentError != null) {
            this.consentInformation.canRequestAds();
        }
    }

    /**
     * Loads the consent form and shows it only if the UMP status says consent is required; it is
     * called from the success path of requestConsent.
     */
    private void loadConsentForm() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, this::handleConsentResult);
    }

    /**
     * True only for status REQUIRED. NOT_REQUIRED and UNKNOWN both return false, so while the
     * status is still UNKNOWN the data privacy entry stays hidden.
     */
    public boolean isPrivacyOptionsRequired() {
        return this.consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * The form's result goes to handlePrivacyFormResult, which restarts the app from the launcher
     * on success.
     */
    public void showPrivacyOptions() {
        UserMessagingPlatform.showPrivacyOptionsForm(this, this::handlePrivacyFormResult);
    }
}
