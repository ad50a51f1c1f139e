/*
 * Runs an Android screen for issuing items from one store to another without an indent. When the
 * screen opens with a connection, three background tasks run in a chain: one loads the Issue From
 * stores, the next loads the Issue To stores, and the last loads the employees for Required By.
 * Once both stores are picked, the item list is fetched for that pair. Picking an item fetches its
 * closing stock and then asks the server whether box entry is needed, which shows either Add or
 * Box Entry. Add, or a box result from IssueBoxDetailsActivity, appends to three parallel row
 * lists shown in the RecyclerView. Submit turns the rows with a nonzero quantity into a JSON array
 * and posts it with the selected stores and requester. All tasks share one progressDialog field.
 */
package mellero.monish.issueentry;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mellero.monish.issueentry.com.com.mungiengineers.login.info.LoginInfo;
import mellero.monish.issueentry.com.com.mungiengineerspvt.common.classes.Commons;
import mellero.monish.issueentry.com.com.mungiengineerspvtltd.dataholder.DataHolder;
import mellero.monish.issueentry.com.mungiengineers.adapters.ListAdapterWithoutInternet;
import mellero.monish.issueentry.com.mungiengineerspvt.connection.ConnectionDetector;
import mellero.monish.issueentry.com.mungiengineerspvtltd.api.WSPSAPI;
import mellero.monish.issueentry.myview.BoxDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Font, FontBold and setHeader are used here without being declared, so they are inherited through
 * BaseActivity.
 */
public class IssueWithoutIndentActivity extends BaseActivity {

    private Commons common;

    Button btn_Submit, btn_Add, btn_Box_Entry;

    RecyclerView recyclerView;
    TextView txt_DisplayDate, txt_SelectDate, txt_closingstock, txt_lbl_RequiredBy, txt_lbl_ItemCode;
    TextView txt_lbl_Issue_From, txt_lbl_Issue_To, txt_issueno_txt, txt_lbl_Bal_Qty, txt_lbl_Issue_No;
    AutoCompleteTextView auto_IssueFrom, auto_ItemCode, auto_RequiredBy, auto_IssueTo;

    static final int DIALOG_ID = 0;
    public static final String DATEPICKER_TAG = "datepicker";
    public static final String TIMEPICKER_TAG = "timepicker";

    LinearLayoutManager llm;
    /**
     * Both store tasks write jsonIssueStores. They run one after the other, and IssueToStores
     * starts only after IssueFromStores has copied its names into ArryIssueFrom, so the later
     * write does not lose the Issue From list.
     */
    public JSONArray jsonGetClosingStock, jsonIssueEmployees, jsonISSENT_GetItems, jsonIssueStores, jsonIssueToStores;
    ConnectionDetector cd;

    EditText edt_qtyy;
    /**
     * Holds the balance label of the item looked up last, such as "Bal :12.5", or "" when the
     * lookup gave nothing. Add and the box result copy it into ItemClosingStock.
     */
    String lSStrBalQQty = "";
    /**
     * The item code last picked from the dropdown, sent to GetItemClosingStock and
     * IsBoxEntryRequire. Unlike lStrauto_ItemCode, neither Add nor Box Entry clears it.
     */
    String lStrGetClocstingStock = "";
    ArrayList<String> ArraylistIlStrIItem, ArryIssueFrom, ArryIssueTo, ArrylistEmployees;
    final int LIST_RESULT = 100;

    ListAdapterWithoutInternet listAdapterWithoutInternet;

    JSONArray recordsJsonArray;
    /**
     * ItemlistDesc, ItemQtylist and ItemClosingStock are parallel: index i holds one row's item
     * code, quantity text and balance label. They are always appended together. Modifiedlist
     * receives the adapter's item list only when Submit is pressed.
     */
    ArrayList<String> ItemQtylist, ItemlistDesc, ItemClosingStock, Modifiedlist;
    ArrayAdapter<String> ArryAdptIssueFrom, ArryAdptIssueTo, ArryAdptEmployees, ArryAdptIItem;
    /**
     * These are the values picked from each dropdown, and they are null until a pick is made. A
     * same-store rejection sets IssueFrom or IssueTo back to null. The submit request sends these
     * values, not the typed field text.
     */
    String lStrauto_IssueFrom, lStrauto_ItemCode, lStrauto_RequiredBy, lStrauto_IssueTo;
    private PopupWindow pw;
    private View popupView;
    /**
     * One dialog reference is shared by every task. Each onPreExecute replaces it, and each
     * onPostExecute dismisses whichever dialog it holds at that moment.
     */
    ProgressDialog progressDialog;
    ListView atomPaysListView;
    ImageView img_Overflow, img_action_overflow, img_Home, img_SelectTime, img_SelectDate;
    TextView txtHeading;
    int positionToRemove;
    Boolean isInternetPresent = false;
    int corePoolSize = 60;
    private DataHolder mDataHolder;
    int maximumPoolSize = 80;
    int keepAliveTime = 10;
    int year_x, month_x, day_x;

