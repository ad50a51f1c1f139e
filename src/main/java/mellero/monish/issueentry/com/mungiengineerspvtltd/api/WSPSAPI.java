/*
 * Sends one web-service call as a form-encoded HTTP POST and parses the reply as a JSON object.
 * Callers get the single shared instance from Instance(). The two shorter GetData overloads wrap
 * their arguments into arrays for the array form, which does the work. Static state shared by
 * every caller shapes each request: GlVars.Api_Link gives the address, and JsonConnObj, when set,
 * is added as ConnectionDetails.
 */
package mellero.monish.issueentry.com.mungiengineerspvtltd.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import mellero.monish.issueentry.com.mungiengineers.glvars.GlVars;

/**
 * Client of the company's .ashx web service. Each call is one form POST to GlVars.Api_Link with
 * MethodName, one field per parameter and, once it is set, ConnectionDetails; the answer is one
 * JSON object with Status, ErrorMessage and Data.
 */
public class WSPSAPI {
    /**
     * While null, ConnectionDetails is left out of every request; otherwise its JSON text is sent.
     */
    public static JSONObject JsonConnObj;
    private static WSPSAPI mInstance;

    public static synchronized WSPSAPI Instance() {
        if (mInstance == null) {
            mInstance = new WSPSAPI();
        }
        return mInstance;
    }

    public JSONObject GetData(String pStrMethodName) throws IOException, JSONException {
        return GetData(pStrMethodName, new String[0], new Object[0]);
    }

    public JSONObject GetData(String pStrMethodName, String pStrParaName, Object pObjParaValue) throws IOException, JSONException {
        return GetData(pStrMethodName, new String[]{pStrParaName}, new Object[]{pObjParaValue});
    }

    /**
     * Names and values pair by index, so pArrObjParaValues must be at least as long as the names;
     * extra values are ignored. String.valueOf sends a null value as the text "null".
     */
    public JSONObject GetData(String pStrMethodName, String[] pArrStrParaNames, Object[] pArrObjParaValues) throws IOException, JSONException {
        StringBuilder body = new StringBuilder("MethodName=").append(encode(pStrMethodName));
        for (int i = 0; i < pArrStrParaNames.length; i++) {
            body.append('&').append(encode(pArrStrParaNames[i])).append('=').append(encode(String.valueOf(pArrObjParaValues[i])));
        }
        if (JsonConnObj != null) {
            body.append("&ConnectionDetails=").append(encode(JsonConnObj.toString()));
        }
        String link = GlVars.Api_Link;
        if (!link.contains("://")) {
            link = "http://" + link;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // For codes of 400 and above, the body is read from the error stream, so the server's
            // JSON error answer is returned instead of getInputStream throwing.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            // A body that is not a JSON object throws JSONException to the caller.
            return new JSONObject(answer.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }
}
