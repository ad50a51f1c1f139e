package mellero.monish.issueentry.com.com.mungiengineerspvt.common.classes;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mellero.monish.issueentry.com.com.mungiengineerspvtltd.dataholder.DataHolder;
import mellero.monish.issueentry.com.mungiengineerspvtltd.api.WSPSAPI;

/**
 * Helpers shared by the screens: the device's date and the site's connection details.
 */
public class Commons {
    private static final String DEVICE_DATE_PATTERN = "dd/MM/yyyy HH:mm:ss";
    private final DataHolder mDataHolder;

    public Commons(Context context) {
        mDataHolder = new DataHolder(context);
    }

    public String GetDeviceDateString() {
        return new SimpleDateFormat(DEVICE_DATE_PATTERN, Locale.US).format(new Date());
    }

    /**
     * Turns a date given as GetDeviceDateString writes it into the given pattern.
     */
    public String ConvertDateToString(String pStrDate, String pStrPattern) throws ParseException {
        Date date = new SimpleDateFormat(DEVICE_DATE_PATTERN, Locale.US).parse(pStrDate);
        return new SimpleDateFormat(pStrPattern, Locale.US).format(date);
    }

    /**
     * Asks the web service for the site's connection details. Gives its row, or null after saving
     * the server's reason under "ErrorMessageResult".
     */
    public JSONObject GetSiteConnectionDetails(String pStrSiteCode, String pStrDeviceID) throws Exception {
        JSONObject result = WSPSAPI.Instance().GetData("GetSiteConnectionDetails",
                new String[]{"pStrSiteCode", "pStrDeviceID"}, new Object[]{pStrSiteCode, pStrDeviceID});
        JSONArray data = result.optJSONArray("Data");
        if ("Success".equalsIgnoreCase(result.getString("Status")) && data != null && data.length() > 0) {
            return data.getJSONObject(0);
        }
        mDataHolder.addData("ErrorMessageResult", result.optString("ErrorMessage"));
        return null;
    }
}
