/*
 * Lets a user issue stock against an indent: pick an indent, have its stores and requesting
 * employee filled in, review the indent's item rows, then submit them to the server. On start a
 * chain of background tasks runs, each one started from the previous task's onPostExecute:
 * issue-from stores, issue-to stores, employees, then indents. Each task fills a string list that
 * backs one autocomplete field. Picking an indent copies its stores and employee from the cached
 * indent JSON into the form and starts ISSENT_GetIndentItems, which builds a NewWithAdapter over
 * parallel per-row lists. Submit reads those lists back from the adapter into two JSON arrays,
 * checks the four fields and posts everything with ISSENT_Insert_IssueEntry_WithIndent. All the
 * tasks share the single progressDialog field.
 */
package mellero.monish.issueentry;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mellero.monish.issueentry.com.com.mungiengineerspvt.common.classes.Commons;
import mellero.monish.issueentry.com.com.mungiengineerspvtltd.dataholder.DataHolder;
import mellero.monish.issueentry.com.mungiengineers.adapters.NewWithAdapter;
import mellero.monish.issueentry.com.mungiengineers.adapters.SharingGetSet;
import mellero.monish.issueentry.com.mungiengineerspvt.connection.ConnectionDetector;
import mellero.monish.issueentry.com.mungiengineerspvtltd.api.WSPSAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for an issue entry made against an indent; network work runs in the private AsyncTask
 * classes below, and their results come back through the list and JSON fields of this activity.
 */
public class IssueWithIndentActivity extends BaseActivity {

    /**
     * jsonArrayGetIndentsnew holds the Data array from ISSENT_GetIndents, and the indent click
     * listener searches it by IndentNo. It stays null until that task succeeds, so an indent
     * picked before then fills no store fields but still starts the item fetch.
     */
    public JSONArray jsonArrayIndentsnew, jsonArrayGetIndentsnew;
    /**
     * Raw Data arrays kept from each fetch; the string lists built from them are what the adapters
     * show.
     */
    public JSONArray jsonISSENT_Items, jsonISSENT_GetIndentItems, jsonIssueStores, jsonIssueToStores, jsonIssueEmployees;
    /**
     * The two records arrays are rebuilt on every Submit click and read later by the insert task's
     * doInBackground. newjsonGetIndents is set to point at the same array as
     * jsonArrayGetIndentsnew.
     */
    public JSONArray recordsJsonArray, recordsOldQtyJsonArray, newjsonGetIndents;
    private View popupView;
    private PopupWindow pw;
    final int LIST_RESULT = 100;
    RecyclerView recyclerView;
    /**
     * Shared by every task: each onPreExecute puts a new dialog here and each onPostExecute
     * dismisses whatever dialog the field holds at that time, so the tasks are meant to run one
     * after another, as the loading chain does.
     */
    ProgressDialog progressDialog;
    int corePoolSize = 60;
    /**
     * mStrFromStore, mStrReqBy and mStrToStore are copied from the field text just before the
     * insert task starts, and that task sends them as pStrFromStore, pStrReqBy and pStrToStore.
     */
    private String mStrFromStore = "";
    private String mStrReqBy = "";
    private String mStrToStore = "";
    int maximumPoolSize = 80;
    int keepAliveTime = 10;
    TextView txtHeading, txt_SelectDate, txt_DisplayDate, txt_lbl_Issue_From, txt_lbl_Issue_To, txt_lbl_ItemCode, txt_lbl_RequiredBy, txt_lbl_Issue_No, txt_issueno_txt, txt_lbl_Indentno;
    AutoCompleteTextView auto_IssueFrom, auto_IssueTo, auto_ItemCode, auto_RequiredBy, auto_IndentNo;
    Button btn_Submit, btn_Add;
    ImageView img_SelectDate, img_SelectTime, img_Home, img_action_overflow, img_Overflow;
    private Commons common;
    ConnectionDetector cd;
    private DataHolder mDataHolder;
    /**
     * ArryIssueFrom, ArrylistEmployees and ArryIssueTo back the store and employee dropdowns.
     * ArrylistGetIItem and ArrylistGetDblQty are parallel to the lists on the next lines: index i
     * of each describes the same indent row.
     */
    ArrayList<String> ArryIssueFrom, ArrylistGetIItem, ArrylistEmployees, ArrylistGetIndents, ArrylistGetDblQty, ArrylistGetIndentsToStore, ArrylistGetIndentsFromStore;
    ArrayList<String> AssyStationList, AssyLineList, ArryListOldQty, ArryIssueTo, list, Modifiedlist;
    /**
     * ArryQty has no use in this class; row quantities travel as strings in ArrylistGetDblQty and
     * ArryListOldQty.
     */
    ArrayList<Double> ArryQty;
    /**
     * Source document ids and stock quantities per row, in the same order as ArrylistGetIItem.
     */
    ArrayList<Integer> ArrylistGeSourceDocId, ArrylistGeSourceDocDTId, ArrylistStockQty;
    Boolean isInternetPresent = false;
    ArrayAdapter<String> ArryAdptIssueFrom, ArryAdptIssueTo, ArryAdptGetIndent, ArryAdptEmployees;
    private List<SharingGetSet> feedsList;
    LinearLayoutManager llm;
    public static final String DATEPICKER_TAG = "datepicker";
    public static final String TIMEPICKER_TAG = "timepicker";
    ListAdapter listAdapter;
    ListView listVi;
    static final int DIALOG_ID = 0;
    int year_x, month_x, day_x;
    /**
     * Set by ISSENT_GetIndentItems when an indent has rows and reset to null when it has none;
     * Submit treats null as "nothing to submit".
     */
    public NewWithAdapter Newadapter;
    ListView atomPaysListView;
    int positionToRemove;