    /**
     * onActivityResult matches this code to handle the box list returned by
     * IssueBoxDetailsActivity.
     */
    final int REQUEST_CODE_BOX_ENTRY = 101;

    /**
     * Sets up the fonts, views and listeners, and starts the store loading chain when a connection
     * is present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The typefaces must be loaded before the views below are styled with them.
        Font = Typeface.createFromAsset(getAssets(), "DroidSerif-Regular.ttf");
        FontBold = Typeface.createFromAsset(getAssets(), "DroidSerif-Bold.ttf");
        setContentView(R.layout.activity_issue_without_indent);
        // Today's date, formatted day/month/year, is appended to the header title.
        String lStrDate = new SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
        setHeader("Issue Entry WithOut Indent   " + lStrDate, true, true);
        cd = new ConnectionDetector(getApplicationContext());
        ArryIssueFrom = new ArrayList<String>();
        ArryIssueTo = new ArrayList<String>();
        ArrylistEmployees = new ArrayList<String>();
        ArraylistIlStrIItem = new ArrayList<String>();
        ItemQtylist = new ArrayList<String>();
        ItemlistDesc = new ArrayList<String>();
        Modifiedlist = new ArrayList<String>();
        ItemClosingStock = new ArrayList<String>();

        mDataHolder = new DataHolder(getApplicationContext());
        common = new Commons(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());

        btn_Submit = (Button) findViewById(R.id.btn_Submit);
        btn_Add = (Button) findViewById(R.id.btn_Add);
        btn_Box_Entry = findViewById(R.id.btn_Box_Entry);
        auto_IssueFrom = (AutoCompleteTextView) findViewById(R.id.auto_IssueFrom);
        auto_IssueTo = (AutoCompleteTextView) findViewById(R.id.auto_IssueTo);

        auto_ItemCode = (AutoCompleteTextView) findViewById(R.id.auto_ItemCode);
        auto_RequiredBy = (AutoCompleteTextView) findViewById(R.id.auto_RequiredBy);

        // A threshold of 1 makes suggestions appear after one typed character. The touch listeners
        // below also open the full list without typing.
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
        // Quantity entry and Add stay off until an item is picked. Box Entry stays hidden until
        // FetchBoxEntryRequirementTask reports that boxes are needed for the picked item.
        edt_qtyy.setEnabled(false);
        btn_Add.setEnabled(false);
        btn_Add.setVisibility(View.VISIBLE);
        btn_Box_Entry.setVisibility(View.GONE);

        // Store and employee lists load only if a connection is found when the screen opens;
        // Retry opens the screen again to check once more.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            // This is the first of the three chained loads. Its onPostExecute starts
            // IssueToStores, and that one starts ISSENT_GetEmployees.
            IssueFromStores issueFromStores = new IssueFromStores();
            issueFromStores.execute();
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(IssueWithoutIndentActivity.this).create();
            alertDialog.setTitle("Unable To Connect Internet Connection");
            alertDialog.setMessage("Sorry,we couldn't find any internet connection. \n Please Check WIFI Connection. ");
            alertDialog.setIcon(R.drawable.ic_network_check_red_a700_36dp);
            alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // recreate() runs onCreate again, which checks the connection again and, if
                    // one is found, starts the loads.
                    recreate();
                }
            });
            alertDialog.show();
        }

        btn_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The array is rebuilt on every press, so pressing Submit again after a failure
                // does not send rows twice.
                recordsJsonArray = new JSONArray();
                if (listAdapterWithoutInternet != null) {
                    if (listAdapterWithoutInternet.getQtyList() != null) {
                        if (listAdapterWithoutInternet.getQtyList().size() > 0) {
                            // Quantities and codes are read back from the adapter, not from the
                            // activity's own lists. Index a in one list pairs with index a in the
                            // other.
                            ItemQtylist = listAdapterWithoutInternet.getQtyList();
                            Modifiedlist = listAdapterWithoutInternet.getItemList();
                            if (Modifiedlist.size() > 0) {
                                for (int a = 0; a < Modifiedlist.size(); a++) {
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        String SlStr = Modifiedlist.get(a);
                                        Double lSDQty = Double.parseDouble(ItemQtylist.get(a));
                                        // Rows whose quantity parses to zero are left out. For
                                        // example, quantities "5" and "0" give one object. Qty is
                                        // written from a Double, so "5" is sent as "5.0". The two
                                        // source document ids are always the string "0".
                                        if (lSDQty != 0) {
                                            System.out.println("a equals");
                                            jsonObject.put("ItemCode", String.valueOf(SlStr));
                                            jsonObject.put("Qty", String.valueOf(lSDQty));
                                            jsonObject.put("SourceDocId", String.valueOf(0));
                                            jsonObject.put("SourceDocDTId", String.valueOf(0));
                                            recordsJsonArray.put(jsonObject);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }

                Log.d("recordsJsonArray", recordsJsonArray.toString());
                System.out.println(recordsJsonArray.toString());

                String lStrIssFrom = auto_IssueFrom.getText().toString().trim();
                String lStrIssTo = auto_IssueTo.getText().toString().trim();
                String lStrReuired = auto_RequiredBy.getText().toString().trim();

                // The fields are checked in order, and only the first empty one gets an error. The
                // check reads the typed text, while the request sends the lStrauto_ selections.
                if (lStrIssFrom.equalsIgnoreCase("")) {
                    auto_IssueFrom.setError("PLease Select IssueFrom");
                } else if (lStrIssTo.equalsIgnoreCase("")) {
                    auto_IssueTo.setError("PLease Select IssueTo");
                } else if (lStrReuired.equalsIgnoreCase("")) {
                    auto_RequiredBy.setError("PLease Select Required By");
                } else if (listAdapterWithoutInternet == null) {
                    Toast.makeText(getBaseContext(), "You Can Not Submit Empty Items", Toast.LENGTH_SHORT).show();
                } else {
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        // The return skips the no-connection dialog below.
                        new ISSENT_Insert_IssueEntry().execute();
                        return;
                    }
                    AlertDialog alertDialog = new AlertDialog.Builder(IssueWithoutIndentActivity.this).create();
                    alertDialog.setTitle("Unable To Connect Internet Connection");
                    alertDialog.setMessage("Sorry,we couldn't find any internet connection. \n Please Check WIFI Connection. ");
                    alertDialog.setIcon(R.drawable.ic_network_check_red_a700_36dp);
                    // Retry here only closes the dialog. The user must press Submit again, and the
                    // connection is checked again then.
                    alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                }
            }
        });

        auto_ItemCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the view's normal touch handling continue, so focus and the
                // cursor still behave as usual after the dropdown opens.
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

        auto_IssueTo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                auto_IssueTo.setError(null);
                auto_IssueFrom.setError(null);
                // The picked text comes from the adapter's item at that position, which is one of
                // the store names loaded by IssueToStores.
                lStrauto_IssueTo = parent.getItemAtPosition(position).toString();
                Log.i("Selected item : ", lStrauto_IssueTo);
                // The same store on both sides is rejected, ignoring case. The field text and the
                // selection are cleared, a dialog explains why, and no items are fetched.
                if (lStrauto_IssueFrom != null && !lStrauto_IssueFrom.isEmpty() && lStrauto_IssueFrom.equalsIgnoreCase(lStrauto_IssueTo)) {
                    auto_IssueTo.setText("");
                    lStrauto_IssueTo = null;
                    AlerDailogMessgae();
                    return;
                }
                // Items are fetched whenever both store selections have been made at least once.
                // Each fetch replaces the suggestions in ArraylistIlStrIItem.
                if (lStrauto_IssueTo != null && lStrauto_IssueFrom != null) {
                    // Each pick starts a new fetch, even when the pair is unchanged.
                    // ISSENT_GetItems clears the old suggestions in its onPreExecute.
                    new ISSENT_GetItems().execute();
                } else {
                    // This runs when Issue From has not been picked yet, or was cleared by a
                    // same-store rejection, so the prompt goes on that field.
                    auto_IssueFrom.setError("PLease Select IssueFrom");
                }
            }
        });

        auto_IssueFrom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                auto_IssueTo.setError(null);
                auto_IssueFrom.setError(null);
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(parent.getWindowToken(), 0);
                // This mirrors the Issue To listener with the two roles swapped. The same-store
                // check and the fetch condition are symmetric.
                lStrauto_IssueFrom = parent.getItemAtPosition(position).toString();
                Log.i("Selected item : ", lStrauto_IssueFrom);
                if (lStrauto_IssueTo != null && !lStrauto_IssueTo.isEmpty() && lStrauto_IssueTo.equalsIgnoreCase(lStrauto_IssueFrom)) {
                    auto_IssueFrom.setText("");
                    lStrauto_IssueFrom = null;
                    AlerDailogMessgae();
                    return;
                }
                if (lStrauto_IssueFrom != null && lStrauto_IssueTo != null) {
                    new ISSENT_GetItems().execute();
                } else {
                    auto_IssueTo.setError("PLease Select IssueTo");
                }
            }
        });
        auto_ItemCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                edt_qtyy.setVisibility(View.VISIBLE);
                // Once an item is picked, both store fields are locked so the item list, stock
                // lookups and submit all use the same store pair. Nothing in this class enables
                // them again.
                auto_IssueTo.setEnabled(false);
                auto_IssueFrom.setEnabled(false);

                auto_IssueTo.setBackgroundResource(R.drawable.btn_selected_spn);
                auto_IssueFrom.setBackgroundResource(R.drawable.btn_selected_spn);
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(parent.getWindowToken(), 0);
                // This is the text of the suggestion tapped, taken from the list ISSENT_GetItems
                // built.
                lStrauto_ItemCode = parent.getItemAtPosition(position).toString();
                Log.i("Selected item : ", lStrauto_ItemCode);
                // A separate copy is kept for GetStock and FetchBoxEntryRequirementTask, because
                // Add clears lStrauto_ItemCode.
                lStrGetClocstingStock = lStrauto_ItemCode;
                edt_qtyy.requestFocus();
                edt_qtyy.setEnabled(true);
                btn_Add.setEnabled(true);

                // The pick is checked against the codes already in the rows. When it is a
                // duplicate, no stock lookup runs, so the Add and Box Entry visibility stays as it
                // was.
                if (ItemlistDesc.contains(lStrauto_ItemCode)) {
                    auto_ItemCode.setText("");
                    auto_ItemCode.requestFocus();
                    auto_ItemCode.setError("Item Code already selected");
                    txt_lbl_Bal_Qty.setText("Item Code already selected");
                    btn_Add.setEnabled(false);
                    edt_qtyy.setVisibility(View.INVISIBLE);
                } else {
                    // GetStock fills the balance label and then starts
                    // FetchBoxEntryRequirementTask, which chooses between Add and Box Entry.
                    GetStock issStock = new GetStock();
                    issStock.execute();
                }
            }
        });
        auto_RequiredBy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                auto_RequiredBy.setError(null);
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(parent.getWindowToken(), 0);
                // Only this stored pick reaches the submit request. The field's text is used only
                // for the empty check.
                lStrauto_RequiredBy = parent.getItemAtPosition(position).toString();
                Log.i("Selected item : ", lStrauto_RequiredBy);

            }
        });

        btn_Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_qtyy.setError(null);
                if (v != null)
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                // The quantity is read as trimmed text. The parse below turns anything that is not
                // a number into 0.
                String slqty = edt_qtyy.getText().toString().trim();
                // Text that is no number, such as a lone ".", counts as no quantity.
                double lDblQty;
                try {
                    lDblQty = Double.parseDouble(slqty);
                } catch (NumberFormatException e) {
                    lDblQty = 0;
                }
                if (slqty.equalsIgnoreCase("")) {
                    edt_qtyy.setError("Enter Qty");
                    edt_qtyy.requestFocus();
                } else if (lDblQty <= 0 || slqty.equalsIgnoreCase("")) {
                    edt_qtyy.setError("Enter Qty");
                    edt_qtyy.requestFocus();
                } else {
                    // lStrauto_ItemCode is set only by picking from the dropdown. If it is empty,
                    // no row is added, but the fields below are still reset.
                    if (lStrauto_ItemCode != null && !lStrauto_ItemCode.isEmpty()) {
                        // The row uses the field's current text, not the picked value, so text
                        // edited after picking is what gets added.
                        String sselectedItemCode = auto_ItemCode.getText().toString();
                        if (sselectedItemCode != null && !sselectedItemCode.isEmpty()) {
                            // This second duplicate check covers text that was typed or changed
                            // after the check made at pick time.
                            if (ItemlistDesc.contains(sselectedItemCode)) {
                                auto_ItemCode.setError("Item Code already selected");
                            } else {
                                auto_ItemCode.setError(null);
                                // The adapter is rebuilt over the row lists on every accepted add.
                                // ItemQtylist, ItemlistDesc and ItemClosingStock are appended
                                // together right after, so index i pairs a quantity with its item
                                // code and balance, which the submit handler relies on.
                                listAdapterWithoutInternet = new ListAdapterWithoutInternet(ItemlistDesc, ItemQtylist, ItemClosingStock, IssueWithoutIndentActivity.this);
                                // A fresh layout manager is attached each time along with the
                                // rebuilt adapter.
                                llm = new LinearLayoutManager(IssueWithoutIndentActivity.this);
                                recyclerView.setAdapter(listAdapterWithoutInternet);
                                recyclerView.setLayoutManager(llm);
                                // The quantity is stored as trimmed text, for example " 3 "
                                // becomes "3". Submit parses it again later.
                                ItemQtylist.add(edt_qtyy.getText().toString().trim());
                                ItemlistDesc.add(sselectedItemCode);
                                ItemClosingStock.add(lSStrBalQQty);
                            }
                        } else {
                            auto_ItemCode.setError("Select Item Code");
                        }
                    }
                    // The entry fields and the picked code are reset after every press that passes
                    // the quantity check, whether or not a row was added.
                    auto_ItemCode.setText("");
                    // The code is reset to "" rather than null, so the isEmpty check above stops
                    // the next Add until another item is picked.
                    lStrauto_ItemCode = "";
                    auto_ItemCode.requestFocus();
                    edt_qtyy.setText("");
                    txt_lbl_Bal_Qty.setText("");
                }
            }
        });

        // Instead of adding a row, this sends the item and quantity to IssueBoxDetailsActivity.
        // The row is added only if onActivityResult receives a non-empty box list.
        btn_Box_Entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                edt_qtyy.setError(null);
                auto_ItemCode.setError(null);
                if (v != null) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                String slqty = edt_qtyy.getText().toString().trim();
                // Validation stops at the first failure, in this order: empty quantity, then a
                // quantity that is zero, negative or unparseable, then an empty item code, then a
                // duplicate code.
                if (slqty.isEmpty()) {
                    edt_qtyy.setError("Enter Qty");
                    edt_qtyy.requestFocus();
                    return;
                }

                double qty;
                try {
                    qty = Double.parseDouble(slqty);
                } catch (NumberFormatException e) {
                    qty = 0;
                }
                if (qty <= 0) {
                    edt_qtyy.setError("Qty must be greater than 0");
                    edt_qtyy.requestFocus();
                    return;
                }

                String selectedItemCode = auto_ItemCode.getText().toString().trim();
                if (selectedItemCode.isEmpty()) {
                    auto_ItemCode.setError("Select Item Code");
                    auto_ItemCode.requestFocus();
                    return;
                }

                if (ItemlistDesc.contains(selectedItemCode)) {
                    auto_ItemCode.setError("Item Code already selected");
                    auto_ItemCode.requestFocus();
                    return;
                }

                 intent = new Intent(IssueWithoutIndentActivity.this, IssueBoxDetailsActivity.class);
                intent.putExtra("ItemCode", selectedItemCode);
                // The quantity is passed as a formatted double, so "4" is sent as "4.0". The
                // result's "Qty" and "ItemCode" extras are what onActivityResult uses for the row.
                intent.putExtra("Qty", String.valueOf(qty));

                // Launch activity for result
                startActivityForResult(intent, REQUEST_CODE_BOX_ENTRY);

                // Reset UI
                auto_ItemCode.setText("");
                // The fields are cleared as soon as the box screen is launched, before any result
                // comes back, so the row comes only from the returned intent.
                lStrauto_ItemCode = "";
                edt_qtyy.setText("");
                txt_lbl_Bal_Qty.setText("");
                auto_ItemCode.requestFocus();
            }
        });


    }

    /**
     * Shown when the same store is picked on both sides. OK only closes the dialog, and the field
     * that was just picked is already cleared.
     */
    public void AlerDailogMessgae() {
        AlertDialog alertDialog = new AlertDialog.Builder(IssueWithoutIndentActivity.this).create();
        alertDialog.setTitle("Issue Entry");
        alertDialog.setMessage("IssueTo Stores & IssueFrom Can Not Be Same");
        alertDialog.setIcon(R.drawable.falsess);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result, another request code, or no data intent leaves the rows and buttons
        // unchanged.
        if (requestCode == REQUEST_CODE_BOX_ENTRY && resultCode == RESULT_OK && data != null) {
            String json = data.getStringExtra("SelectedBoxes");

            // Convert JSON to List<BoxDetail> using Gson
            Type listType = new TypeToken<List<BoxDetail>>() {
            }.getType();
            // The "SelectedBoxes" extra is parsed by Gson into BoxDetail objects, using the
            // TypeToken to keep the generic list type.
            List<BoxDetail> selectedBoxes = new Gson().fromJson(json, listType);

            // Log box count and full JSON for debugging
            Log.d("BoxSelection", "Returned boxes count: " + selectedBoxes.size());
            Log.d("BoxesGsonOutput", new Gson().toJson(selectedBoxes));

            // A non-empty box list adds the item and its quantity as a row and switches back to
            // Add. An empty one keeps Box Entry shown, so boxes must be chosen again.
            if (selectedBoxes != null && !selectedBoxes.isEmpty()) {
                // The quantity and item code come from the returned intent, because this screen's
                // fields were cleared at launch. The balance is whatever the last stock lookup
                // left in lSStrBalQQty.
                ItemQtylist.add(data.getStringExtra("Qty"));
                ItemlistDesc.add(data.getStringExtra("ItemCode"));
                ItemClosingStock.add(lSStrBalQQty);
                // Here the adapter is rebuilt after the lists are appended, while Add builds it
                // before appending. Both hand it the same three lists.
                listAdapterWithoutInternet = new ListAdapterWithoutInternet(ItemlistDesc, ItemQtylist, ItemClosingStock, this);
                recyclerView.setAdapter(listAdapterWithoutInternet);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                btn_Add.setVisibility(View.VISIBLE);
                btn_Box_Entry.setVisibility(View.GONE);
            }        // Show Add button, hide Box Entry button
            else {
                btn_Add.setVisibility(View.GONE);
                btn_Box_Entry.setVisibility(View.VISIBLE);
            } // Hide Add button, show Box Entry button
        }
    }


