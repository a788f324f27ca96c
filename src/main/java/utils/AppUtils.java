package utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's pages outside the app: the privacy policy and the store listing.
 */
public class AppUtils {

    public static final String PRIVACY_POLICY_URL = "http://backend.example/privacy_policy.html";

    public static void openPrivacyPolicy(Activity activity) {
        open(activity, Uri.parse(PRIVACY_POLICY_URL));
    }

    public static void openStore(Activity activity, String packageName) {
        open(activity, Uri.parse("market://details?id=" + packageName));
    }

    // A device without an app for the link simply stays where it is.
    private static void open(Activity activity, Uri uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
