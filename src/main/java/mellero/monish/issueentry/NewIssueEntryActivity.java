/*
 * Builds a stock issue from one store to another and posts it to a web service, one item at a
 * time. When a connection is present, onCreate starts a chain of background tasks, each launched
 * from the previous one's onPostExecute: issue-from stores, then issue-to stores, then employees,
 * each filling an autocomplete list. Choosing two different stores loads item suggestions;
 * choosing an item fetches its closing stock in the issue-from store and then asks the server
 * whether box entry is needed, which decides whether Add or Box Entry is shown. Add checks the
 * quantity against that balance and appends an IssueItem to the list shown in the RecyclerView;
 * Box Entry opens IssueBoxDetailsActivity, and onActivityResult adds the item with the returned
 * boxes. Submit turns the items into JSON and ISSENT_Insert_IssueEntry sends it; the tasks share
 * the lStrauto_* selections, the balance strings and the single progressDialog field.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mellero.monish.issueentry.adapters.IssueItemAdapter;
import mellero.monish.issueentry.com.com.mungiengineers.login.info.LoginInfo;
import mellero.monish.issueentry.com.com.mungiengineerspvt.common.classes.Commons;
import mellero.monish.issueentry.com.com.mungiengineerspvtltd.dataholder.DataHolder;
import mellero.monish.issueentry.com.mungiengineerspvt.connection.ConnectionDetector;
import mellero.monish.issueentry.com.mungiengineerspvtltd.api.WSPSAPI;
import mellero.monish.issueentry.model.IssueItem;
import mellero.monish.issueentry.myview.BoxDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewIssueEntryActivity extends BaseActivity {

    ImageView img_Home, img_Overflow, img_SelectDate, img_SelectTime, img_action_overflow;

    /**
     * Every background task assigns a new dialog here in onPreExecute and dismisses this field in
     * onPostExecute, so each task dismisses whatever dialog the field holds when it finishes.
     */
    ProgressDialog progressDialog;

    TextView txt_SelectDate, txt_DisplayDate, txt_lbl_Issue_From, txt_lbl_Issue_To,
            txt_lbl_ItemCode, txtHeading, txt_lbl_RequiredBy, txt_lbl_Issue_No, txt_issueno_txt,
            txt_lbl_Bal_Qty, txt_closingstock;


    EditText edt_qtyy;
    /**
     * Set only when an entry is picked from a dropdown, not from typed text. The store values are
     * sent as parameters by the items, stock, box-requirement and insert calls, and an issue-from
     * or issue-to value is reset to null when it matches the other store.
     */
    String lStrauto_IssueFrom, lStrauto_IssueTo, lStrauto_ItemCode, lStrauto_RequiredBy;
    int year_x, month_x, day_x;


    private Commons common;
    private DataHolder mDataHolder;

    private View popupView;
    private PopupWindow pw;
    Button btn_Submit, btn_Add;
    /**
     * Rebuilt on every Submit click on the UI thread and then read as a string by
     * ISSENT_Insert_IssueEntry on its background thread.
     */
    JSONArray recordsJsonArray;
    ArrayList<String> ItemQtylist;
    ArrayList<String> ItemlistDesc;
    ArrayList<String> Modifiedlist;
    /**
     * GetStock appends one "Qty : n" string per returned stock row and never clears this list, so
     * it grows with every lookup.
     */
    ArrayList<String> ItemClosingStock;
    /**
     * Holds the boxes returned by the box detail screen. It is cleared before that screen is
     * opened and on every activity result, and addItems copies it into the new item before
     * clearing it again.
     */
    private List<BoxDetail> tempSelectedBoxes;

    /**
     * Read again just before each network action instead of trusting the value from onCreate,
     * because the connection can change while the screen is open.
     */
    Boolean isInternetPresent = false;

    ConnectionDetector cd;
    ArrayList<String> ArryIssueFrom;
    ArrayList<String> ArryIssueTo;
    AutoCompleteTextView auto_IssueFrom, auto_IssueTo, auto_ItemCode, auto_RequiredBy;
    ArrayAdapter<String> ArryAdptIssueFrom;
    ArrayAdapter<String> ArryAdptIssueTo;
    ArrayAdapter<String> ArryAdptEmployees;
    ArrayAdapter<String> ArryAdptIItem;
    /**
     * These arrays keep the last "Data" array from each call. Both store tasks write
     * jsonIssueStores, so after start-up it holds the issue-to stores, since that task runs
     * second.
     */
    public JSONArray jsonIssueStores;
    public JSONArray jsonIssueEmployees;
    public JSONArray jsonISSENT_GetItems;
    public JSONArray jsonGetClosingStock;
    public JSONArray jsonIssueToStores;
    /**
     * Item suggestions for the chosen store pair; ISSENT_GetItems clears this list before every
     * fetch.
     */
    ArrayList<String> ArrylistEmployees, ArraylistIlStrIItem;
    /**
     * Null until addItems runs for the first time. Submit treats null as having no items.
     */
    IssueItemAdapter listAdapterWithoutInternet;
    ListView atomPaysListView;
    final int LIST_RESULT = 100;
    int corePoolSize = 60;
    int keepAliveTime = 10;
    int maximumPoolSize = 80;
    /**
     * lStrItemStcokBalQty is the numeric balance checked by Add and Box Entry. lSStrBalQQty is the
     * label text, e.g. "Qty : 12.0". lStrGetClocstingStock holds the chosen item code that the
     * stock and box-requirement calls send.
     */
    String lSStrBalQQty = "", lStrItemStcokBalQty = "", lStrGetClocstingStock = "";
    static final int DIALOG_ID = 0;
    /**
     * The list the RecyclerView adapter is built on; addItems appends to it and the duplicate
     * checks in Add and Box Entry search it.
     */
    private ArrayList<IssueItem> issueItemList;
    RecyclerView recyclerView;
    LinearLayoutManager llm;
    Button btn_Box_Entry;

    public static final String DATEPICKER_TAG = "datepicker";
    public static final String TIMEPICKER_TAG = "timepicker";

    int positionToRemove;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both typefaces are loaded from assets before setContentView and applied to the labels,
        // fields and buttons below.
        Font = Typeface.createFromAsset(getAssets(), "DroidSerif-Regular.ttf");
        FontBold = Typeface.createFromAsset(getAssets(), "DroidSerif-Bold.ttf");
        setContentView(R.layout.activity_issue_without_indent);
        // The header title ends with today's date, formatted dd/MM/yyyy by the device's default
        // locale.
        setHeader("Issue Entry WithOut Indent" + "   " + new SimpleDateFormat("dd/MM/yyyy").format(new Date()), true, true);
        cd = new ConnectionDetector(getApplicationContext());
        issueItemList = new ArrayList<>();
        tempSelectedBoxes = new ArrayList<>();
        ArryIssueFrom = new ArrayList<>();
        ArryIssueTo = new ArrayList<>();
        ArrylistEmployees = new ArrayList<>();
        ArraylistIlStrIItem = new ArrayList<>();
        ItemQtylist = new ArrayList<>();
        ItemlistDesc = new ArrayList<>();
        Modifiedlist = new ArrayList<>();
        ItemClosingStock = new ArrayList<>();
        mDataHolder = new DataHolder(getApplicationContext());
        common = new Commons(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());
        btn_Submit = (Button) findViewById(R.id.btn_Submit);
        btn_Add = (Button) findViewById(R.id.btn_Add);
        btn_Box_Entry = (Button) findViewById(R.id.btn_Box_Entry);

        auto_IssueFrom = (AutoCompleteTextView) findViewById(R.id.auto_IssueFrom);
        auto_IssueTo = (AutoCompleteTextView) findViewById(R.id.auto_IssueTo);
        auto_ItemCode = (AutoCompleteTextView) findViewById(R.id.auto_ItemCode);
        auto_RequiredBy = (AutoCompleteTextView) findViewById(R.id.auto_RequiredBy);

        // With a threshold of 1, suggestions are filtered as soon as one character is typed.
        auto_IssueFrom.setThreshold(1);
        auto_IssueTo.setThreshold(1);
        auto_ItemCode.setThreshold(1);
        auto_RequiredBy.setThreshold(1);


        txt_SelectDate = (TextView) findViewById(R.id.txt_SelectDate);
        txt_DisplayDate = (TextView) findViewById(R.id.txt_DisplayDate);
        txt_lbl_Issue_From = (TextView) findViewById(R.id.txt_lbl_Issue_From);
        txt_lbl_Issue_To = (TextView) findViewById(R.id.txt_lbl_Issue_To);
        txt_lbl_ItemCode = (TextView) findViewById(R.id.txt_lbl_ItemCode);
        txtHeading = (TextView) findViewById(R.id.txtHeading);
        txt_lbl_RequiredBy = (TextView) findViewById(R.id.txt_lbl_RequiredBy);
        txt_lbl_Issue_No = (TextView) findViewById(R.id.txt_lbl_Issue_No);
        txt_issueno_txt = (TextView) findViewById(R.id.txt_issueno_txt);
        txt_lbl_Bal_Qty = (TextView) findViewById(R.id.txt_lbl_Bal_Qty);
        edt_qtyy = (EditText) findViewById(R.id.edt_qtyy);
        btn_Add.setTypeface(FontBold);
        btn_Submit.setTypeface(FontBold);
        txtHeading.setTypeface(FontBold);
        txt_SelectDate.setTypeface(Font);
        txt_DisplayDate.setTypeface(Font);
        txt_lbl_Issue_From.setTypeface(Font);
        txt_lbl_Issue_To.setTypeface(Font);
        txt_lbl_ItemCode.setTypeface(Font);
        txt_lbl_RequiredBy.setTypeface(Font);
        txt_lbl_Issue_No.setTypeface(Font);
        txt_issueno_txt.setTypeface(Font);
        txt_lbl_Bal_Qty.setTypeface(Font);
        edt_qtyy.setTypeface(Font);

        auto_RequiredBy.setTypeface(Font);
        auto_ItemCode.setTypeface(Font);
        auto_IssueFrom.setTypeface(Font);
        auto_IssueTo.setTypeface(Font);


        recyclerView = (RecyclerView) findViewById(R.id.rv);

        // Quantity entry and Add stay disabled until an item is picked. Box Entry stays hidden
        // until FetchBoxEntryRequirementTask reports that boxes are required for that item.
        edt_qtyy.setEnabled(false);

        btn_Add.setEnabled(false);
        btn_Add.setVisibility(View.VISIBLE);
        btn_Box_Entry.setVisibility(View.GONE);


        // Only a connected start runs the load chain IssueFromStores → IssueToStores →
        // ISSENT_GetEmployees. Otherwise a dialog is shown, and its Retry button only dismisses
        // it, so the dropdowns stay empty until the screen is opened again.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            IssueFromStores aListIssueFromStores = new IssueFromStores();
            aListIssueFromStores.execute();
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(
                    NewIssueEntryActivity.this).create();
            alertDialog.setTitle("Unable To Connect Internet Connection");
            alertDialog
                    .setMessage("Sorry,we couldn't find any internet connection. \n Please Check WIFI Connection. ");
            alertDialog.setIcon(R.drawable.ic_network_check_red_a700_36dp);
            alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog.show();
        }

        btn_Submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // A fresh array on each click keeps rows from an earlier rejected or failed
                // attempt from being sent twice.
                recordsJsonArray = new JSONArray();
                if (NewIssueEntryActivity.this.listAdapterWithoutInternet != null && listAdapterWithoutInternet.getItemList() != null
                        && !listAdapterWithoutInternet.getItemList().isEmpty()) {
                    for (IssueItem item : listAdapterWithoutInternet.getItemList()) {

                        try {
                            // The quantity string is parsed and sent again as a double string, so
                            // "2.50" is sent as "2.5" and "5" as "5.0". A zero quantity leaves the
                            // row out, and an unparsable one is dropped by the catch below.
                            double actualQty = Double.parseDouble(item.getQuantity());

                            if (actualQty != 0) {
                                JSONObject jo = new JSONObject();
                                jo.put("ItemCode", item.getItemCode());
                                jo.put("Qty", String.valueOf(actualQty));
                                jo.put("SourceDocId", "0");
                                jo.put("SourceDocDTId", "0");

                                // Each box turns into an object with nine keys copied from its
                                // BoxDetail getters. An item added by Add has an empty box list
                                // and gets the empty array below.
                                List<BoxDetail> boxDetailsList = item.getBoxDetails();
                                if (boxDetailsList != null && !boxDetailsList.isEmpty()) {
                                    JSONArray boxArray = new JSONArray();
                                    for (BoxDetail box : boxDetailsList) {
                                        JSONObject box1 = new JSONObject();
                                        box1.put("ItemId", box.getItemId());
                                        box1.put("BoxNo", box.getBoxNo());
                                        box1.put("Location", box.getLocation());
                                        box1.put("BoxQty", box.getBoxQty());
                                        box1.put("BoxAltQty", box.getBoxAltQty());
                                        box1.put("BalQty", box.getBalQty());
                                        box1.put("BalAltQty", box.getBalAltQty());
                                        box1.put("ConvRatio", box.getConvRatio());
                                        box1.put("issueQty", box.getIssueQty());
                                        boxArray.put(box1);
                                    }
                                    jo.put("BoxDetails", boxArray);
                                } else {
                                    // No box details: send an empty array
                                    jo.put("BoxDetails", new JSONArray());
                                }

                                recordsJsonArray.put(jo);
                            }
                        } catch (NumberFormatException | JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                // The array is built before the checks below, but it is only sent when all three
                // selections are filled and the item list is not empty.
                Log.d("recordsJsonArray", recordsJsonArray.toString());
                // Only the field text is checked here; the values sent are the dropdown selections
                // in lStrauto_IssueFrom and lStrauto_IssueTo.
                String strIssueFrom = auto_IssueFrom.getText().toString().trim();
                String strIssueTo = auto_IssueTo.getText().toString().trim();
                String strRequiredBy = auto_RequiredBy.getText().toString().trim();
                if (strIssueFrom.isEmpty()) {
                    auto_IssueFrom.setError("Please select Issue From");
                    auto_IssueFrom.requestFocus();
                } else if (strIssueTo.isEmpty()) {
                    auto_IssueTo.setError("Please select Issue To");
                    auto_IssueTo.requestFocus();
                } else if (strRequiredBy.isEmpty()) {
                    auto_RequiredBy.setError("Please select Required By");
                    auto_RequiredBy.requestFocus();
                } else if (NewIssueEntryActivity.this.listAdapterWithoutInternet != null && !listAdapterWithoutInternet.getItemList().isEmpty()) {
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        ISSENT_Insert_IssueEntry aISSENT_Insert_IssueEntry = new ISSENT_Insert_IssueEntry();
                        aISSENT_Insert_IssueEntry.execute();

                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(
                                NewIssueEntryActivity.this).create();
                        alertDialog.setTitle("No Internet Connection");
                        alertDialog
                                .setMessage("Sorry, we couldn't find any internet connection.\nPlease check your WiFi connection.");
                        alertDialog.setIcon(R.drawable.ic_network_check_red_a700_36dp);
                        alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.show();
                    }
                } else {
                    Toast.makeText(NewIssueEntryActivity.this, "You cannot submit empty items.", Toast.LENGTH_SHORT).show();
                }
            }

        });

        // Touching the field opens the full suggestion list without typing. Returning false lets
        // the normal touch handling, such as focus and the cursor, still run.
        auto_ItemCode.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                auto_ItemCode.showDropDown();

                return false;
            }
        });
        auto_IssueFrom.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                auto_IssueFrom.showDropDown();

                return false;
            }
        });
        auto_IssueTo.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                auto_IssueTo.showDropDown();

                return false;
            }
        });
        auto_RequiredBy.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                auto_RequiredBy.showDropDown();

                return false;
            }
        });

        // Picking an issue-to store clears both store errors. A store equal to the issue-from
        // store is rejected; otherwise items are fetched only once both stores are known.
        auto_IssueTo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                auto_IssueTo.setError(null);
                auto_IssueFrom.setError(null);
                lStrauto_IssueTo = parent.getItemAtPosition(position).toString();
                Log.i("Selected item : ", lStrauto_IssueTo);
                // Stores are compared without regard to case, so "Main" and "MAIN" count as the
                // same store; the field and the selection are cleared and no items are fetched.
                if (lStrauto_IssueFrom != null && !lStrauto_IssueFrom.isEmpty() && lStrauto_IssueFrom.equalsIgnoreCase(lStrauto_IssueTo)) {
                    auto_IssueTo.setText("");
                    lStrauto_IssueTo = null;
                    AlerDailogMessgae();
                    return;
                }
                // lStrauto_IssueTo was just set from the pick, so this branch only fails when no
                // issue-from store has been picked, and the error goes on that field.
                if (lStrauto_IssueTo != null && lStrauto_IssueFrom != null) {
                    ISSENT_GetItems aISSENT_GetItems = new ISSENT_GetItems();
                    aISSENT_GetItems.execute();
                } else {
                    auto_IssueFrom.setError("PLease Select IssueFrom");
                }
            }
        });

        auto_IssueFrom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                auto_IssueTo.setError(null);
                auto_IssueFrom.setError(null);
                // The keyboard is hidden so the dropdown result and the next field can be seen.
                InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(view.getWindowToken(), 0);
                lStrauto_IssueFrom = parent.getItemAtPosition(position).toString();
                Log.i("Selected item : ", lStrauto_IssueFrom);
                // The same case-insensitive clash check as the issue-to handler, but here the
                // issue-from field and selection are cleared.
                if (lStrauto_IssueTo != null && !lStrauto_IssueTo.isEmpty() && lStrauto_IssueTo.equalsIgnoreCase(lStrauto_IssueFrom)) {
                    auto_IssueFrom.setText("");
                    lStrauto_IssueFrom = null;
                    AlerDailogMessgae();
                    return;
                }
                // Both the issue-to handler and this one can start an item fetch, so changing
                // either store reloads the suggestions for the new pair.
                if (lStrauto_IssueFrom != null && lStrauto_IssueTo != null) {
                    ISSENT_GetItems aISSENT_GetItems = new ISSENT_GetItems();
                    aISSENT_GetItems.execute();
                } else {
                    auto_IssueTo.setError("PLease Select IssueTo");
                }
            }
        });


        // Picking an item locks both store fields and gives them the selected background, so the
        // stock, box and insert calls keep the store pair the item was chosen for.
        auto_ItemCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                edt_qtyy.setVisibility(View.VISIBLE);
                auto_IssueTo.setEnabled(false);
                auto_IssueFrom.setEnabled(false);
                auto_IssueTo.setBackgroundResource(R.drawable.btn_selected_spn);
                auto_IssueFrom.setBackgroundResource(R.drawable.btn_selected_spn);

                InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(view.getWindowToken(), 0);
                lStrauto_ItemCode = parent.getItemAtPosition(position).toString();
                Log.i("Selected item : ", lStrauto_ItemCode);

                // The picked code is stored for GetStock and FetchBoxEntryRequirementTask, which
                // read it on their background threads.
                lStrGetClocstingStock = lStrauto_ItemCode;
                edt_qtyy.requestFocus();
                edt_qtyy.setEnabled(true);
                btn_Add.setEnabled(true);

                // A code found in ItemlistDesc is refused: the text is cleared, Add is disabled
                // and the quantity box is hidden. Otherwise GetStock starts, and its onPostExecute
                // then starts the box-requirement check.
                if (ItemlistDesc.contains(lStrauto_ItemCode)) {
                    auto_ItemCode.setText("");
                    auto_ItemCode.requestFocus();
                    auto_ItemCode.setError("Item Code already selected");
                    txt_lbl_Bal_Qty.setText("Item Code already selected");
                    btn_Add.setEnabled(false);
                    edt_qtyy.setVisibility(View.INVISIBLE);
                } else {
                    GetStock aGetStock = new GetStock();
                    aGetStock.execute();
                }

            }
        });


        // Only records the pick. The field is already filled with the logged-in employee's name at
        // the end of onCreate, so the non-empty checks pass without a pick, and the insert call
        // sends LoginInfo.gStrUserCode as pStrReqBy.
        auto_RequiredBy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                auto_RequiredBy.setError(null);
                InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(view.getWindowToken(), 0);
                lStrauto_RequiredBy = parent.getItemAtPosition(position).toString();
                Log.i("Selected item : ", lStrauto_RequiredBy);
            }
        });


        // Checks run in this order: the three selections, quantity present, balance present, both
        // numbers parse, balance not zero, quantity above zero, quantity not above the balance,
        // item code present, no duplicate. With balance "12.0", a quantity of "15" is refused and
        // "5" is added.
        btn_Add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                edt_qtyy.setError(null);
                auto_ItemCode.setError(null);
                if (v != null) {
                    InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                String strQty = edt_qtyy.getText().toString().trim();
                String strItemCode = auto_ItemCode.getText().toString().trim();
                // The balance is the last value set by GetStock; it is empty unless the last stock
                // fetch succeeded.
                String strBalQty = lStrItemStcokBalQty;

                String strIssueFrom = auto_IssueFrom.getText().toString().trim();
                String strIssueTo = auto_IssueTo.getText().toString().trim();
                String strRequiredBy = auto_RequiredBy.getText().toString().trim();

                if (strIssueFrom.isEmpty()) {
                    auto_IssueFrom.setError("Please select Issue From");
                    auto_IssueFrom.requestFocus();
                } else if (strIssueTo.isEmpty()) {
                    auto_IssueTo.setError("Please select Issue To");
                    auto_IssueTo.requestFocus();
                } else if (strRequiredBy.isEmpty()) {
                    auto_RequiredBy.setError("Please select Required By");
                    auto_RequiredBy.requestFocus();
                } else {

                    if (strQty.isEmpty()) {
                        edt_qtyy.setError("Enter Qty");
                        edt_qtyy.requestFocus();
                    } else if (strBalQty.isEmpty()) {
                        Toast.makeText(NewIssueEntryActivity.this, "Balance quantity is not available.", Toast.LENGTH_SHORT).show();
                    } else {
                        double balanceQty, enteredQty;

                        try {
                            balanceQty = Double.parseDouble(strBalQty);
                            enteredQty = Double.parseDouble(strQty);
                        } catch (NumberFormatException e) {
                            Toast.makeText(NewIssueEntryActivity.this, "Invalid number format in quantity or balance.", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // An exact comparison is enough here because the balance text comes from
                        // getDouble, so a zero stock reads "0.0" and parses to exactly 0.0.
                        if (balanceQty == 0.0) {
                            Toast.makeText(NewIssueEntryActivity.this, "Cannot enter quantity. Balance quantity is 0.0.", Toast.LENGTH_SHORT).show();
                        } else if (enteredQty <= 0.0) {
                            edt_qtyy.setError("Qty must be greater than 0");
                            edt_qtyy.requestFocus();
                        } else if (enteredQty > balanceQty) {
                            Toast.makeText(NewIssueEntryActivity.this, "Entered quantity cannot be greater than balance quantity.", Toast.LENGTH_SHORT).show();
                        } else if (strItemCode.isEmpty()) {
                            auto_ItemCode.setError("Select Item Code");
                            auto_ItemCode.requestFocus();
                        } else {
                            // Check for duplicate item code
                            boolean alreadyExists = false;
                            // The comparison ignores case, so "ab12" counts as a duplicate of an
                            // added "AB12".
                            for (IssueItem item : issueItemList) {
                                if (item.getItemCode().equalsIgnoreCase(strItemCode)) {
                                    auto_ItemCode.setError("Item Code already selected");
                                    auto_ItemCode.requestFocus();
                                    alreadyExists = true;
                                    break;
                                }
                            }

                            if (!alreadyExists) {
                                // A plain Add passes an empty box list, so the item is sent with
                                // an empty BoxDetails array.
                                addItems(strQty, strItemCode, strBalQty, new ArrayList<>());
                            }
                        }
                    }
                }
            }
        });


        // Runs the same checks as Add, except that quantity above balance is tested before
        // quantity at or below zero. A valid item is not added here; it goes to
        // IssueBoxDetailsActivity with request code 101, and onActivityResult adds it.
        btn_Box_Entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Old box picks are dropped before the detail screen opens, so a cancelled or
                // empty result cannot reuse them.
                tempSelectedBoxes.clear();
                edt_qtyy.setError(null);
                auto_ItemCode.setError(null);
                if (v != null) {
                    InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (in != null) {
                        in.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }

                String strBalQty = lStrItemStcokBalQty;
                String strQty = edt_qtyy.getText().toString().trim();
                String strIssueFrom = auto_IssueFrom.getText().toString().trim();
                String strIssueTo = auto_IssueTo.getText().toString().trim();
                String strRequiredBy = auto_RequiredBy.getText().toString().trim();
                String strItemCode = auto_ItemCode.getText().toString().trim();

                if (strIssueFrom.isEmpty()) {
                    auto_IssueFrom.setError("Please select Issue From");
                    auto_IssueFrom.requestFocus();
                } else if (strIssueTo.isEmpty()) {
                    auto_IssueTo.setError("Please select Issue To");
                    auto_IssueTo.requestFocus();
                } else if (strRequiredBy.isEmpty()) {
                    auto_RequiredBy.setError("Please select Required By");
                    auto_RequiredBy.requestFocus();
                } else if (strQty.isEmpty()) {
                    edt_qtyy.setError("Enter Qty");
                    edt_qtyy.requestFocus();
                } else if (strBalQty.isEmpty()) {
                    Toast.makeText(NewIssueEntryActivity.this, "Balance quantity is not available.", Toast.LENGTH_SHORT).show();
                } else {
                    double balanceQty, enteredQty;
                    try {
                        balanceQty = Double.parseDouble(strBalQty);
                        enteredQty = Double.parseDouble(strQty);
                    } catch (NumberFormatException e) {
                        Toast.makeText(NewIssueEntryActivity.this, "Invalid number format in quantity or balance.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (balanceQty == 0.0) {
                        Toast.makeText(NewIssueEntryActivity.this, "Cannot enter quantity. Balance quantity is 0.0.", Toast.LENGTH_SHORT).show();
                    } else if (enteredQty > balanceQty) {
                        Toast.makeText(NewIssueEntryActivity.this, "Entered quantity cannot be greater than balance quantity.", Toast.LENGTH_SHORT).show();
                    } else if (enteredQty <= 0.0) {  // Check if qty is zero or less
                        edt_qtyy.setError("Qty must be greater than 0");
                        edt_qtyy.requestFocus();
                    } else if (strItemCode.isEmpty()) {
                        auto_ItemCode.setError("Select Item Code");
                        auto_ItemCode.requestFocus();
                    } else {
                        boolean alreadyExists = false;
                        for (IssueItem item : issueItemList) {
                            if (item.getItemCode().equalsIgnoreCase(strItemCode)) {
                                auto_ItemCode.setError("Item Code already selected");
                                auto_ItemCode.requestFocus();
                                alreadyExists = true;
                                break;
                            }
                        }

                        if (!alreadyExists) {
                            Intent intent = new Intent(NewIssueEntryActivity.this, IssueBoxDetailsActivity.class);
                            intent.putExtra("ItemCode", strItemCode);
                            // The quantity is sent as the parsed double, so "5" arrives as "5.0".
                            // The balance is sent as the string GetStock produced.
                            intent.putExtra("Qty", String.valueOf(enteredQty));
                            intent.putExtra("closingStockValue", strBalQty);
                            startActivityForResult(intent, 101);

                            // The inputs are cleared as soon as the detail screen opens. The item
                            // and its quantity come back only through the result extras.
                            auto_ItemCode.setText("");
                            edt_qtyy.setText("");
                            txt_lbl_Bal_Qty.setText("");
                            auto_ItemCode.requestFocus();
                        }
                    }
                }
            }
        });

        // Prefilling the required-by field with the logged-in employee's name makes that selection
        // optional.
        auto_RequiredBy.setText(LoginInfo.gStrEmployeeName);
    }

    /**
     * The dialog cannot be dismissed by touch or Back; only OK closes it, and OK does nothing
     * else. The caller has already cleared the clashing store.
     */
    public void AlerDailogMessgae() {
        AlertDialog alertDialog = new AlertDialog.Builder(
                NewIssueEntryActivity.this).create();
        alertDialog.setCancelable(false);
        alertDialog.setTitle("Issue Entry");
        alertDialog
                .setMessage("IssueTo Stores & IssueFrom Can Not Be Same");
        alertDialog.setIcon(R.drawable.falsess);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {

            }
        });
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for every result, whatever its request code, so boxes from an earlier result
        // never carry over.
        tempSelectedBoxes.clear();
        // Only the box screen's request code 101 with RESULT_OK and data is handled; a cancelled
        // box screen leaves the list unchanged.
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            tempSelectedBoxes.clear();

            String boxesJson = data.getStringExtra("SelectedBoxes");
            String qtyStr = data.getStringExtra("Qty");
            String itemCode = data.getStringExtra("ItemCode");
            String clsStock = data.getStringExtra("closingStockValue");

            // If any of the four extras is missing or empty, nothing is added and Box Entry stays
            // the visible button so the user can try again.
            if (boxesJson == null || boxesJson.isEmpty() ||
                    qtyStr == null || qtyStr.isEmpty() ||
                    itemCode == null || itemCode.isEmpty() ||
                    clsStock == null || clsStock.isEmpty()) {

                Log.w("BoxSelection", "Missing or empty intent extras");
                btn_Add.setVisibility(View.GONE);
                btn_Box_Entry.setVisibility(View.VISIBLE);
                return;
            }

            try {
                // A TypeToken is needed because a plain List class carries no element type, and
                // Gson needs List<BoxDetail> to build BoxDetail objects instead of maps.
                Type type = new TypeToken<List<BoxDetail>>() {}.getType();
                List<BoxDetail> boxList = new Gson().fromJson(boxesJson, type);

                if (boxList != null && !boxList.isEmpty()) {
                    Log.d("BoxSelection", "Returned boxes count: " + boxList.size());
                    Log.d("BoxesGsonOutput", new Gson().toJson(boxList));
                    // The field now refers to the parsed list. addItems copies it into the item
                    // and then clears this list, so the item keeps its boxes.
                    tempSelectedBoxes = boxList;
                    Log.d("CheckAfterAssign", "TempSelectedBoxes size: " + tempSelectedBoxes.size());

                    // After a box-based add, Add is shown again until the next item's
                    // box-requirement check decides.
                    btn_Add.setVisibility(View.VISIBLE);
                    btn_Box_Entry.setVisibility(View.GONE);

                    addItems(qtyStr, itemCode, clsStock, tempSelectedBoxes);
                } else {
                    Log.w("BoxSelection", "Box list is empty or null");
                    btn_Add.setVisibility(View.GONE);
                    btn_Box_Entry.setVisibility(View.VISIBLE);
                }
            } catch (JsonSyntaxException e) {
                Log.e("BoxSelection", "JSON parsing error: " + e.getMessage());
                Toast.makeText(this, "Failed to parse box details", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Closing stock and quantity are stored as the strings they were checked with. The adapter is
     * created only on the first call, and later calls notify it of the one new row.
     */
    private void addItems(String strQty, String strItemCode, String strBalQty, List<BoxDetail> tempSelectedBoxes) {
        IssueItem item = new IssueItem();
        item.setItemCode(strItemCode);
        item.setClosingStock(strBalQty);
        item.setQuantity(strQty);
        // The box list is copied because the caller may pass the tempSelectedBoxes field, which is
        // cleared at the end of this method; without the copy the item's boxes would be emptied.
        item.setBoxDetails(new ArrayList<>(tempSelectedBoxes));

        issueItemList.add(item);

        Log.d("addItemToList", "Item list size: " + issueItemList.size());
        String jsons = new Gson().toJson(issueItemList);
        Log.d("selctedboxesJson", jsons);

        // The first call attaches a new layout manager and adapter. After that only an insertion
        // at the last index is reported, e.g. position 2 when the third item is added.
        if (listAdapterWithoutInternet == null) {
            listAdapterWithoutInternet = new IssueItemAdapter(issueItemList, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(listAdapterWithoutInternet);
        } else {
            listAdapterWithoutInternet.notifyItemInserted(issueItemList.size() - 1);
        }

        // Reset fields
        auto_ItemCode.setText("");
        edt_qtyy.setText("");
        txt_lbl_Bal_Qty.setText("");
        auto_ItemCode.requestFocus();

        // Clear the tempSelectedBoxes list so it doesn't get reused
        this.tempSelectedBoxes.clear();
    }

    /**
     * Asks the server whether the picked item needs box entry for the current store pair. A
     * "Success" status means it does and Box Entry replaces Add; any other status, a null response
     * or an exception means it does not, and a message is shown.
     */
    private class FetchBoxEntryRequirementTask extends AsyncTask<Void, Void, Void> {
        private boolean isBoxEntryRequired = false;
        private String status;
        private String message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(NewIssueEntryActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching box entry requirement...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                JSONObject response = WSPSAPI.Instance().GetData("IsBoxEntryRequire",
                        new String[]{"pStrSourceStore", "pStrDestStore", "pStrItemCode"},
                        new Object[]{lStrauto_IssueFrom, lStrauto_IssueTo, lStrGetClocstingStock});

                if (response != null) {
                    Log.d("BoxEntryResponse", response.toString());

                    status = response.optString("Status");

                    // The constant comes first, so a null status is simply not a match and raises
                    // no exception.
                    if ("Success".equalsIgnoreCase(status)) {
                        isBoxEntryRequired = true;
                    } else {
                        isBoxEntryRequired = false;
                        // The message is set only on the not-required paths, so the toast in
                        // onPostExecute appears only when Add is the button shown.
                        message = response.optString("ErrorMessage", "No record found.");
                    }
                } else {
                    isBoxEntryRequired = false;
                    message = "No response from server.";
                }

            } catch (Exception e) {
                e.printStackTrace();
                isBoxEntryRequired = false;
                message = "Error while fetching data.";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (isBoxEntryRequired) {
                btn_Add.setVisibility(View.GONE);
                btn_Box_Entry.setVisibility(View.VISIBLE);
            } else {
                btn_Add.setVisibility(View.VISIBLE);
                btn_Box_Entry.setVisibility(View.GONE);
            }

            if (message != null && !message.isEmpty()) {
                Toast.makeText(NewIssueEntryActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Posts the two selected stores, the logged-in user's code and the items JSON built by Submit,
     * then reports the server's status and message in a toast and a dialog.
     */
    private class ISSENT_Insert_IssueEntry extends AsyncTask<Void, Void, Void> {
        String status, msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(NewIssueEntryActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Sending Data....");
            progressDialog.show();

        }

        protected Void doInBackground(Void... params) {
            try {
                JSONObject response = WSPSAPI.Instance().GetData("ISSENT_Insert_IssueEntryV1",

                        new String[]{"pStrFromStore", "pStrToStore", "pStrReqBy", "pStrJSONItems"},
                        new Object[]{lStrauto_IssueFrom, lStrauto_IssueTo, LoginInfo.gStrUserCode, recordsJsonArray.toString()});

                // A failed call or a missing key throws and is caught; status is then "Failure"
                // and the error shows in the toast and the dialog.
                status = response.getString("Status");
                // Both branches read ErrorMessage, so the server's text is shown on success as
                // well as on failure.
                if (status.equalsIgnoreCase("Success")) {
                    msg = response.getString("ErrorMessage");
                } else {
                    msg = response.getString("ErrorMessage");
                }
            } catch (Exception ex) {

                ex.printStackTrace();
                status = "Failure";
                msg = ex.toString();
            }
            return null;
        }

        protected void onPostExecute(Void result) {

            progressDialog.dismiss();
            Toast.makeText(NewIssueEntryActivity.this, msg, Toast.LENGTH_SHORT).show();
            if (status != null && !status.equals("")) {

                // The success dialog cannot be dismissed without OK. OK starts a fresh instance of
                // this screen and finishes this one, which drops the entered items, selections and
                // locked store fields.
                if (status.equalsIgnoreCase("Success")) {
                    AlertDialog alertDialog = new AlertDialog.Builder(
                            NewIssueEntryActivity.this).create();
                    alertDialog.setCancelable(false);
                    alertDialog.setTitle("Issue Entry");
                    alertDialog
                            .setMessage(msg);
                    alertDialog.setIcon(R.drawable.falsess);
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {

                            startActivity(new Intent(
                                    NewIssueEntryActivity.this,
                                    NewIssueEntryActivity.class));
                            finish();

                        }
                    });

                    alertDialog.show();

                } else {
                    // The failure dialog can be dismissed and keeps the screen as it is, so the
                    // same items can be submitted again.
                    AlertDialog alertDialog = new AlertDialog.Builder(
                            NewIssueEntryActivity.this).create();
                    alertDialog.setTitle("Issue Entry");
                    alertDialog
                            .setMessage(msg);
                    alertDialog.setIcon(R.drawable.falsess);
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {

                        }

                    });
                    alertDialog.show();


                }


            }
        }
    }


    /**
     * Loads the stores for the issue-from dropdown. It differs from IssueToStores only in the
     * pStrIssueRcpt value ("I" here, "R" there) and in the list it fills.
     */
    private class IssueFromStores extends AsyncTask<Void, Void, Void> {
        String status, msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(NewIssueEntryActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Data....");
            progressDialog.show();

        }

        protected Void doInBackground(Void... params) {
            try {
                JSONObject response = WSPSAPI.Instance().GetData("ISSENT_GetStoresV1",

                        new String[]{"pStrIsSkipMainStore", "pStrIssueRcpt", "pStrSiteCode", "pStrEmpCode"},
                        new Object[]{"y", "I", LoginInfo.gStrSiteCode, LoginInfo.gStrUserCode});

                // A missing Status or Data key throws and is caught at the end, so the list stays
                // empty and no adapter is set.
                status = response.getString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    JSONArray arry = response.getJSONArray("Data");

                    if (status != null && !status.equals("")) {

                        if (status.equalsIgnoreCase("Success")) {
                            try {
                                jsonIssueStores = arry;

                                if (jsonIssueStores != null) {

                                    if (jsonIssueStores.length() > 0) {

                                        for (int i = 0; i < jsonIssueStores.length(); i++) {
                                            JSONObject object = jsonIssueStores.getJSONObject(i);
                                            // Each row must have a "Store" key; a row without it
                                            // raises a JSONException that stops the loop, keeping
                                            // only the names read before it.
                                            String lStrStoreName = object.getString("Store");

                                            ArryIssueFrom.add(lStrStoreName);

                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {

                            Toast.makeText(NewIssueEntryActivity.this, "No record Found", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        /**
         * The adapter is set only when at least one store was read. The next task starts either
         * way, so one failed call does not stop the rest of the chain.
         */
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            if (ArryIssueFrom != null && ArryIssueFrom.size() > 0) {
                ArrayList<String> channelDialogs = ArryIssueFrom;
                ArryAdptIssueFrom = new ArrayAdapter<String>(NewIssueEntryActivity.this, android.R.layout.simple_list_item_1, channelDialogs);
                auto_IssueFrom.setAdapter(ArryAdptIssueFrom);
            }

            IssueToStores aListIssueToStores = new IssueToStores();
            aListIssueToStores.execute();
        }
    }

    private class IssueToStores extends AsyncTask<Void, Void, Void> {
        String status, msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(NewIssueEntryActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Data....");
            progressDialog.show();

        }

        /**
         * The same request as IssueFromStores but with pStrIssueRcpt "R"; the result fills the
         * issue-to dropdown.
         */
        protected Void doInBackground(Void... params) {
            try {
                JSONObject response = WSPSAPI.Instance().GetData("ISSENT_GetStoresV1",

                        new String[]{"pStrIsSkipMainStore", "pStrIssueRcpt", "pStrSiteCode", "pStrEmpCode"},
                        new Object[]{"y", "R", LoginInfo.gStrSiteCode, LoginInfo.gStrUserCode});

                status = response.getString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    JSONArray arry = response.getJSONArray("Data");

                    if (status != null && !status.equals("")) {

                        if (status.equalsIgnoreCase("Success")) {
                            try {
                                jsonIssueStores = arry;

                                if (jsonIssueStores != null) {

                                    if (jsonIssueStores.length() > 0) {

                                        for (int i = 0; i < jsonIssueStores.length(); i++) {
                                            JSONObject object = jsonIssueStores.getJSONObject(i);
                                            String lStrStoreName = object.getString("Store");

                                            ArryIssueTo.add(lStrStoreName);

                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {

                            Toast.makeText(NewIssueEntryActivity.this, "No record Found", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            if (ArryIssueTo != null && ArryIssueTo.size() > 0) {

                ArryAdptIssueTo = new ArrayAdapter<String>(NewIssueEntryActivity.this, android.R.layout.simple_list_item_1, ArryIssueTo);
                auto_IssueTo.setAdapter(ArryAdptIssueTo);

            }
            // Last link of the start-up chain; the employee list feeds the required-by dropdown.
            new ISSENT_GetEmployees().execute();
        }
    }

    private class ISSENT_GetEmployees extends AsyncTask<Void, Void, Void> {
        String status, msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(NewIssueEntryActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Data....");
            progressDialog.show();

        }

        protected Void doInBackground(Void... params) {
            try {
                // Called with no parameters, unlike the other calls; each returned row gives one
                // name under the "Emp" key.
                JSONObject response = WSPSAPI.Instance().GetData("ISSENT_GetEmployees");

                status = response.getString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    JSONArray arry = response.getJSONArray("Data");

                    if (status != null && !status.equals("")) {

                        if (status.equalsIgnoreCase("Success")) {
                            try {
                                jsonIssueEmployees = arry;

                                if (jsonIssueEmployees != null) {

                                    if (jsonIssueEmployees.length() > 0) {

                                        for (int i = 0; i < jsonIssueEmployees.length(); i++) {
                                            JSONObject object = jsonIssueEmployees.getJSONObject(i);
                                            String lStrEmpName = object.getString("Emp");

                                            ArrylistEmployees.add(lStrEmpName);

                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {

                            Toast.makeText(NewIssueEntryActivity.this, "No record Found", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            progressDialog.dismiss();

            if (ArrylistEmployees != null && ArrylistEmployees.size() > 0) {

                ArryAdptEmployees = new ArrayAdapter<String>(NewIssueEntryActivity.this, android.R.layout.simple_list_item_1, ArrylistEmployees);
                auto_RequiredBy.setAdapter(ArryAdptEmployees);
            }
        }
    }

    /**
     * Runs each time a valid store pair is picked, so the item suggestions always match the
     * current pair.
     */
    private class ISSENT_GetItems extends AsyncTask<Void, Void, Void> {
        String status, msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(NewIssueEntryActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Data....");
            progressDialog.show();
            // The suggestions of an earlier store pair are dropped before the new ones come.
            ArraylistIlStrIItem.clear();
        }

        protected Void doInBackground(Void... params) {
            try {
                JSONObject response = WSPSAPI.Instance().GetData("ISSENT_GetItems",

                        new String[]{"pStrFromStore", "pStrToStore"},
                        new Object[]{lStrauto_IssueFrom, lStrauto_IssueTo});

                status = response.getString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    JSONArray arry = response.getJSONArray("Data");

                    if (status != null && !status.equals("")) {

                        if (status.equalsIgnoreCase("Success")) {
                            try {
                                jsonISSENT_GetItems = arry;

                                if (jsonISSENT_GetItems != null) {

                                    if (jsonISSENT_GetItems.length() > 0) {

                                        for (int i = 0; i < jsonISSENT_GetItems.length(); i++) {
                                            JSONObject object = jsonISSENT_GetItems.getJSONObject(i);
                                            String lStrIItemName = object.getString("Item");

                                            ArraylistIlStrIItem.add(lStrIItemName);

                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {

                            Toast.makeText(NewIssueEntryActivity.this, "No record Found", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            // A new adapter is built only when items were returned.
            if (ArraylistIlStrIItem != null && ArraylistIlStrIItem.size() > 0) {

                ArryAdptIItem = new ArrayAdapter<String>(NewIssueEntryActivity.this, android.R.layout.simple_list_item_1, ArraylistIlStrIItem);
                auto_ItemCode.setAdapter(ArryAdptIItem);

            }
        }
    }

    /**
     * Fetches the picked item's closing stock in the issue-from store, shows it, and then starts
     * FetchBoxEntryRequirementTask, so that check runs only after the balance is known.
     */
    private class GetStock extends AsyncTask<Void, Void, Void> {
        String status, msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(NewIssueEntryActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Stock....");
            progressDialog.show();
            // A lookup that fails or finds no row leaves no balance, not the last item's.
            lStrItemStcokBalQty = "";
            lSStrBalQQty = "";
        }

        protected Void doInBackground(Void... params) {
            try {
                // The item code comes from lStrGetClocstingStock, which the item-click handler
                // sets just before starting this task.
                JSONObject response = WSPSAPI.Instance().GetData("GetItemClosingStock",

                        new String[]{"pStrStoreCode", "pStrItemCode"},
                        new Object[]{lStrauto_IssueFrom, lStrGetClocstingStock});

                status = response.getString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    JSONArray arry = response.getJSONArray("Data");

                    if (status != null && !status.equals("")) {

                        if (status.equalsIgnoreCase("Success")) {
                            try {
                                jsonGetClosingStock = arry;

                                if (jsonGetClosingStock != null) {

                                    if (jsonGetClosingStock.length() > 0) {

                                        for (int i = 0; i < jsonGetClosingStock.length(); i++) {
                                            JSONObject object = jsonGetClosingStock.getJSONObject(i);
                                            // Every row overwrites the balance, so the last row
                                            // wins. getDouble turns a stock of 12 into "12.0" for
                                            // the checks and "Qty : 12.0" for the label.
                                            lStrItemStcokBalQty = object.getDouble("Qty") + "";
                                            lSStrBalQQty = "Qty : " + object.getDouble("Qty") + "";
                                            ItemClosingStock.add(lSStrBalQQty);

                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {

                            Toast.makeText(NewIssueEntryActivity.this, "No record Found", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            // If the lookup failed or returned no rows, the label is set to the empty string left
            // by onPreExecute.
            txt_lbl_Bal_Qty.setText(lSStrBalQQty);
            // The box check is started from here instead of the click handler, so the two calls
            // share the progress dialog one after the other instead of at once.
            new FetchBoxEntryRequirementTask().execute();

        }

        /**
         * Shows the same store-clash message as the activity's method of this name, but this
         * dialog can be cancelled; inside GetStock this name refers to this version.
         */
        public void AlerDailogMessgae() {
            AlertDialog alertDialog = new AlertDialog.Builder(
                    NewIssueEntryActivity.this).create();
            alertDialog.setTitle("Issue Entry");
            alertDialog
                    .setMessage("IssueTo Stores & IssueFrom Can Not Be Same");
            alertDialog.setIcon(R.drawable.falsess);
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                                    int which) {

                }

            });
            alertDialog.show();

        }

    }

}
