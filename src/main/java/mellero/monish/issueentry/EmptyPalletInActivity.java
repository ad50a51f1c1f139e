/*
 * Runs an empty-pallet entry form that collects a supplier, a vehicle number, a driver name, item
 * lines with quantities and an optional signature, and posts them as one transaction. Data loads
 * through a chain of AsyncTasks: GetSupplier fills the supplier dropdown on create, picking a
 * supplier sets IntSupplierId and starts GetItems, and picking an item sets IntItemId and starts
 * GetStock to show its balance. Add appends the item to four parallel lists shown through
 * PalletInAdapter, and the signature dialog stores a scaled Base64 JPEG in image_str. Submit reads
 * the quantities back from the adapter, builds one master row and the non-zero detail rows as JSON
 * arrays, and ISSENT_Insert_IssueEntry sends them to InsertTrnPallet, restarting the screen on
 * Success. All four tasks share the single progressDialog field and read or fill the activity's
 * lists and JSON arrays.
 */
package mellero.monish.issueentry;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import mellero.monish.issueentry.com.com.mungiengineers.login.info.LoginInfo;
import mellero.monish.issueentry.com.mungiengineers.adapters.PalletInAdapter;
import mellero.monish.issueentry.com.mungiengineerspvt.connection.ConnectionDetector;
import mellero.monish.issueentry.com.mungiengineerspvtltd.api.WSPSAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen title and the TrType sent come from lStrTitle and lStrTrType, and a successful submit
 * relaunches getClass(), so a subclass that changes those fields restarts as itself.
 */
public class EmptyPalletInActivity extends BaseActivity {
    private TextView txtIssuenoTxt,txtSelectDate, txtDisplayDate, txtLblSupervisor, txtLblDriver, txtLblIssueFrom, txtLblIssueTo, txtLblItemCode, txtLblIssueNo, txtLblRequiredBy, txtLblBalQty,
            txtLblSignature;
    private ImageView imgSelectDate;
    private LinearLayout topLinearLayoutId, bottomLinearLayoutId;
    private RelativeLayout topHeaderss;
    private AutoCompleteTextView autoIssueFrom, autoIssueTo, autoItemCode, autoRequiredBy;
    private RecyclerView rv;
    private EditText EdtDriver, EdtVechaleNo, edtQtyy;
    /**
     * ArrylistSupplier and ArraylistIlStrIItem back the supplier and item dropdowns; ItemlistDesc,
     * ItemQtylist, ItemClosingStock and ItemItemId hold the added lines; Modifiedlist receives the
     * item ids read back from the adapter at submit.
     */
    ArrayList<String> ArraylistIlStrIItem, ArrylistSupplier, ArrylistItems, ItemlistDesc, ItemQtylist, ItemItemId,
            ItemClosingStock, Modifiedlist;
    ArrayAdapter<String> ArryAdpterSupplier, ArryAdptIItem, ArryAdpterItems;
    private Button btnAdd, btnSubmit, btnSignature;
    /**
     * Stay 0 until a dropdown pick matches a row in jsonSupplierArry or jsonItemDescArry; GetItems
     * sends IntSupplierId and GetStock sends IntItemId, and the master row carries IntSupplierId.
     */
    int IntSupplierId = 0, IntItemId = 0;
    private SignaturePad mSignaturePad;
    Button mClear, mGetSign, mCancel;
    public ByteArrayOutputStream bos;
    /**
     * Filled by saveBitmapToJPG; while bitmapdata is null the submitted Signature is an empty
     * string.
     */
    public byte[] bitmapdata;
    /**
     * image_str is the Base64 signature JPEG; lStrSPechRec names the speech request in flight so
     * onActivityResult knows which field to fill; lStrItemDesc is the last item name picked from
     * the dropdown.
     */
    String image_str = "", lStrSPechRec = "", lStrSelectedSupllier = "", lStrItemDesc = "";
    /**
     * Built once in onCreate with the signature layout; dialog_action refills its pad area on
     * every opening.
     */
    Dialog dialog;
    LinearLayout mContent;
    View view;
    Bitmap bitmap;
    File file;
    Button btn_get_sign;
    String DIRECTORY = Environment.getExternalStorageDirectory().getPath() + "/DigitSign/";
    /**
     * Formatted once when the activity object is created, so StoredPath keeps the same
     * yyyyMMdd_HHmmss stamp for the life of the screen.
     */
    String pic_name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    String StoredPath = DIRECTORY + pic_name + ".png";
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Both speech launchers use this one request code; lStrSPechRec tells their results apart.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    /**
     * Each task's onPreExecute replaces this with a new non-cancelable dialog and its
     * onPostExecute dismisses whatever the field holds at that moment.
     */
    ProgressDialog progressDialog;
    private ConnectionDetector connectionDetector;
    PalletInAdapter listPalletInAdapter;
    private ViewStub vsHeader;
    LinearLayoutManager llm;
    int IntTrainingId = 0;
    /**
     * lSStrBalQQty holds the whole label text built by GetStock, for example "Quantity  (Bal
     * :12.0)", not the bare number.
     */
    String ImagePath = "", lSStrBalQQty = "";
    int IntShiftId = 0, IntJsonIIItemId = 0, Incount = 0;
    /**
     * JSONMTJsonArray and JSONDTJsonArray are rebuilt on each Submit press and read by
     * ISSENT_Insert_IssueEntry; jsonSupplierArry and jsonItemDescArry keep the last server rows so
     * a picked name can be turned back into its id.
     */
    JSONArray jsonGetClosingStock,JSONMTJsonArray,JSONDTJsonArray,jsonSupplierArry,jsonItemDescArry;
    JSONObject jsonShifts;
    /**
     * The screen's title and the TrType it submits; EmptyPalletOutActivity sets its own.
     */
    String lStrTitle = "Empty Pallet In Entry", lStrTrType = "I";

