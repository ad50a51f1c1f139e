/*
 * Lists issue records that arrive as a JSON string in the "jsonObject" intent extra, shows them in
 * a RecyclerView through a DataAdapter, and filters them as the user types in a SearchView.
 * onCreate parses the Data array once into ViewRecords objects in responseList and hands that list
 * to the adapter. It then wires the search box to the adapter's filter and row taps to the
 * adapter's filtered list. No request is sent from here; the connectivity check only shows a
 * notice.
 */
package mellero.monish.issueentry;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import mellero.monish.issueentry.com.com.mungiengineerspvtltd.dataholder.DataHolder;
import mellero.monish.issueentry.com.mungiengineers.adapters.DataAdapter;
import mellero.monish.issueentry.com.mungiengineerspvt.connection.ConnectionDetector;
import mellero.monish.issueentry.myview.RecyclerTouchListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviousRecordsListActivity extends BaseActivity
{
    private RecyclerView mRecyclerView;
    private DataAdapter mAdapter;
    private ArrayList<ViewRecords> mArrayList;

    private DataHolder datHandler;
    private ConnectionDetector connectionDetector;
    /**
     * responseList holds every parsed record. FilterresponseList is fetched again from the adapter
     * on each tap, so that it matches the rows currently on screen.
     */
    private List<ViewRecords> responseList;
    private List<ViewRecords> FilterresponseList;
    SearchView searchView;
    String lStrFromDate="",lStrToDate = "";
    ProgressDialog myProgressDialog;
    LinearLayout lyt_empty;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Font and FontBold are not declared in this class, so these assignments set fields
        // inherited from BaseActivity, before the layout and header are set up.
        Font = Typeface.createFromAsset(getAssets(), "DroidSerif-Regular.ttf");
        FontBold = Typeface.createFromAsset(getAssets(), "DroidSerif-Bold.ttf");
        setContentView(R.layout.activity_previous_records_list);
        setHeader("View Issue Entry W/O Indent Records", true, true);
        searchView=(SearchView)findViewById(R.id.seachview);

        datHandler = new DataHolder(getApplicationContext());
        connectionDetector = new ConnectionDetector(getApplicationContext());
        responseList = new ArrayList<ViewRecords>();

        mRecyclerView = (RecyclerView) findViewById(R.id.card_recycler_view);
        // Tells RecyclerView that changes to its items do not change its own size, so it can skip
        // a full relayout on updates.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Without extras nothing is parsed and no adapter is set, so the list stays empty and the
        // search listener does nothing.
        if(getIntent().getExtras()!= null)
        {

            String lStrResponseJson= getIntent().getStringExtra("jsonObject");

                    try
                    {
                        // Expects an object holding a "Data" array. A missing Data key, or a
                        // missing or mistyped field in any element, throws JSONException, which
                        // leaves the loop and skips setting the adapter, so records parsed before
                        // the bad element are never shown.
                        JSONObject jsonObject1 = new JSONObject(lStrResponseJson);
                        JSONArray userObject = jsonObject1.getJSONArray("Data");
                        if (userObject != null)
                        {
                            if (userObject.length() > 0)
                             {
                                int lIntArrayLength = userObject.length();
                                // Each array element is copied field by field into a new
                                // ViewRecords and appended, so list order follows the JSON order.
                                for (int i = 0; i < userObject.length(); i++)
                                 {
                                    JSONObject jsonObject = userObject.getJSONObject(i);

                                    String lStrDocType = jsonObject.getString("DocType");
                                    String lStrItemCode = jsonObject.getString("ItemCode");
                                    String lStrDestStore = jsonObject.getString("DestStore");
                                    String lStrMainUnit = jsonObject.getString("MainUnit");
                                    String lStrSubDocType = jsonObject.getString("SubDocType");
                                    String lStrInvNo = jsonObject.getString("InvNo");
                                    String lStrAltUnit = jsonObject.getString("AltUnit");
                                    String lStrItemDesc = jsonObject.getString("ItemDesc");
                                    String lStrInvDate = jsonObject.getString("InvDate");
                                    String lStrSourceStore = jsonObject.getString("SourceStore");
                                    // getInt truncates a fractional Qty such as 2.5 to 2, while
                                    // AltQty keeps its fraction as a Double.
                                    int lIntQty = jsonObject.getInt("Qty");
                                    Double lDoubleAltQty = jsonObject.getDouble("AltQty");

                                    ViewRecords response = new ViewRecords();
                                    response.setAltQty(lDoubleAltQty);
                                    response.setQty(lIntQty);
                                    response.setDocType(lStrDocType);
                                    response.setItemCode(lStrItemCode);
                                    response.setDestStore(lStrDestStore);
                                    response.setMainUnit(lStrMainUnit);
                                    response.setSubDocType(lStrSubDocType);
                                    response.setInvNo(lStrInvNo);
                                    response.setAltUnit(lStrAltUnit);
                                    response.setItemDesc(lStrItemDesc);
                                    response.setInvDate(lStrInvDate);
                                    response.setSourceStore(lStrSourceStore);
                                    responseList.add(response);
                                }

                            }

                                // An empty Data array still reaches this point and sets an adapter
                                // with no rows.
                                if(responseList!=null)
                                {
                                    // The cast succeeds because responseList was created as an
                                    // ArrayList in onCreate.
                                    mAdapter = new DataAdapter((ArrayList<ViewRecords>) responseList);
                                    mRecyclerView.setAdapter(mAdapter);
                                }
                        }
                    }
                    catch (JSONException e)

                    {
                        e.printStackTrace();
                        // The exception text is shown to the user in a short toast as well as
                        // logged.
                        Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                    }
        }

        // Runs after the list is built and only warns; the records already came from the intent,
        // so nothing else is stopped.
        if (!connectionDetector.isConnectingToInternet())
        {
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Returning false leaves the submit action to SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change in the query re-filters through the adapter's Filter, which does its
                // work on a background thread and publishes results on the UI thread. The null
                // check covers the case where no adapter was created.
                if(mAdapter!=null)
                    mAdapter.getFilter().filter(newText);
                return true;
            }
        });



        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), mRecyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position)
            {
                // The tapped position indexes the adapter's filtered list, not responseList. For
                // example, if a search leaves records 4 and 7 visible, position 1 maps to record
                // 7, and its DestStore is shown.
                FilterresponseList= mAdapter.getFilteredList();
                ViewRecords dataObj = FilterresponseList.get(position);
                Toast.makeText(getApplicationContext(), dataObj.getDestStore() + " is selected!", Toast.LENGTH_SHORT).show();
            }

            // Long presses are received but ignored.
            @Override
            public void onLongClick(View view, int position)
            {

            }
        }));


    }
}
