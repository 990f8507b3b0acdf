/*
 * Shows the cart's order items in a RecyclerView, one row per OrderItem, and passes row button
 * taps to a LegendCartListInterface listener. setData replaces the backing list and removeItem
 * drops one entry, and each refreshes every row. bindRow fills a row and uses the item's vouchers
 * and payments to choose between the apply-voucher button and the applied-voucher panel. Attendee
 * names and bracketed ticket names are updated only when isLicenseEnabled is true. Attendee names
 * come from the logged-in user's JSON metadata or from the linked-members list.
 */
package com.albelix.legend.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.legend.modal.LegendLinkedMember;
import com.albelix.legend.modal.LegendPayment;
import com.albelix.legend.modal.OrderItem;
import com.albelix.modal.AppUser;
import com.albelix.module.LegendModule;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LegendCartListAdapter extends RecyclerView.Adapter<LegendCartListAdapter.ViewHolder> {
    public AppUser appUser;
    /**
     * Holds the list it is given rather than a copy, so removeItem also removes the entry from the
     * caller's list.
     */
    private ArrayList<OrderItem> rows;

    private Context context;
    private LegendModule module;
    private Boolean contactGroupBooking=false;
    private Boolean isTicketedWithGuest=false;

    /**
     * Each callback receives the OrderItem stored as the tapped button's tag.
     */
    public interface LegendCartListInterface {
         void didClickOnDetail(OrderItem item);
         void didClickOnRemove(OrderItem item);
         void didClickOnApplyVoucher(OrderItem item);
         void didClickOnRemoveVoucher(OrderItem item);
    }

    /**
     * May be null, and every click handler checks it first, so taps do nothing until a listener is
     * assigned.
     */
    public LegendCartListInterface legendCartListInterface;
    /**
     * Read once when the adapter is built; getAttendeeName looks up attendees here by identifier.
     */
    public ArrayList<LegendLinkedMember> membersList = App.instance().getLegendContactMembers();
    public GSScheduleItem lastSelectedSchool;

    public LegendCartListAdapter(LegendModule module,Context context, @Nullable AppUser appUser){
        rows =new ArrayList<>();
        this.context=context;
        this.module = module;
        this.appUser = appUser;
    }

    /**
     * Returns null instead of throwing when pos is out of range or rows is null.
     */
    public OrderItem getItem(int pos) {
        try {
            return  rows.get(pos);
        }catch (Exception x) {
            return  null;
        }
    }

    public void setData(ArrayList<OrderItem> vItems) {
        rows = vItems;

        // Rebinds every visible row because no finer change information is available.
        notifyDataSetChanged();
    }

    @Override
    public LegendCartListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.legend_cart_list_item, parent, false);

        return new LegendCartListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull LegendCartListAdapter.ViewHolder holder, int position){
        holder.bindRow(getItem(position));
    }

    @Override
    public int getItemCount() {
        try {

            // Returns 0 when rows is null, for example after setData(null).
            return rows.size();
        } catch (NullPointerException x) {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id follows the position, so after a removal the rows below take new ids.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView title;
        TextView date;
        TextView amount;
        TextView attendeeName;
        TextView ticketName;
        Button removeVoucher;
        TextView selectedVoucherText;
        RelativeLayout selectedVoucherView;
        TextView orgPrice;
        Button detail;
        Button delete;
        TextView applyVoucher;

        ViewHolder(final View view) {
            super(view);

            title = view.findViewById(R.id.item_name);
            date  = view.findViewById(R.id.item_date);
            amount  = view.findViewById(R.id.item_amount);
            attendeeName = view.findViewById(R.id.attendee_name);
            ticketName = view.findViewById(R.id.cart_ticket_name);
            removeVoucher = view.findViewById(R.id.remove_voucher);
            selectedVoucherText = view.findViewById(R.id.selected_voucher_text);
            selectedVoucherView = view.findViewById(R.id.selected_voucher);
            delete = view.findViewById(R.id.remove);
            orgPrice = view.findViewById(R.id.item_org_amount);
            // The strike-through flag stays on the view across rebinds, so it is set only once per
            // holder.
            orgPrice.setPaintFlags(orgPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // Each button carries its OrderItem as its tag, set in bindRow, so a recycled row
            // always reports the item it currently shows.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderItem item = (OrderItem) view.getTag();
                    // Unlike the other three buttons, this handler passes the tag on even when it
                    // is null.
                    if (legendCartListInterface != null) {
                        legendCartListInterface.didClickOnRemove(item);
                    }
                }
            });

            detail = view.findViewById(R.id.detail);
            detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderItem item = (OrderItem) view.getTag();
                    if (item != null)  {
                        if (legendCartListInterface != null) {
                            legendCartListInterface.didClickOnDetail(item);
                        }
                    }
                }
            });

            applyVoucher = view.findViewById(R.id.apply_voucher);
            applyVoucher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderItem item = (OrderItem) view.getTag();
                    if (item != null)  {
                        if (legendCartListInterface != null) {
                            legendCartListInterface.didClickOnApplyVoucher(item);
                        }
                    }
                }
            });

            removeVoucher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderItem item = (OrderItem) view.getTag();
                    if (item != null)  {
                        if (legendCartListInterface != null) {
                            legendCartListInterface.didClickOnRemoveVoucher(item);
                        }
                    }
                }
            });
        }

        public void bindRow(@Nullable OrderItem item) {

            delete.setTag(item);
            detail.setTag(item);
            // Both branches set alpha and clickability because holders are reused, so a
            // BillingDebt row's dimmed state must not carry over to the next item.
            if (item.getItemType().equalsIgnoreCase("BillingDebt")) {
                detail.setAlpha(0.3f);
                detail.setClickable(false);
            }else {
                detail.setAlpha(1f);
                detail.setClickable(true);
            }
            applyVoucher.setTag(item);
            removeVoucher.setTag(item);

            // The apply button needs at least one voucher and no payments. For example, 2 vouchers
            // and 0 payments shows it, while 2 vouchers and 1 payment hides it and shows the
            // applied-voucher panel below.
            if (item.getVouchers().size()>0 && item.getPayments().size() == 0) {
                applyVoucher.setVisibility(View.VISIBLE);
            }else {
                applyVoucher.setVisibility(View.GONE);
            }
            if (item.getTicketName() == null) {
                ticketName.setVisibility(View.GONE);
            }else {
                ticketName.setVisibility(View.VISIBLE);
            }
            if (item.isPricesDifferent()) {
                orgPrice.setVisibility(View.VISIBLE);
            }
            // Shown only when a payment and a voucher both exist, which is the case where the
            // apply button above is hidden.
            if (item.getPayments().size() >0 && item.getVouchers().size()>0) {
                selectedVoucherView.setVisibility(View.VISIBLE);
            }else {
                selectedVoucherView.setVisibility(View.GONE);
            }
            try {
                title.setText(item.getName());
            } catch (NullPointerException x) {

            }

            // The ticket and attendee labels are set here only when a module exists and at least
            // one of its guest or group-booking flags is on. Otherwise they keep whatever state
            // the earlier lines or the previous item left.
            if (item != null && module != null && isLicenseEnabled()) {
                if (module.getIsTicketedWithGuests() || module.isContactGroupBookingsEnabled()) {
                    String ticketNameText = item.getTicketName();
                    ticketName.setVisibility(ticketNameText != null ? View.VISIBLE : View.GONE);
                    if (ticketNameText != null) {
                        // For example, a ticket name of Adult is shown as (Adult).
                        String bracketTicketName = "(" + ticketNameText + ")";
                        ticketName.setText(bracketTicketName);
                    }
                }

                String attendee = getAttendeeName(item);

                if (attendee != null) {
                    attendeeName.setText(attendee);
                }
                // Hidden when no name resolves, for example when appUser is null or the attendee
                // is not in membersList.
                attendeeName.setVisibility(attendee != null ? View.VISIBLE : View.GONE);
            }


            try {
                amount.setText(item.getPriceToDisplay());
            } catch (NullPointerException x) {

            }

            try {
                date.setText(item.getDateAndTimeToDisplay());
            } catch (NullPointerException x) {

            }

            // Cleared first so that a recycled row never shows the original price of an earlier
            // item when this one has no payments or no price difference.
            orgPrice.setText(null);

            if (item.getPayments().size() >0) {
                try {
                    if (item.isPricesDifferent()) {
                        orgPrice.setText(item.getOriginalPriceToDisplay());
                    }
                    // Only the first payment is named. A payment named X gives the text "X
                    // applied".
                    LegendPayment p = item.getPayments().get(0);
                    String str = p.getName() +" applied";
                    selectedVoucherText.setText(str);
                } catch (NullPointerException x) {

                }
            }
        }
    }

    /**
     * Returns true when any one of the three module flags is on, and false when there is no
     * module.
     */
    public Boolean isLicenseEnabled(){
        Boolean b=false;
        if(this.module==null){
            return b;
        }
        if(this.module.isContactGroupBookingsEnabled() || this.module.getIsTicketedWithGuests() || this.module.isNonTicketedWithGuests()){
            b=true;
        }
        return b;
    }

    /**
     * Order of resolution: a null appUser gives null; a guest item gives the guest label string;
     * an attendee identifier equal to the user's member id gives the first and last name from the
     * metadata JSON; any other identifier gives the matching linked member's first and last name.
     * The result is null when the identifier is null or no member matches. getString throws when
     * "fName" is absent, so that case also ends in null, while a missing "lName" becomes an empty
     * string, giving "Ann " for a first name of Ann.
     */
    public String getAttendeeName(OrderItem orderItem) {
        String name = null;
        if (appUser == null) {
            return name;
        }
        if (orderItem.isGuest()) {
            name =  context.getString(R.string.legend_guest_label);
        }else {
            String loggedInIdentifier = appUser.getMemberId();
            String attendeeIdentifier = orderItem.getAttendeeIdentifier();
            if (attendeeIdentifier != null) {
                if (attendeeIdentifier.equals(loggedInIdentifier)) {
                    try {
                        JSONObject jsonObject = new JSONObject(appUser.getMetaData());
                        name = jsonObject.getString("fName") + " " + jsonObject.optString("lName","");
                    } catch (JSONException x) {

                    }
                }else {
                    // Takes the first member whose identifier matches; later duplicates are
                    // ignored.
                    LegendLinkedMember orderLinkedMember = membersList.stream().filter(t-> t.getIdentifier().equals(attendeeIdentifier)).findFirst().orElse(null);
                    if (orderLinkedMember != null) {
                        name = orderLinkedMember.getFirstName() + " " + orderLinkedMember.getLastName();
                    }
                }
            }
        }
        return name;
    }

    public void removeItem(OrderItem item) {
        // ArrayList.remove(Object) drops only the first element equal to item.
        rows.remove(item);
        notifyDataSetChanged();
    }
}
