package utils;

import android.app.Activity;

/**
 * The start screen's consent companion; the consent itself is gathered at launch and on the home
 * screen, so this only names the callback a screen implements.
 */
public class ConsentHelper {

    public interface Listener {
        void onConsentUpdated();
    }

    public final Activity activity;

    public ConsentHelper(Activity activity) {
        this.activity = activity;
    }
}
