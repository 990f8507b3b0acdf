/*
 * Drives a RecyclerView of vouchers; each row shows the name, an optional description and a
 * selected or unselected icon. setData points the adapter at the caller's list. The row click
 * listener then rewrites the selected flag on every voucher in that list and redraws all rows, so
 * a tap leaves only the tapped voucher selected.
 */
package com.albelix.legend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.legend.modal.LegendVoucher;
import com.albelix.myfitapplib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the vouchers of a cart item in the voucher picker. A tap selects that voucher alone: the
 * picker's OK reads the pick back through OrderItem.getSelectedVoucher.
 */
public class AddVoucherAdapter extends RecyclerView.Adapter<AddVoucherAdapter.ViewHolder> {

    private Context context;
    private List<LegendVoucher> rows = new ArrayList<>();

    public AddVoucherAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list, so the selected flags are set on the item's own vouchers.
     */
    public void setData(List<LegendVoucher> vouchers) {
        rows = vouchers;
        notifyDataSetChanged();
    }

    public LegendVoucher getItem(int position) {
        // An out-of-range position or a null list gives null instead of an exception; the click
        // listener relies on this.
        try {
            return rows.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.legend_voucher_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindRow(getItem(position));
    }

    @Override
    public int getItemCount() {
        // A null list, which setData accepts, counts as zero rows.
        try {
            return rows.size();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView selectionIcon;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.voucher_name);
            selectionIcon = view.findViewById(R.id.selection_icon);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be NO_POSITION (-1) when the row has no current
                    // position. getItem then returns null and the tap is ignored.
                    LegendVoucher picked = getItem(getAdapterPosition());
                    if (picked == null) {
                        return;
                    }
                    for (LegendVoucher voucher : rows) {
                        // The comparison is by reference: only the tapped object is marked, and
                        // every other voucher is cleared, including one selected before.
                        voucher.selected = voucher == picked;
                    }
                    // The whole list is redrawn because the previous selection may be on any row.
                    notifyDataSetChanged();
                }
            });
        }

        void bindRow(LegendVoucher voucher) {
            // When a description exists, it goes on a second line under the name.
            name.setText(voucher.getDescription() != null ? voucher.getName() + "\n" + voucher.getDescription() : voucher.getName());
            selectionIcon.setImageResource(voucher.selected ? R.drawable.ic_bottom_sheet_checkbox : R.drawable.ic_lg_member_unselected);
        }
    }
}