    /**
     * Last values picked from each dropdown. They change only through item clicks (and the indent
     * lookup for RequiredBy), not through typing. lStrauto_IssueFrom and lStrauto_IssueTo are
     * compared to reject the same store on both sides, and lStrauto_IndentNo is sent to both the
     * item fetch and the insert.
     */
    String lStrauto_IssueFrom, lStrauto_IssueTo, lStrauto_RequiredBy, lStrauto_IndentNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fonts must be loaded before the views below are styled with them.
        Font = Typeface.createFromAsset(getAssets(), "DroidSerif-Regular.ttf");
        FontBold = Typeface.createFromAsset(getAssets(), "DroidSerif-Bold.ttf");
        setContentView(R.layout.activity_issue_with_indent);
        // Header shows the title followed by today's date in dd/MM/yyyy form.
        setHeader("Issue Entry" + "   " + (new SimpleDateFormat("dd/MM/yyyy").format(new Date())), true, true);
        listVi = (ListView) findViewById(R.id.list);

        llm = new LinearLayoutManager(this);
        feedsList = new ArrayList<SharingGetSet>();
        ArryIssueFrom = new ArrayList<String>();
        ArryIssueTo = new ArrayList<String>();
        ArrylistEmployees = new ArrayList<String>();
        ArrylistGetIndents = new ArrayList<String>();
        ArrylistGetIndentsFromStore = new ArrayList<String>();
        ArrylistGetIndentsToStore = new ArrayList<String>();
        ArryQty = new ArrayList<Double>();
        ArrylistGetIItem = new ArrayList<String>();
        ArrylistGetDblQty = new ArrayList<String>();
        ArryListOldQty = new ArrayList<String>();
        ArrylistGeSourceDocId = new ArrayList<Integer>();
        ArrylistGeSourceDocDTId = new ArrayList<Integer>();
        ArrylistStockQty = new ArrayList<Integer>();
        mDataHolder = new DataHolder(getApplicationContext());
        common = new Commons(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());

        Calendar calendar = Calendar.getInstance();
        btn_Submit = (Button) findViewById(R.id.btn_Submit);
        btn_Add = (Button) findViewById(R.id.btn_Add);
        auto_IssueFrom = (AutoCompleteTextView) findViewById(R.id.auto_IssueFrom);
        auto_IssueTo = (AutoCompleteTextView) findViewById(R.id.auto_IssueTo);
        auto_ItemCode = (AutoCompleteTextView) findViewById(R.id.auto_ItemCode);
        auto_RequiredBy = (AutoCompleteTextView) findViewById(R.id.auto_RequiredBy);
        auto_IndentNo = (AutoCompleteTextView) findViewById(R.id.auto_IndentNo);
        // A threshold of 1 shows suggestions after one typed character; the touch listeners below
        // go further and open the full list on a touch.
        auto_IssueFrom.setThreshold(1);
        auto_IssueTo.setThreshold(1);
        auto_ItemCode.setThreshold(1);
        auto_RequiredBy.setThreshold(1);
        auto_IndentNo.setThreshold(1);

        txt_SelectDate = (TextView) findViewById(R.id.txt_SelectDate);
        txt_DisplayDate = (TextView) findViewById(R.id.txt_DisplayDate);
        txt_lbl_Issue_From = (TextView) findViewById(R.id.txt_lbl_Issue_From);
        txt_lbl_Issue_To = (TextView) findViewById(R.id.txt_lbl_Issue_To);
        txt_lbl_ItemCode = (TextView) findViewById(R.id.txt_lbl_ItemCode);
        txt_lbl_RequiredBy = (TextView) findViewById(R.id.txt_lbl_RequiredBy);
        txt_lbl_Issue_No = (TextView) findViewById(R.id.txt_lbl_Issue_No);
        txt_issueno_txt = (TextView) findViewById(R.id.txt_issueno_txt);
        txt_lbl_Indentno = (TextView) findViewById(R.id.txt_lbl_Indentno);

