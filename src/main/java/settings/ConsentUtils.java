package settings;

import android.content.Context;

/**
 * The stored flag saying whether the launch must gather consent (EEA); unset, it does not.
 */
public class ConsentUtils {

    private static final String PREFS = "consent";
    private static final String KEY_EEA_REQUIRED = "eea_required";

    public static boolean isEeaRequired(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_EEA_REQUIRED, false);
    }

    public static void setConsent(Context context, boolean eeaRequired) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_EEA_REQUIRED, eeaRequired).apply();
    }
}
