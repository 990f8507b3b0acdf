/*
 * Shows cart entries in a RecyclerView, one row per item with its bucket title, price, date and
 * location. Taps on a row and on its remove button are forwarded to mfCartListInterface. With no
 * listener set, both taps do nothing. The owner supplies the list through setData, which does not
 * notify the adapter, so the rows refresh only when the caller triggers it.
 */
package com.albelix.mfClass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.mfClass.model.MFCartListItem;
import com.albelix.myfitapplib.R;

import java.util.ArrayList;

public class MFCartListAdaper extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Starts empty so getItemCount returns 0 before setData is called.
     */
    ArrayList<MFCartListItem> rows = new ArrayList<>();
    public Context context;
    public MFCartListInterface mfCartListInterface;

    public MFCartListAdaper(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mf_cart_list_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,int position) {
        // getItem returns null for an out-of-range position, and bindCart copes with that through
        // its caught NullPointerExceptions.
        MFCartListItem row = getItem(position);
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.bindCart(row);

        // The listener captures the row bound at this moment; both listeners are replaced on every
        // bind, so a recycled view reports its current row.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mfCartListInterface != null)
                {
                    mfCartListInterface.redirectToDetail(row);
                }
            }
        });
        holder.remove_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mfCartListInterface != null)
                {
                    mfCartListInterface.didClickOnRemoveButton(row);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up in
     * getItemCount.
     */
    public void setData(ArrayList<MFCartListItem> rows) {
        this.rows = rows;
    }

    /**
     * Any exception from get, such as an index out of range, yields null instead of propagating.
     */
    public MFCartListItem getItem(int position){
        try {
            return rows.get(position);
        }
        catch (Exception e){
            return null;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, price,date,location,remove_button;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            price = itemView.findViewById(R.id.price);
            date = itemView.findViewById(R.id.date);
            location = itemView.findViewById(R.id.location);
            remove_button = itemView.findViewById(R.id.remove_button);
        }
        /**
         * Each text is set in its own try block, so a null item or null bucket details skips only
         * that field and leaves whatever text the view held before.
         */
        public void bindCart(final MFCartListItem cartItem) {

            try {
                String cellName = cartItem.getBucketDetails().getTitle();
                name.setText(cellName);
            } catch (NullPointerException ignore) {
            }

            try {

                String cellPrice = cartItem.getBucketDetails().getFormattedPrice();
                price.setText(cellPrice);
            } catch (NullPointerException ignore){}

            try {
                String dateToDisplay = cartItem.getBucketDetails().getDateAndTimeToDisplay();
                date.setText(dateToDisplay);
            } catch (NullPointerException ignore){}
            try {

                String cellLocation = cartItem.getBucketDetails().getLocation();
                location.setText(cellLocation);
            } catch (NullPointerException ignore){}

        }

    }

    /**
     * Implemented by the list's owner. redirectToDetail fires on a tap anywhere on the row, and
     * didClickOnRemoveButton fires only on the remove button.
     */
    public interface MFCartListInterface{
        void redirectToDetail(MFCartListItem cartItem);
        void didClickOnRemoveButton(MFCartListItem cartItem);
    }

}
