package elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.AppAds;

import android.app.Activity;

/**
 * Knows where the app's own backend lives (the host of the ad config and the version check).
 */
public class LoadMakSekure {

    public final Activity activity;

    public LoadMakSekure(Activity activity) {
        this.activity = activity;
    }

    /** Base URL of the backend, ending in "/". */
    public String MitAdsService() {
        return "http://backend.example/schwarze_kunst_labor/";
    }
}
