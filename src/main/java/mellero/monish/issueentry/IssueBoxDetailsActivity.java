/*
 * Lets the user spread an item's required issue quantity across its stored raw material boxes and
 * send the chosen boxes back to the screen that opened this one. onCreate reads the item code,
 * quantity and closing stock value from the launching intent. When a connection is found, it
 * starts a background task that calls the GetRMPackingDetails_Select service and fills a
 * RecyclerView with BoxDetail rows. The footer totals are recomputed from the shared boxList
 * whenever the adapter reports a quantity change. Save checks each box against its balance and the
 * sum against the expected quantity, then returns the boxes as JSON with RESULT_OK.
 */
package mellero.monish.issueentry;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import mellero.monish.issueentry.adapters.BoxDetailAdapter;
import mellero.monish.issueentry.com.mungiengineerspvt.connection.ConnectionDetector;
import mellero.monish.issueentry.com.mungiengineerspvtltd.api.WSPSAPI;
import mellero.monish.issueentry.myview.BoxDetail;

import org.json.JSONArray;
import org.json.JSONObject;

public class IssueBoxDetailsActivity extends BaseActivity {
    RecyclerView recyclerView;
    ConnectionDetector cd;
    /**
     * Replaced by the fetched list in onPostExecute, so the adapter and both total calculations
     * read the same BoxDetail objects and see any issue quantity the adapter writes into them.
     */
    List<BoxDetail> boxList = new ArrayList<>();
    BoxDetailAdapter adapter;
    Button btnSave, btnCancel;
    ProgressDialog progressDialog;
    /**
     * Holds the parsed "Qty" extra as the total that Save must match.
     */
    double itemQty=0.0;
    String itemCode = "";
    /**
     * Both strings are kept exactly as received so the result intent can pass them back unchanged.
     */
    String qtyStr="",closingStockValue="";;

