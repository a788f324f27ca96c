/*
 * Launch screen that prepares the app and then hands off to AppStartedScreen. onCreate registers a
 * notification channel on Android O and later, enqueues a POST for remote ad settings, stores
 * endpoint strings in private preferences, creates the local history tables and applies the saved
 * language. Every ending of that request (parsed, unparsable or a network error) writes an ad
 * configuration and calls proceedAfterDelay once. After one second that method picks the consent
 * flow, an interstitial or a direct hand-off, and every branch ends in openStartedScreen, which
 * starts the next screen and finishes this one.
 */
package elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.railway.history.SearchHistoryDb;

import utils.AdConfig;
import utils.AdIds;
import utils.NetworkUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.android.volley.toolbox.StringRequest;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.AppAds.TrainApplication;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

import settings.ConsentUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLauncherScreen extends Activity {
    public SharedPreferences preferences;
    /**
     * Read only before applying the saved locale; while it holds its initial false, onCreate
     * applies the language stored under "lang".
     */
    public boolean languageApplied = false;
    public Configuration configuration;

    public ConsentInformation consentInformation;

    public String splashAdId;
    public String bannerAdId;
    public String nativeAdId;
    public String interstitialAdId;
    public String appOpenAdId;

    public AdConfig adConfig;
    public AdIds adIds;

    /**
     * Parsed from the response's "ads" text and passed to adConfig under key "1"; it stays 0 when
     * the defaults path is taken instead.
     */
    public int adsMode;

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_launcher_screen);
        // NotificationChannel exists only from API 26. Registering the same id again on later
        // launches does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);

            String id = "default_notification_channel_id";
            String name = "default_notification_channel_name";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            @SuppressLint("WrongConstant") NotificationChannel mChannel = new NotificationChannel(id, name, importance);

            notificationManager.createNotificationChannel(mChannel);
        }
        AppSetIdClient client = AppSet.getClient(getApplicationContext());
        Task<AppSetIdInfo> task = client.getAppSetIdInfo();
        task.addOnSuccessListener(new OnSuccessListener<AppSetIdInfo>() {
            @Override
            public void onSuccess(AppSetIdInfo info) {

                int scope = info.getScope();
                String id = info.getId();
            }
        });
        // Both must exist before fetchAdConfig runs, because every response path writes through
        // adConfig and the fallback path reads its ids from adIds.
        adConfig = new AdConfig(getApplicationContext());
        adIds = new AdIds(getApplicationContext());
        // This only enqueues the request. Volley delivers its callbacks on the main thread after
        // onCreate returns, so the preferences, tables and locale below are in place before
        // proceedAfterDelay can run.
        fetchAdConfig();
        // Each launch overwrites these keys in the package-named preferences file; commit writes
        // synchronously, so the values are on disk before any later screen reads them.
        preferences = getSharedPreferences("elridex.pnrcheckstatus.trainstatus.mytrain.melbetor", MODE_PRIVATE);
        //------------pls not change these lines or text-----------
        preferences.edit().putString("link_search_train", "http://sanewfindtrains1.appspot.com/api/findtrains").commit();
        preferences.edit().putString("link_livestatus", "http://runningstatus.in/status/").commit();
        preferences.edit().putString("link_newlivestatus", "https://api.indianrails.in/v1/newlivestatus").commit();
        preferences.edit().putString("link_seat_avail", "https://api.indianrails.in/v1/seat").commit();
        preferences.edit().putString("link_timetable", "https://api.indianrails.in/v1/newtrainschedule").commit();
        preferences.edit().putString("link_pnr", "https://www.trainspnrstatus.com/pnrformcheck.php").commit();
        preferences.edit().putString("link_fare", "https://api.indianrails.in/v1/fare").commit();
        preferences.edit().putString("link_station", "https://enquiry.indianrail.gov.in/mntes/q?opt=LiveStation&subOpt=show").commit();
        preferences.edit().putString("link_coach", "https://api.indianrails.in/v1/newtrainschedule").commit();
        preferences.edit().putString("link_platform", "https://api.indianrails.in/v1/newtrainschedule").commit();

        preferences.edit().putString("link_cancelled", "https://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=EC").commit();
        preferences.edit().putString("link_partially", "https://enquiry.indianrail.gov.in/mntes/q?opt=ExcpTrains&subOpt=show").commit();
        preferences.edit().putString("link_reshedule", "https://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=ER").commit();
        preferences.edit().putString("link_diverted", "https://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=ED").commit();

        preferences.edit().putString("auth_header", "AUTH_KEY_PLACEHOLDER::4.3.7").commit();
        // Table and index creation runs synchronously on the main thread on every launch, in this
        // order.
        SearchHistoryDb historyDb = new SearchHistoryDb(this);
        historyDb.createTables();
        historyDb.createIndexes();
        historyDb.createHistoryTable();
        historyDb.createSearchTable();
        historyDb.createFavoriteTable();
        historyDb.createTrainTable();
        historyDb.createStationTable();
        historyDb.createPnrTable();
        historyDb.createRouteTable();


        // The locale comes from "lang", defaulting to "en", and a blank value skips the change.
        // For example, "hi" becomes the default Locale and the resource configuration. It is
        // applied after setContentView, so the layout already inflated keeps its text, and screens
        // created afterwards resolve resources with the new locale.
        configuration = getBaseContext().getResources().getConfiguration();
        if (!languageApplied) {
            String lang = preferences.getString("lang", "en");
            if (!"".equals(lang.trim())) {
                Locale locale = new Locale(lang);
                Locale.setDefault(locale);
                configuration.locale = locale;
                getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
            }
        }

    }

    /**
     * Consent strings are read from the default shared preferences, where the consent SDK stores
     * IAB TCF values. A missing key yields "null", so the ad still loads; only the exact value "0"
     * skips it. The ad unit comes from adIds.getSplashInterstitialId(), not from the server's
     * splash1 value.
     */
    public final void showInterstitialAd() {
        SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(this);
        String consent = prf.getString("IABTCF_PurposeConsents", "null");

        // No ad is loaded when the stored TCF purpose consents are exactly "0".
        if (!consent.equals("0")) {
            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(this, adIds.getSplashInterstitialId(), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // On load, the next screen is started and this activity is finished
                            // first; only then is show called with this activity.
                            openStartedScreen();
                            interstitialAd.show(AppLauncherScreen.this);

                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // A failed load still continues the launch, just without an ad.
                            openStartedScreen();
                        }
                    });
        } else {
            openStartedScreen();
        }
    }

    /**
     * Posts the package name as a form field and expects a JSON object. With Android's org.json, a
     * JSON null read through getString comes back as the text "null", which is what the
     * matches("null") checks catch. A missing key throws JSONException instead, and the catch
     * falls back to the defaults.
     */
    public final void fetchAdConfig() {
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                "http://backend.example/schwarze_kunst_labor/getAllData.php"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                try {
                    JSONObject data = new JSONObject(response);

                    if (data.getString("ads") != null && data.getString("packagename") != null) {
                        // "ads" set to null means no remote settings, so the built-in ids are used
                        // and the launch continues.
                        if (data.getString("ads").matches("null")) {
                            useDefaultAdConfig();
                            proceedAfterDelay();
                            return;
                        } else {
                            if (!data.getString("ads").matches("null")) {
                                // The mode is the integer value of the "ads" text; for example,
                                // "2" gives adsMode 2.
                                adsMode = Integer.parseInt(data.getString("ads"));
                            } else adsMode = 1;

                            // Each id field that is JSON null falls back to the built-in unit path
                            // written here. For example, a response with "banner": null stores
                            // "/6499/app/banner".
                            if (!data.getString("banner").matches("null")) {
                                bannerAdId = data.getString("banner");
                            } else bannerAdId = "/6499/app/banner";

                            if (!data.getString("native").matches("null")) {
                                nativeAdId = data.getString("native");
                            } else nativeAdId = "/6499/example/native";

                            if (!data.getString("Interstitial").matches("null")) {
                                interstitialAdId = data.getString("Interstitial");
                            } else interstitialAdId = "/6499/app/interstitial";

                            if (!data.getString("appopen").matches("null")) {
                                appOpenAdId = data.getString("appopen");
                            } else appOpenAdId = "/6499/app/app_open_new";

                            if (!data.getString("splash1").matches("null")) {
                                splashAdId = data.getString("splash1");
                            } else splashAdId = "/6499/app/interstitial";

                            // Writes start only after all six values are read, so a JSONException
                            // on a missing key leaves nothing half-written before the catch stores
                            // the defaults.
                            adConfig.setAdsMode("1", adsMode);
                            adConfig.setAdId("AppOpenAd", appOpenAdId);
                            adConfig.setAdId("BannerAd", bannerAdId);
                            adConfig.setAdId("NativeAd", nativeAdId);
                            adConfig.setAdId("InterstitialAd", interstitialAdId);
                            adConfig.setAdId("SplashInterstitialAd", splashAdId);
                        }
                    } else {

                        useDefaultAdConfig();
                        proceedAfterDelay();
                        return;
                    }
                    // The launch continues here only on the parsed path. The null and
                    // missing-field branches above call it themselves and return, so each response
                    // triggers it exactly once.
                    proceedAfterDelay();

                } catch (JSONException e) {
                    e.printStackTrace();
                    useDefaultAdConfig();
                    proceedAfterDelay();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server failures take the same fallback as an unparsable response, so
                // the launch never waits on the backend.
                useDefaultAdConfig();
                proceedAfterDelay();
            }
        }) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("package_name", "elridex.pnrcheckstatus.trainstatus.mytrain.melbetor");

                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

        };

        // The request goes onto the application-wide Volley queue held by TrainApplication.
        TrainApplication.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Fallback used by the null, missing-field, parse-error and network-error paths. It writes
     * mode 1 and the adIds values under the same keys as the server path, so readers of adConfig
     * see the same key set either way.
     */
    public void useDefaultAdConfig() {
        adConfig.setAdsMode("1", 1);
        adConfig.setAdId("AppOpenAd", adIds.getAppOpenId());
        adConfig.setAdId("BannerAd", adIds.getBannerId());
        adConfig.setAdId("InterstitialAd", adIds.getInterstitialId());
        adConfig.setAdId("NativeAd", adIds.getNativeId());
        adConfig.setAdId("SplashInterstitialAd", adIds.getSplashInterstitialId());
    }

    public final void openStartedScreen() {

        Intent intent = new Intent(AppLauncherScreen.this, AppStartedScreen.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    public void proceedAfterDelay() {
        // The no-argument Handler binds to the calling thread's looper. Volley calls this from the
        // main thread, so the runnable also runs there, one second (1000 ms) after the ad settings
        // are stored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                // Where consent is required, the consent flow decides what follows. Otherwise an
                // interstitial is tried only with a network connection, and offline the launch
                // goes straight on.
                boolean eeaRequired = ConsentUtils.isEeaRequired(getApplicationContext());
                if (eeaRequired) {
                    requestConsent();
                } else {
                    if (NetworkUtils.isConnected(getApplicationContext())) {

                        showInterstitialAd();
                    } else {
                        openStartedScreen();
                    }
                }

            }
        }, 1000);
    }

    public void requestConsent() {
        // The consent request is sent with the under-age-of-consent tag set to false.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);

        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {

                        // Without an available form, the flow continues as in the non-consent
                        // branch: an interstitial when connected, otherwise the next screen.
                        if (consentInformation.isConsentFormAvailable()) {
                            loadConsentForm();
                        } else {
                            if (NetworkUtils.isConnected(getApplicationContext())) {
                                showInterstitialAd();
                            } else {
                                openStartedScreen();
                            }
                        }

                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(final FormError formError) {
                        // Handle the error.
                        openStartedScreen();
                    }
                });

    }

    /**
     * The form is shown only while the status is REQUIRED. Once it becomes OBTAINED, the flag is
     * saved and the launch continues; with any other status (consent already given, say) the
     * launch continues at once.
     */
    public void loadConsentForm() {
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm.show(
                                    AppLauncherScreen.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {

                                        @Override
                                        public void onConsentFormDismissed(@Nullable FormError formError) {
                                            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                                                ConsentUtils.setConsent(getApplicationContext(), false);
                                                if (NetworkUtils.isConnected(getApplicationContext())) {
                                                    showInterstitialAd();
                                                } else {
                                                    openStartedScreen();
                                                }
                                                return;
                                            }
                                            // Until consent is obtained the form reloads after
                                            // every dismissal, so it is offered again for as long
                                            // as the status stays REQUIRED.
                                            loadConsentForm();
                                        }
                                    });

                        } else if (NetworkUtils.isConnected(getApplicationContext())) {
                            showInterstitialAd();
                        } else {
                            openStartedScreen();
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // If the form cannot load, the launch continues without showing an ad.
                        openStartedScreen();
                    }
                });
    }


}
