package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad mode and ad unit ids fetched at launch, kept in the "ad_config" preferences file.
 */
public class AdConfig {

    private final SharedPreferences preferences;

    public AdConfig(Context context) {
        preferences = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
    }

    public void setAdsMode(String key, int mode) {
        preferences.edit().putInt("ads_mode_" + key, mode).apply();
    }

    public void setAdId(String key, String id) {
        preferences.edit().putString(key, id).apply();
    }

    /** The stored id, or null when none was stored. */
    public String getAdId(String key) {
        return preferences.getString(key, null);
    }
}
