package mellero.monish.issueentry.com.com.mungiengineerspvtltd.dataholder;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store kept in the app's shared preferences, so values last across app starts.
 */
public class DataHolder {
    private final SharedPreferences mPreferences;

    public DataHolder(Context context) {
        mPreferences = context.getSharedPreferences("DataHolder", Context.MODE_PRIVATE);
    }

    public void addData(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    /**
     * Gives "" for a key that was never set.
     */
    public String getData(String key) {
        return mPreferences.getString(key, "");
    }
}
