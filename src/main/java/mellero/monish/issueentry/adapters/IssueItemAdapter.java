/*
 * Displays a list of IssueItem rows, each with an item code, a quantity field, the closing stock
 * and a delete button. The adapter works directly on the list it is given: the delete button
 * removes entries from it, and text watchers copy the shown code and quantity back into the item
 * at the row's position. getItemList therefore returns that same, changed list. Both fonts are
 * loaded once in the constructor and shared by every row.
 */
package mellero.monish.issueentry.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import mellero.monish.issueentry.R;
import mellero.monish.issueentry.model.IssueItem;

public class IssueItemAdapter extends RecyclerView.Adapter<IssueItemAdapter.ViewHolder> {

    private final ArrayList<IssueItem> itemList;
    private final Context context;
    private final Typeface font;
    private final Typeface fontBold;

    public IssueItemAdapter(ArrayList<IssueItem> itemList, Context context) {
        this.itemList = itemList;
        this.context = context;
        // Each font is read from the app assets once here rather than once per row, so both files
        // must be present in assets.
        this.font = Typeface.createFromAsset(context.getAssets(), "DroidSerif-Regular.ttf");
        this.fontBold = Typeface.createFromAsset(context.getAssets(), "DroidSerif-Bold.ttf");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_itemnew, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        IssueItem item = itemList.get(position);
        // For a null entry the row keeps whatever text the recycled holder showed before.
        if (item != null) {
            holder.itemCodeDesc.setText(item.getItemCode());
            // Each setText here also fires the watchers set up in ViewHolder, which copy the same
            // text back into the item at this position.
            holder.edtItemCodeQty.setText(item.getQuantity());
            holder.txtClosingStock.setText(item.getClosingStock());
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageButton imgAddBtn, imgDeleteBtn;
        EditText edtItemCodeQty;
        TextView itemCodeDesc, txtClosingStock;

        public ViewHolder(View itemView) {
            super(itemView);
            imgAddBtn = itemView.findViewById(R.id.plus);
            imgDeleteBtn = itemView.findViewById(R.id.minus);
            edtItemCodeQty = itemView.findViewById(R.id.step);
            itemCodeDesc = itemView.findViewById(R.id.Itemcode);
            txtClosingStock = itemView.findViewById(R.id.txt_closingstock);

            edtItemCodeQty.setTypeface(font);
            itemCodeDesc.setTypeface(fontBold);
            txtClosingStock.setTypeface(fontBold);

            // Make edtItemCodeQty disabled
            edtItemCodeQty.setEnabled(false);

            // Delete button listener
            imgDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the current adapter position rather than the one at bind time, so the
                    // right entry is removed even after earlier rows were deleted. NO_POSITION
                    // means the row is leaving the list, and the click is then ignored.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        itemList.remove(pos);
                        notifyItemRemoved(pos);
                    }
                }
            });

            // TextWatcher to update IssueItem quantity when edtItemCodeQty changes
            edtItemCodeQty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The size check keeps get within the list when a position no longer matches
                    // it, for example during a removal.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION && pos < itemList.size()) {
                        itemList.get(pos).setQuantity(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });

            // TextWatcher on itemCodeDesc to update the IssueItem item code
            itemCodeDesc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION && pos < itemList.size()) {
                        itemList.get(pos).setItemCode(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });
        }
    }

    public ArrayList<IssueItem> getItemList() {
        return itemList;
    }
}
