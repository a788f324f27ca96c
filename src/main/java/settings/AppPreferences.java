/*
 * Wraps the private "app_preferences" file in one process-wide object. init builds it from the
 * application context and getInstance returns it. Each put writes with apply and each get reads
 * with a default, so init must run before any getInstance call.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app-wide preferences file, opened once by the application class.
 */
public class AppPreferences {

    /**
     * This stays null until init runs, and a second init replaces the wrapper.
     */
    private static AppPreferences instance;
    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new AppPreferences(context.getApplicationContext());
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a get
        // right after sees the value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        // A key that was never written reads as false.
        return preferences.getBoolean(key, false);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }
}
