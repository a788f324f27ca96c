package utils;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * The one ad helper every screen shares: a banner in a screen's ad container and a full-screen ad
 * between screens, with the ad unit ids of {@link AdIds}.
 */
public class BannerAdHolder {

    private final AdIds adIds;
    private final AdSize adSize;

    public BannerAdHolder(Activity activity, int adsMode, AdSize adSize) {
        this.adIds = new AdIds(activity);
        this.adSize = adSize;
    }

    /** Puts a banner into the container; the container stays empty when no ad loads. */
    public void loadBanner(Activity activity, FrameLayout container) {
        AdView adView = new AdView(activity);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adIds.getBannerId());
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** Loads a full-screen ad and shows it once it has loaded. */
    public void showInterstitialAd(final Activity activity) {
        InterstitialAd.load(activity, adIds.getInterstitialId(), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        interstitialAd.show(activity);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                });
    }
}
