/*
 * Holds Android permission name strings and static helpers to check, request and track runtime
 * permissions. Each check first asks isMarshmallowOrLater, because runtime permissions exist only
 * from API 23; below that, permissions count as held and request calls do nothing. Whether a
 * permission was ever requested is remembered in the default SharedPreferences under the
 * permission string as key, written by markPermissionAsked and read by isPermissionAsked.
 * shouldRequestPermission combines the grant state, that flag and the system rationale flag, so
 * markPermissionAsked must be called when a request is made for that answer to change.
 */
package app.permissions;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

public class PermissionHelper {

    // =========================================>
    // Calendar
    public static final String WRITE_CALENDAR = "android.permission.WRITE_CALENDAR";
    public static final String READ_CALENDAR = "android.permission.READ_CALENDAR";

    // =========================================>
    // Camera
    public static final String CAMERA = "android.permission.CAMERA";

    // =========================================>
    // Contacts and Profile
    public static final String READ_CONTACTS = "android.permission.READ_CONTACTS";
    public static final String WRITE_CONTACTS = "android.permission.WRITE_CONTACTS";
    /**
     * Same string as WRITE_CONTACTS, so either constant gives the same preference key and the same
     * permission check.
     */
    public static final String WRITE_CONTACTS_ALIAS = "android.permission.WRITE_CONTACTS";
    public static final String READ_CONTACTS_ALIAS = "android.permission.READ_CONTACTS";

    // =========================================>
    // Location
    public static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    public static final String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";

    // =========================================>
    // Microphone
    public static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";

    // =========================================>
    // Phone
    public static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static final String CALL_PHONE = "android.permission.CALL_PHONE";
    public static final String READ_CALL_LOG = "android.permission.READ_CALL_LOG";
    public static final String WRITE_CALL_LOG = "android.permission.WRITE_CALL_LOG";
    public static final String ADD_VOICEMAIL = "com.android.voicemail.permission.ADD_VOICEMAIL";
    public static final String USE_SIP = "android.permission.USE_SIP";
    public static final String PROCESS_OUTGOING_CALLS = "android.permission.PROCESS_OUTGOING_CALLS";

    // =========================================>
    // Sensors
    public static final String BODY_SENSORS = "android.permission.BODY_SENSORS";

    // =========================================>
    // SMS
    public static final String SEND_SMS = "android.permission.SEND_SMS";
    public static final String RECEIVE_SMS = "android.permission.RECEIVE_SMS";
    public static final String READ_SMS = "android.permission.READ_SMS";
    public static final String RECEIVE_WAP_PUSH = "android.permission.RECEIVE_WAP_PUSH";
    public static final String RECEIVE_MMS = "android.permission.RECEIVE_MMS";
    public static final String READ_CELL_BROADCASTS = "android.permission.READ_CELL_BROADCASTS";

    // =========================================>
    // Storage
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    // =========================================>
    // Fingerprint
    public static final String USE_FINGERPRINT = "android.permission.USE_FINGERPRINT";

    // =========================================>
    // Others
    public static final String WRITE_HISTORY_BOOKMARKS = "com.android.browser.permission.WRITE_HISTORY_BOOKMARKS";
    public static final String READ_HISTORY_BOOKMARKS = "com.android.browser.permission.READ_HISTORY_BOOKMARKS";

    /**
     * Opens this app's system details screen, where the user can change permissions by hand; the
     * package URI selects the app, and FLAG_ACTIVITY_NEW_TASK starts the screen in its own task.
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Reads the flag set by markPermissionAsked; it is false for any permission never marked,
     * including after the app's data is cleared.
     */
    public static boolean isPermissionAsked(Activity activity, String permission) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        return sharedPreferences.getBoolean(permission, false);
    }

    public static boolean hasPermission(Activity activity, String permission) {
        // Below API 23 the result is true without a check; the short-circuit also keeps
        // checkSelfPermission, which exists from API 23, from being called on older devices.
        return !isMarshmallowOrLater() || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void markPermissionAsked(Activity activity, String permission) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // apply() writes asynchronously, so the flag is visible in memory at once but may reach
        // disk later.
        sharedPreferences.edit().putBoolean(permission, true).apply();
    }

    public static void requestPermissionsFromActivity(Activity activity, String[] permissions, int code) {
        if (isMarshmallowOrLater()) {
            // Below API 23 nothing is requested and no result callback follows, so callers must
            // not wait for one.
            activity.requestPermissions(permissions, code);
        }
    }

    public static void requestPermissionsFromFragment(Fragment fragment, String[] permissions, int code) {
        if (isMarshmallowOrLater()) {
            fragment.requestPermissions(permissions, code);
        }
    }

    public static boolean shouldRequestPermission(Activity activity, String permission) {
        // True only on API 23 or later when the permission is missing and either it was never
        // marked as asked or the system wants a rationale. Example: denied once and marked, with
        // rationale false, gives false; the same case with rationale true gives true.
        return isMarshmallowOrLater()
                && !hasPermission(activity, permission)
                && (!isPermissionAsked(activity, permission) || shouldShowRationale(activity, permission));
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return isMarshmallowOrLater() && activity.shouldShowRequestPermissionRationale(permission);
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
