/*
 * Shows ViewRecords entries in a RecyclerView and narrows them by a text query. The adapter keeps
 * two lists: the full list handed to the constructor, and the list on screen, which starts as the
 * same object. Binding, counting and getFilteredList all read the on-screen list. getFilter builds
 * a Filter that matches the query against the full list; its publishResults swaps the on-screen
 * list and redraws every row. Fonts are loaded when a row view is created and applied when a
 * record is bound to it.
 */
package mellero.monish.issueentry.com.mungiengineers.adapters;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

import mellero.monish.issueentry.R;
import mellero.monish.issueentry.ViewRecords;

public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> implements Filterable {
    /**
     * Full, unfiltered list from the caller; each filter pass reads from it, and it is only
     * assigned in the constructor.
     */
    private ArrayList<ViewRecords> mArrayList;
    /**
     * List on screen; adapter positions index into it. It is the same object as mArrayList until a
     * filter result is published, then either that object again (empty query) or a new list of
     * matches.
     */
    private ArrayList<ViewRecords> mFilteredList;
    /**
     * Regular and bold faces shared by all rows; they are reassigned each time a row view is
     * created, so binding uses whichever load came last.
     */
    Typeface Font;
    Typeface FontBold;

    public DataAdapter(ArrayList<ViewRecords> arrayList) {
        mArrayList = arrayList;
        mFilteredList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Both faces are read from the app assets here, and onBindViewHolder applies them;
        // RecyclerView creates a holder before binding it, so they are set by then.
        Font = Typeface.createFromAsset(parent.getContext().getAssets(), "DroidSerif-Regular.ttf");
        FontBold = Typeface.createFromAsset(parent.getContext().getAssets(), "DroidSerif-Bold.ttf");



        // attachToRoot is false so that RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.records_row, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final ViewRecords  rec = mFilteredList.get(position);




        // Views are filled by record getters that differ from the view ids: the VehicleNo view
        // shows the destination store, and the PartyName view shows the source store.
        holder.txt_header_Challan.setText(mFilteredList.get(position).getInvNo());
        holder.txt_header_VehicleNo.setText(mFilteredList.get(position).getDestStore());
        holder.txt_header_PartyName.setText(mFilteredList.get(position).getSourceStore());
        // Quantity is shown with its unit in brackets: a quantity of 12 in unit KG gives "12
        // (KG)". The alternate quantity below uses the same form.
        holder.txt_header_TrnModeDesc.setText(mFilteredList.get(position).getQty()+" ("+mFilteredList.get(position).getMainUnit()+")");
        holder.txt_header_SubDoc.setText(mFilteredList.get(position).getInvDate());
        holder.txt_header_DriverName.setText(mFilteredList.get(position).getDocType());
        holder.txt_header_SupervisorName.setText(mFilteredList.get(position).getItemDesc());
        holder.txt_header_OutTime.setText(mFilteredList.get(position).getAltQty()+" ("+mFilteredList.get(position).getAltUnit()+")");
        holder.txt_header_itemCode.setText(mFilteredList.get(position).getItemCode());



        // Only the top field is bold; every other header and label gets the regular face on each
        // bind.
        holder.txt_header_Challan.setTypeface(FontBold);
        holder.txt_header_VehicleNo.setTypeface(Font);
        holder.txt_header_PartyName.setTypeface(Font);
        holder.txt_header_TrnModeDesc.setTypeface(Font);
        holder.txt_header_SubDoc.setTypeface(Font);
        holder.txt_lbl_VehicleNo.setTypeface(Font);
        holder.txt_lbl_TrnModeDesc.setTypeface(Font);
        holder.txt_lbl_PartyName.setTypeface(Font);
        holder.txt_lbl_SubDoc.setTypeface(Font);
        holder.txt_lbl_OutTime.setTypeface(Font);
        holder.txt_header_OutTime.setTypeface(Font);
        holder.txt_lbl_DriverName.setTypeface(Font);
        holder.txt_header_DriverName.setTypeface(Font);
        holder.txt_header_SupervisorName.setTypeface(Font);
        holder.txt_lbl_SupervisorName.setTypeface(Font);
        holder.txt_lbl_itemCode.setTypeface(Font);
        holder.txt_header_itemCode.setTypeface(Font);






    }

    @Override
    public int getItemCount() {
        // Counts the on-screen list, so after filtering the RecyclerView sees only the matches.
        return mFilteredList.size();
    }

    @Override
    public Filter getFilter() {

        // Each call makes a new Filter; performFiltering runs first, then publishResults.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // The query and each field below are lower-cased, so the match ignores case: query
                // "AB" becomes "ab" and matches item code "XAB1".
                String charString = charSequence.toString().toLowerCase();
                // This runs on a worker thread, so the list shown is only replaced in
                // publishResults, on the UI thread.
                FilterResults filterResults = new FilterResults();

                // An empty query restores the full list object itself, not a copy.
                if (charString.isEmpty()) {

                    filterResults.values = mArrayList;
                } else {

                    ArrayList<ViewRecords> filteredList = new ArrayList<>();

                    for (ViewRecords androidVersion : mArrayList) {

                        // A record is kept when any of five fields contains the query as a
                        // substring: item code, item description, source store, destination store
                        // or invoice number. Kept records stay in their original order.
                        if (androidVersion.getItemCode().toLowerCase().contains(charString) || androidVersion.getItemDesc().toLowerCase().contains(charString) || androidVersion.getSourceStore().toLowerCase().contains(charString) || androidVersion.getDestStore().toLowerCase().contains(charString)
                                || androidVersion.getInvNo().toLowerCase().contains(charString)) {

                            filteredList.add(androidVersion);
                        }
                    }

                    filterResults.values = filteredList;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swapping the reference and calling notifyDataSetChanged redraws every row, since
                // no finer change is computed.
                mFilteredList = (ArrayList<ViewRecords>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds the row's text views, looked up once when the holder is made, so binding does no view
     * searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_header_Challan;
        private TextView txt_header_VehicleNo;
        private TextView txt_header_PartyName;
        private TextView txt_header_TrnModeDesc;
        private TextView txt_header_SubDoc;
        private TextView txt_lbl_itemCode;
        private TextView txt_lbl_VehicleNo;
        private TextView txt_lbl_TrnModeDesc;
        private TextView txt_lbl_PartyName;
        private TextView txt_lbl_SubDoc;
        private TextView txt_lbl_OutTime;
        private TextView txt_header_OutTime;
        private TextView txt_lbl_DriverName;
        private TextView txt_header_DriverName;
        private TextView txt_header_SupervisorName;
        private TextView txt_lbl_SupervisorName;
        private TextView txt_header_itemCode;

        public ViewHolder(View itemView) {
            super(itemView);


            // The challan field is found under the id txt_header_ChallanNo; the other fields are
            // found under ids matching their own names.
            txt_header_Challan = (TextView) itemView.findViewById(R.id.txt_header_ChallanNo);
            txt_header_VehicleNo = (TextView) itemView.findViewById(R.id.txt_header_VehicleNo);
            txt_header_PartyName = (TextView) itemView.findViewById(R.id.txt_header_PartyName);
            txt_header_TrnModeDesc = (TextView) itemView.findViewById(R.id.txt_header_TrnModeDesc);
            txt_header_SubDoc = (TextView) itemView.findViewById(R.id.txt_header_SubDoc);

            txt_lbl_itemCode = (TextView) itemView.findViewById(R.id.txt_lbl_itemCode);
            txt_lbl_VehicleNo = (TextView) itemView.findViewById(R.id.txt_lbl_VehicleNo);
            txt_lbl_TrnModeDesc = (TextView) itemView.findViewById(R.id.txt_lbl_TrnModeDesc);
            txt_lbl_PartyName = (TextView) itemView.findViewById(R.id.txt_lbl_PartyName);
            txt_lbl_SubDoc = (TextView) itemView.findViewById(R.id.txt_lbl_SubDoc);
            txt_lbl_OutTime = (TextView) itemView.findViewById(R.id.txt_lbl_OutTime);
            txt_header_OutTime = (TextView) itemView.findViewById(R.id.txt_header_OutTime);
            txt_lbl_DriverName = (TextView) itemView.findViewById(R.id.txt_lbl_DriverName);
            txt_header_DriverName = (TextView) itemView.findViewById(R.id.txt_header_DriverName);
            txt_header_SupervisorName = (TextView) itemView.findViewById(R.id.txt_header_SupervisorName);
            txt_lbl_SupervisorName = (TextView) itemView.findViewById(R.id.txt_lbl_SupervisorName);
            txt_header_itemCode = (TextView) itemView.findViewById(R.id.txt_header_itemCode);




        }
    }

    /**
     * Returns the on-screen list, so index i matches row i. A later filter result replaces this
     * reference rather than changing the list returned here.
     */
    public ArrayList<ViewRecords> getFilteredList() {
        return mFilteredList;
    }
}
