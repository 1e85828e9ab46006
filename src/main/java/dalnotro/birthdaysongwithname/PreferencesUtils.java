/*
 * Reads and writes strings in the private "dalnotro_prefs" file. Each getInstance call builds a
 * new wrapper on the application context rather than the caller's.
 */
package dalnotro.birthdaysongwithname;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved strings, such as the app list's JSON under "exit_json".
 */
public class PreferencesUtils {
    private final SharedPreferences preferences;

    private PreferencesUtils(Context context) {
        preferences = context.getSharedPreferences("dalnotro_prefs", Context.MODE_PRIVATE);
    }

    public static PreferencesUtils getInstance(Context context) {
        return new PreferencesUtils(context.getApplicationContext());
    }

    public String getPrefString(String key) {
        // A key that was never set reads as the empty string.
        return preferences.getString(key, "");
    }

    public void setPrefString(String key, String value) {
        // apply() changes the in-memory value at once and writes to disk in the background.
        preferences.edit().putString(key, value).apply();
    }
}