    /**
     * Needs setContentView to have run, since findViewById looks in the inflated layout;
     * EdtVechaleNo is bound to id Edt_Supervisor and holds the value sent as VehicleNo.
     */
    private void assignViews() {
        vsHeader = (ViewStub) findViewById(R.id.vsHeader);
        topHeaderss = (RelativeLayout) findViewById(R.id.top_headerss);
        topLinearLayoutId = (LinearLayout) findViewById(R.id.top_linear_layout_id);
        txtSelectDate = (TextView) findViewById(R.id.txt_SelectDate);
        txtDisplayDate = (TextView) findViewById(R.id.txt_DisplayDate);
        imgSelectDate = (ImageView) findViewById(R.id.img_SelectDate);
        txtLblIssueNo = (TextView) findViewById(R.id.txt_lbl_Issue_No);
        txtIssuenoTxt = (TextView) findViewById(R.id.txt_issueno_txt);
        txtLblIssueFrom = (TextView) findViewById(R.id.txt_lbl_Issue_From);
        autoIssueFrom = (AutoCompleteTextView) findViewById(R.id.auto_IssueFrom);
        txtLblIssueTo = (TextView) findViewById(R.id.txt_lbl_Issue_To);
        autoIssueTo = (AutoCompleteTextView) findViewById(R.id.auto_IssueTo);
        txtLblRequiredBy = (TextView) findViewById(R.id.txt_lbl_RequiredBy);
        autoRequiredBy = (AutoCompleteTextView) findViewById(R.id.auto_RequiredBy);
        txtLblSupervisor = (TextView) findViewById(R.id.txt_lbl_Supervisor);
        EdtVechaleNo = (EditText) findViewById(R.id.Edt_Supervisor);
        txtLblDriver = (TextView) findViewById(R.id.txt_lbl_Driver);
        EdtDriver = (EditText) findViewById(R.id.Edt_Driver);
        txtLblItemCode = (TextView) findViewById(R.id.txt_lbl_ItemCode);
        autoItemCode = (AutoCompleteTextView) findViewById(R.id.auto_ItemCode);
        txtLblBalQty = (TextView) findViewById(R.id.txt_lbl_Bal_Qty);
        edtQtyy = (EditText) findViewById(R.id.edt_qtyy);
        txtLblSignature = (TextView) findViewById(R.id.txt_lbl_Signature);
        btnSignature = (Button) findViewById(R.id.btn_Signature);
        btnAdd = (Button) findViewById(R.id.btn_Add);
        rv = (RecyclerView) findViewById(R.id.rv);
        bottomLinearLayoutId = (LinearLayout) findViewById(R.id.bottom_linear_layout_id);
        btnSubmit = (Button) findViewById(R.id.btn_Submit);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Font = Typeface.createFromAsset(getAssets(), "DroidSerif-Regular.ttf");
        FontBold = Typeface.createFromAsset(getAssets(), "DroidSerif-Bold.ttf");
        // setContentView must come before assignViews, otherwise every lookup returns null and the
        // typeface calls below fail.
        setContentView(R.layout.activity_empty_pallet_in);
        setHeader(lStrTitle, true, true);
        assignViews();
        // Asks for write access if missing; the answer arrives later in onRequestPermissionsResult
        // and the form setup below goes on without waiting for it.
        verifyStoragePermissions(this);
        // connectionDetector is checked before each server call; every fetch and the submit are
        // skipped with a toast or alert when it reports no connection.
        connectionDetector = new ConnectionDetector(getApplicationContext());

        txtSelectDate.setTypeface(Font);
        txtDisplayDate.setTypeface(Font);
        txtLblIssueNo.setTypeface(Font);
        txtIssuenoTxt.setTypeface(Font);
        txtLblIssueFrom.setTypeface(Font);
        autoIssueFrom.setTypeface(Font);
        txtLblIssueTo.setTypeface(Font);
        autoIssueTo.setTypeface(Font);
        txtLblRequiredBy.setTypeface(Font);
        autoRequiredBy.setTypeface(Font);
        txtLblSupervisor.setTypeface(Font);
        EdtVechaleNo.setTypeface(Font);
        txtLblDriver.setTypeface(Font);
        EdtDriver.setTypeface(Font);
        txtLblItemCode.setTypeface(Font);
        autoItemCode.setTypeface(Font);
        txtLblBalQty.setTypeface(Font);
        edtQtyy.setTypeface(Font);
        txtLblSignature.setTypeface(Font);
        btnSignature.setTypeface(Font);
        btnAdd.setTypeface(FontBold);
        btnSubmit.setTypeface(FontBold);

        // The lists must exist before GetSupplier starts, because its onPreExecute clears
        // ArrylistSupplier and PalletInAdapter is built over the line lists.
        ArrylistSupplier = new ArrayList<String>();
        ArrylistItems = new ArrayList<String>();
        ArraylistIlStrIItem = new ArrayList<String>();
        ItemQtylist = new ArrayList<String>();
        ItemClosingStock = new ArrayList<String>();
        ItemlistDesc = new ArrayList<String>();
        ItemItemId = new ArrayList<String>();
        Modifiedlist = new ArrayList<String>();
        // The issue-from field is shown but never editable; the supplier field suggests after one
        // typed character.
        autoIssueFrom.setEnabled(false);
        autoIssueTo.setThreshold(1);
        // Creates the single DIRECTORY folder when absent; signature files themselves go to the
        // Pictures/SignaturePad folder from getAlbumStorageDir.
        file = new File(DIRECTORY);
        if (!file.exists()) {
            file.mkdir();
        }
        dialog = new Dialog(EmptyPalletInActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_signature);
        dialog.setCancelable(true);
        // The signature button opens the dialog until a save succeeds, after which dialog_action's
        // Save handler disables it.
        btnSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_action();
            }
        });
        // Tapping the right-hand icon of the vehicle-number field starts SupervisorSpeechInput,
        // whose tag makes onActivityResult write the spoken text into EdtVechaleNo.
        EdtVechaleNo.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(EdtVechaleNo) {
            @Override
            public boolean onDrawableClick() {
                SupervisorSpeechInput();
                return true;
            }
        });
        // Tapping the right-hand icon of the driver field starts VehicleSpeechInput, whose tag
        // makes onActivityResult write into EdtDriver.
        EdtDriver.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(EdtDriver) {
            @Override
            public boolean onDrawableClick() {
                VehicleSpeechInput();
                return true;
            }
        });
        // Suppliers load only here; when offline at creation the supplier dropdown gets no adapter
        // until the screen is opened again.
        if (connectionDetector.isConnectingToInternet()) {
            new GetSupplier().execute();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }

        // Any touch opens the full suggestion list; returning false lets the field's normal touch
        // handling, such as focus and cursor placement, still run.
        autoIssueTo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                autoIssueTo.showDropDown();
                return false;
            }
        });

        autoItemCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                autoItemCode.showDropDown();
                return false;
            }
        });
        // Turns the picked supplier name into IntSupplierId by scanning jsonSupplierArry and then
        // loads that supplier's items; the loop does not stop at the first match, so every row
        // with the same name starts its own GetItems.
        autoIssueTo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long oid) {
                autoIssueTo.setError(null);
                lStrSelectedSupllier = parent.getItemAtPosition(pos).toString();
                Log.i("Selected item : ", lStrSelectedSupllier);
                if (lStrSelectedSupllier != null && lStrSelectedSupllier != null) {
                    try {
                        if (jsonSupplierArry != null && jsonSupplierArry.length() > 0) {
                            for (int ixVTC = 0; ixVTC < jsonSupplierArry.length(); ixVTC++) {
                                JSONObject jsonObject = jsonSupplierArry.getJSONObject(ixVTC);
                                String lstrServtyName = jsonObject.getString("SupplierName");
                                if (lStrSelectedSupllier == lstrServtyName) {
                                    IntSupplierId = jsonObject.getInt("SupplierId");
                                    if (connectionDetector.isConnectingToInternet()) {
                                        new GetItems().execute();
                                    } else {
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Picking an item shows the quantity field, disables the supplier field so all lines
        // belong to one supplier, hides the keyboard and fetches the item's balance.
        autoItemCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                edtQtyy.setVisibility(View.VISIBLE);
                autoItemCode.setError(null);
                autoIssueTo.setEnabled(false);
                autoIssueTo.setBackgroundResource(R.drawable.btn_selected_spn);
                InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(parent.getWindowToken(), 0);
                lStrItemDesc = parent.getItemAtPosition(position).toString();
                edtQtyy.requestFocus();
                edtQtyy.setEnabled(true);
                btnAdd.setEnabled(true);

                // A name already in the lines clears the field, disables Add and hides the
                // quantity box; lStrItemDesc still holds the name, so the lookup below still runs
                // and GetStock then rewrites the label with the balance.
                if (ItemlistDesc.contains(lStrItemDesc)) {
                    autoItemCode.setText("");
                    autoItemCode.requestFocus();
                    autoItemCode.setError("Item Code already selected");
                    txtLblBalQty.setText("Item Code already selected");
                    btnAdd.setEnabled(false);
                    edtQtyy.setVisibility(View.INVISIBLE);
                }

                if (lStrItemDesc != null && lStrItemDesc != null) {
                    try {
                        if (jsonItemDescArry != null && jsonItemDescArry.length() > 0) {
                            for (int ixCM = 0; ixCM < jsonItemDescArry.length(); ixCM++) {
                                JSONObject jsonObjectCommon = jsonItemDescArry.getJSONObject(ixCM);
                                String lstrIssueName = jsonObjectCommon.getString("ItemDesc");
                                // A matching ItemDesc row sets IntItemId, which GetStock sends and
                                // Add later stores as the line's id.
                                if (lStrItemDesc == lstrIssueName) {
                                    IntItemId = jsonObjectCommon.getInt("ItemId");
                                    if (connectionDetector.isConnectingToInternet()) {
                                        new GetStock().execute();
                                    } else {
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Validates the quantity, then appends one line to the four lists unless the typed item
        // name is already listed; the item and quantity fields are reset afterwards whether or not
        // a line was added.
        btnAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                edtQtyy.setError(null);

                if (view != null) {
                    InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                String qty = edtQtyy.getText().toString().trim();

                if (qty.equalsIgnoreCase("")) {
                    edtQtyy.setError("Enter Qty");
                    edtQtyy.requestFocus();
                    return;
                } else {
                    // Text that is not a number becomes 0.0 so the check below refuses it; "2.5"
                    // parses to 2.5 and passes.
                    Double Lfl;
                    try {
                        Lfl = Double.valueOf(edtQtyy.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        Lfl = 0.0;
                    }
                    // Zero, negative and non-numeric quantities are refused with the same message
                    // as an empty field, for example "0", "-2" or ".".
                    if (Lfl <= 0) {
                        edtQtyy.setError("Enter Qty");
                        edtQtyy.requestFocus();
                        return;
                    }
                }

                if (qty.equalsIgnoreCase("")) {
                    edtQtyy.setError("Enter Qty");
                    edtQtyy.requestFocus();
                    return;
                }

                // A line needs both an item picked at some point (lStrItemDesc) and a non-empty
                // item field; the stored name is the field's current text, not lStrItemDesc.
                if (lStrItemDesc != null) {
                    if (!lStrItemDesc.isEmpty()) {

                        String itemdescription = autoItemCode.getText().toString();
                        if (itemdescription != null) {
                            if (!itemdescription.isEmpty()) {

                                // Duplicates are judged by exact text in ItemlistDesc, so two
                                // spellings of one item would both pass.
                                if (ItemlistDesc.contains(itemdescription)) {
                                    autoItemCode.setError("Item Code already selected");
                                } else {
                                    autoItemCode.setError(null);
                                    // A new adapter and layout manager are set on every successful
                                    // Add, each built over the same four list objects.
                                    listPalletInAdapter = new PalletInAdapter(ItemlistDesc, ItemQtylist, ItemClosingStock, ItemItemId, EmptyPalletInActivity.this);
                                    llm = new LinearLayoutManager(EmptyPalletInActivity.this);
                                    rv.setAdapter(listPalletInAdapter);
                                    rv.setLayoutManager(llm);
                                    // ItemlistDesc, ItemQtylist, ItemClosingStock and ItemItemId
                                    // are appended together, so one index is one line.
                                    ItemQtylist.add(edtQtyy.getText().toString().trim());
                                    ItemlistDesc.add(itemdescription);
                                    ItemClosingStock.add(lSStrBalQQty);
                                    String lSStrIItemID = String.valueOf(IntItemId);
                                    ItemItemId.add(lSStrIItemID);
                                }
                            } else {
                                autoItemCode.setError("Select Item Code");
                            }
                        }
                    }
                }
                // Reached after every path that gets past the quantity checks, including a
                // rejected duplicate, leaving the label as "Quantity  (Bal :)".
                autoItemCode.setText("");
                autoItemCode.requestFocus();
                edtQtyy.setText("");
                txtLblBalQty.setText("Quantity  (Bal :" + ")");
            }
        });

        // Builds the detail array from the adapter's lists, checks the header fields, then builds
        // the single master row and starts the upload.
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                JSONMTJsonArray = new JSONArray();
                JSONDTJsonArray = new JSONArray();

                // The adapter's lists are used rather than the ones filled by Add, so quantities
                // changed in the list rows are what get sent.
                if (listPalletInAdapter != null) {
                    if (listPalletInAdapter.getQtyList() != null && (listPalletInAdapter.getQtyList().size() > 0)) {
                        ItemQtylist = listPalletInAdapter.getQtyList();
                        Modifiedlist = listPalletInAdapter.getItemIdd();
                        if (Modifiedlist.size() > 0) {
                            // Index i pairs the i-th item id with the i-th quantity; both lists
                            // come from the adapter and must stay in the same order.
                            for (int i = 0; i < Modifiedlist.size(); i++) {
                                try {
                                    JSONObject objJSON = new JSONObject();
                                    String lStrItemId = Modifiedlist.get(i);
                                    // Lines whose quantity parses to 0 are left out; "3" is sent
                                    // as Qty "3.0", because String.valueOf prints the Double.
                                    Double a = Double.parseDouble(ItemQtylist.get(i));
                                    if (a != 0) {
                                        System.out.println("a equals");
                                        objJSON.put("ItemId", Integer.parseInt(lStrItemId));
                                        objJSON.put("Qty", String.valueOf(a));
                                        JSONDTJsonArray.put(objJSON);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                }
                String EdtnDriver = EdtDriver.getText().toString();
                String EdtnSupervisor = EdtVechaleNo.getText().toString();
                String EdtQty = edtQtyy.getText().toString();
                String AutoItemCode = autoItemCode.getText().toString();
                String AutoIssueTo = autoIssueTo.getText().toString();
                String lStrSignature = "";

                // Only a signature saved through the dialog sets bitmapdata; otherwise the master
                // row carries an empty Signature.
                if (bitmapdata == null) {
                    lStrSignature = "";
                } else {
                    lStrSignature = image_str;
                }

                // Fields are checked in this order and only the first empty one gets an error; the
                // detail array built above is discarded and rebuilt on the next press.
                if (AutoIssueTo.equalsIgnoreCase("")) {
                    autoIssueTo.setError("PLease Select Supplier");
                    return;
                } else if (EdtnSupervisor.equalsIgnoreCase("")) {
                    EdtVechaleNo.setError("PLease Enter Vehicle No.");
                    return;
                } else if (EdtnDriver.equalsIgnoreCase("")) {
                    EdtDriver.setError("PLease Enter Driver Name");
                    return;
                }


                // Refuses when nothing was ever added (no adapter) or when every line had quantity
                // 0, which leaves the detail array printing as "[]".
                if (listPalletInAdapter == null) {
                    Toast.makeText(getBaseContext(), "You Can Not Submit Empty Items", Toast.LENGTH_SHORT).show();
                } else if (JSONDTJsonArray.toString().equalsIgnoreCase("[]")) {
                    Toast.makeText(getBaseContext(), "You Can Not Submit Empty Items", Toast.LENGTH_SHORT).show();
                } else if (connectionDetector.isConnectingToInternet()) {
                    try {
                        JSONObject objJSON = new JSONObject();
                        // There is always exactly one master row. TrType is this screen's lStrTrType,
                        // and site, device and user come from the static LoginInfo fields.
                        objJSON.put("SiteCode", LoginInfo.gStrSiteCode);
                        objJSON.put("TrType", lStrTrType);
                        objJSON.put("SupplierId", IntSupplierId);
                        objJSON.put("VehicleNo", EdtnSupervisor);
                        objJSON.put("DriverName", EdtnDriver);
                        objJSON.put("Signature", lStrSignature);
                        objJSON.put("DeviceID", LoginInfo.gStrDeviceID);
                        objJSON.put("EntryBy", LoginInfo.gStrUserCode);
                        JSONMTJsonArray.put(objJSON);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    new ISSENT_Insert_IssueEntry().execute();
                } else {
                    // Offline: an alert whose Retry button only closes it; the user must press
                    // Submit again.
                    AlertDialog alertDialog = new AlertDialog.Builder(EmptyPalletInActivity.this).create();
                    alertDialog.setTitle("Unable To Connect Internet Connection");
                    alertDialog.setMessage("Sorry,we couldn't find any internet connection. \n Please Check WIFI Connection. ");
                    alertDialog.setIcon(R.drawable.ic_network_check_red_a700_36dp);
                    alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                }
            }
        });

    }

    /**
     * Each call puts a new SignaturePad in the dialog layout, in place of any earlier one. A
     * successful save disables btnSignature, so the dialog can be reopened only after Cancel, Back
     * or a failed save.
     */
    public void dialog_action() {
        // Removing all views drops the pad from any earlier opening, so each opening starts with a
        // blank pad.
        mContent = (LinearLayout) dialog.findViewById(R.id.linearLayout);
        mContent.removeAllViews();
        mSignaturePad = new SignaturePad(getApplicationContext(), null);
        mSignaturePad.setBackgroundColor(Color.WHITE);
        mContent.addView(mSignaturePad, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mClear = (Button) dialog.findViewById(R.id.clear);
        mGetSign = (Button) dialog.findViewById(R.id.getsign);
        mCancel = (Button) dialog.findViewById(R.id.cancel);

        TextView txt_name = (TextView) dialog.findViewById(R.id.txt_name);
        ImageView img_profilepic1 = (ImageView) dialog.findViewById(R.id.img_profilepic1);
        // The header shows the signer's name from LoginInfo; a non-empty gStrEmployeeImage is
        // decoded from Base64 and loaded by Glide, while an empty one loads a fixed placeholder
        // image.
        String LStrempimage = LoginInfo.gStrEmployeeImage;
        txt_name.setText("SIGN HERE  " + " ( " + LoginInfo.gStrEmployeeName + " ) ");
        if (LStrempimage.equalsIgnoreCase("")) {
            Glide.with(this).load("https://daks2k3a4ib2z.cloudfront.net/587ea7dec4152d552e5fc40e/5893848a10e4983970766f4e_img_placeholder_male_v1%402x.png").asBitmap().into(img_profilepic1);
        } else {
            byte[] decodedString = Base64.decode(LStrempimage, Base64.DEFAULT);
            Glide.with(this).load(decodedString).asBitmap().into(img_profilepic1);
        }
        // view is kept so the Save handler can enable its drawing cache.
        view = mContent;
        // Save and Clear start greyed and disabled; the pad listener enables them once a stroke
        // begins.
        mGetSign.setEnabled(false);
        mGetSign.setTextColor(Color.GRAY);
        mClear.setEnabled(false);
        mClear.setTextColor(Color.GRAY);
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                mGetSign.setEnabled(true);
                mClear.setEnabled(true);
                mGetSign.setTextColor(Color.WHITE);
                mClear.setTextColor(Color.WHITE);
            }

            @Override
            public void onSigned() {
                mGetSign.setEnabled(true);
                mClear.setEnabled(true);
                mGetSign.setTextColor(Color.WHITE);
                mClear.setTextColor(Color.WHITE);
            }

            @Override
            public void onClear() {
                mGetSign.setEnabled(false);
                mGetSign.setTextColor(Color.GRAY);
                mClear.setEnabled(false);
                mClear.setTextColor(Color.GRAY);
            }
        });
        // Clearing the pad also triggers the listener's onClear, which greys both buttons again.
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("log_tag", "Panel Cleared");
                mSignaturePad.clear();
                mGetSign.setEnabled(false);
            }
        });
        // Saves the pad's bitmap to a gallery file and to image_str; on success the signature
        // button is locked with the text "SIGNATURE DONE".
        mGetSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("log_tag", "Panel Saved");
                view.setDrawingCacheEnabled(true);
                Bitmap signatureBitmap = mSignaturePad.getSignatureBitmap();
                boolean lStrValueForSignature = addJpgSignatureToGallery(signatureBitmap);
                if (lStrValueForSignature) {
                    btnSignature.setEnabled(false);
                    btnSignature.setText("SIGNATURE DONE");
                    btnSignature.setTextColor(Color.RED);
                    // ImagePath is the file path saveBitmapToJPG just recorded, so refreshGallery
                    // acts on the file written by this save.
                    refreshGallery(ImagePath);
                    Toast.makeText(EmptyPalletInActivity.this, "Signature saved into the Gallery", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(EmptyPalletInActivity.this, "Unable to store the signature", Toast.LENGTH_SHORT).show();
                }
                // The dialog closes on both success and failure; the pad view is removed by Cancel
                // or when the dialog opens again.
                dialog.dismiss();
            }
        });
        // Cancel closes the dialog and empties the pad area; image_str and bitmapdata from an
        // earlier save are left as they were.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("log_tag", "Panel Canceled");
                dialog.dismiss();
                mContent.removeAllViews();
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                // A grant does nothing further; a denial or an empty result only shows a toast,
                // and other request codes are ignored.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) ;
                else {
                    Toast.makeText(EmptyPalletInActivity.this, "Cannot write images to external storage", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Returns the Pictures subfolder even when mkdirs fails; mkdirs also returns false when the
     * folder already exists, so the error log can appear for a folder that is present.
     */
    public File getAlbumStorageDir(String albumName) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
        if (!file.mkdirs()) {
            Log.e("SignaturePad", "Directory not created");
        }
        return file;
    }


    /**
     * Produces two outputs: a small Base64 JPEG for the submission and a full-size JPEG file; the
     * file copy is drawn over white first so transparent pad pixels come out white.
     */
    public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bos = new ByteArrayOutputStream();
        OutputStream fOut = null;
        if (bitmap != null) {
            // Scaled JPEG kept as Base64 for the submitted signature
            bitmap = Bitmap.createScaledBitmap(bitmap, 250, 250, false);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
            bitmapdata = bos.toByteArray();
            Log.w("Image Conversion", String.valueOf(bitmapdata.length));
            // Base64.DEFAULT inserts line breaks into the text; bitmapdata and image_str are set
            // before the file is written, so they stay set even if the write below throws.
            image_str = Base64.encodeToString(bitmapdata, Base64.DEFAULT);
            ImagePath = photo.getAbsolutePath();
        }
        // A failed open or write throws IOException to addJpgSignatureToGallery, which then
        // returns false.
        fOut = new FileOutputStream(photo);
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
        fOut.close();
    }

    /**
     * Returns true only when the JPEG was written and the scan broadcast was sent; any IOException
     * is logged and gives false.
     */
    public boolean addJpgSignatureToGallery(Bitmap signature) {
        boolean result = false;
        try {
            // File names use the current time in milliseconds, so each save creates a new file
            // rather than replacing an older one.
            File photo = new File(getAlbumStorageDir("SignaturePad"), String.format("Signature_%d.jpg", System.currentTimeMillis()));
            saveBitmapToJPG(signature, photo);
            scanMediaFile(photo);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Broadcasts a media-scanner request for the file's URI so the gallery can list the new image.
     */
    private void scanMediaFile(File photo) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file1 = new File(photo.getAbsolutePath());
        Uri contentUri = Uri.fromFile(file1);
        mediaScanIntent.setData(contentUri);
        EmptyPalletInActivity.this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Writes the SVG text with the platform default charset into the same Pictures folder and
     * reports success the same way as the JPEG path.
     */
    public boolean addSvgSignatureToGallery(String signatureSvg) {
        boolean result = false;
        try {
            File svgFile = new File(getAlbumStorageDir("SignaturePad"), String.format("Signature_%d.svg", System.currentTimeMillis()));
            OutputStream stream = new FileOutputStream(svgFile);
            OutputStreamWriter writer = new OutputStreamWriter(stream);
            writer.write(signatureSvg);
            writer.close();
            stream.flush();
            stream.close();
            scanMediaFile(svgFile);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Asks only when the permission is missing; the answer comes back asynchronously with code
        // REQUEST_EXTERNAL_STORAGE.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    // Removes the media store entry of the given image file
    public void refreshGallery(String path) {
        File filef = new File(path);
        // Runs only on API 19 and later; the delete matches rows whose DATA column equals the
        // given path, and any exception is only logged.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                String filePath = new File(path).getPath();
                ContentResolver contentResolver = getContentResolver();
                String where = MediaStore.Images.Media.DATA + "=?";
                Uri deleteUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                contentResolver.delete(deleteUri, where, new String[]{filePath});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The tag is set before launching so the result is routed to EdtVechaleNo; with no speech
     * recognizer installed a toast is shown instead.
     */
    private void SupervisorSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            lStrSPechRec = "SupervisorSpeechInput";
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as SupervisorSpeechInput, but the tag routes the result to EdtDriver.
     */
    private void VehicleSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            lStrSPechRec = "VehicleSpeechInput";
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // A cancelled or empty recognition leaves both fields unchanged; otherwise the
                // first candidate in EXTRA_RESULTS is used.
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (lStrSPechRec.equalsIgnoreCase("VehicleSpeechInput")) {
                        EdtDriver.setText(result.get(0));
                    }
                    if (lStrSPechRec.equalsIgnoreCase("SupervisorSpeechInput")) {
                        EdtVechaleNo.setText(result.get(0));
                    }
                }
                break;
            }
        }
    }


    /**
     * Uploads the master and detail arrays to InsertTrnPallet and reports the server's message; it
     * reads JSONMTJsonArray and JSONDTJsonArray as Submit left them.
     */
    private class ISSENT_Insert_IssueEntry extends AsyncTask<Void, Void, Void> {
        String status, msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EmptyPalletInActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Sending Data....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The two parameter names pair by position with the two JSON strings in
                // lolMastDataValues.
                String lStrMAstDataNames[] = {"pStrJSONMT", "pStrJSONDT"};
                Object lolMastDataValues[] = new Object[2];
                lolMastDataValues[0] = JSONMTJsonArray.toString();
                lolMastDataValues[1] = JSONDTJsonArray.toString();
                JSONObject jsonObject = WSPSAPI.Instance().GetData("InsertTrnPallet", lStrMAstDataNames, lolMastDataValues);
                status = jsonObject.getString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    msg = jsonObject.getString("ErrorMessage");
                } else {
                    msg = jsonObject.getString("ErrorMessage");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                status = "Failure";
                msg = ex.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            Toast.makeText(EmptyPalletInActivity.this, msg, Toast.LENGTH_SHORT).show();
            // On Success a fresh instance of the same class is started and this one finished,
            // which clears the form; any other status shows the message in an alert that only
            // closes.
            if (status != null && !status.equals("")) {
                if (status.equalsIgnoreCase("Success")) {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    Intent ii = new Intent(EmptyPalletInActivity.this, EmptyPalletInActivity.this.getClass());
                    startActivity(ii);
                    finish();
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(EmptyPalletInActivity.this).create();
                    alertDialog.setTitle("PalletIn Entry");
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
     * Fetches the balance for IntItemId. The label shows the last Balance row, which Add puts in
     * ItemClosingStock with the line. For example, Balance 12.0 gives "Quantity  (Bal :12.0)".
     */
    private class GetStock extends AsyncTask<Void, Void, Void> {
        String status, msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EmptyPalletInActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Stock....");
            progressDialog.show();
            // A lookup that fails or finds no row leaves no balance, not the last item's.
            lSStrBalQQty = "";
        }

        /**
         * Sends IntItemId to GetItemBalance; when several rows come back, the loop overwrites the
         * label each time, so the last row's Balance is the one shown.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String lStrMAstDataNames[] = {"pintItemId"};
                Object lolMastDataValues[] = {IntItemId};
                JSONObject jsonObject = WSPSAPI.Instance().GetData("GetItemBalance", lStrMAstDataNames, lolMastDataValues);
                status = jsonObject.getString("Status");

                if (status.equalsIgnoreCase("Success")) {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray = jsonObject.getJSONArray("Data");
                    if (status != null && !status.equals("")) {
                        if (status.equalsIgnoreCase("Success")) {
                            try {
                                jsonGetClosingStock = new JSONArray();
                                jsonGetClosingStock = jsonArray;
                                if (jsonGetClosingStock != null && jsonGetClosingStock.length() > 0) {
                                    for (int i = 0, size = jsonGetClosingStock.length(); i < size; i++) {
                                        JSONObject objectInArray = jsonGetClosingStock.getJSONObject(i);
                                        Double intLstrRelDayHours = objectInArray.getDouble("Balance");
                                        lSStrBalQQty = "Quantity  (Bal :" + intLstrRelDayHours + ")";
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(EmptyPalletInActivity.this, "No record Found", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            txtLblBalQty.setText(lSStrBalQQty);
        }

        /**
         * Shows a one-button alert with a fixed message; its OK button only closes it.
         */
        public void AlerDailogMessgae() {
            AlertDialog alertDialog = new AlertDialog.Builder(EmptyPalletInActivity.this).create();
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
     * Loads the item names for IntSupplierId into the item dropdown and keeps the raw rows in
     * jsonItemDescArry for the id lookup on selection.
     */
    private class GetItems extends AsyncTask<Void, Void, Void> {
        String status, msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EmptyPalletInActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Items....");
            progressDialog.show();
            // The old names and the item field are cleared before the request, so a name from the
            // previous supplier cannot stay selected.
            ArraylistIlStrIItem.clear();
            autoItemCode.setText("");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String lStrMAstDataNames[] = {"pintSupplierId"};
                Object lolMastDataValues[] = {IntSupplierId};
                JSONObject jsonObject = WSPSAPI.Instance().GetData("GetItems", lStrMAstDataNames, lolMastDataValues);
                status = jsonObject.getString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray = jsonObject.getJSONArray("Data");
                    if (status != null && !status.equals("")) {
                        if (status.equalsIgnoreCase("Success")) {
                            try {
                                // The response rows replace jsonItemDescArry, and each row's
                                // ItemDesc is appended to the dropdown list in server order.
                                jsonItemDescArry = new JSONArray();
                                jsonItemDescArry = jsonArray;
                                if (jsonItemDescArry != null && jsonItemDescArry.length() > 0) {
                                    for (int i = 0, size = jsonItemDescArry.length(); i < size; i++) {
                                        JSONObject objectInArray = jsonItemDescArry.getJSONObject(i);
                                        String lStrItemCode = objectInArray.getString("ItemDesc");
                                        ArraylistIlStrIItem.add(lStrItemCode);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(EmptyPalletInActivity.this, "No record Found", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            // A new adapter is set only when at least one name came back; an empty result sets
            // none.
            if (ArraylistIlStrIItem != null && (ArraylistIlStrIItem.size() > 0)) {
                ArryAdpterItems = new ArrayAdapter<String>(EmptyPalletInActivity.this, android.R.layout.simple_list_item_1, ArraylistIlStrIItem);
                autoItemCode.setAdapter(ArryAdpterItems);
            }
        }
    }

    /**
     * Loads every supplier name for the supplier dropdown and keeps the raw rows in
     * jsonSupplierArry for the SupplierId lookup on selection.
     */
    private class GetSupplier extends AsyncTask<Void, Void, Void> {
        String status, msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EmptyPalletInActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching Supplier Data....");
            progressDialog.show();
            ArrylistSupplier.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // GetSupplier takes no parameters, unlike the other calls, which pass a name array
                // and a value array.
                JSONObject jsonObject = WSPSAPI.Instance().GetData("GetSupplier");
                status = jsonObject.getString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray = jsonObject.getJSONArray("Data");
                    if (status != null && !status.equals("")) {
                        if (status.equalsIgnoreCase("Success")) {
                            try {
                                jsonSupplierArry = new JSONArray();
                                jsonSupplierArry = jsonArray;
                                if (jsonSupplierArry != null && jsonSupplierArry.length() > 0) {
                                    for (int i = 0, size = jsonSupplierArry.length(); i < size; i++) {
                                        JSONObject objectInArray = jsonSupplierArry.getJSONObject(i);
                                        String lstrServityCode = objectInArray.getString("SupplierName");
                                        ArrylistSupplier.add(lstrServityCode);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(EmptyPalletInActivity.this, "No record Found", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            // The supplier field gets an adapter only when the server returned at least one name.
            if (ArrylistSupplier != null && (ArrylistSupplier.size() > 0)) {
                ArryAdpterSupplier = new ArrayAdapter<String>(EmptyPalletInActivity.this, android.R.layout.simple_list_item_1, ArrylistSupplier);
                autoIssueTo.setAdapter(ArryAdpterSupplier);
            }
        }
    }
}
