/*
 * Start screen: a privacy link, a start area that opens RailwayScreen, an adaptive banner holder
 * and a server check for a newer app version. The check posts the package name and a fixed version
 * code of 8 to the base URL from LoadMakSekure.MitAdsService plus "check_version_code". When the
 * answer's "flag" is true, an update dialog appears, unless Remind Me Later was chosen and seven
 * days have not yet passed. The dialog buttons store that choice in AppPreferences, and later
 * checks read it from there.
 */
package elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import utils.AppUtils;
import utils.BannerAdHolder;
import utils.ConsentHelper;

import com.google.android.gms.ads.AdSize;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.toolbox.StringRequest;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.AppAds.LoadMakSekure;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.AppAds.TrainApplication;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.RailwayScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

import settings.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStartedScreen extends AppCompatActivity implements ConsentHelper.Listener {

    public ConsentHelper consentHelper;


    public TextView privacyText;
    public RelativeLayout startLayout;

    /**
     * Static, and replaced with a new holder each time this screen is created.
     */
    public static BannerAdHolder bannerAdHolder;

    public Activity activity = this;
    public boolean updateAvailable;
    public Boolean remindMeLater;
    /**
     * Static and 0 at process start. The Remind Me Later button stores a timestamp only while it
     * is 0, so within one process only the first tap records a date. The version check reads the
     * stored date into its own local, not this field.
     */
    public static long firstLaunchDate;
    public static final int REMIND_DAYS = 7;
    public static AlertDialog updateDialog;
    public LoadMakSekure adsLoader;
    public String baseUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_started_screen);
        // The holder needs the banner size, so getBannerAdSize must work at this point, after
        // setContentView.
        bannerAdHolder = new BannerAdHolder(activity, 1, getBannerAdSize());

        privacyText = findViewById(R.id.txt_privacy);
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openPrivacyPolicy(AppStartedScreen.this);
            }
        });
        startLayout = findViewById(R.id.rel_start);
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This screen is not finished, so Back from RailwayScreen returns here.
                startActivity(new Intent(AppStartedScreen.this, RailwayScreen.class));
            }
        });

        activity=this;
        consentHelper = new ConsentHelper(activity);
        adsLoader = new LoadMakSekure(activity);
        // baseUrl must be set before checkAppVersion, because the request URL is built from it
        // when the request is created.
        baseUrl=adsLoader.MitAdsService();
        checkAppVersion();
    }

    @Override
    public void onConsentUpdated() {

    }

    @Override
    public void onBackPressed() {
        // The override never calls super, so Back does not close this screen; it opens LastScreen
        // instead.
        Intent launch = new Intent(AppStartedScreen.this, LastScreen.class);
        startActivity(launch);
    }

    public final AdSize getBannerAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // The width in dp is the pixel width divided by the density, truncated. For example, 1080
        // px at a density of 2.75 gives 392.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public static void showUpdateDialog(Activity activity) {


        // The dialog is kept in a static field and built with whichever activity is passed in.
        // Cancelling it writes nothing, so the next check behaves as before.
        updateDialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle)
                .setTitle("New update available!")
                .setMessage("New Update Availble to download. \nPlease Update This app to enjoy latest features." +
                        "We have removed some minor bugs for you. \nThanks you.")
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing the flag means the next check shows the dialog right away if an
                        // update is still flagged.
                        AppPreferences.getInstance().putBoolean("is_remind_me_later",false);
                        AppUtils.openStore(activity, activity.getPackageName());
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Remind Me Later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (firstLaunchDate == 0) {
                            firstLaunchDate = System.currentTimeMillis();
                            AppPreferences.getInstance().putLong("date_first_launch",firstLaunchDate);
                            AppPreferences.getInstance().putBoolean("is_remind_me_later", true);
                        }
                        dialog.dismiss();
                    }
                }).create();
        updateDialog.setCancelable(true);
        updateDialog.show();

    }

    public void checkAppVersion() {
        try {
            String url=baseUrl+"check_version_code";


            StringRequest postRequest = new StringRequest(Request.Method.POST,
                    url
                    , new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    try {
                        JSONObject data = new JSONObject(response);

                        // A response without "flag" throws JSONException, which is caught below,
                        // so no dialog appears.
                        updateAvailable = data.getBoolean("flag");

                        remindMeLater = AppPreferences.getInstance().getBoolean("is_remind_me_later");
                        Long firstLaunchDate = AppPreferences.getInstance().getLong("date_first_launch", 0);

                        // A screen already closed (rotated, say) before the answer shows no
                        // dialog; its new instance asks again.
                        if (updateAvailable && !activity.isFinishing() && !activity.isDestroyed()) {
                            if (remindMeLater) {
                                // The window is 7 × 86,400,000 = 604,800,000 ms, which still fits
                                // in an int. A date stored at time T lets the dialog appear again
                                // from T + 604,800,000 onward.
                                if (System.currentTimeMillis() >= firstLaunchDate + (REMIND_DAYS * 24 * 60 * 60 * 1000)) {
                                    showUpdateDialog(activity);
                                }
                            } else {
                                showUpdateDialog(activity);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed version check is ignored.
                }
            }) {

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    params.put("package_name", activity.getPackageName());
                    // The version code sent is the constant 8, not a value read from the installed
                    // package.
                    params.put("version_code", String.valueOf(8));

                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

            };

            TrainApplication.getInstance().addToRequestQueue(postRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
