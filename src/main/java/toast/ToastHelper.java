/*
 * Every kind returns the unshown result of Toast.makeText with the caller's context, message and
 * duration, so nothing appears until the caller calls show.
 */
package toast;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toasts. Each kind is a plain Toast that the caller shows.
 */
public class ToastHelper {

    /**
     * The duration is passed straight through, so it takes Toast's own LENGTH_SHORT or
     * LENGTH_LONG.
     */
    public static Toast error(Context context, String message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast warning(Context context, String message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast info(Context context, String message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast makeToast(Context context, String message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
