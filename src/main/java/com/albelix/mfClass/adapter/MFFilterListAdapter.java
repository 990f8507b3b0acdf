/*
 * Renders filter sections as a vertical list, each a title plus a ChipGroup of selectable chips,
 * with a view-all toggle when a section holds more items than its limit. Data, context and the
 * owning MFFilterFragment all arrive together in setData. The constructor stores nothing, so
 * binding relies on setData having run first. Tapping a chip flips its selected flag and rebinds
 * the whole list, then asks the fragment to reload its count and update the apply button.
 * getQueryData returns the same section list, including the selection flags the chips changed.
 */
package com.albelix.mfClass.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.albelix.mfClass.MFFilterFragment;
import com.albelix.mfClass.model.MFFilterItem;
import com.albelix.mfClass.model.MFFilterSection;
import com.albelix.myfitapplib.R;

import java.util.ArrayList;

public class MFFilterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public Context context;
    /**
     * Empty by default, so the count is 0 until setData supplies sections.
     */
    private ArrayList<MFFilterSection> rows = new ArrayList<>();
    private MFFilterSection row;
    MFFilterFragment fragment;
    public MFFilterListAdapter(Context context){

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mf_filter_header_cell, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final MFFilterSection row = getItem(position);

        final int itemType = getItemViewType(position);
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bindRow(row);
    }


    /**
     * Returns null for an invalid position instead of throwing.
     */
    public MFFilterSection getItem(int position){
        try{
            return rows.get(position);
        }
        catch (Exception e){
            return null;
        }
    }

    @Override
    public int getItemCount() {
        // A null list passed to setData reports zero rows instead of throwing.
        try {
            return rows.size();
        }
        catch (NullPointerException e){
            return 0;
        }
    }

    /**
     * This is the same list instance the chips change, so selections made on screen are read from
     * here.
     */
    public ArrayList<MFFilterSection> getQueryData() {
        return rows;
    }

    /**
     * bindRow reads resources and display metrics through context, and chip taps call fragment, so
     * all three must be set before any binding.
     */
    public void setData(ArrayList<MFFilterSection> rows, Context context, MFFilterFragment fragment) {
        this.rows = rows;
        this.context = context;
        this.fragment = fragment;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ChipGroup filterGroup;
        LinearLayout container;
        TextView title,viewAll;
        private MFFilterSection row;


        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            filterGroup = itemView.findViewById(R.id.chipGroup);
            title = itemView.findViewById(R.id.title);
            viewAll = itemView.findViewById(R.id.view_all);

        }

        public void bindRow(MFFilterSection row) {
            this.row = row;
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margin in raw pixels. It is applied to every side of the container and also
            // subtracted twice from the screen width when chips are sized.
            int margin = 35;
            containerParams.setMargins(margin, margin, margin, margin);
            container.setLayoutParams(containerParams);

            // The toggle shows only when a positive limit hides items: limit 4 with 6 items shows
            // it, while limit 0 means unlimited and hides it.
            if(row.items.size() > row.limit && row.limit > 0){
                viewAll.setVisibility(View.VISIBLE);
                viewAll.setText(row.isOpen?context.getResources().getString(R.string.shopfront_view_less):context.getResources().getString(R.string.shopfront_view_all));
            }
            else{
                viewAll.setVisibility(View.GONE);
            }

            viewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the section's open flag on the model and rebinds every row, so the
                    // chip loop draws either all items or only the first limit items.
                    row.isOpen = !row.isOpen;
                    notifyDataSetChanged();
                }
            });

            try {
                title.setText((row.titleLabel).trim());
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Load Filter Items
            filterGroup.removeAllViews();

            // count is 1-based. With limit 3 and the section closed, items 1 to 3 are drawn and
            // item 4 onward is skipped because limit < count.
            int count = 0;
            for(MFFilterItem item: row.items){
                count++;
                if(!row.isOpen && row.limit>0 && row.limit<count){
                    continue;
                }
                final View chipview = LayoutInflater.from(filterGroup.getContext()).inflate(R.layout.item_filter_chip,null,false);
                // Density converts the dp values used below (13 gap, 36 height, 18 radius) into
                // pixels.
                float scale = context.getResources().getDisplayMetrics().density;
                LinearLayout itemContainer = chipview.findViewById(R.id.item_container);
                TextView tvTitle = chipview.findViewById(R.id.title);
                ImageView tagImg = chipview.findViewById(R.id.tag_image);
                ViewGroup.LayoutParams layoutParams = null;

                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int width = displaymetrics.widthPixels;

                // ratio is the number of chips per row. Each chip gets an equal share of the
                // width, less both margins and ratio-1 gaps of 13dp. For example, width 1080,
                // ratio 3 and scale 2 give (1080 - (70 + 52)) / 3 = 319 px.
                if(row.style.ratio > 0){
                    layoutParams = chipview.getLayoutParams();
                    if(layoutParams == null) {
                        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }

                    layoutParams.width = (int)(((width - (float)(2 * margin + (row.style.ratio - 1) * (13*scale)))/(float)row.style.ratio));
                    layoutParams.height = (int)(36*scale);
                    itemContainer.setLayoutParams(layoutParams);
                }

                // Fill, border and text colours are read from the item on every bind, so the
                // rebind after a tap repaints the chip.
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(item.bgColor());
                // The 18dp radius is half the 36dp height, so chips sized by ratio get fully
                // rounded ends.
                gd.setCornerRadius(18*scale);
                gd.setStroke(3, item.borderColor());
                // setBackground exists only from API 16, so older devices use
                // setBackgroundDrawable.
                if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                    itemContainer.setBackgroundDrawable(gd);
                }
                else{
                    itemContainer.setBackground(gd);
                }

                //Itemtitle
                tvTitle.setText(item.titleText());
                tvTitle.setTextColor(item.textColor());
                tagImg.setVisibility(View.GONE); //hiding tag
                chipview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is flipped before the two fragment calls, so both run against
                        // the new selection.
                        item.setIsSelected(!item.getIsSelected());
                        notifyDataSetChanged();
                        fragment.loadCount();
                        fragment.applyButtonSetVisibility();
                    }
                });
                // The group was cleared by removeAllViews before this loop, so each bind
                // re-inflates its chips without duplicating them.
                filterGroup.addView(chipview);
            }


        }
    }
}