    /**
     * Asks the server whether the picked item must be issued box by box for the selected store
     * pair. It runs after every GetStock, and its answer switches between the Add and Box Entry
     * buttons.
     */
    private class FetchBoxEntryRequirementTask extends AsyncTask<Void, Void, Void> {
        private String status;
        private String message;
        /**
         * This defaults to false, so any path that never sets it leaves Add shown.
         */
        private boolean isBoxEntryRequired = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(IssueWithoutIndentActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching box entry requirement...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String[] paramNames = {"pStrSourceStore",
                        "pStrDestStore",
                        "pStrItemCode" // Item Code
                };

                // The item sent is lStrGetClocstingStock, the code last picked from the dropdown,
                // which Add does not clear.
                Object[] paramValues = {lStrauto_IssueFrom,  // Source Store ID
                        lStrauto_IssueTo,      // Destination Store ID
                        lStrGetClocstingStock      // Actual Item Code (string)
                };

                JSONObject jsonObject = WSPSAPI.Instance().GetData("IsBoxEntryRequire", paramNames, paramValues);

                if (jsonObject != null) {
                    Log.d("BoxEntryResponse", jsonObject.toString());
                    status = jsonObject.optString("Status");

                    // Only a "Success" status, matched ignoring case, means boxes are required.
                    // Any other status, a null reply or an exception means the Add path is used.
                    if ("Success".equalsIgnoreCase(status)) {
                        isBoxEntryRequired = true;  // Server says box entry is required
                    } else {
                        isBoxEntryRequired = false; // Server says box entry not required
                        // optString returns the fallback text only when ErrorMessage is absent. A
                        // present but empty ErrorMessage gives "".
                        message = jsonObject.optString("ErrorMessage", "No record found.");
                    }

                } else {
                    isBoxEntryRequired = false; // If server fails or returns nothing, assume box entry is not needed
                    message = "No response from server.";
                }
            } catch (Exception e) {
                e.printStackTrace();
                isBoxEntryRequired = false; // On error, assume no box entry required
                message = "Error while fetching data.";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The two buttons are always set opposite to each other, so only one way of adding the
            // item is offered.
            if (isBoxEntryRequired) {
                btn_Add.setVisibility(View.GONE);
                btn_Box_Entry.setVisibility(View.VISIBLE);
            } else {
                btn_Add.setVisibility(View.VISIBLE);
                btn_Box_Entry.setVisibility(View.GONE);
            }
            // message is set only on the not-required paths, so the toast appears just then, and
            // not when the server's ErrorMessage is empty.
            if (message != null && !message.isEmpty()) {
                Toast.makeText(IssueWithoutIndentActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the issue entry with both stores, the requester and the JSON rows built by the Submit
     * handler, then reports the server's reply.
     */
    private class ISSENT_Insert_IssueEntry extends AsyncTask<Void, Void, Void> {
        String status, msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(IssueWithoutIndentActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Sending Data....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String[] uname = new String[]{"pStrFromStore", "pStrToStore", "pStrReqBy", "pStrJSONItems"};
                // This sends the dropdown selections, not the typed field text, along with the
                // array serialized as a string.
                Object[] pass1 = new Object[]{lStrauto_IssueFrom, lStrauto_IssueTo, lStrauto_RequiredBy, recordsJsonArray.toString()};
                JSONObject loginObj = WSPSAPI.Instance().GetData("ISSENT_Insert_IssueEntry", uname, pass1);
                // If the call or a read fails, status is "Failure" and the dialog shows the error.
                status = loginObj.getString("Status");
                // Both branches read ErrorMessage, so msg holds the server's text whether the
                // issue succeeded or not.
                if (status.equalsIgnoreCase("Success")) {

                    msg = loginObj.getString("ErrorMessage");
                } else {
                    msg = loginObj.getString("ErrorMessage");
                }

            } catch (Exception e) {
                e.printStackTrace();
                status = "Failure";
                msg = e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            // The message is shown twice: as a toast now, and in the dialog below.
            Toast.makeText(IssueWithoutIndentActivity.this, msg, Toast.LENGTH_SHORT).show();
            if (status != null && !status.equals("")) {
                if (status.equalsIgnoreCase("Success")) {
                    AlertDialog alertDialog = new AlertDialog.Builder(IssueWithoutIndentActivity.this).create();
                    alertDialog.setTitle("Issue Entry");
                    alertDialog.setMessage(msg);
                    alertDialog.setIcon(R.drawable.falsess);
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // On success, a new copy of this screen is opened and the current one
                            // finished, which clears every row, selection and lock.
                            startActivity(new Intent(IssueWithoutIndentActivity.this, IssueWithoutIndentActivity.class));
                            finish();
                        }
                    });
                    alertDialog.show();
                } else {
                    // On failure, OK only closes the dialog, so the rows and selections stay for
                    // another Submit.
                    AlertDialog alertDialog = new AlertDialog.Builder(IssueWithoutIndentActivity.this).create();
                    alertDialog.setTitle("Issue Entry");
                    alertDialog.setMessage(msg);
                    alertDialog.setIcon(R.drawable.falsess);
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                }
            }

        }
    }