        final DateFormat df = DateFormat.getDateInstance();
        final Date dateobj = new Date();
        String screenname = (new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        Calendar cal = Calendar.getInstance();

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        list = new ArrayList<>();
        Modifiedlist = new ArrayList<>();
        txt_DisplayDate.setText(screenname);

        btn_Submit.setTypeface(FontBold);
        btn_Add.setTypeface(FontBold);
        txt_SelectDate.setTypeface(Font);
        txt_DisplayDate.setTypeface(Font);
        txt_lbl_Issue_From.setTypeface(Font);
        txt_lbl_Issue_To.setTypeface(Font);
        txt_lbl_ItemCode.setTypeface(Font);
        txt_lbl_RequiredBy.setTypeface(Font);
        txt_lbl_Issue_No.setTypeface(Font);
        txt_issueno_txt.setTypeface(Font);
        txt_lbl_Indentno.setTypeface(Font);
        auto_RequiredBy.setTypeface(Font);
        auto_ItemCode.setTypeface(Font);
        auto_IssueFrom.setTypeface(Font);
        auto_IssueTo.setTypeface(Font);
        auto_IndentNo.setTypeface(Font);
        auto_RequiredBy.setError(null);
        auto_ItemCode.setError(null);
        auto_IssueFrom.setError(null);
        auto_IssueTo.setError(null);
        auto_IndentNo.setError(null);

        // Opens the whole dropdown on any touch. Returning false leaves the event unconsumed, so
        // the view's usual touch handling (focus, cursor) still runs.
        auto_ItemCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                auto_ItemCode.showDropDown();
                return false;
            }
        });
        auto_IssueFrom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                auto_IssueFrom.showDropDown();
                return false;
            }
        });

        auto_IssueTo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                auto_IssueTo.showDropDown();
                return false;
            }
        });

        auto_IndentNo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                auto_IndentNo.showDropDown();
                return false;
            }
        });

        auto_RequiredBy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                auto_RequiredBy.showDropDown();
                return false;
            }
        });

        // Starting adapter with one fixed entry. ISSENT_GetIndents replaces it only when the
        // server returns at least one indent, so this entry stays if that fetch fails or is empty.
        List<String> indentList = new ArrayList<String>();
        indentList.add("CMI/00001/20162510");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, indentList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        auto_IndentNo.setAdapter(dataAdapter);
        // Picking an indent fills the store and employee fields from the cached indent list, then
        // loads that indent's item rows.
        auto_IndentNo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                auto_IndentNo.setError(null);
                // Hides the soft keyboard so the dropdown choice does not leave the keyboard
                // covering the form.
                InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(parent.getWindowToken(), 0);
                // Kept in a field because ISSENT_GetIndentItems sends it as pStrIndentNo and the
                // insert task sends it as pStrSourceDocNo.
                lStrauto_IndentNo = parent.getItemAtPosition(position).toString();
                Log.i("Selected item : ", lStrauto_IndentNo);
                Toast.makeText(IssueWithIndentActivity.this, lStrauto_IndentNo, Toast.LENGTH_SHORT).show();
                try {
                    if (lStrauto_IndentNo != null && !lStrauto_IndentNo.isEmpty()) {
                        // Every indent is scanned and matched case-insensitively. Each match
                        // overwrites the fields, so if an IndentNo appears twice the last entry
                        // wins.
                        newjsonGetIndents = jsonArrayGetIndentsnew;
                        if (newjsonGetIndents != null && newjsonGetIndents.length() > 0) {
                            int lint_length = newjsonGetIndents.length();
                            for (int i = 0; i < lint_length; i++) {
                                JSONObject json = newjsonGetIndents.getJSONObject(i);
                                String IndentNo = json.getString("IndentNo");
                                if (IndentNo.equalsIgnoreCase(lStrauto_IndentNo)) {
                                    String FromState = json.getString("FromStore");
                                    String Tostate = json.getString("ToStore");
                                    String ReqByEmp = json.getString("ReqByEmp");
                                    // indexOf gives -1 when the value is not in the loaded list.
                                    // For example, if FromStore is "X" and ArryIssueFrom lacks
                                    // "X", fromList is -1 and auto_IssueFrom keeps its earlier
                                    // text.
                                    int fromList = ArryIssueFrom.indexOf(FromState);
                                    int Tolist = ArryIssueTo.indexOf(Tostate);
                                    int ReqEmp = ArrylistEmployees.indexOf(ReqByEmp);
                                    if (fromList >= 0) {
                                        // setText from code does not fire the item click listener,
                                        // so lStrauto_IssueFrom and lStrauto_IssueTo are not
                                        // updated here, and no same-store check runs. Only
                                        // lStrauto_RequiredBy is set by hand below.
                                        auto_IssueFrom.setText(FromState);
                                        auto_IssueFrom.setListSelection(fromList);
                                    }
                                    if (Tolist >= 0) {
                                        auto_IssueTo.setText(Tostate);
                                        auto_IssueTo.setListSelection(Tolist);
                                    }
                                    if (ReqEmp >= 0) {
                                        auto_RequiredBy.setText(ReqByEmp);
                                        auto_RequiredBy.setListSelection(ReqEmp);
                                        lStrauto_RequiredBy = ReqByEmp;
                                    }

                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A missing key in an indent entry ends the scan at that entry, but the item
                    // fetch below still starts.
                    e.printStackTrace();
                }
                // Runs even when no indent matched, so the item list always follows the latest
                // pick.
                new ISSENT_GetIndentItems().execute();

            }
        });

        // Choosing an item code only hides the keyboard and shows the choice; no field is stored
        // and nothing is fetched.
        auto_ItemCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                auto_ItemCode.setError(null);
                InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(parent.getWindowToken(), 0);
                String lStrItemCode = parent.getItemAtPosition(position).toString();
                Log.i("Selected item : ", lStrItemCode);
                Toast.makeText(IssueWithIndentActivity.this, lStrItemCode, Toast.LENGTH_SHORT).show();
            }
        });

        auto_IssueFrom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                auto_IssueFrom.setError(null);
                InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(parent.getWindowToken(), 0);
                lStrauto_IssueFrom = parent.getItemAtPosition(position).toString();
                Log.i("Selected item : ", lStrauto_IssueFrom);
                Toast.makeText(IssueWithIndentActivity.this, lStrauto_IssueFrom, Toast.LENGTH_SHORT).show();
                // Rejects a from-store equal to the chosen to-store, ignoring case. For example,
                // To "Main" and From "MAIN" clear the from field and show the warning dialog.
                if (lStrauto_IssueTo != null && !lStrauto_IssueTo.isEmpty()) {
                    if (lStrauto_IssueTo.equalsIgnoreCase(lStrauto_IssueFrom)) {
                        auto_IssueFrom.setText("");
                        AlerDailogMessgae();
                    }
                }

            }
        });

        // Mirror of the issue-from check: a to-store equal to the chosen from-store is cleared and
        // the warning shown.
        auto_IssueTo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                auto_IssueTo.setError(null);
                InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(parent.getWindowToken(), 0);
                lStrauto_IssueTo = parent.getItemAtPosition(position).toString();
                Log.i("Selected item : ", lStrauto_IssueTo);
                Toast.makeText(IssueWithIndentActivity.this, lStrauto_IssueTo, Toast.LENGTH_SHORT).show();
                if (lStrauto_IssueFrom != null && !lStrauto_IssueFrom.isEmpty()) {
                    if (lStrauto_IssueFrom.equalsIgnoreCase(lStrauto_IssueTo)) {
                        auto_IssueTo.setText("");
                        AlerDailogMessgae();
                    }
                }
            }
        });

        // Stores the pick; Submit still reads the field text, not this variable.
        auto_RequiredBy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                auto_RequiredBy.setError(null);
                InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(parent.getWindowToken(), 0);
                lStrauto_RequiredBy = parent.getItemAtPosition(position).toString();
                Log.i("Selected item : ", lStrauto_RequiredBy);
                Toast.makeText(IssueWithIndentActivity.this, lStrauto_RequiredBy, Toast.LENGTH_SHORT).show();
            }
        });
        // Starts the chained loading: stores, employees, then indents
        new IssueFromStores().execute();
        // Submit first turns the adapter's rows into the two JSON arrays, then checks the form,
        // and only then starts the insert task.
        btn_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New arrays on every click, so rows from an earlier click never carry over into
                // this submission.
                recordsJsonArray = new JSONArray();
                recordsOldQtyJsonArray = new JSONArray();
                if (Newadapter != null && Newadapter.getItemList() != null && Newadapter.getItemList().size() > 0) {
                    list = Newadapter.getItemList();
                    // Modifiedlist is the same list object as list. Both loops below therefore
                    // index the adapter's lists by the same position, so getItemList, getDocId,
                    // getDocIT, getQtyList and getOldQtyList must stay aligned row for row and
                    // be at least as long as the list being walked.
                    Modifiedlist = list;
                    ArrayList<String> PosList = new ArrayList<>();
                    ArrayList<Integer> PosLIT = new ArrayList<>();
                    ArrayList<String> Posstck = new ArrayList<>();
                    ArrayList<String> Posmainque = new ArrayList<>();
                    ArrayList<String> ItemCodeQty = Newadapter.getQtyList();
                    ArrayList<Integer> DocId = Newadapter.getDocId();
                    ArrayList<Integer> DocIT = Newadapter.getDocIT();
                    ArrayList<String> OldQtyList = Newadapter.getOldQtyList();
                    // This loop builds pStrJSONIndentItems from the quantities in getOldQtyList.
                    // The next loop builds pStrJSONItems from getQtyList. Both carry ItemCode,
                    // Qty, SourceDocId and SourceDocDTId as strings.
                    if (OldQtyList.size() > 0) {
                        // Walks the old quantities by position. A value that Double.parseDouble
                        // cannot read throws NumberFormatException, which the JSONException catch
                        // below does not handle.
                        for (int y = 0; y < OldQtyList.size(); y++) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                String lItemCod = list.get(y);
                                int lISourceDocId = DocId.get(y);
                                int lISourceDocIT = DocIT.get(y);
                                Double lDQtY = Double.parseDouble(OldQtyList.get(y));
                                // Rows with a zero old quantity are left out. For example, "0.0"
                                // is skipped, while "4" becomes 4.0 and is sent as Qty "4.0".
                                if (lDQtY.doubleValue() != BigDecimal.ZERO.doubleValue()) {
                                    System.out.println("a equals");
                                    jsonObject.put("ItemCode", String.valueOf(lItemCod));
                                    jsonObject.put("Qty", String.valueOf(lDQtY));
                                    jsonObject.put("SourceDocId", String.valueOf(lISourceDocId));
                                    jsonObject.put("SourceDocDTId", String.valueOf(lISourceDocIT));
                                    recordsOldQtyJsonArray.put(jsonObject);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (Modifiedlist.size() > 0) {
                        for (int x = 0; x < Modifiedlist.size(); x++) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                String lItemCode = list.get(x);
                                int lISourceDocId = DocId.get(x);
                                int lISourceDocIT = DocIT.get(x);
                                Double lDQty = Double.parseDouble(ItemCodeQty.get(x));
                                // Same zero filter as above, applied to the quantities from
                                // getQtyList; a row set to 0 is not sent in pStrJSONItems.
                                if (lDQty.doubleValue() != BigDecimal.ZERO.doubleValue()) {
                                    System.out.println("a equals");
                                    jsonObject.put("ItemCode", String.valueOf(lItemCode));
                                    jsonObject.put("Qty", String.valueOf(lDQty));
                                    jsonObject.put("SourceDocId", String.valueOf(lISourceDocId));
                                    jsonObject.put("SourceDocDTId", String.valueOf(lISourceDocIT));
                                    recordsJsonArray.put(jsonObject);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Despite the variable names, these hold in order the indent number, the
                // issue-from store, the issue-to store and the required-by text.
                String lStrFromStore = auto_IndentNo.getText().toString().trim();
                String lStrItem = auto_IssueFrom.getText().toString().trim();
                String lStrQty = auto_IssueTo.getText().toString().trim();
                String lStrNotes = auto_RequiredBy.getText().toString().trim();

                // Fields are checked in screen order and only the first empty one gets an error,
                // so the user fixes them one at a time.
                if (lStrFromStore.equalsIgnoreCase("")) {
                    auto_IndentNo.setError("Please Select IndentNo");
                } else if (lStrItem.equalsIgnoreCase("")) {
                    auto_IssueFrom.setError("Please Select IssueFrom");
                } else if (lStrQty.equalsIgnoreCase("")) {
                    auto_IssueTo.setError("Please Select IssueTo");
                } else if (lStrNotes.equalsIgnoreCase("")) {
                    auto_RequiredBy.setError("Please Select Required By");
                } else {
                    // Only a null adapter is refused. An adapter whose quantities are all zero
                    // passes and sends empty JSON arrays.
                    if (Newadapter == null) {
                        Toast.makeText(getBaseContext(), "You Can Not Submit Empty Items", Toast.LENGTH_SHORT).show();
                    } else {
                        // Field text is used here, so a store typed by hand is sent as typed, even
                        // if it was never picked from the list.
                        mStrFromStore = auto_IssueFrom.getText().toString();
                        mStrToStore = auto_IssueTo.getText().toString();
                        mStrReqBy = auto_RequiredBy.getText().toString();
                        isInternetPresent = cd.isConnectingToInternet();
                        // Without a connection nothing is sent. The dialog's Retry button only
                        // closes it, and the user has to press Submit again, which rebuilds the
                        // arrays.
                        if (isInternetPresent) {
                            new ISSENT_Insert_IssueEntry_WithIndent().execute();
                        } else {
                            AlertDialog builder = new AlertDialog.Builder(IssueWithIndentActivity.this).create();
                            builder.setTitle("Unable To Connect Internet Connection");
                            builder.setMessage("Sorry,we couldn't find any internet connection. \n Please Check WIFI Connection. ");
                            builder.setIcon(R.drawable.ic_network_check_red_a700_36dp);
                            builder.setButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    return;
                                }
                            });
                            builder.show();
                        }
                    }

                }
            }

        });
    }

    /**
     * Warning shown by both store listeners when from and to are the same; OK just closes it and
     * leaves the cleared field empty.
     */
    public void AlerDailogMessgae() {
        AlertDialog builder = new AlertDialog.Builder(IssueWithIndentActivity.this).create();
        builder.setTitle("Issue Entry");
        builder.setMessage("IssueTo Stores & IssueFrom Can Not Be Same");
        builder.setIcon(R.drawable.falsess);
        builder.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        builder.show();
    }

    /**
     * Second task in the loading chain: fetches stores for the issue-to list, then starts the
     * employee fetch.
     */
    private class IssueToStores extends AsyncTask<Void, Void, Void> {
        String status;
        String msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the shared dialog. setCancelable(false) keeps the user from dismissing it
            // while the request runs.
            progressDialog = new ProgressDialog(IssueWithIndentActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Issue To....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Same request as IssueFromStores; the stores returned here fill the issue-to list
                // instead.
                String name[] = {"pStrIsSkipMainStore"};
                Object value[] = {"N"};
                // The names and values arrays are paired by index, so pStrIsSkipMainStore is sent
                // with "N".
                JSONObject JsonUserCheck = WSPSAPI.Instance().GetData("ISSENT_GetStores", name, value);
                status = JsonUserCheck.getString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    JSONArray data = JsonUserCheck.getJSONArray("Data");
                    if (status != null && !status.equals("")) {
                        if (status.equalsIgnoreCase("Success")) {
                            try {
                                jsonIssueToStores = data;
                                if (jsonIssueToStores != null && jsonIssueToStores.length() > 0) {
                                    int lint_length = jsonIssueToStores.length();
                                    for (int i = 0; i < lint_length; i++) {
                                        JSONObject json = jsonIssueToStores.getJSONObject(i);
                                        String code = json.getString("Store");
                                        // Appended without clearing; the chain runs once per
                                        // onCreate, so the list gains one entry per store
                                        // returned.
                                        ArryIssueTo.add(code);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(IssueWithIndentActivity.this, "No record Found", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, such as no network or a missing Status key, keeps whatever was
                // added so far. onPostExecute still runs, so the chain goes on.
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();

            // With no stores, no adapter is set and the field offers no suggestions.
            if (ArryIssueTo != null && ArryIssueTo.size() > 0) {
                ArryAdptIssueTo = new ArrayAdapter<String>(IssueWithIndentActivity.this, android.R.layout.simple_list_item_1, ArryIssueTo);
                auto_IssueTo.setAdapter(ArryAdptIssueTo);
            }
            // Chains to the employee fetch only after this list is in place.
            new ISSENT_GetEmployees().execute();
        }
    }

    /**
     * First task in the loading chain, started from onCreate: fills the issue-from list, then
     * starts IssueToStores.
     */
    private class IssueFromStores extends AsyncTask<Void, Void, Void> {
        String status;
        String msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(IssueWithIndentActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Issue From....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Same request as IssueToStores; this task fills the issue-from list, and that
                // one fills the issue-to list.
                String name[] = {"pStrIsSkipMainStore"};
                Object value[] = {"N"};
                JSONObject JsonUserCheck = WSPSAPI.Instance().GetData("ISSENT_GetStores", name, value);
                status = JsonUserCheck.getString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    JSONArray data = JsonUserCheck.getJSONArray("Data");
                    if (status != null && !status.equals("")) {
                        if (status.equalsIgnoreCase("Success")) {
                            try {
                                // Each entry's "Store" value becomes one suggestion; an entry
                                // without it throws and ends the loop early.
                                jsonIssueStores = data;
                                if (jsonIssueStores != null && jsonIssueStores.length() > 0) {
                                    int lint_length = jsonIssueStores.length();
                                    for (int i = 0; i < lint_length; i++) {
                                        JSONObject json = jsonIssueStores.getJSONObject(i);
                                        String code = json.getString("Store");
                                        ArryIssueFrom.add(code);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(IssueWithIndentActivity.this, "No record Found", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();

            if (ArryIssueFrom != null && ArryIssueFrom.size() > 0) {
                ArryAdptIssueFrom = new ArrayAdapter<String>(IssueWithIndentActivity.this, android.R.layout.simple_list_item_1, ArryIssueFrom);
                auto_IssueFrom.setAdapter(ArryAdptIssueFrom);
            }
            // Starting the next fetch here, not in onCreate, keeps the tasks and their shared
            // dialog one at a time.
            new IssueToStores().execute();
        }
    }

    /**
     * Posts the issue entry built by Submit and tells the user the outcome.
     */
    private class ISSENT_Insert_IssueEntry_WithIndent extends AsyncTask<Void, Void, Void> {
        String status;
        String msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(IssueWithIndentActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Sending Data....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Names and values are paired by position. pStrSourceDocNo and the item fetch use
                // the last indent picked from the dropdown, not the field text that Submit
                // checked, so a typed indent number sends null here.
                String name[] = {"pStrFromStore", "pStrToStore", "pStrReqBy", "pStrJSONItems", "pStrSourceDocNo", "pStrJSONIndentItems"};
                Object value[] = {mStrFromStore, mStrToStore, mStrReqBy, recordsJsonArray.toString(), lStrauto_IndentNo, recordsOldQtyJsonArray.toString()};
                JSONObject JsonUserCheck = WSPSAPI.Instance().GetData("ISSENT_Insert_IssueEntry_WithIndent", name, value);
                status = JsonUserCheck.getString("Status");
                // Both branches read ErrorMessage, so msg holds the server's message on success
                // and on failure alike.
                if (status.equalsIgnoreCase("Success")) {
                    msg = JsonUserCheck.getString("ErrorMessage");
                } else {
                    msg = JsonUserCheck.getString("ErrorMessage");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Forces the failure branch in onPostExecute and puts the exception text in msg.
                status = "Failure";
                msg = e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            // The message is shown twice: briefly as a toast, then in the dialog below.
            Toast.makeText(IssueWithIndentActivity.this, msg, Toast.LENGTH_SHORT).show();
            // If the call throws, status is "Failure" and the failure dialog shows the error.
            if (status != null && !status.equals("")) {
                // On success OK closes the activity. On any other status OK only closes the
                // dialog, so the form and its rows stay in place for another try.
                if (status.equalsIgnoreCase("Success")) {
                    AlertDialog builder = new AlertDialog.Builder(IssueWithIndentActivity.this).create();
                    builder.setTitle("Issue Entry");
                    builder.setMessage(msg);
                    builder.setIcon(R.drawable.falsess);
                    builder.setButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    builder.show();
                } else {
                    AlertDialog builder = new AlertDialog.Builder(IssueWithIndentActivity.this).create();
                    builder.setTitle("Issue Entry");
                    builder.setMessage(msg);
                    builder.setIcon(R.drawable.falsess);
                    builder.setButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    });
                    builder.show();
                }
            }
        }
    }

    /**
     * Last task in the loading chain; it fills the indent dropdown and starts nothing after it.
     */
    private class ISSENT_GetIndents extends AsyncTask<Void, Void, Void> {
        String status;
        String msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(IssueWithIndentActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Indent....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Called without parameters, unlike the store and item requests.
                JSONObject JsonUserCheck = WSPSAPI.Instance().GetData("ISSENT_GetIndents");
                status = JsonUserCheck.getString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    // Kept in a field before the loop so the indent click listener can look up the
                    // stores and employee for a picked IndentNo.
                    jsonArrayGetIndentsnew = JsonUserCheck.getJSONArray("Data");
                    if (status != null && !status.equals("")) {
                        if (status.equalsIgnoreCase("Success")) {
                            try {
                                newjsonGetIndents = jsonArrayGetIndentsnew;
                                if (newjsonGetIndents != null && newjsonGetIndents.length() > 0) {
                                    int lint_length = newjsonGetIndents.length();
                                    for (int i = 0; i < lint_length; i++) {
                                        JSONObject json = newjsonGetIndents.getJSONObject(i);
                                        String IndentNo = json.getString("IndentNo");
                                        String FromStore = json.getString("FromStore");
                                        String ToStore = json.getString("ToStore");
                                        // Three parallel lists per indent. Only ArrylistGetIndents
                                        // feeds an adapter; the click listener reads stores from
                                        // the JSON array, not from these lists.
                                        ArrylistGetIndentsFromStore.add(FromStore);
                                        ArrylistGetIndentsToStore.add(ToStore);
                                        ArrylistGetIndents.add(IndentNo);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(IssueWithIndentActivity.this, "No record Found", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();

            // Replaces the placeholder adapter only when at least one indent came back.
            if (ArrylistGetIndents != null && ArrylistGetIndents.size() > 0) {
                ArryAdptGetIndent = new ArrayAdapter<String>(IssueWithIndentActivity.this, android.R.layout.simple_list_item_1, ArrylistGetIndents);
                auto_IndentNo.setAdapter(ArryAdptGetIndent);
            }
        }
    }

    /**
     * Run after each indent pick; loads that indent's rows and swaps the list view's adapter.
     */
    private class ISSENT_GetIndentItems extends AsyncTask<Void, Void, Void> {
        String status;
        String msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(IssueWithIndentActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Indent....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // All six lists are emptied first so they hold only the newly picked indent's rows
                // and stay the same length as each other.
                ArrylistGetIItem.clear();
                ArrylistGetDblQty.clear();
                ArrylistGeSourceDocId.clear();
                ArrylistGeSourceDocDTId.clear();
                ArryListOldQty.clear();
                ArrylistStockQty.clear();
                String name[] = {"pStrIndentNo"};
                // A null here means no indent was picked from the dropdown; the server's reply
                // decides what comes back.
                Object value[] = {lStrauto_IndentNo};
                JSONObject JsonUserCheck = WSPSAPI.Instance().GetData("ISSENT_GetIndentItems", name, value);
                status = JsonUserCheck.getString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    jsonArrayIndentsnew = JsonUserCheck.getJSONArray("Data");
                    if (status != null && !status.equals("")) {
                        if (status.equalsIgnoreCase("Success")) {
                            try {
                                jsonISSENT_Items = jsonArrayIndentsnew;
                                if (jsonISSENT_Items != null && jsonISSENT_Items.length() > 0) {
                                    int lint_length = jsonISSENT_Items.length();
                                    for (int i = 0; i < lint_length; i++) {
                                        JSONObject json = jsonISSENT_Items.getJSONObject(i);
                                        String Item = json.getString("Item");
                                        // The same quantity string goes into ArrylistGetDblQty and
                                        // ArryListOldQty, so both start equal. For example, Qty 3
                                        // becomes "3.0" in both, and Submit reads one list through
                                        // getQtyList and the other through getOldQtyList.
                                        Double Qty = json.getDouble("Qty");
                                        int SourceDocId = json.getInt("SourceDocId");
                                        int SourceDocDTId = json.getInt("SourceDocDTId");
                                        int StockQty = json.getInt("StockQty");
                                        String lQty = String.valueOf(Qty);
                                        ArrylistGetIItem.add(Item);
                                        ArrylistGetDblQty.add(lQty);
                                        ArryListOldQty.add(lQty);
                                        ArrylistGeSourceDocId.add(SourceDocId);
                                        ArrylistGeSourceDocDTId.add(SourceDocDTId);
                                        ArrylistStockQty.add(StockQty);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(IssueWithIndentActivity.this, "No record Found", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                // A failure part way through keeps the rows added so far, and onPostExecute builds
                // the adapter from them.
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();

            // When no rows come back, the rows of an earlier indent are taken off, so Submit
            // finds no items.
            if (ArrylistGetIItem != null && ArrylistGetIItem.size() > 0) {
                // The six lists go in together, and Submit reads them back by position through the
                // adapter's getters.
                Newadapter = new NewWithAdapter(ArrylistGetIItem, ArrylistGetDblQty, ArrylistGeSourceDocId, ArrylistGeSourceDocDTId, ArryListOldQty, ArrylistStockQty, IssueWithIndentActivity.this);
                listVi.setAdapter(Newadapter);
            } else {
                Newadapter = null;
                listVi.setAdapter(null);
            }
        }
    }

    /**
     * Third task in the loading chain: fills the required-by list from "Emp" values, then starts
     * the indent fetch.
     */
    private class ISSENT_GetEmployees extends AsyncTask<Void, Void, Void> {
        String status;
        String msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(IssueWithIndentActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Employees....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                JSONObject JsonUserCheck = WSPSAPI.Instance().GetData("ISSENT_GetEmployees");
                status = JsonUserCheck.getString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    JSONArray data = JsonUserCheck.getJSONArray("Data");
                    if (status != null && !status.equals("")) {
                        if (status.equalsIgnoreCase("Success")) {
                            try {
                                // Each entry's "Emp" value becomes one required-by suggestion; the
                                // indent lookup matches ReqByEmp against these strings.
                                jsonIssueEmployees = data;
                                if (jsonIssueEmployees != null && jsonIssueEmployees.length() > 0) {
                                    int lint_length = jsonIssueEmployees.length();
                                    for (int i = 0; i < lint_length; i++) {
                                        JSONObject json = jsonIssueEmployees.getJSONObject(i);
                                        String code = json.getString("Emp");
                                        ArrylistEmployees.add(code);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(IssueWithIndentActivity.this, "No record Found", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();

            // With no employees, no adapter is set, and the indent lookup cannot fill the
            // required-by field because indexOf returns -1.
            if (ArrylistEmployees != null && ArrylistEmployees.size() > 0) {
                ArryAdptEmployees = new ArrayAdapter<String>(IssueWithIndentActivity.this, android.R.layout.simple_list_item_1, ArrylistEmployees);
                auto_RequiredBy.setAdapter(ArryAdptEmployees);
            }
            // Indents load last, after stores and employees, so the lists the indent lookup
            // searches are already filled.
            new ISSENT_GetIndents().execute();
        }
    }
}
