/*
 * Signs the user in: a five-character site code, a user code and a password are checked on the
 * device, and a settings dialog saves the server address parts used by the web service calls. A
 * login click starts LaunchStartActivity, which fetches site connection details through Commons,
 * hands them to WSPSAPI and asks the server to verify the credentials. Only on success does it
 * start GetEmpInfo, which loads the employee record and opens MainActivity. Both background tasks
 * read and write activity fields: lStrSiteCode, lStrUserCode, lStrPassword, lStrLoginStatus,
 * mBlIsLoginSuccessful and progressDialog. Values that outlive the screen go to DataHolder, to the
 * static fields of LoginInfo and GlVars, and to WSPSAPI.JsonConnObj.
 */
package mellero.monish.issueentry;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import mellero.monish.issueentry.com.com.mungiengineers.login.info.LoginInfo;
import mellero.monish.issueentry.com.com.mungiengineers.webservices.parameter.WebServicesParameter;
import mellero.monish.issueentry.com.com.mungiengineerspvt.common.classes.Commons;
import mellero.monish.issueentry.com.com.mungiengineerspvtltd.dataholder.DataHolder;
import mellero.monish.issueentry.com.mungiengineers.glvars.GlVars;
import mellero.monish.issueentry.com.mungiengineerspvt.connection.ConnectionDetector;
import mellero.monish.issueentry.com.mungiengineerspvtltd.api.WSPSAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {


    private EditText mEdt_SiteCode;

    private EditText mEdt_Username;

    private EditText mEdt_Password;
    private CoordinatorLayout coordinatorLayout;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;

    private SwitchCompat swt;
    private DataHolder mDataHolder;
    private Commons common;
    /**
     * Text of the latest login error, filled by the settings check, the server reply or a caught
     * exception; ErrorMessgaesMthd shows it as its dialog title, and an empty value means no
     * message yet.
     */
    public String lStrLoginStatus = "";
    /**
     * Raw ANDROID_ID read in onCreate and passed to GetSiteConnectionDetails; the copy stored
     * after a successful login is trimmed and upper-cased instead.
     */
    public String AndroidlStrDeviceId = "";
    /**
     * Snapshots of the three input fields, re-read on every login click and then used by
     * LaunchStartActivity on its background thread.
     */
    String lStrSiteCode;
    String lStrUserCode;
    String lStrPassword;
    Boolean mBlIsLoginSuccessful = false;
    String lStrSettingLink;
    String lStrApiLink;
    /**
     * Shared by both tasks: each onPreExecute replaces it with a new dialog and the matching
     * onPostExecute dismisses it.
     */
    ProgressDialog progressDialog;


    /**
     * True only for non-null text of 6 to 14 characters inclusive; for example "12345" fails,
     * "123456" passes and a 15-character value fails. Used for both the user code and the
     * password.
     */
    private boolean isValid(String text) {
        return (text != null && text.length() >= 6) && (text != null && text.length() <= 14);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Typeface droidSerifRegular = Typeface.createFromAsset(getAssets(), "DroidSerif-Regular.ttf");
        final Typeface droidSerifBold = Typeface.createFromAsset(getAssets(), "DroidSerif-Bold.ttf");
        setContentView(R.layout.activity_login);
        // This policy permits every operation on the thread it is set on; it takes effect two
        // lines below, after the device id has been read.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        AndroidlStrDeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        StrictMode.setThreadPolicy(policy);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        mDataHolder = new DataHolder(getApplicationContext());
        common = new Commons(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());
        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        TextView header = findViewById(R.id.txt_header);
        mEdt_SiteCode = findViewById(R.id.edt_SiteCode);
        mEdt_Username = findViewById(R.id.edt_Username);
        mEdt_Password = findViewById(R.id.edt_Password);
        Button mBtn_Login = findViewById(R.id.btn_Login_Sining);
        swt = findViewById(R.id.Switch);
        swt.setOnCheckedChangeListener(this);
        swt.setChecked(true);
        swt.setTypeface(droidSerifRegular);
        header.setTypeface(droidSerifBold);
        mBtn_Login.setTypeface(droidSerifRegular);
        mEdt_SiteCode.setTypeface(droidSerifRegular);
        mEdt_Username.setTypeface(droidSerifRegular);
        mEdt_Password.setTypeface(droidSerifRegular);


        // Fields are emptied first so only values restored from DataHolder appear.
        mEdt_SiteCode.setText(null);
        mEdt_Username.setText(null);
        mEdt_Password.setText(null);

        // Restores the codes saved by the last successful login. Focus moves to the first field
        // still to fill, so with both saved the password field ends up focused. The checks call
        // equalsIgnoreCase on these results, so getData must return non-null here.
        String tmpStrSiteCode = mDataHolder.getData("SiteCode");
        String tmpStrUserCode = mDataHolder.getData("UserCode");
        if (!tmpStrSiteCode.equalsIgnoreCase("")) {
            mEdt_SiteCode.setText(tmpStrSiteCode);
            mEdt_Username.requestFocus();
        }
        if (!tmpStrUserCode.equalsIgnoreCase("")) {
            mEdt_Username.setText(tmpStrUserCode);
            mEdt_Password.requestFocus();
        }
        // The key is spelled the same way where the settings dialog saves it; changing one
        // spelling without the other would stop the saved link from loading.
        lStrSettingLink = mDataHolder.getData("websrevicelink");
        GlVars.Api_Link = lStrSettingLink;
        // The settings button shows only while no link is saved. Saving in the dialog does not
        // hide it; it disappears the next time the activity is created.
        if (lStrSettingLink.equalsIgnoreCase("")) {
            fab.setVisibility(android.view.View.VISIBLE);
        } else {
            fab.setVisibility(android.view.View.GONE);
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog login = new Dialog(LoginActivity.this, R.style.AppTheme);
                final Typeface droidSerifRegular = Typeface.createFromAsset(getAssets(), "DroidSerif-Regular.ttf");
                final Typeface droidSerifBold = Typeface.createFromAsset(getAssets(), "DroidSerif-Bold.ttf");
                login.setContentView(R.layout.login_setting);
                TextView txtSettings = login.findViewById(R.id.txt_Settings);
                Button mBtnSave = login.findViewById(R.id.btnSave);
                Button mBtnCancel = login.findViewById(R.id.btnCancel);
                final EditText edt_ipaddress = login.findViewById(R.id.edt_ipaddress);
                final EditText edt_api_name = login.findViewById(R.id.edt_api_name);
                final EditText edt_Handler = login.findViewById(R.id.edt_Handler);
                mBtnSave.setTypeface(droidSerifRegular);
                mBtnCancel.setTypeface(droidSerifRegular);
                edt_ipaddress.setTypeface(droidSerifRegular);
                edt_Handler.setTypeface(droidSerifRegular);
                edt_api_name.setTypeface(droidSerifRegular);
                txtSettings.setTypeface(droidSerifBold);
                mBtnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Fields are checked in order and only the first empty one gets an error
                        // before the handler returns, so nothing is saved until all three have
                        // text.
                        if (edt_ipaddress.getText().toString().trim().length() <= 0) {
                            edt_ipaddress.setError("Enter IP Address");
                            return;
                        } else if (edt_api_name.getText().toString().trim().length() <= 0) {
                            edt_api_name.setError("Enter API Name");
                            return;
                        } else if (edt_Handler.getText().toString().trim().length() <= 0) {
                            edt_Handler.setError("Enter Handler Name");
                            return;
                        } else {
                            String tmpStrIPAdress = edt_ipaddress.getText().toString().trim();
                            String tmpStrApiName = edt_api_name.getText().toString().trim();
                            String tmpStrHandler = edt_Handler.getText().toString().trim();
                            lStrApiLink = tmpStrIPAdress + "/" + tmpStrApiName + "/" + tmpStrHandler + ".ashx";

                            // The link takes effect for this session at once, and the three parts
                            // are also stored separately; the login handler checks "IpAddress",
                            // not the joined link, to decide whether settings exist.
                            GlVars.Api_Link = lStrApiLink;
                            mDataHolder.addData("websrevicelink", lStrApiLink);
                            mDataHolder.addData("IpAddress", tmpStrIPAdress);
                            mDataHolder.addData("ApiName", tmpStrApiName);
                            mDataHolder.addData("Handler", tmpStrHandler);
                            Toast.makeText(LoginActivity.this.getApplicationContext(), "Settings Save SucessFully " + lStrApiLink, Toast.LENGTH_SHORT).show();
                            login.dismiss();
                        }
                    }
                });
                mBtnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        login.dismiss();
                    }
                });

                login.show();
            }
        });

        // Starting values only; the login handler reads all three fields again before any use.
        lStrSiteCode = mEdt_SiteCode.getText().toString().trim();
        lStrUserCode = mEdt_Username.getText().toString().trim();
        lStrPassword = mEdt_Password.getText().toString().trim();
        mBtn_Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Re-read at click time so the task works with what is currently typed.
                lStrSiteCode = mEdt_SiteCode.getText().toString().trim();
                lStrUserCode = mEdt_Username.getText().toString().trim();
                lStrPassword = mEdt_Password.getText().toString().trim();
                isInternetPresent = cd.isConnectingToInternet();
                // An empty saved IP address means the settings dialog has never been saved on this
                // device.
                String tmpStrApiLink = mDataHolder.getData("IpAddress");
                if (isInternetPresent) {
                    try {
                        // All checks run even after one fails, so every bad field shows its error
                        // together; the login task starts only when none failed.
                        boolean isError = false;
                        //ApiLink
                        if (tmpStrApiLink.equalsIgnoreCase("")) {

                            lStrLoginStatus = "Please Insert Settings";
                            ErrorMessgaesMthd();
                            isError = true;
                        }

                        // The trimmed site code must be exactly five characters; "AB12" or
                        // "AB1234" is rejected.
                        if (lStrSiteCode.length() != 5) {
                            mEdt_SiteCode.setError("Enter Site Code");
                            isError = true;
                        }
                        if (!isValid(lStrUserCode)) {
                            mEdt_Username.setError("Enter Employee Code");
                            isError = true;
                        }

                        if (!isValid(lStrPassword)) {
                            mEdt_Password.setError("Enter Password");
                            isError = true;
                        }

                        if (!isError) {
                            // A new task object is made on each click because an AsyncTask
                            // instance can be executed only once.
                            new LaunchStartActivity().execute();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // When offline, a snackbar appears whose action launches the system Wi-Fi
                    // network picker through its intent action string.
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, "    No Internet Connection", Snackbar.LENGTH_LONG)
                            .setAction("Wifi  ", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intentOpenWifiSettings = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
                                    startActivity(intentOpenWifiSettings);
                                }
                            });
                    // The snackbar's own text view is looked up through the support library id so
                    // its colour and icon can be changed.
                    TextView textView = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
                    textView.setTextColor(Color.GRAY);
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cancel_red_500_18dp, 0, 0, 0);
                    textView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.snackbar_icon_padding));
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    snackbar.show();
                }
            }
        });


        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);


    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.getId();
    }

    @Override
    public void onBackPressed() {
        backButtonHandler();
        return;
    }

    public void backButtonHandler() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Northwind Systems");
        alertDialog.setMessage("Are you sure you want to leave the application?");
        alertDialog.setIcon(R.drawable.error);
        // YES ends the process through System.exit; NO just closes the dialog.
        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                        finishAffinity();
                        finish();
                        finish();

                    }
                });
        alertDialog.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();

    }

    /**
     * Shows lStrLoginStatus as the title with a fixed retry message, so callers must set that
     * field first; both buttons only close the dialog.
     */
    public void ErrorMessgaesMthd() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(" " + lStrLoginStatus);
        alertDialog.setMessage("Please try again ");
        alertDialog.setIcon(R.drawable.error);
        alertDialog.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });
        alertDialog.show();
    }

    /**
     * First login step: resolves the site's connection details, then verifies the user code and
     * password against the server. On success it saves the session identity and chains to
     * GetEmpInfo; otherwise it shows the error.
     */
    private class LaunchStartActivity extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot touch the form while the request runs.
            progressDialog = new ProgressDialog(LoginActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Authenticating...");
            progressDialog.show();
            // Each attempt starts without the result of the one before it.
            lStrLoginStatus = "";
            mBlIsLoginSuccessful = false;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                common.ConvertDateToString(common.GetDeviceDateString(), "yyyyMMdd");
                // Looks up connection details for the site code and this device. A null result
                // means failure, and the reason is then read from DataHolder under
                // "ErrorMessageResult".
                JSONObject tmpJsonMyDbDetails = common.GetSiteConnectionDetails(lStrSiteCode, AndroidlStrDeviceId);
                if (tmpJsonMyDbDetails == null) {
                    String tmpLoginStatus = mDataHolder.getData("ErrorMessageResult");
                    lStrLoginStatus = tmpLoginStatus;
                }

                if (tmpJsonMyDbDetails != null) {
                    // Connection details are stored and handed to WSPSAPI before the credentials
                    // are checked, because the login request below goes through WSPSAPI.
                    mDataHolder.addData("MyDbDetails", tmpJsonMyDbDetails.toString());
                    WSPSAPI.JsonConnObj = tmpJsonMyDbDetails;
                    JSONObject tmpJsonResult = null;
                    // Parameter names and values are matched by position in these two arrays.
                    String[] tmpArrStrPara = {WebServicesParameter.pStrUserCode, WebServicesParameter.pStrPassword};
                    Object[] tmpArrStrValue = {lStrUserCode, lStrPassword};

                    tmpJsonResult = WSPSAPI.Instance().GetData(WebServicesParameter.mThdNameIsLoginSuccessful, tmpArrStrPara, tmpArrStrValue);
                    // A null reply or one without "Status" throws here; the catch below turns the
                    // exception text into the error message.
                    String tmpStrStatus = tmpJsonResult.getString("Status");
                    if (tmpStrStatus.equalsIgnoreCase("Success")) {
                        mBlIsLoginSuccessful = true;
                    } else {
                        mBlIsLoginSuccessful = false;
                        lStrLoginStatus = tmpJsonResult.getString("ErrorMessage");
                    }
                    if (mBlIsLoginSuccessful) {
                        // The device id is read again and normalised: trimmed and upper-cased, or
                        // empty if none is returned.
                        String tmpStrDeviceId = Settings.Secure.getString(LoginActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                        if (tmpStrDeviceId == null) {
                            tmpStrDeviceId = "";
                        } else {
                            tmpStrDeviceId = tmpStrDeviceId.trim().toUpperCase();
                        }
                        // The connection object gains the login identity and is republished to
                        // WSPSAPI, so later calls carry site, device and user.
                        tmpJsonMyDbDetails.put("SiteCode", lStrSiteCode);
                        tmpJsonMyDbDetails.put("DeviceID", tmpStrDeviceId);
                        tmpJsonMyDbDetails.put("UserCode", lStrUserCode);
                        mDataHolder.addData("SiteCode", lStrSiteCode);
                        mDataHolder.addData("UserCode", lStrUserCode);
                        // The password is not kept on the device; this also wipes one kept before.
                        mDataHolder.addData("Password", "");
                        mDataHolder.addData("DeviceID", tmpStrDeviceId);
                        WSPSAPI.JsonConnObj = tmpJsonMyDbDetails;
                        // Static session values that GetEmpInfo and later screens read.
                        LoginInfo.gStrSiteCode = lStrSiteCode;
                        LoginInfo.gStrUserCode = lStrUserCode;
                        LoginInfo.gStrDeviceID = tmpStrDeviceId;
                    }
                }
            } catch (Exception ex) {
                // Any failure in this method ends here, and its text becomes the message shown on
                // the UI thread.
                ex.printStackTrace();
                lStrLoginStatus = ex.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread after the background work, so dialogs and toasts are created
            // here.
            progressDialog.dismiss();
            if (mBlIsLoginSuccessful) {
                new GetEmpInfo().execute();
            } else {
                // If no step supplied a message, a fixed site-code message is shown instead.
                if (lStrLoginStatus.equalsIgnoreCase("")) {
                    lStrLoginStatus = "Wrong Site Code ";
                    ErrorMessgaesMthd();
                } else {
                    ErrorMessgaesMthd();
                }
            }
        }
    }


    /**
     * Second login step: fetches the employee record for the logged-in user code and opens
     * MainActivity when a record with a name comes back.
     */
    private class GetEmpInfo extends AsyncTask<Void, Void, Void> {
        /**
         * Results written on the background thread and read in onPostExecute.
         */
        JSONObject jsonEmpInfo;
        String status;
        String msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LoginActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Authenticating...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Uses the single-parameter form of GetData with the user code that
                // LaunchStartActivity stored in LoginInfo.
                JSONObject jsonResult = WSPSAPI.Instance().GetData("GetEmpInfo", "pStrEmpCode", LoginInfo.gStrUserCode);
                status = jsonResult.getString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    // Only the first row of "Data" is used; an empty array leaves jsonEmpInfo
                    // null.
                    JSONArray jsondata = jsonResult.getJSONArray("Data");
                    if (jsondata != null) {
                        if (jsondata.length() > 0) {
                            jsonEmpInfo = jsondata.getJSONObject(0);
                        }
                    }
                } else {
                    msg = jsonResult.getString("ErrorMessage");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Marks the attempt failed so onPostExecute shows the exception text as a toast.
                status = "Failure";
                msg = ex.toString();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            if (status != null) {
                if (!status.equals("")) {
                    if (status.equalsIgnoreCase("Success")) {
                        try {
                            // A successful reply without a data row does nothing further: the
                            // progress dialog closes and the user stays on the login screen.
                            if (jsonEmpInfo != null) {
                                if (jsonEmpInfo.length() > 0) {
                                    // The name is kept both in LoginInfo and locally for the
                                    // welcome toast.
                                    String tmpStrEmpName = LoginInfo.gStrEmployeeName = jsonEmpInfo.getString("EmpName");
                                    // A record without "EmpImage" throws here and ends in the
                                    // toast below; the image value itself is not kept.
                                    jsonEmpInfo.getString("EmpImage");
                                    LoginInfo.gStrEmployeeImage = "";
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    // Finishing this activity keeps the login screen out of the
                                    // back stack behind MainActivity.
                                    finish();
                                    Toast.makeText(LoginActivity.this, " WELCOME  " + tmpStrEmpName + " TO ON JOB TRAINING APPLICATION ", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A record missing "EmpName" or "EmpImage" reaches this toast instead
                            // of opening the next screen.
                            Toast.makeText(LoginActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A non-success status shows the server's or the exception's message.
                        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
}