    /**
     * Fetches the items that can be issued for the chosen store pair and makes them the Item Code
     * suggestions.
     */
    private class ISSENT_GetItems extends AsyncTask<Void, Void, Void> {
        String status, msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(IssueWithoutIndentActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Data....");
            progressDialog.show();
            // The suggestions of an earlier store pair are dropped before the new ones come.
            ArraylistIlStrIItem.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String[] uname = new String[]{"pStrFromStore", "pStrToStore"};
                Object[] pass1 = new Object[]{lStrauto_IssueFrom, lStrauto_IssueTo};
                JSONObject loginObj = WSPSAPI.Instance().GetData("ISSENT_GetItems", uname, pass1);
                status = loginObj.getString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    // Each element of Data is expected to hold an "Item" string, which is read in
                    // onPostExecute.
                    jsonISSENT_GetItems = loginObj.getJSONArray("Data");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            // status stays null if the call threw before it was read, and then nothing is added.
            if (status != null && !status.equals("")) {
                if (status.equalsIgnoreCase("Success")) {
                    try {
                        if (jsonISSENT_GetItems != null && jsonISSENT_GetItems.length() > 0) {
                            int lenthfotEmployeesList = jsonISSENT_GetItems.length();
                            for (int a = 0; a < lenthfotEmployeesList; a++) {
                                String Item = jsonISSENT_GetItems.getJSONObject(a).getString("Item");
                                ArraylistIlStrIItem.add(Item);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The adapter is set only when at least one item exists; after an empty reply the
            // earlier adapter stays, over the now empty list.
            if (ArraylistIlStrIItem != null && ArraylistIlStrIItem.size() > 0) {
                // A new ArrayAdapter is built over the refilled list and attached to the Item Code
                // field.
                ArryAdptIItem = new ArrayAdapter<String>(IssueWithoutIndentActivity.this, android.R.layout.simple_list_item_1, ArraylistIlStrIItem);
                auto_ItemCode.setAdapter(ArryAdptIItem);
            }
        }
    }

    /**
     * The last task in the opening chain. It loads the employee names used for Required By and
     * sends no parameters.
     */
    private class ISSENT_GetEmployees extends AsyncTask<Void, Void, Void> {
        String status, msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(IssueWithoutIndentActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Data....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                JSONObject loginObj = WSPSAPI.Instance().GetData("ISSENT_GetEmployees");
                status = loginObj.getString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    jsonIssueEmployees = loginObj.getJSONArray("Data");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            if (status != null && !status.equals("")) {
                if (status.equalsIgnoreCase("Success")) {
                    try {
                        if (jsonIssueEmployees != null && jsonIssueEmployees.length() > 0) {
                            int lenthfotEmployeesList = jsonIssueEmployees.length();
                            for (int a = 0; a < lenthfotEmployeesList; a++) {
                                String ItemErmployees = jsonIssueEmployees.getJSONObject(a).getString("Emp");
                                // Names are appended without clearing. The list starts empty
                                // because the task runs once per created screen, and recreate()
                                // builds a new instance.
                                ArrylistEmployees.add(ItemErmployees);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (ArrylistEmployees != null && ArrylistEmployees.size() > 0) {
                ArryAdptEmployees = new ArrayAdapter<String>(IssueWithoutIndentActivity.this, android.R.layout.simple_list_item_1, ArrylistEmployees);
                auto_RequiredBy.setAdapter(ArryAdptEmployees);
            }
        }
    }

    /**
     * Looks up the picked item's closing stock in the Issue From store, shows it as the balance
     * label, and then starts the box-requirement check.
     */
    private class GetStock extends AsyncTask<Void, Void, Void> {
        String status, msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(IssueWithoutIndentActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Stock....");
            // The progress dialog blocks input until this lookup and the box check that follows
            // have both finished.
            progressDialog.show();
            // A lookup that fails or finds no row leaves no balance, not the last item's.
            lSStrBalQQty = "";
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String[] uname = new String[]{"pStrStoreCode", "pStrItemCode"};
                // The stock is looked up in the source store only, keyed by the code last picked.
                Object[] pass1 = new Object[]{lStrauto_IssueFrom, lStrGetClocstingStock};
                JSONObject loginObj = WSPSAPI.Instance().GetData("GetItemClosingStock", uname, pass1);
                status = loginObj.getString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    jsonGetClosingStock = loginObj.getJSONArray("Data");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            if (status != null && !status.equals("")) {
                if (status.equalsIgnoreCase("Success")) {
                    try {
                        if (jsonGetClosingStock != null && jsonGetClosingStock.length() > 0) {
                            int lenthfotEmployeesList = jsonGetClosingStock.length();
                            for (int a = 0; a < lenthfotEmployeesList; a++) {
                                // Each row overwrites lSStrBalQQty, so the label shows only the
                                // last row's value, which Add puts in ItemClosingStock with the
                                // row. Example: a Qty of 12.5 gives "Bal :12.5".
                                lSStrBalQQty = "Bal :" + jsonGetClosingStock.getJSONObject(a).getDouble("Qty");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The label is set even when the lookup failed, so a failed lookup shows a blank
            // balance.
            txt_lbl_Bal_Qty.setText(lSStrBalQQty);
            // The box check starts only after the stock result is shown, so the two progress
            // dialogs appear one after the other.
            new FetchBoxEntryRequirementTask().execute();

        }

        /**
         * Shows the same-store dialog as the activity method of the same name. A call made from
         * inside GetStock would bind to this copy.
         */
        public void AlerDailogMessgae() {
            AlertDialog alertDialog = new AlertDialog.Builder(IssueWithoutIndentActivity.this).create();
            alertDialog.setTitle("Issue Entry");
            alertDialog.setMessage("IssueTo Stores & IssueFrom Can Not Be Same");
            alertDialog.setIcon(R.drawable.falsess);
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        }

    }

    /**
     * Loads the Issue From store names for the logged-in site and user, then starts IssueToStores.
     */
    private class IssueFromStores extends AsyncTask<Void, Void, Void> {
        String status, msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(IssueWithoutIndentActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Data....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String[] uname = new String[]{"pStrIsSkipMainStore", "pStrIssueRcpt", "pStrSiteCode", "pStrEmpCode"};
                // The request differs from IssueToStores only in the second value, "I" here and
                // "R" there. The site and user codes come from LoginInfo's static fields.
                Object[] pass1 = new Object[]{"y", "I", LoginInfo.gStrSiteCode, LoginInfo.gStrUserCode};
                JSONObject loginObj = WSPSAPI.Instance().GetData("ISSENT_GetStoresV1", uname, pass1);
                status = loginObj.getString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    jsonIssueStores = loginObj.getJSONArray("Data");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            if (status != null && !status.equals("")) {
                if (status.equalsIgnoreCase("Success")) {
                    try {
                        if (jsonIssueStores != null && jsonIssueStores.length() > 0) {
                            int lenthfotEmployeesList = jsonIssueStores.length();
                            for (int a = 0; a < lenthfotEmployeesList; a++) {
                                String ItemIssueStores = jsonIssueStores.getJSONObject(a).getString("Store");
                                // Each element's "Store" string becomes one suggestion, kept in
                                // server order.
                                ArryIssueFrom.add(ItemIssueStores);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (ArryIssueFrom != null && ArryIssueFrom.size() > 0) {
                ArryAdptIssueFrom = new ArrayAdapter<String>(IssueWithoutIndentActivity.this, android.R.layout.simple_list_item_1, ArryIssueFrom);
                auto_IssueFrom.setAdapter(ArryAdptIssueFrom);
            }
            // The next load is started from here, so the store loads never overlap and
            // jsonIssueStores is read before it is overwritten.
            IssueToStores issueToSstores = new IssueToStores();
            issueToSstores.execute();
        }

    }

    /**
     * Loads the Issue To store names with the same call as IssueFromStores, then starts
     * ISSENT_GetEmployees.
     */
    private class IssueToStores extends AsyncTask<Void, Void, Void> {
        String status, msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(IssueWithoutIndentActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Data....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String[] uname = new String[]{"pStrIsSkipMainStore", "pStrIssueRcpt", "pStrSiteCode", "pStrEmpCode"};
                Object[] pass1 = new Object[]{"y", "R", LoginInfo.gStrSiteCode, LoginInfo.gStrUserCode};
                JSONObject loginObj = WSPSAPI.Instance().GetData("ISSENT_GetStoresV1", uname, pass1);
                status = loginObj.getString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    // This overwrites the array IssueFromStores used. Its names were already
                    // copied into ArryIssueFrom.
                    jsonIssueStores = loginObj.getJSONArray("Data");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            if (status != null && !status.equals("")) {
                if (status.equalsIgnoreCase("Success")) {
                    try {
                        if (jsonIssueStores != null && jsonIssueStores.length() > 0) {
                            int lenthfotEmployeesList = jsonIssueStores.length();
                            for (int a = 0; a < lenthfotEmployeesList; a++) {
                                String ItemIssueStores = jsonIssueStores.getJSONObject(a).getString("Store");
                                ArryIssueTo.add(ItemIssueStores);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // When the reply has no stores, no adapter is set and the Issue To field offers no
            // suggestions.
            if (ArryIssueTo != null && ArryIssueTo.size() > 0) {
                ArryAdptIssueTo = new ArrayAdapter<String>(IssueWithoutIndentActivity.this, android.R.layout.simple_list_item_1, ArryIssueTo);
                auto_IssueTo.setAdapter(ArryAdptIssueTo);
            }
            // Employees load last. A failed store load still lets this task run, because the chain
            // continues whatever the status.
            ISSENT_GetEmployees issueGetEmployees = new ISSENT_GetEmployees();
            issueGetEmployees.execute();
        }

    }


}
