/*
 * Lets a logged-in user pick a date range, an issue-from store, an issue-to store, an item and
 * optionally themselves as requester, then asks the web service for matching issue entries and
 * hands the JSON result to PreviousRecordsListActivity. On creation it loads the item list, then
 * the from-store list, then the to-store list, each in its own AsyncTask started from the previous
 * task's onPostExecute, so the three requests run one after another and each fills the adapter of
 * one AutoCompleteTextView. Item-click listeners copy selections from the views into the lStr*
 * fields, and the submit task reads those fields on its background thread. The progressDialog
 * field is shared by every task: each task replaces it in onPreExecute and dismisses it in
 * onPostExecute. This pairing holds because a non-cancelable dialog covers the screen while each
 * task runs, and each load task starts only after the previous one has finished.
 */
package mellero.monish.issueentry;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import mellero.monish.issueentry.com.com.mungiengineers.login.info.LoginInfo;
import mellero.monish.issueentry.com.mungiengineerspvt.connection.ConnectionDetector;
import mellero.monish.issueentry.com.mungiengineerspvtltd.api.WSPSAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public   class ViewIssueEntryActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener,TimePickerDialog.OnTimeSetListener{

    /**
     * Cached connectivity result, sampled in onCreate and again after the item list loads; the
     * submit button reads this cached value rather than checking again.
     */
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    TextView txtLblMachineFamily,txtLblMachineName,txtLblVehicle,txtLblPartNo,txtLblTraining,txtLblShift,txtLblSignature,txtSelectDate,txtSelectTime,txtDisplayTime,txtDisplayDate;
    TextView txt_lbl_Issue_From,txt_lbl_Issue_To,txt_lbl_ItemCode,txt_lbl_RequiredBy,txt_TODisplayDate,txt_TOSelectDate;
    EditText EdtTraning;
    Button btnSubmit,btnSignature;
    AutoCompleteTextView autoMachineFamily,autoMachineName,autoVehicle,autoPartNo,autoShift;
    AutoCompleteTextView auto_IssueFrom,auto_IssueTo,auto_ItemCode;
    CheckBox  chk_RequiredBy;
    /**
     * Records which date label the shared date picker should fill: "From" selects the from-date
     * label, and any other value, including the initial empty string, selects the to-date label in
     * onDateSet.
     */
    String lStrValdDate = "";
    Typeface FontBold,Font;
    CoordinatorLayout coordinatorLayout;
    LinearLayout linearLayout;
    RelativeLayout lytMahcineMain;
    ScrollView svMainCreateBatch;
    ImageView imgSelectDate,imgSelectTime,btnSelectTime,img_ToSelectDate;
    int corePoolSize = 60,Intposition = 0,maximumPoolSize = 80,keepAliveTime = 10,day_x,month_x,year_x;
    /**
     * Raw "Data" arrays from the load tasks; jsonIssueStores is written by both store tasks, so
     * once both have run it holds the to-store list.
     */
    public JSONArray jsonISSENT_GetItems,jsonIssueStores;
    /**
     * Response of the search request, written on the background thread and read in onPostExecute
     * to forward it as a string extra.
     */
    JSONObject JsonISSENT_GetIssueEntries;
    ProgressDialog progressDialog;
    /**
     * Backing lists for the three drop-downs; the load tasks append to them and wrap them in
     * adapters only once they are non-empty.
     */
    ArrayList<String> ArraylistIlStrIItem,ArryIssueFrom,ArryIssueTo;
    ArrayAdapter<String> ArryAdptIItem,ArryAdptIssueFrom,ArryAdptIssueTo;
    /**
     * Fragment tag used when showing the date picker through the support fragment manager; both
     * date icons show the same dialog under this tag.
     */
    public static final String DATEPICKER_TAG = "datepicker";
    public static final String TIMEPICKER_TAG = "timepicker";
    ViewStub vsHeader;
    /**
     * Filter values sent by the search request; each starts as an empty string, so any filter the
     * user never sets is sent as "".
     */
    String   lStrauto_IssueFrom = "",
            lStrEmployeeCode="", lStrauto_IssueTo = "",
            lStrauto_ItemCode = "",lStrFromDate = "" , lStrtxt_TODisplayDate="" ;

    public ViewIssueEntryActivity(){
        super();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Font=Typeface.createFromAsset(getAssets(), "DroidSerif-Regular.ttf");
        FontBold=Typeface.createFromAsset(getAssets(), "DroidSerif-Bold.ttf");

        setContentView(R.layout.activity_view_issue_entry);
        // Must come after setContentView, because the binding looks up the annotated views in the
        // inflated layout; every view field used below depends on it.
        ButterKnife.bind(this);

        setHeader(" View Issue Entry W/O Indent Records ",true,true);

        cd = new ConnectionDetector(getApplicationContext());

        // Both date labels start at today's date in dd/MM/yyyy, the same pattern the submit
        // handler parses, so submitting without touching the pickers compares equal dates and
        // passes the check.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = simpleDateFormat.format(new Date());
        txtDisplayDate.setText(formattedDate);
        txt_TODisplayDate.setText(formattedDate);

        final SimpleDateFormat simpleTimeDateFormat = new SimpleDateFormat("HH:mm");
        String formattedTime = simpleTimeDateFormat.format(Calendar.getInstance().getTime());

        final Calendar calendar = Calendar.getInstance();
        // One picker instance, opened at today's date, serves both the from and the to date;
        // lStrValdDate tells onDateSet which label to update.
        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                this, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), isVibrate());

        // The first boolean asks for a 24-hour clock, matching the HH:mm text shown before any
        // pick.
        final TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this,
                calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),true,false);


        // The time label is for display only; it is not among the values the search request sends.
        txtDisplayTime.setText(formattedTime);
        ArryIssueFrom = new ArrayList<>();
        ArryIssueTo = new ArrayList<>();

        ArraylistIlStrIItem = new ArrayList<String>();

        txtSelectDate.setTypeface(Font);
        txtSelectTime.setTypeface(Font);
        txtLblVehicle.setTypeface(Font);
        txtDisplayTime.setTypeface(Font);
        txtDisplayDate.setTypeface(Font);
        txt_TOSelectDate.setTypeface(Font);
        txt_TODisplayDate.setTypeface(Font);

        autoVehicle.setTypeface(Font);
        btnSubmit.setTypeface(FontBold);
        btnSignature.setTypeface(FontBold);
        txt_lbl_Issue_From.setTypeface(Font);
        auto_IssueFrom.setTypeface(Font);
        txt_lbl_Issue_To.setTypeface(Font);
        auto_IssueTo.setTypeface(Font);

        txt_lbl_ItemCode.setTypeface(Font);
        auto_ItemCode.setTypeface(Font);
        txt_lbl_RequiredBy.setTypeface(Font);
        chk_RequiredBy.setTypeface(Font);

        String lStrName = LoginInfo.gStrEmployeeName;
        // The checkbox label shows the logged-in employee's name, but the value sent for it is the
        // user code set in its click listener below.
        chk_RequiredBy.setText(lStrName);
        // get Internet status
        isInternetPresent = cd.isConnectingToInternet();
        // check for Internet status
        if (isInternetPresent) {
            new ISSENT_GetItems().execute();
        } else {
            // Internet connection is not present
            // Ask user to connect to Internet
            AlertDialog alertDialog = new AlertDialog.Builder(ViewIssueEntryActivity.this).create();
            alertDialog.setTitle("Unable To Connect Internet Connection");
            alertDialog.setMessage("Sorry,we couldn't find any internet connection. \n Please Check WIFI Connection. ");
            alertDialog.setIcon(R.drawable.ic_network_check_red_a700_36dp);
            // The Retry button only closes the dialog and starts no request.
            alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            });
            alertDialog.show();
        }

        imgSelectDate.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        datePickerDialog.setVibrate(isVibrate());
                        datePickerDialog.setYearRange(1985, 2028);
                        datePickerDialog.setCloseOnSingleTapDay(isCloseOnSingleTapDay());
                        datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
                        // Set after show() because the picker's result comes back later through
                        // onDateSet on the UI thread, by which time this value is in place.
                        lStrValdDate = "From";
                    }
                });

        imgSelectTime.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timePickerDialog.setVibrate(isVibrate());
                        timePickerDialog.show(getSupportFragmentManager(), TIMEPICKER_TAG);
                    }
                });

        img_ToSelectDate.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        datePickerDialog.setVibrate(isVibrate());
                        datePickerDialog.setYearRange(1985, 2028);
                        datePickerDialog.setCloseOnSingleTapDay(isCloseOnSingleTapDay());
                        datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
                        try {
                            // Marks the pending pick as the to-date; onDateSet treats any value
                            // other than "From" this way.
                            lStrValdDate = "To";
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });

        btnSubmit.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The label texts are copied into the fields that the background task
                        // sends, so the request uses exactly what is on screen at the moment of
                        // the click.
                        lStrFromDate = txtDisplayDate.getText().toString().trim();
                        lStrtxt_TODisplayDate = txt_TODisplayDate.getText().toString().trim();
                        // The pattern accepts both zero-padded labels from onCreate and unpadded
                        // ones from onDateSet, for example "5/3/" followed by a year parses to the
                        // same day as "05/03/" with that year.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                        try{

                            Date strDate =  sdf.parse(lStrFromDate);
                            Date endDate = sdf.parse(lStrtxt_TODisplayDate);

                            // Only a from-date strictly later than the to-date is rejected; equal
                            // dates go through.
                            if (strDate.after(endDate)){
                                Toast.makeText(ViewIssueEntryActivity.this,"To Date Should Be Grater Than From Date",Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                // Uses the value cached at start-up or after the item load, not a
                                // fresh connectivity check.
                                if (isInternetPresent) {

                                    new ISSENT_Insert_IssueEntry().execute();
                                }
                                else {
                                    // Internet connection is not present
                                    // Ask user to connect to Internet
                                    AlertDialog alertDialog = new AlertDialog.Builder(ViewIssueEntryActivity.this).create();
                                    alertDialog.setTitle("Unable To Connect Internet Connection");
                                    alertDialog.setMessage("Sorry,we couldn't find any internet connection. \n Please Check WIFI Connection. ");
                                    alertDialog.setIcon(R.drawable.ic_network_check_red_a700_36dp);
                                    alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            return;

                                        }
                                    });
                                    alertDialog.show();
                                }
                            }
                        }
                        catch (Exception ex){
                            // A label that fails to parse ends up here, so the click does nothing
                            // visible beyond the printed stack trace.
                            ex.printStackTrace();
                        }




                    }
                });

        /*
        * Shows the drop-down list of the AutoCompleteTextViews as soon as they are touched.
        * */
        auto_ItemCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                // Opens the suggestion list on any touch, so the full list shows before the user
                // types anything.
                auto_ItemCode.showDropDown();
                // Returning false lets the touch continue to the view's own handling, so focus and
                // cursor placement still work.
                return false;
            }
        });
        auto_IssueFrom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                auto_IssueFrom.showDropDown();
                return false;
            }
        });
        auto_IssueTo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                auto_IssueTo.showDropDown();
                return false;
            }
        });

        /*
        * #setOnItemClickListener Method...
        * This Method Executes Whenever User Selects An Item Form The Auto Complete TextView.
        * It Helps To Pick Value From The Selected Item.
        *
        * >
        * If User Selects Issue To Same As Issue From
        * The Selection Is Cleared And An Alert Is Shown.
        * */
        auto_IssueTo.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> av, View arg1, int position, long arg3)
            {

                // Both errors are cleared first, so a warning from an earlier pick does not linger
                // once a new store is chosen.
                auto_IssueTo.setError(null);
                auto_IssueFrom.setError(null);

                // The chosen text is stored as shown in the list; this is the exact string later
                // sent as pStrToStore.
                lStrauto_IssueTo = av.getItemAtPosition(position).toString();
                Log.i("Selected item : ", lStrauto_IssueTo);

                // Stores are compared ignoring case. A match clears the field just picked, and the
                // store kept for the search, and shows the same-store alert.
                if(lStrauto_IssueFrom != null && !lStrauto_IssueFrom.isEmpty() && lStrauto_IssueFrom.equalsIgnoreCase(lStrauto_IssueTo))
                {
                    auto_IssueTo.setText("");
                    lStrauto_IssueTo = "";
                    AlerDailogMessgae();
                }

                // When no from-store has been picked yet, the to-store is kept and an error is
                // placed on the from field asking for it.
                if(lStrauto_IssueTo != null && !lStrauto_IssueFrom.isEmpty())
                {

                }
                else
                {
                    auto_IssueFrom.setError("PLease Select IssueFrom");
                }
            }
        });
        auto_IssueFrom.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> av, View arg1, int position, long arg3)
            {
                auto_IssueTo.setError(null);
                auto_IssueFrom.setError(null);
                // Hides the soft keyboard that the text field opened, so the list and the rest of
                // the form are visible.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(av.getWindowToken(), 0);

                lStrauto_IssueFrom = av.getItemAtPosition(position).toString();
                Log.i("Selected item : ", lStrauto_IssueFrom);

                // Mirror of the to-store check: picking a from-store equal, ignoring case, to the
                // current to-store clears the from field and its stored value and shows the
                // same-store alert.
                if(lStrauto_IssueTo != null && !lStrauto_IssueTo.isEmpty() && lStrauto_IssueTo.equalsIgnoreCase(lStrauto_IssueFrom))
                {
                    auto_IssueFrom.setText("");
                    lStrauto_IssueFrom = "";
                    AlerDailogMessgae();
                }

                // If the to-store is still empty, the to field gets an error prompting the user to
                // pick it.
                if(lStrauto_IssueFrom != null && !lStrauto_IssueTo.isEmpty())
                {

                }
                else
                {
                    auto_IssueTo.setError("PLease Select IssueTo");
                }
            }
        });
        auto_ItemCode.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> av, View arg1, int position, long arg3)
            {
                // Choosing an item locks both store fields and changes their background; nothing
                // in this class turns them back on, so the stores picked before the item are the
                // ones sent.
                auto_IssueTo.setEnabled(false);
                auto_IssueFrom.setEnabled(false);
                auto_IssueTo.setBackgroundResource(R.drawable.btn_selected_spn);
                auto_IssueFrom.setBackgroundResource(R.drawable.btn_selected_spn);

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(av.getWindowToken(), 0);

                // Stored as the displayed item text and sent as pStrItemCode.
                lStrauto_ItemCode = av.getItemAtPosition(position).toString();
            }
        });

        chk_RequiredBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(((CheckBox) v).isChecked())
                {
                    // Checked sends the logged-in user code as pStrUserCode; unchecked, the
                    // default, sends an empty string.
                    lStrEmployeeCode = LoginInfo.gStrUserCode;
                }
                else
                {
                    lStrEmployeeCode = "";
                }
            }
        });

    }

    /**
     * Fixed settings read by the date picker setup, so both date icons open a picker that closes
     * on a single tap and vibrates.
     */
    private boolean isCloseOnSingleTapDay() {
        return true;
    }
    private boolean isVibrate() {
        return true;
    }
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // Hours and minutes are joined without padding, so an hour of 9 and minute of 5 show as
        // "9:5" rather than the "09:05" format used at start-up.
        txtDisplayTime.setText( hourOfDay + ":" + minute);
        Toast.makeText(ViewIssueEntryActivity.this, "Selected time: " + hourOfDay + ":" + minute, Toast.LENGTH_LONG).show();
    }
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The picker reports months from zero, so a month index of 2 becomes 3 before it is
        // written into the d/M/yyyy label.
        month = month + 1;
        // Compared ignoring case against the marker set by the from-date icon; anything else
        // writes to the to-date label.
        if(lStrValdDate.equalsIgnoreCase("From")){
            txtDisplayDate.setText( day + "/" + month + "/" + year);
        }
        else{
            txt_TODisplayDate.setText( day + "/" + month + "/" + year);
        }
        Toast.makeText(ViewIssueEntryActivity.this, "Selected Date: " + day + "/" + month + "/" + year, Toast.LENGTH_LONG).show();
    }

   /**
    * Async Task to
    * post the filter to the server and get the issue entries
    */
    private class ISSENT_Insert_IssueEntry extends AsyncTask<Void, Void, Void> {
        /**
         * Outcome of the request, set in doInBackground and read in onPostExecute; msg is always
         * the server's ErrorMessage text or, on an exception, the exception text.
         */
        String status,msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot press submit again or change fields while the
            // request is in flight.
            progressDialog = new ProgressDialog(ViewIssueEntryActivity.this,R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Sending Data....");
            progressDialog.show();


        }
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Parameter names and values are paired by position, so the order of these two
                // arrays must stay matched.
                String[] arrNames= new String[] {"pDtmFromDate", "pDtmToDate", "pStrFromStore", "pStrToStore", "pStrItemCode", "pStrUserCode"};

                // Dates go as the label text, so their format depends on whether they came from
                // onCreate or from onDateSet.
                Object[] arrVals = new Object[]{lStrFromDate,lStrtxt_TODisplayDate,lStrauto_IssueFrom,lStrauto_IssueTo,lStrauto_ItemCode,lStrEmployeeCode};

                JsonISSENT_GetIssueEntries = WSPSAPI.Instance().GetData("ISSENT_GetIssueEntries", arrNames, arrVals);

                // getString throws if "Status" is absent; the catch then records "Failure" with
                // the exception text so onPostExecute still has something to show.
                status = JsonISSENT_GetIssueEntries.getString("Status");

                // Both branches read "ErrorMessage", so the toast in onPostExecute shows that
                // field whether or not the call succeeded.
                if(status.equalsIgnoreCase("Success"))
                {
                    msg = JsonISSENT_GetIssueEntries.getString("ErrorMessage");

                }
                else
                {
                    msg = JsonISSENT_GetIssueEntries.getString("ErrorMessage");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                status = "Failure";
                msg = ex.toString();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            // The message is toasted before the status is checked, so it appears on success too,
            // just before the next screen opens.
            Toast.makeText(ViewIssueEntryActivity.this, msg, Toast.LENGTH_SHORT).show();

            // If the call or JSON parsing threw, status is "Failure" and the alert shows the error.
            if (status != null && !status.equals("")) {

                // On success the whole response is passed as a string extra named "jsonObject" and
                // this screen is finished, so Back does not return to the filter form.
                if (status.equalsIgnoreCase("Success")) {

                    Intent gInIssueEntryPrevious = new Intent(getApplicationContext(), PreviousRecordsListActivity.class);
                    gInIssueEntryPrevious.putExtra("jsonObject", JsonISSENT_GetIssueEntries.toString());
                    startActivity(gInIssueEntryPrevious);
                    finish();

                } else {

                    // Any non-success status, including the "Failure" set by the catch, is also
                    // shown in an alert with the same message text.
                    AlertDialog alertDialog = new AlertDialog.Builder(ViewIssueEntryActivity.this).create();

                    alertDialog.setTitle("Issue Entry");

                    alertDialog.setMessage(msg);

                    alertDialog.setIcon(R.drawable.falsess);

                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    });
                    alertDialog.show();
                }
            }
        }
    }


    /**
     * First step of the load chain: fetches the item list, fills the item drop-down, then checks
     * connectivity again and starts the from-store load.
     */
    private class ISSENT_GetItems extends AsyncTask<Void, Void, Void> {
        String status,msg;
        public ISSENT_GetItems() {

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ViewIssueEntryActivity.this,R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Items....");
            progressDialog.show();

        }
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                JSONObject jsonObj ;
                // Called with the method name only; this request sends no parameters.
                jsonObj = WSPSAPI.Instance().GetData("ISSENT_GetItemsForReport");
                status = jsonObj.getString("Status");
                if(status.equalsIgnoreCase("Success")) {
                    // getJSONArray throws if "Data" is missing; the outer catch then leaves the
                    // item list empty and onPostExecute still continues the chain.
                    JSONArray jsonArray =  jsonObj.getJSONArray("Data");
                    if (status != null && !status.equals("")) {
                        if (status.equalsIgnoreCase("Success")) {
                            try {
                                jsonISSENT_GetItems = jsonArray;
                                if (jsonISSENT_GetItems != null && jsonISSENT_GetItems.length() > 0) {
                                    int lInt = jsonISSENT_GetItems.length();
                                    for (int i = 0; i < lInt; i++) {
                                        // Each element must carry an "Item" key; a bad element
                                        // stops the loop, but the items added before it are kept
                                        // and shown.
                                        String lStrIItem = jsonISSENT_GetItems.getJSONObject(i).getString("Item");

                                        ArraylistIlStrIItem.add(lStrIItem);

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(ViewIssueEntryActivity.this, "No record Found", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else{

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            // The adapter is attached only when at least one item arrived; otherwise the item
            // field has no suggestions.
            if(ArraylistIlStrIItem != null && ArraylistIlStrIItem.size() > 0 ){
                ArryAdptIItem = new ArrayAdapter<String>(ViewIssueEntryActivity.this, android.R.layout.simple_list_item_1, ArraylistIlStrIItem);
                auto_ItemCode.setAdapter(ArryAdptIItem);
            }

            // Connectivity is sampled again here; if it has dropped, the store lists are never
            // requested and the alert is shown instead.
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                new IssueFromStores().execute();
            } else {
                // Internet connection is not present
                // Ask user to connect to Internet
                AlertDialog alertDialog = new AlertDialog.Builder(ViewIssueEntryActivity.this).create();
                alertDialog.setTitle("Unable To Connect Internet Connection");
                alertDialog.setMessage("Sorry,we couldn't find any internet connection. \n Please Check WIFI Connection. ");
                alertDialog.setIcon(R.drawable.ic_network_check_red_a700_36dp);
                alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
                alertDialog.show();
            }
        }
    }

    /**
     * Second step of the chain: loads the stores offered as issue sources into the from-store
     * drop-down, then starts the to-store load.
     */
    private class IssueFromStores extends AsyncTask<Void, Void, Void> {
        String status,msg;
        public IssueFromStores() {

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ViewIssueEntryActivity.this,R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Data....");
            progressDialog.show();

        }
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                JSONObject jsonObj ;
                // Same web method and parameter names as the to-store task; the two requests
                // differ only in the pStrIssueRcpt value, with the site and user codes taken from
                // LoginInfo.
                String[] arrNames= new String[] {"pStrIsSkipMainStore", "pStrIssueRcpt", "pStrSiteCode", "pStrEmpCode"};
                Object[] arrVals = new Object[]{"y", "I", LoginInfo.gStrSiteCode, LoginInfo.gStrUserCode};
                jsonObj = WSPSAPI.Instance().GetData("ISSENT_GetStoresV1",arrNames, arrVals);
                status = jsonObj.getString("Status");
                if(status.equalsIgnoreCase("Success")) {
                    JSONArray jsonArray =  jsonObj.getJSONArray("Data");
                    if (status != null && !status.equals("")) {
                        if (status.equalsIgnoreCase("Success")) {
                            try {
                                jsonIssueStores = jsonArray;
                                if (jsonIssueStores != null && jsonIssueStores.length() > 0) {
                                    int lInt = jsonIssueStores.length();
                                    for (int i = 0; i < lInt; i++) {
                                        // Each element is read by its "Store" key; this text is
                                        // both what the list shows and what the search sends.
                                        String lStrIItem = jsonIssueStores.getJSONObject(i).getString("Store");
                                        ArryIssueFrom.add(lStrIItem);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(ViewIssueEntryActivity.this, "No record Found", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else{

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            if(ArryIssueFrom != null && ArryIssueFrom.size() > 0 ){
                ArryAdptIssueFrom = new ArrayAdapter<String>(ViewIssueEntryActivity.this, android.R.layout.simple_list_item_1, ArryIssueFrom);
                auto_IssueFrom.setAdapter(ArryAdptIssueFrom);
            }
            // The to-store load starts whether or not the from-store load succeeded, and without a
            // fresh connectivity check.
            new IssueToStores().execute();
        }
    }

    /**
     * Last step of the chain: loads the stores offered as issue targets into the to-store
     * drop-down; it starts no further task.
     */
    private class IssueToStores extends AsyncTask<Void, Void, Void> {
        String status,msg;
        public IssueToStores() {

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ViewIssueEntryActivity.this,R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Data....");
            progressDialog.show();

        }
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                JSONObject jsonObj ;
                String[] arrNames= new String[] {"pStrIsSkipMainStore", "pStrIssueRcpt", "pStrSiteCode", "pStrEmpCode"};
                // Differs from the from-store request only in this second value.
                Object[] arrVals = new Object[]{"y", "R", LoginInfo.gStrSiteCode, LoginInfo.gStrUserCode};
                jsonObj = WSPSAPI.Instance().GetData("ISSENT_GetStoresV1",arrNames, arrVals);
                status = jsonObj.getString("Status");
                if(status.equalsIgnoreCase("Success")) {
                    JSONArray jsonArray =  jsonObj.getJSONArray("Data");
                    if (status != null && !status.equals("")) {
                        if (status.equalsIgnoreCase("Success")) {
                            try {
                                // Overwrites the array stored by the from-store task, since both
                                // tasks share this field.
                                jsonIssueStores = jsonArray;
                                if (jsonIssueStores != null && jsonIssueStores.length() > 0) {
                                    int lInt = jsonIssueStores.length();
                                    for (int i = 0; i < lInt; i++) {
                                        String lStrIItem = jsonIssueStores.getJSONObject(i).getString("Store");
                                        ArryIssueTo.add(lStrIItem);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(ViewIssueEntryActivity.this, "No record Found", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else{

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            // As with the other lists, the adapter is set only when the response yielded at least
            // one store.
            if(ArryIssueTo != null && ArryIssueTo.size() > 0 ){
                ArryAdptIssueTo = new ArrayAdapter<String>(ViewIssueEntryActivity.this, android.R.layout.simple_list_item_1, ArryIssueTo);
                auto_IssueTo.setAdapter(ArryAdptIssueTo);
            }
        }
    }

    /**
     * Shown by both store listeners after they have already cleared the clashing field, so the
     * user only has to acknowledge it with OK, which just closes the dialog.
     */
    public void AlerDailogMessgae()
    {
        AlertDialog alertDialog = new AlertDialog.Builder(ViewIssueEntryActivity.this).create();

        alertDialog.setTitle("Issue Entry");

        alertDialog.setMessage("IssueTo Stores & IssueFrom Can Not Be Same");

        alertDialog.setIcon(R.drawable.falsess);

        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        alertDialog.show();
    }

}
