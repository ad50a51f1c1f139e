/*
 * Shows a list of box rows in a RecyclerView and lets the user type an issue quantity for each
 * box. Typed values are parsed and written straight into the BoxDetail objects of the list given
 * to the constructor. Each row shows the quantity times the box's conversion ratio, and the
 * optional listener is told after each edit. getallrecords returns that same list, holding the
 * edited quantities.
 */
package mellero.monish.issueentry.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import mellero.monish.issueentry.R;
import mellero.monish.issueentry.myview.BoxDetail;

public class BoxDetailAdapter extends RecyclerView.Adapter<BoxDetailAdapter.ViewHolder> {

    private List<BoxDetail> list;
    /**
     * Optional and may stay null; edits are still stored, but nobody is notified.
     */
    private OnQtyChangeListener qtyChangeListener;

    /**
     * Called after every text change in any row, including empty or rejected input, so a handler
     * can recompute totals from the list.
     */
    public interface OnQtyChangeListener {
        void onQtyChanged();
    }

    public void setOnQtyChangeListener(OnQtyChangeListener listener) {
        this.qtyChangeListener = listener;
    }

    public BoxDetailAdapter(List<BoxDetail> boxList) {
        this.list = boxList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvBoxNo, tvBoxQty, tvBalQty, tvAltQty;
        EditText etIssueQty;

        public ViewHolder(View itemView) {
            super(itemView);
            tvBoxNo = itemView.findViewById(R.id.tvBoxNo);
            tvBoxQty = itemView.findViewById(R.id.tvBoxQty);
            tvBalQty = itemView.findViewById(R.id.tvBalQty);
            etIssueQty = itemView.findViewById(R.id.etIssueQty);
            tvAltQty = itemView.findViewById(R.id.tvAltQty);
        }

        public void bind(BoxDetail boxDetail) {
            tvBoxNo.setText(boxDetail.getBoxNo());
            tvBoxQty.setText(String.format("%.4f", boxDetail.getBoxQty()));
            tvBalQty.setText(String.format("%.4f", boxDetail.getBalQty()));

            // Remove previous watcher if it exists
            if (etIssueQty.getTag() instanceof TextWatcher) {
                etIssueQty.removeTextChangedListener((TextWatcher) etIssueQty.getTag());
            }

            // The text is set while no watcher is attached, so it neither writes back nor fires
            // the listener. Skipping it when the text already matches keeps the cursor where the
            // user left it. For example, an issue quantity of 2.5 formats as "2.5000".
            String current = etIssueQty.getText().toString();
            String newVal = String.format("%.4f", boxDetail.getIssueQty());
            if (!current.equals(newVal)) {
                etIssueQty.setText(newVal);
                etIssueQty.setSelection(newVal.length());
            }

            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty input stores 0 with no error. Zero, negative or unparsable input
                    // stores 0 and shows an error. A positive value is stored and multiplied by
                    // the conversion ratio: for example, 2.5 with a ratio of 12 shows 30.0000.
                    String val = s.toString().trim();
                    if (!val.isEmpty()) {
                        try {
                            double qty = Double.parseDouble(val);
                            if (qty <= 0) {
                                etIssueQty.setError("Quantity must be greater than 0");
                                boxDetail.setIssueQty(0);
                                tvAltQty.setText("0.000");
                            } else {
                                double altQty = qty * boxDetail.getConvRatio();
                                tvAltQty.setText(String.format("%.4f", altQty));
                                boxDetail.setIssueQty(qty);
                            }
                        } catch (NumberFormatException e) {
                            etIssueQty.setError("Invalid number format");
                            boxDetail.setIssueQty(0);
                            tvAltQty.setText("0.000");
                        }
                    } else {
                        boxDetail.setIssueQty(0);
                        tvAltQty.setText("0.000");
                    }

                    if (qtyChangeListener != null) {
                        qtyChangeListener.onQtyChanged();
                    }
                }
            };

            etIssueQty.addTextChangedListener(watcher);
            etIssueQty.setTag(watcher);

            // Always update altQty based on current issue qty
            double issueQty = boxDetail.getIssueQty();
            double altQty = issueQty * boxDetail.getConvRatio();
            tvAltQty.setText(String.format("%.4f", altQty));
        }

    }

    @Override
    public BoxDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.boxes_item_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BoxDetailAdapter.ViewHolder holder, int position) {
        BoxDetail boxDetail = list.get(position);
        holder.bind(boxDetail);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the backing list, holding the entered quantities
     */
    public List<BoxDetail> getallrecords() {
        return list;
    }
}
