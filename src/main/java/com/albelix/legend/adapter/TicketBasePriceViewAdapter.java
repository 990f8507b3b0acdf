/*
 * Lists offers in a RecyclerView, each cell showing the offer name and its price as currency.
 * setData swaps in the list, and each ViewHolder formats its price with the device locale and the
 * offer's own currency. rows stays null until setData is called.
 */
package com.albelix.legend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.legend.modal.LegendOffer;
import com.albelix.myfitapplib.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TicketBasePriceViewAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public ArrayList<LegendOffer> rows;

    public TicketBasePriceViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.legend_ticket_base_price_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        LegendOffer item = getItem(position);
        ((ViewHolder) holder).bindRow(item);
    }

    @Override
    public int getItemCount() {

        return rows.size();
    }

    /**
     * Only replaces the reference without notifying the adapter, so the list redraws only when the
     * RecyclerView next rebinds.
     */
    public void setData(ArrayList<LegendOffer> data) {
        this.rows = data;

    }

    /**
     * Gives null for an out-of-range position or a null list instead of throwing.
     */
    public LegendOffer getItem(int position) {
        try{return rows.get(position);

        }catch (Exception e){
            return null;
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        TextView ticketName,ticketPrice;

        ViewHolder(View view) {
            super(view);

            ticketName = view.findViewById(R.id.ticket_name);
            ticketPrice = view.findViewById(R.id.ticket_price);
        }

        public void bindRow(LegendOffer item) {


            try{
                ticketName.setText(item.getName()); } catch (NullPointerException e) {}
            try {
                // Uses the device locale's number layout with the offer's currency, for example
                // price 12.5 in EUR under a US locale gives "€12.50". A null currency or price
                // throws here and leaves the old price text.
                NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
                format.setCurrency(item.getCurrency());

                String priceStr = format.format(item.getPrice());
                ticketPrice.setText(priceStr);
            } catch (NullPointerException e) {
            }

        }
    }
}
