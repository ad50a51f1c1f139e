/*
 * Shows item rows built from four parallel lists held by the caller: description, quantity,
 * closing stock and item id, with one index naming one row in all four. The adapter keeps the
 * caller's list objects, so edits made in a row land in them, and the getters return the edited
 * data. Deleting a row, or binding one whose description is empty, removes that index from all
 * four lists together before the RecyclerView is told, which keeps the entries paired.
 */
package mellero.monish.issueentry.com.mungiengineers.adapters;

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

public class PalletInAdapter extends RecyclerView.Adapter<PalletInAdapter.ViewHolder> {

    /**
     * This list sets the row count; the other three must be at least as long, since binding reads
     * the same index from each.
     */
    ArrayList<String> ItemDesciption;
    ArrayList<String> ItemQty;
    ArrayList<String> ItemClosingStock;
    ArrayList<String> ItemItemId;
    Context context;
    Typeface Font;
    Typeface FontBold;

    public PalletInAdapter(ArrayList<String> itemList,ArrayList<String> qtyList, ArrayList<String> closingStockList,ArrayList<String> itemIdList, Context context) {
        this.ItemDesciption = itemList;
        this.ItemQty = qtyList;
        this.ItemClosingStock = closingStockList;
        this.ItemItemId =itemIdList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return ItemDesciption.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pallet_row, parent, false);
        // Fonts are loaded before the ViewHolder is built because its constructor applies them. In
        // the other order the constructor would use the fields' earlier values, which are null for
        // the first holder.
        Font = Typeface.createFromAsset(v.getContext().getAssets(),  "DroidSerif-Regular.ttf");
        FontBold = Typeface.createFromAsset(v.getContext().getAssets(),  "DroidSerif-Bold.ttf");

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int pos = holder.getLayoutPosition();
        // A non-empty description marks a filled row; the quantity text is selected, so typing
        // would replace it.
        if (ItemDesciption.get(pos).length() > 0) {

            // setText fires the quantity watcher, which writes the same text back into ItemQty at
            // the holder's adapter position.
            holder.Edt_itemCodeQty.setText(ItemQty.get(pos));
            holder.Edt_itemCodeQty.selectAll();
            holder.ItemcodeDesc.setText(ItemDesciption.get(pos));
            holder.txt_closingstock.setText(ItemClosingStock.get(pos));
            // The item id is only displayed; no watcher writes it back, so it changes only through
            // the caller's list or a deletion.
            holder.txt_itemid.setText(ItemItemId.get(pos));


        } else {

            // A row without a description shows placeholders; nothing is written to the lists.
            // It is taken off every list once the layout pass is over, since a removal may not
            // be announced during one.
            holder.ItemcodeDesc.setHint("Item Desc");
            holder.Edt_itemCodeQty.setHint("Enter Qty");
            holder.Edt_itemCodeQty.requestFocus();
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    // indexOf finds the first empty description, not necessarily this row's. With
                    // descriptions ["A","","B"] it returns 1, and index 1 is removed from all four
                    // lists. If an earlier runnable already removed it, indexOf gives -1 and
                    // nothing changes.
                    int at = ItemDesciption.indexOf("");
                    if (at >= 0) {
                        ItemDesciption.remove(at);
                        ItemQty.remove(at);
                        ItemClosingStock.remove(at);
                        ItemItemId.remove(at);
                        notifyItemRemoved(at);
                    }
                }
            });
        }

    }

    /**
     * These getters return the live lists, with row edits and deletions applied.
     */
    public ArrayList<String> getItemList() {
        return ItemDesciption;
    }

    public ArrayList<String> getQtyList() {
        return ItemQty;
    }

    public ArrayList<String> getClosingStock() {
        return ItemClosingStock;
    }
    public ArrayList<String> getItemIdd() {
        return ItemItemId;
    }


    /**
     * Listeners are set once per holder and read getAdapterPosition when they fire, so they reach
     * the row's current index even after rows above it were removed.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageButton ImgAddBtn, ImgDeleteBtn;
        EditText   Edt_itemCodeQty;
        TextView  ItemcodeDesc;
        TextView  txt_closingstock;
        TextView txt_itemid;

        public ViewHolder(View itemView) {
            super(itemView);
            ImgAddBtn = (ImageButton) itemView.findViewById(R.id.plus);
            ImgDeleteBtn = (ImageButton) itemView.findViewById(R.id.minus);
            Edt_itemCodeQty = (EditText) itemView.findViewById(R.id.step);
            ItemcodeDesc = (TextView) itemView.findViewById(R.id.Itemcode);
            txt_closingstock=(TextView)itemView.findViewById(R.id.txt_closingstock);
            txt_itemid=(TextView) itemView.findViewById(R.id.txt_itemid);



            Edt_itemCodeQty.setTypeface(Font);



            ItemcodeDesc.setTypeface(FontBold);
            txt_closingstock.setTypeface(FontBold);


            // The quantity field is disabled, so its text changes only through binding.
            Edt_itemCodeQty.setEnabled(false);

            ImgDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same index comes off all four lists so later entries stay paired;
                    // notifyItemRemoved shifts the rows below without rebinding the whole list.
                    int pos = getAdapterPosition();
                    try {
                        ItemDesciption.remove(pos);
                        ItemQty.remove(pos);
                        ItemClosingStock.remove(pos);
                        ItemItemId.remove(pos);

                        notifyItemRemoved(pos);
                    } catch (ArrayIndexOutOfBoundsException o) {
                        o.printStackTrace();
                    }
                }
            });

            ItemcodeDesc.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each change to the description replaces the entry at the row's current
                    // position.
                    ItemDesciption.set(getAdapterPosition(), s.toString());
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            Edt_itemCodeQty.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each quantity change is stored at the row's current position; binding calls
                    // setText, so this also runs on each bind.
                    ItemQty.set(getAdapterPosition(), s.toString());

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });


        }

    }


}
