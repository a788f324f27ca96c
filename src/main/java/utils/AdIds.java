/*
 * Resolves each ad unit id by key. A value that AdConfig stored in the "ad_config" preferences
 * wins, and the built-in id paired with the key is used otherwise.
 */
package utils;

import android.content.Context;

/**
 * The ad unit ids: the ones stored by the launcher, else the built-in ones.
 */
public class AdIds {

    private final AdConfig adConfig;

    public AdIds(Context context) {
        adConfig = new AdConfig(context);
    }

    /**
     * Only a missing value, read back as null, falls back to the default.
     */
    private String get(String key, String defaultId) {
        String id = adConfig.getAdId(key);
        return id != null ? id : defaultId;
    }

    public String getAppOpenId() {
        return get("AppOpenAd", "/6499/app/app_open_new");
    }

    public String getBannerId() {
        return get("BannerAd", "/6499/app/banner");
    }

    public String getInterstitialId() {
        return get("InterstitialAd", "/6499/app/interstitial");
    }

    public String getNativeId() {
        return get("NativeAd", "/6499/example/native");
    }

    /**
     * This shares its built-in fallback with getInterstitialId but is stored under its own key, so
     * the two ids can differ.
     */
    public String getSplashInterstitialId() {
        return get("SplashInterstitialAd", "/6499/app/interstitial");
    }
}