    TextView itemTitle,totalBoxQty, totalBalQty, totalIssueQty, totalAltQty,txt_bal_qty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_box_details);
        setHeader("Box Entry Requirement", true, true);

        cd = new ConnectionDetector(getApplicationContext());

        recyclerView = findViewById(R.id.boxDetailsRecyclerView);
        totalBoxQty = findViewById(R.id.totalBoxQty);
        totalBalQty = findViewById(R.id.totalBalQty);
        totalIssueQty = findViewById(R.id.totalIssueQty);
        totalAltQty = findViewById(R.id.totalAltQty);
        itemTitle = findViewById(R.id.itemTitle);
        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);
        txt_bal_qty = findViewById(R.id.txt_bal_qty);
        // Receive passed item code from previous activity
        Intent intent = getIntent();
        itemCode = intent.getStringExtra("ItemCode");
         qtyStr = intent.getStringExtra("Qty");
       closingStockValue = intent.getStringExtra("closingStockValue");

        txt_bal_qty.setText(qtyStr);
        // Only the title falls back to "N/A"; itemCode keeps its raw value for the service request
        // and the alert messages.
        itemTitle.setText(itemCode != null && !itemCode.trim().isEmpty() ? itemCode : "N/A");

        // "12.5" parses to 12.5, while a null or non-numeric extra throws and leaves 0.0. With
        // 0.0, a zero total hits the "no issue quantity" alert and any positive total is a
        // mismatch.
        try {
            itemQty = Double.parseDouble(qtyStr);
        } catch (Exception e) {
            itemQty = 0.0;
        }


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Check if adapter and list are empty
                if (adapter == null || adapter.getallrecords() == null || adapter.getallrecords().isEmpty()) {
                    showIOSStyleAlert(IssueBoxDetailsActivity.this,
                            "Raw Material Boxes Entry  Not Avialable or Balance Zero For Selected for Item :" + itemCode + " . Cannot Proceed."
                            );
                    return;
                }

                List<BoxDetail> updatedList = adapter.getallrecords();
                List<BoxDetail> selectedBoxes = new ArrayList<>();
                double totalIssueQty = 0.0;

                // The first box whose issue quantity exceeds its balance stops the save. Boxes
                // with zero are left out of the selection, but adding them to the total changes
                // nothing. For example, balances 10 and 5 with entries 8 and 4 against an expected
                // 12 pass, and both boxes are selected.
                for (BoxDetail box : updatedList) {
                    double issueQty = box.getIssueQty();
                    if (issueQty > box.getBalQty()) {
                        showIOSStyleAlert(IssueBoxDetailsActivity.this,
                                "Issue quantity must be less than or equal to the balance quantity for Box No: " + box.getBoxNo());
                        return; // Exit if validation fails
                    }
                    if (issueQty > 0) {
                        selectedBoxes.add(box);
                    }
                    totalIssueQty += issueQty;
                }

                // Checked before the mismatch test so an untouched screen gets its own message
                // instead of a quantity comparison.
                if(totalIssueQty==0.0){
                    showIOSStyleAlert(IssueBoxDetailsActivity.this, "No issue quantity entered. Please enter quantity to issue raw material boxes.");
                }
                // itemQty is the expected total issue quantity. A sum of decimals such as 0.1 + 0.2
                // is off in its last bits, so the two are compared to a millionth.
                else if (Math.abs(totalIssueQty - itemQty) > 0.000001) {
                    // Built with HTML tags because showIOSStyleAlert renders the message through
                    // Html.fromHtml.
                    String errorMessage = "<b>Issue quantity mismatch for item:</b><br>" +
                            itemCode + "<br><b>Expected Quantity:</b> " + itemQty +
                            "<br><b>Entered Issue Quantity:</b> " + totalIssueQty +
                            "<br><br>Please ensure the total issue quantity matches the expected quantity.";
                    showIOSStyleAlert(IssueBoxDetailsActivity.this, errorMessage);
                } else {
                    Log.d("BoxDetails", "Selected boxes count: " + selectedBoxes.size());
                    Toast.makeText(IssueBoxDetailsActivity.this, "Selected boxes count: " + selectedBoxes.size(), Toast.LENGTH_SHORT).show();

                    Intent resultIntent = new Intent();
                    // Only boxes with a positive issue quantity are serialized, each as a full
                    // BoxDetail object.
                    resultIntent.putExtra("SelectedBoxes", new Gson().toJson(selectedBoxes));
                    resultIntent.putExtra("ItemCode", itemCode);
                    resultIntent.putExtra("Qty", qtyStr);
                    resultIntent.putExtra("closingStockValue", closingStockValue);
                    // The intent is delivered to whichever activity started this one for a result.
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
            }
        });



        // The fetch starts only when a connection is detected. Otherwise Retry opens the screen
        // again, which checks once more.
        if (cd.isConnectingToInternet()) {
            new FetchBoxEntryRequirementTask().execute();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("No Internet Connection")
                    .setMessage("Check your network and try again.")
                    .setIcon(R.drawable.ic_network_check_red_a700_36dp)
                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // recreate runs onCreate again, which repeats the connection check and
                            // either fetches or shows this dialog once more.
                            recreate();
                        }
                    })
                    .show();
        }
    }

    /**
     * Sums all four footer columns over boxList. The alternate quantity is issue times conversion
     * ratio, so issue 4 with ratio 2.5 adds 10. Each value is shown to two decimals.
     */
    private void updateTotals() {
        double totalBox = 0.0;
        double totalBal = 0.0;
        double totalIssue = 0.0;
        double totalAlt = 0.0;

        for (BoxDetail b : boxList) {
            totalBox += b.getBoxQty();
            totalBal += b.getBalQty();
            totalIssue += b.getIssueQty();
            totalAlt  += b.getIssueQty()*b.getConvRatio();
        }

        totalBoxQty.setText(String.format("%.2f", totalBox));
        totalBalQty.setText(String.format("%.2f", totalBal));
        totalIssueQty.setText(String.format("%.2f", totalIssue));
        totalAltQty.setText(String.format("%.2f", totalAlt));
    }
    /**
     * The dialog cannot be cancelled, so the close button is the only way to dismiss it.
     * Html.fromHtml lets callers use tags such as b and br.
     */
    public void showIOSStyleAlert(Context context, String message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ios_alert);
        dialog.setCancelable(false);

        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvMessage = dialog.findViewById(R.id.tvMessage);
        TextView btnClose = dialog.findViewById(R.id.btnClose);

        tvMessage.setText(Html.fromHtml(message));

        btnClose.setOnClickListener(v -> dialog.dismiss());

        if (dialog.getWindow() != null) {
            // Clears the default window background so only the layout's own drawing shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.show();
    }


    /**
     * onPreExecute shows a blocking progress dialog, doInBackground calls the service off the UI
     * thread, and onPostExecute binds the rows on the UI thread. The results are held in fields
     * because the task's result type is Void.
     */
    private class FetchBoxEntryRequirementTask extends AsyncTask<Void, Void, Void> {
        /**
         * An empty string means there is nothing to report; any other value is shown as a toast
         * after the fetch.
         */
        private String responseMessage = "";
        ArrayList<BoxDetail> fetchedDetails = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(IssueBoxDetailsActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Checking box entry requirement. Please wait...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String[] params = {"pStrItemCode"};
                Object[] values = {itemCode};
                // GetData takes parallel arrays, pairing each parameter name with the value at the
                // same index.
                JSONObject res = WSPSAPI.Instance().GetData(
                        "GetRMPackingDetails_Select", params, values);

                // Rows are read only when Status equals "Success", ignoring case.
                if (res != null && "Success".equalsIgnoreCase(res.optString("Status"))) {
                    JSONArray dataArray = res.optJSONArray("Data");
                    if (dataArray != null) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);

                            BoxDetail box = new BoxDetail();
                            // optInt and optDouble do not throw on a missing key; they give 0 and
                            // NaN respectively.
                            box.setItemId(obj.optInt("ItemId"));
                            box.setBoxNo(obj.optString("BoxNo"));
                            box.setLocation(obj.optString("Location"));
                            box.setBoxQty(obj.optDouble("BoxQty"));
                            box.setBoxAltQty(obj.optDouble("BoxAltQty"));
                            box.setBalQty(obj.optDouble("BalQty"));
                            box.setBalAltQty(obj.optDouble("BalAltQty"));
                            box.setConvRatio(obj.optDouble("ConvRatio"));
                            box.setIssueQty(0.0);  // zero initialized here

                            fetchedDetails.add(box);
                        }
                    } else {
                        responseMessage = "No box detail records found.";
                    }
                } else {
                    // Uses the server's ErrorMessage when present, otherwise a fallback that
                    // depends on whether any response came back.
                    responseMessage = res != null ? res.optString("ErrorMessage", "No records found.") : "No response from server.";
                }
            } catch (Exception e) {
                e.printStackTrace();
                responseMessage = "Error while fetching data.";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A message and a list of rows can both appear after a partial parse.
            if (!responseMessage.isEmpty()) {
                Toast.makeText(IssueBoxDetailsActivity.this, responseMessage, Toast.LENGTH_SHORT).show();
            }

            // With no rows, the adapter stays null and Save reports that nothing is available.
            if (!fetchedDetails.isEmpty()) {
                boxList = fetchedDetails;
                adapter = new BoxDetailAdapter(boxList);
                recyclerView.setLayoutManager(new LinearLayoutManager(IssueBoxDetailsActivity.this));
                recyclerView.setAdapter(adapter);

                // Initial totals update on fresh data load (issue and alternate qty zero)
                updateTotals();

                // Set listener for adapter quantity changes
                adapter.setOnQtyChangeListener(new BoxDetailAdapter.OnQtyChangeListener() {
                    @Override
                    public void onQtyChanged() {
                        // Recalculate totals when issue quantity changes
                        double totalIssue = 0.0;
                        double totalAlt = 0.0;
                        for (BoxDetail box : boxList) {
                            totalIssue += box.getIssueQty();
                            totalAlt += box.getIssueQty() * box.getConvRatio();

                        }
                        totalIssueQty.setText(String.format("%.2f", totalIssue));
                        totalAltQty.setText(String.format("%.2f", totalAlt));
                    }
                });
            }
        }

    }
}
