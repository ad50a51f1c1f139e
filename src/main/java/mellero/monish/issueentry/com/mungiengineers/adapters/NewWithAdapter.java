/*
 * Supplies ListView rows for editing quantities against six parallel lists owned by the caller,
 * all indexed by row: item code, quantity, source document id, source document DTI, old quantity
 * and balance quantity. getView builds a new row on each call and fills it from the lists at that
 * index. It also attaches listeners that write edits back to the lists or delete that index from
 * all six. Deleting calls notifyDataSetChanged, so the ListView rebuilds its rows and each row
 * gets its new index.
 */
package mellero.monish.issueentry.com.mungiengineers.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import mellero.monish.issueentry.R;

public class NewWithAdapter extends BaseAdapter {
    /**
     * This list sets the row count; the other five must be at least as long.
     */
    ArrayList<String> ArrylistGetItemCode;
    ArrayList<Integer> ArrylistGeSourceDocId;
    ArrayList<Integer> ArrylistGeSourceDocDTI;
    ArrayList<String> ArrylistQty;
    ArrayList<String> ArryListOldQty;
    ArrayList<Integer> ArrylistGeBalQty;
    Context mContext;
    Typeface Font;
    Typeface FontBold;

    @Override
    public int getCount() {
        return ArrylistGetItemCode.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is handed out; callers read the rows through the list getters.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when a row above is deleted.
        return position;
    }

    /**
     * These getters return the live lists, with edits and deletions applied.
     */
    public ArrayList<String> getItemList() {
        return ArrylistGetItemCode;
    }

    public ArrayList<String> getQtyList() {
        return ArrylistQty;
    }

    public ArrayList<Integer> getDocId() {
        return ArrylistGeSourceDocId;
    }
    public ArrayList<Integer> getDocIT() {
        return ArrylistGeSourceDocDTI;
    }

    public ArrayList<String> getOldQtyList(){
        return ArryListOldQty;
    }

    public NewWithAdapter( ArrayList<String> itemCodeList, ArrayList<String> qtyList, ArrayList<Integer> sourceDocIdList, ArrayList<Integer> sourceDocDtiList,  ArrayList<String> oldQtyList,ArrayList<Integer> balQtyList, Context context) {
        this.ArrylistGetItemCode = itemCodeList;
        this.ArrylistQty = qtyList;
        this.ArrylistGeSourceDocId= sourceDocIdList;
        this.ArrylistGeSourceDocDTI=sourceDocDtiList;
        this.ArryListOldQty=oldQtyList;
        this.ArrylistGeBalQty=balQtyList;
        this.mContext = context;
    }

    @Override
    public View getView(final int ref, View convertView, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Both faces are reloaded from assets on each getView call, then applied to this row.
        Font = Typeface.createFromAsset(mContext.getAssets(), "DroidSerif-Regular.ttf");
        FontBold = Typeface.createFromAsset(mContext.getAssets(), "DroidSerif-Bold.ttf");

        // a fresh row is inflated every time; convertView is never reused
        convertView = inflater.inflate(R.layout.new_list_with_indent, null);

        holder.ImgAddBtn = (ImageButton) convertView.findViewById(R.id.plus);
        holder.ImgDeleteBtn = (ImageButton) convertView.findViewById(R.id.minus);
        holder.Edt_itemCode = (EditText) convertView.findViewById(R.id.step);
        holder.ItemcodeDesc = (TextView) convertView.findViewById(R.id.Itemcode);
        holder.txt_Balqty= (TextView) convertView.findViewById(R.id.Balqty);

        // Every row built asks for focus on its quantity field, with its text selected.
        holder.Edt_itemCode.selectAll();
        holder.Edt_itemCode.requestFocus();

        holder.ItemcodeDesc.setTypeface(FontBold);
        holder.Edt_itemCode.setTypeface(Font);
        holder.txt_Balqty.setTypeface(Font);

        convertView.setTag(holder);

        // The row index is stored in the holder so the listeners created below for this row know
        // which list entry they own.
        holder.ref=ref;
        // Text is set before the watchers are added, so filling the row does not write back into
        // the lists.
        holder.ItemcodeDesc.setText(ArrylistGetItemCode.get(ref));
        holder.Edt_itemCode.setText(ArrylistQty.get(ref));

        // The balance is shown as an int after a fixed prefix: a balance of 7 shows "Bal :- 7".
        holder.txt_Balqty.setText("Bal :- "+ArrylistGeBalQty.get(ref).intValue());


        holder.ItemcodeDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //set the value editText to the arraylist  on given position
                ArrylistGetItemCode.set(holder.ref, s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        holder.Edt_itemCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //set the value editText to the arraylist  on given position
                ArrylistQty.set(holder.ref, s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        holder.ImgDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removes index ref from all six lists together so they stay aligned. For ref 2 in
                // lists of size 5, each list drops to size 4 and the old index 3 becomes 2; the
                // redraw then gives the rebuilt rows these new indexes.
                int pos = holder.ref;
                try {
                    ArrylistGetItemCode.remove(pos);
                    ArrylistQty.remove(pos);
                    ArrylistGeSourceDocId.remove(pos);
                    ArrylistGeSourceDocDTI.remove(pos);
                    ArryListOldQty.remove(pos);
                    ArrylistGeBalQty.remove(pos);
                    notifyDataSetChanged();
                } catch (ArrayIndexOutOfBoundsException o) {
                    o.printStackTrace();
                }
            }

        });


        return convertView;

    }

    /**
     * Per-row view references plus the row index; it is attached to the row as its tag.
     */
    private class ViewHolder {
        EditText Edt_itemCode;
        ImageView ImgAddBtn, ImgDeleteBtn;
        int ref;
        TextView ItemcodeDesc;
        TextView txt_Balqty;

    }


}
