/*
 * Shows the tickets and attendees chosen for a scheduled class or activity, totals their price and
 * turns the selection into cart items. Ticket and attendee lists come from the launching intent or
 * from onDataPass, and updateData fills the header, the info tooltip, the price total and the
 * attendee list from them. Asynchronous work runs through the tasks list: triggerPendingTasks
 * starts whichever task is first, and each callback removes its own task and calls
 * triggerPendingTasks again, so steps run one after another. Pressing the button expands the
 * selection into cartItemList, then runs a licence check, cart creation, one add-to-cart request
 * per item, and navigation to the cart list.
 */
package com.albelix.legend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.config.Config;
import com.albelix.legend.adapter.AttendeeSelectionAdapter;
import com.albelix.legend.api.LegendAddToCart;
import com.albelix.legend.api.LegendBaseRequest;
import com.albelix.legend.api.LegendCreateCart;
import com.albelix.legend.api.LegendGetContactsGuests;
import com.albelix.legend.api.LegendGetSingleItem;
import com.albelix.legend.modal.LegendCart;
import com.albelix.legend.modal.LegendLinkedMember;
import com.albelix.legend.modal.LegendOffer;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.modal.AppUser;
import com.albelix.myfitapplib.R;
import com.albelix.splash.DeepLinkInfo;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.KinesisEventLog;
import com.albelix.utils.LicenceCheckManager;
import com.albelix.utils.LicenceResponse;
import com.albelix.utils.MFBus;
import com.albelix.views.PrettyDialog;
import com.albelix.views.PrettyDialogCallback;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.Balloon;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

/**
 * Implements LegendAttendeeSelectionInterface so that onDataPass can replace the ticket list and
 * refresh prices while the screen is open.
 */
public class LegendAttendeeSelectionActivity extends LegendBaseActivity implements LegendAttendeeSelectionInterface {

    AttendeeSelectionAdapter adapter;
    protected LegendScheduleItem scheduleItem;
    Context context;
    RecyclerView attendee_recyclerview;
    private String itemId;
    private LifecycleOwner lifecycleOwner;
    /**
     * Result code set both when moving on to the cart list and after an add-to-cart failure, so
     * the launching screen can tell that it should refresh.
     */
    public static final int UPDATE_AFTER_ATTENDEE_SCREEN = 42;

    /**
     * Entries shown and priced on this screen. Header entries are skipped when totalling and when
     * building the cart. updateData replaces the whole list from the intent, and onDataPass
     * replaces it with the list it receives.
     */
    public ArrayList<LegendOffer> ticketSectionsList;
    /**
     * Tickets still waiting for a member-specific price. getMemberPrice always works on the head,
     * and the success callback removes that head, so the list drains one request at a time.
     */
    public  ArrayList<LegendOffer> contactMemberList;
    /**
     * Expanded cart contents built by prepareCartData, where a guest ticket appears once per
     * guest. The addToCart success callback removes the head after each request.
     */
    public  ArrayList<LegendOffer> cartItemList;
    public  ArrayList<LegendLinkedMember> attendeeList;
    public LegendOffer cartItem;

    boolean isFromDetail = false;
    boolean isFromDetailBottomSheet = false;
    boolean isNonTicketed = false;

    /**
     * Sum shown in the total_price view, recomputed from ticketSectionsList by updateDisplayPrice.
     */
    public Double displayPrice;
    public double totalPrice = 0;
    private LegendCart cart = null;
    public Boolean cartAcknowledgement = false;
    public Boolean isGuestSelected = false;
    public Boolean isGuestAcknowledged = false;

    public Integer memberPriceUpdateCount = 0;
    /**
     * Starts as CLASS and this class does not reassign it. It selects the licence identifier, the
     * add-to-cart request body and the logged event types.
     */
    private LegendActivityScheduleDetails.BookableItemType bookableItemType = LegendActivityScheduleDetails.BookableItemType.CLASS;
    private LegendActivityScheduleDetails.LegendBookContext bookContext =LegendActivityScheduleDetails.LegendBookContext.ADD_TO_CART;

    public String startDate;

    public String userIdentifier;

    /**
     * Identifier sent in the X-On-Behalf-Of header when a guest cart item is added.
     * getContactsGuest fills it, and it stays null until that call succeeds with at least one
     * guest item.
     */
    public String userIdForGuest;

    public Integer cartItems = 0;

    /**
     * Ordered work queue. Only the first entry is started, and an entry stays in the list until
     * its own callback removes it. triggerPendingTasks can therefore be called repeatedly without
     * skipping a step.
     */
    private ArrayList<LegendActivityScheduleDetails.PendingTask> tasks = new ArrayList<>();

    /**
     * Set once every member price has been fetched, or when none were needed. In the bottom-sheet
     * flow, setAddToCartButton keeps the button disabled until it is set.
     */
    private Boolean didFinishMemberPriceApi = false;

    /**
     * Lists start empty so the fields are not null before the intent extras are read. updateData
     * then replaces ticketSectionsList and attendeeList with whatever the intent holds.
     */
    public LegendAttendeeSelectionActivity() {
        ticketSectionsList = new ArrayList<>();
        contactMemberList = new ArrayList<>();
        cartItemList = new ArrayList<>();
        attendeeList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legend_attendee_selection_activity);
        getActiveActionBar().setTitle("");
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        // Each extra is read in its own try block, so a failure reading one does not stop the
        // other. A missing extra yields false.
        try {
            isFromDetail = getIntent().getBooleanExtra("isFromDetail", false);
        }catch (Exception e){
            e.printStackTrace();;
        }
        try {
            isFromDetailBottomSheet = getIntent().getBooleanExtra("isFrombottomSheet", false);
            // Clearing the price flag here keeps the add-to-cart button disabled in the
            // bottom-sheet flow until member prices are refreshed.
            didFinishMemberPriceApi = false;
        }catch (Exception e){
            e.printStackTrace();;
        }

        // The guest identifier is fetched up front only when the module sells tickets with guests
        // and the screen was opened from the detail view. The bottom-sheet flow queues its own
        // GetGuestId task instead.
        if(this.getLegendModule().getIsTicketedWithGuests() && isFromDetail){
            getContactsGuest();
        }

        updateData();
        // itemId is a fallback id for getMemberPriceList, which uses it only when no schedule item
        // was unwrapped.
        if (scheduleItem == null) {
            itemId = getIntent().getStringExtra("detail_view_article_id");
        }
    }

    @Override
    public void onDataPass(ArrayList<LegendOffer> ticketSectionsList, Boolean isNonTicketed) {
        this.ticketSectionsList = ticketSectionsList;
        this.isNonTicketed = isNonTicketed;
        // A ticket whose update flag is null counts as not needing a price.
        Boolean needToUpdateMemberPrice = this.ticketSectionsList.stream().anyMatch(ticket -> ticket.getUpdateMemberPrice() != null && ticket.getUpdateMemberPrice());
        if (needToUpdateMemberPrice) {
            this.contactMemberList = this.ticketSectionsList.stream().filter(ticket -> ticket.getUpdateMemberPrice() != null && ticket.getUpdateMemberPrice()).collect(Collectors.toCollection(ArrayList::new));
            // Any leftover queue is dropped so the price refresh runs before anything else.
            this.tasks.clear();

            if (!this.contactMemberList.isEmpty()) {
                this.tasks.add(LegendActivityScheduleDetails.PendingTask.GetMemberPrice);
            }
            this.tasks.add(LegendActivityScheduleDetails.PendingTask.UpdateAttendeeView);
            this.triggerPendingTasks();
        } else {
            updateDisplayPrice();
            initRecyclerView();
        }
    }

    /**
     * Reads the schedule item, ticket list and attendee list from the intent and fills the header
     * and the restriction tooltip. It then either queues guest lookup and member pricing
     * (bottom-sheet flow) or draws the price and list directly. The intent must hold a schedule
     * item with at least one offer, since the first offer is read without a check.
     */
    private void updateData() {
        // triggerPendingTasks dispatches UpdateView to this method, and this is where that task is
        // removed from the queue.
        tasks.remove(LegendActivityScheduleDetails.PendingTask.UpdateView);
        this.scheduleItem = Parcels.unwrap(getIntent().getParcelableExtra("LegendScheduleItem.PARCEL_KEY"));
        ticketSectionsList = (ArrayList<LegendOffer>) getIntent().getSerializableExtra("ticketSectionsList");
        attendeeList = (ArrayList<LegendLinkedMember>) getIntent().getSerializableExtra("attendeeList");

        AppUser user = this.getLegendUser();
        if (user != null) {
            this.userIdentifier = user.getMemberId();
        }

        TextView clubName = findViewById(R.id.lg_club_name);
        TextView classDateAndTime = findViewById(R.id.date_time);
        TextView totalLabel = findViewById(R.id.total_label);
        String total = getString(R.string.legend_attendee_total) + ":";
        ImageView editIcon = findViewById(R.id.edit_icon);
        editIcon.setImageResource(R.drawable.lg_attendee_edit);
        View nonTicketedHeader = findViewById(R.id.non_ticketed_header);
        View infoIconWrapper = findViewById(R.id.info_icon_wrapper);


        editIcon.setOnClickListener(v -> {
            openBottomSheet();
        });

        // The first offer supplies the age limits and description shown behind the info icon.
        LegendOffer ticketForRestriction = scheduleItem.getOffers().get(0);

        if (ticketForRestriction != null) {
            Double maxAge = ticketForRestriction.getAgeMax();
            Double minAge = ticketForRestriction.getAgeMin();


            String restrictionAge = null;
            // A restriction line is built when at least one age bound is a number.
            if (!Double.isNaN(maxAge) || !Double.isNaN(minAge)) {
                restrictionAge = getRestrictionMessage(ticketForRestriction);
            }
            // The tooltip text is the description followed by the age restriction on its own line
            // when both exist. A description stored as the text "null" counts as absent.
            StringBuilder message = new StringBuilder();

            //Add description
            if (ticketForRestriction.getDescription() != null && !ticketForRestriction.getDescription().equals("null")) {
                message.append(ticketForRestriction.getDescription());
            }

            if (restrictionAge != null) {
                if (message.length() > 0) {
                    message.append("\n");
                }
                message.append(restrictionAge);
            }
            String finalMessage = message.toString();

            // The info icon is visible only when there is tooltip text.
            if (finalMessage != null && !finalMessage.isEmpty()) {
                infoIconWrapper.setVisibility(View.VISIBLE);
            } else {
                infoIconWrapper.setVisibility(View.GONE);
            }

            infoIconWrapper.setOnClickListener(v -> {

                // A new balloon is built on every tap. It closes after 10000 ms or on a touch
                // outside it, and showing it again dismisses the one already shown.
                Balloon bottomSheetBalloon = new Balloon.Builder(v.getContext())
                        .setText(finalMessage)
                        .setArrowSize(10)
                        .setArrowOrientation(ArrowOrientation.TOP)
                        .setWidth(Integer.MIN_VALUE)
                        .setHeight(Integer.MIN_VALUE)
                        .setTextSize(15f)
                        .setPadding(10)
                        .setArrowPosition(0.5f)
                        .setAutoDismissDuration(10000L)
                        .setCornerRadius(5f)
                        .setTextColorResource(R.color.black)
                        .setBackgroundColorResource(R.color.legend_tooltip_color)
                        .setDismissWhenTouchOutside(true)
                        .setDismissWhenShowAgain(true)
                        .setLifecycleOwner(lifecycleOwner)
                        .build();

                // Showing the balloon needs an attached window, so a tap on a view without a
                // window token shows nothing.
                if (v.getWindowToken() != null) {
                    bottomSheetBalloon.showAlignBottom(v);
                }
            });
        }

        totalLabel.setText(total);
        totalLabel.setTextSize(18);
        clubName.setText(scheduleItem.title);
        classDateAndTime.setText(scheduleItem.getDateToDisplay());
        // The non-ticketed banner is shown only for items that are not ticketed.
        nonTicketedHeader.setVisibility(scheduleItem.getIsTicketed() ? View.GONE : View.VISIBLE);

        // In the bottom-sheet flow, every non-guest ticket is marked for a member price. The queue
        // becomes GetGuestId, then GetMemberPrice when any member ticket exists, then
        // UpdateAttendeeView. With only guest tickets, the price flag is set right away so the
        // button can be enabled.
        if (isFromDetailBottomSheet) {
            this.ticketSectionsList.forEach(ticket -> {
                ticket.setUpdateMemberPrice(!ticket.isGuest);
            });

            this.contactMemberList = this.ticketSectionsList.stream().filter(ticket -> ticket.getUpdateMemberPrice() != null && ticket.getUpdateMemberPrice()).collect(Collectors.toCollection(ArrayList::new));

            this.tasks.clear();
            this.tasks.add(LegendActivityScheduleDetails.PendingTask.GetGuestId);
            if (!this.contactMemberList.isEmpty()) {
                this.tasks.add(LegendActivityScheduleDetails.PendingTask.GetMemberPrice);
            }else {
                this.didFinishMemberPriceApi = true;
            }

            this.tasks.add(LegendActivityScheduleDetails.PendingTask.UpdateAttendeeView);
            this.triggerPendingTasks();
        } else {
            updateDisplayPrice();
            initRecyclerView();
            // initRecyclerView calls setAddToCartButton only when there are offers and a user, so
            // this call also sets up the button when it returns early.
            setAddToCartButton();
        }
    }

    /**
     * Turns the offer's age bounds, each divided by 12, into one line of text, or returns null
     * when no branch applies.
     */
    public String getRestrictionMessage(LegendOffer ticket) {
        Integer maxAge = null;
        Integer minAge = null;
        try {
            // Unboxing a null bound throws, and that case returns null instead of a partial
            // message. A NaN bound casts to 0, so the NaN checks below test the offer's own ages.
            minAge = (int) (ticket.getAgeMin() / 12);
            maxAge = (int) (ticket.getAgeMax() / 12);
        } catch (Exception e) {
            return null;
        }
        // A range needs both bounds to be numbers, the lower above 0 and the upper below 80.
        // Example: 216 and 780 give 18 and 65, so the between text reads 18 and 65.
        if (!Double.isNaN(ticket.getAgeMin()) && !Double.isNaN(ticket.getAgeMax()) && minAge > 0 && maxAge < 80) {
            return getString(R.string.legend_restriction_ages_between_label) + " " + minAge + " " + getString(R.string.and_label) + " " + maxAge;
        } else if (!Double.isNaN(minAge) && minAge >= 1) {
            return getString(R.string.legend_restriction_ages_from_label) + " " + minAge;
        } else if (!Double.isNaN(ticket.getAgeMax()) && maxAge <= 80) {
            return getString(R.string.legend_restriction_ages_upto_label) + " " + maxAge;
        }
        return null;
    }

    /**
     * Builds a new adapter on each call and hands it the schedule item, tickets and attendees, so
     * every refresh replaces the list rather than updating it. Nothing is drawn when the item has
     * no offers or there is no logged-in user.
     */
    public void initRecyclerView() {
        AppUser user = getLegendUser();
        if (scheduleItem.getOffers().size() > 0 && user != null) {
            attendee_recyclerview = findViewById(R.id.guest_recycler_view);
            attendee_recyclerview.setNestedScrollingEnabled(true);
            adapter = new AttendeeSelectionAdapter(context, getSupportFragmentManager(), this);
            attendee_recyclerview.setLayoutManager(new LinearLayoutManager(this));
            attendee_recyclerview.setAdapter(adapter);
            adapter.setData(scheduleItem, ticketSectionsList, attendeeList);
            setAddToCartButton();
        }
    }


    /**
     * Marks which attendees already hold tickets, then opens the attendee sheet. A member attendee
     * is selected and takes the price of the ticket with the same member id. A guest attendee
     * takes the guest count from a guest ticket and the first offer's price. Neither is flagged
     * for a member-price refresh.
     */
    public void openBottomSheet() {
        // Selections are reset first, so an attendee who no longer holds a ticket is not shown as
        // selected.
        attendeeList.forEach(att -> att.setIsSelected(false));

        for (LegendLinkedMember attendee : attendeeList) {
            for (LegendOffer offer : this.ticketSectionsList) {
                if (!attendee.isGuest() && !offer.isGuest()) {
                    if (attendee.getIdentifier().equals(offer.getMemberId())) {
                        attendee.setIsSelected(true);
                        attendee.setUpdateMemberPrice(false);
                        attendee.setPrice(offer.getPrice());
                    }
                } else if (attendee.isGuest() && offer.isGuest()) {
                    attendee.setGuestNumber(offer.getGuestNumber());
                    attendee.setUpdateMemberPrice(false);
                    attendee.setPrice(scheduleItem.getOffers().get(0).getPrice());
                }
            }
        }
        // The sheet receives attendeeList with the flags just set, together with the current
        // module.
        LegendAttendeeFragment bottomSheet = new LegendAttendeeFragment(attendeeList, scheduleItem, false);
        bottomSheet.module = getLegendModule();
        bottomSheet.show(getSupportFragmentManager(), bottomSheet.getTag());
    }

    /**
     * Sums the ticket prices and shows the total as a currency amount in the device locale, using
     * the first offer's currency. Entries whose isHeader field is set add nothing. Of the rest,
     * one whose getIsHeader() is true adds guestNumber times guestPrice (3 × 12.50 = 37.50), and
     * any other adds its own price.
     */
    private void updateDisplayPrice() {
        displayPrice = 0.00;
        int floorMargin = 0;
        for (int i = floorMargin; i < ticketSectionsList.size(); i++) {
            if (!ticketSectionsList.get(i).isHeader) {
                if (ticketSectionsList.get(i).getIsHeader()) {
                    Double guestPrice = ticketSectionsList.get(i).getGuestPrice();
                    Integer guestNumber = ticketSectionsList.get(i).getGuestNumber();
                    displayPrice += guestNumber * guestPrice;
                } else {
                    displayPrice += ticketSectionsList.get(i).getPrice();
                }
            }
        }

        TextView textView = findViewById(R.id.total_price);
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        format.setCurrency(scheduleItem.getOffers().get(0).getCurrency());
        textView.setText(format.format(displayPrice));
    }

    /**
     * Always prices the head of contactMemberList, so it must run only while that list is
     * non-empty. The success callback removes the head and triggers the queue again; because
     * GetMemberPrice is still first, this requests the next member.
     */
    public void getMemberPrice() {
        this.getMemberPriceList(contactMemberList.get(0));
    }

    /**
     * Re-fetches the schedule item with the X-On-Behalf-Of header set to the member's id, takes a
     * price from the returned offers and writes it into that member's ticket.
     */
    public void getMemberPriceList(LegendOffer member) {

        String id;
        // Falls back to the id taken from the intent when no schedule item is held.
        if (this.scheduleItem != null) {
            id = this.scheduleItem.getId();
        } else {
            id = itemId;
        }

        LegendGetSingleItem request = new LegendGetSingleItem(Config.getInstance().getLegendBaseUrl(), id, new BaseApiClient.Listener<LegendScheduleItem>() {
            @Override
            public void onSuccessResponse(BaseApiClient baseRequest, LegendScheduleItem response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Double updatedPrice = 0.00;
                        // The bottom-sheet and non-ticketed flows use the first returned offer's
                        // price. Otherwise the price comes from the offer with the same ticket
                        // type, the last one if several match. With no match, the price stays
                        // 0.00.
                        if (isFromDetailBottomSheet || isNonTicketed) {
                            if (!response.getOffers().isEmpty()) {
                                updatedPrice = response.getOffers().get(0).getPrice();
                            }
                        } else {
                            ArrayList<LegendOffer> offerList = new ArrayList<>();
                            for (LegendOffer offer : response.getOffers()) {
                                if (member.getTicketTypeId().equals(offer.getTicketTypeId())) {
                                    updatedPrice = offer.getPrice();
                                }
                            }
                        }

                        // The ticket is looked up again by member id, and the first ticket with
                        // that id gets the new price and loses its update flag.
                        int index = ticketSectionsList.indexOf(ticketSectionsList.stream().filter(ticket -> Objects.equals(ticket.getMemberId(), member.getMemberId())).findFirst().orElse(null));
                        ticketSectionsList.get(index).setPrice(updatedPrice);
                        ticketSectionsList.get(index).setUpdateMemberPrice(false);
                        contactMemberList.remove(0);
                        // After the last member is priced, the task is removed and the button gate
                        // opens. triggerPendingTasks then reaches UpdateAttendeeView, which
                        // redraws the total and the list, and through initRecyclerView the button.
                        if (contactMemberList.size() <= 0) {
                                tasks.remove(LegendActivityScheduleDetails.PendingTask.GetMemberPrice);
                                hideProgressWheel(true);
                                didFinishMemberPriceApi = true;
                        }
                        triggerPendingTasks();
                    }
                });

            }

            @Override
            public void onErrorResponse(BaseApiClient request, final MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure, the error is shown to the user and the request is logged
                        // together with its API error.
                        hideProgressWheel(true);
                        showErrorDialog(error);
                        KinesisEventLog log = getEventLoggerForRequest((LegendBaseRequest) request);
                        log.setApiError(error);
                        log.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_GET_ITEM__ERROR.getValue());
                        log.save();
                        log.submit();
                    }
                });
            }
        });
        request.providerId = this.getModule().getProviderIdAsString();
        // Pricing is requested on behalf of the contact member who owns this ticket.
        request.addHeader("X-On-Behalf-Of", member.getMemberId());
        request.fire();
        showProgressWheel();
    }

    /**
     * Gets the identifier used in the On-Behalf-Of header for guest cart items; the first returned
     * guest item is taken. An empty result leaves it unset.
     */
    public void getContactsGuest() {
        // Success removes GetGuestId and advances the queue whether or not any guest came back, so
        // member pricing still runs when the result is empty. When called from onCreate with no
        // GetGuestId queued, the removal changes nothing and the queue simply advances.
        LegendGetContactsGuests request = new LegendGetContactsGuests(Config.getInstance().getLegendBaseUrl(), new BaseApiClient.Listener<LegendGetContactsGuests>() {
            @Override
            public void onSuccessResponse(BaseApiClient request, LegendGetContactsGuests response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!response.guestItems.isEmpty()) {
                            userIdForGuest = response.guestItems.get(0).getIdentifier();
                        }
                        tasks.remove(LegendActivityScheduleDetails.PendingTask.GetGuestId);
                        triggerPendingTasks();
                        KinesisEventLog log = getEventLoggerForRequest((LegendBaseRequest) request);
                        log.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_GET_CONTACTS_GUESTS_SUCCESS.getValue());
                        log.addApiParam("url", request.getUrl());
                        log.addHeaderParam("sourceId", null);
                        log.addApiParam("duration", request.getExecutionTime());
                        log.addApiParam("success", true);
                        log.addApiParam("httpStatus", 200);
                        log.save();
                        log.submit();
                    }
                });

            }

            @Override
            public void onErrorResponse(BaseApiClient request, final MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failure is logged with the request URL and duration, and the queue
                        // is not advanced here.
                        showErrorDialog(error);
                        KinesisEventLog log = getEventLoggerForRequest((LegendBaseRequest) request);
                        log.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_GET_CONTACTS_GUESTS_FAILURE.getValue());
                        log.setApiError(error);
                        log.addApiParam("url", request.getUrl());
                        log.addHeaderParam("sourceId", null);
                        log.addApiParam("duration", request.getExecutionTime());
                        log.save();
                        log.submit();
                    }
                });

            }
        });
        request.providerId = this.getModule().getProviderIdAsString();
        request.fire();
    }

    /**
     * Enables the button only when at least one non-header ticket exists and, in the bottom-sheet
     * flow, member pricing has finished. Otherwise the button is greyed out and not clickable. The
     * click listener is replaced on every call.
     */
    public void setAddToCartButton() {
        Button addToCart = findViewById(R.id.action_button_1);
        Integer count = scheduleItem.getOffers().size();
        Boolean isChecked = ticketSectionsList.stream().anyMatch(ticket -> !ticket.getIsHeader());

        Boolean priceFinalized = false;
        if (isFromDetailBottomSheet)
            priceFinalized = this.didFinishMemberPriceApi;
        else
            priceFinalized = true;

        if (count != null && isChecked && priceFinalized) {
            addToCart.setBackgroundColor(getResources().getColor(R.color.gs_book_button_color));
            addToCart.setClickable(true);
            addToCart.setEnabled(true);
        } else {
            addToCart.setBackgroundColor(getResources().getColor(R.color.text_fg_gray));
            addToCart.setClickable(false);
            addToCart.setEnabled(false);
        }

        addToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareCartData();
                // When the cart includes a guest, the acknowledgement dialog is shown first; any
                // other selection starts the booking queue directly.
                if (cartItemList.size() > 0 && isGuestSelected) {
                    showGuestAcknowledgementMessage();
                } else {
                    addCartActions();
                }
            }
        });
    }

    /**
     * Rebuilds cartItemList from the non-header tickets and sets isGuestSelected. The same guest
     * ticket object is added once per guest and marked as not the logged-in user. A contact
     * member's ticket is added once, and any other ticket once as the logged-in user. Example: the
     * user plus a guest ticket with guestNumber 2 gives three entries, and so three add-to-cart
     * requests.
     */
    public void prepareCartData() {
        cartItemList.clear();
        isGuestSelected = false;
        for (int i = 0; i < ticketSectionsList.size(); i++) {
            LegendOffer item = ticketSectionsList.get(i);
            if (!item.getIsHeader()) {
                if (item.isGuest()) {
                    isGuestSelected = true;
                    Integer count = item.getGuestNumber();
                    for (int j = 0; j < count; j++) {
                        item.setLoggedUser(false);
                        cartItemList.add(item);
                    }
                } else if (item.getContactMember()) {
                    cartItemList.add(item);
                } else {
                    item.setLoggedUser(true);
                    cartItemList.add(item);
                }
            }
        }
    }

    /**
     * Creates the cart that every following addToCart call posts into. With nothing to add, it
     * returns without firing a request or changing the queue.
     */
    private void createCart() {
        if (cartItemList.size() == 0) {
            return;
        }

        LegendCreateCart request = new LegendCreateCart(Config.getInstance().getLegendBaseUrl(), new BaseApiClient.Listener<LegendCart>() {
            @Override
            public void onSuccessResponse(BaseApiClient request, LegendCart response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cart is stored before CreateCart is removed, because the AddToCart
                        // step started next reads its id. The success event is saved but not
                        // submitted here.
                        cart = response;
                        tasks.remove(LegendActivityScheduleDetails.PendingTask.CreateCart);
                        KinesisEventLog log = getEventLoggerForRequest((LegendBaseRequest) request);
                        log.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_CREATE_CART_SUCCESS.getValue());
                        if (LegendAttendeeSelectionActivity.this.scheduleItem != null && LegendAttendeeSelectionActivity.this.scheduleItem.getId() != null) {
                            log.addHeaderParam("sourceId", scheduleItem.getId());
                            LegendAttendeeSelectionActivity.this.addDetail(scheduleItem, request, log);
                        }
                        log.addHeaderParam("cartId", cart.getId());
                        log.save();
                        triggerPendingTasks();
                        invalidateOptionsMenu();
                    }
                });
            }

            @Override
            public void onErrorResponse(BaseApiClient request, final MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressWheel(true);
                        showErrorDialog(error);
                        // Clearing the queue before triggering it makes triggerPendingTasks hide
                        // the wheel and stop, so no item is added.
                        tasks.clear();
                        triggerPendingTasks();

                        KinesisEventLog log = getEventLoggerForRequest((LegendBaseRequest) request);
                        log.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_CREATE_CART_FAILURE.getValue());
                        log.setApiError(error);
                        if (LegendAttendeeSelectionActivity.this.scheduleItem != null && LegendAttendeeSelectionActivity.this.scheduleItem.getId() != null) {
                            log.addHeaderParam("sourceId", scheduleItem.getId());
                            LegendAttendeeSelectionActivity.this.addDetail(scheduleItem, request, log);
                        }
                        log.save();
                        log.submit();
                    }
                });
            }
        });
        request.providerId = this.getModule().getProviderIdAsString();
        request.fire();
    }

    /**
     * Starts the first queued task without removing it; that task's completion removes it and
     * calls back here. An empty queue only hides the progress wheel. The network steps show the
     * wheel before they start. UpdateAttendeeView redraws the total and the list synchronously.
     */
    private void triggerPendingTasks() {
        if (tasks.size() == 0) {
            hideProgressWheel(false);
            return;
        }
        LegendActivityScheduleDetails.PendingTask currentTask = tasks.get(0);
        switch (currentTask) {
            case LicenceCheck:
                showProgressWheel();
                callLicenceCheckApi();
                break;

            case CreateCart:
                showProgressWheel();
                createCart();
                break;
            case AddToCart:
                showProgressWheel();
                executeAddToCart();
                break;
            case Navigation:
                navigateToCartList();
                break;
            case GetGuestId:
                getContactsGuest();
                break;
            case UpdateView:
                updateData();
                break;
            case GetMemberPrice:
                getMemberPrice();
                break;
            case UpdateAttendeeView:
                updateDisplayPrice();
                initRecyclerView();
            default:
                break;

        }
    }

    /**
     * Takes the head of cartItemList as the item for the next request. The head is removed only in
     * the success callback, so each pass adds the next item. Does nothing when the list is empty.
     */
    public void executeAddToCart() {
        if (cartItemList.size() == 0) {
            return;
        }
        this.cartItem = cartItemList.get(0);
        this.addToCart();
    }

    /**
     * Replaces the queue with licence check, cart creation, adding every item and navigation, then
     * starts it. When a guest is selected but not yet acknowledged, the queue is left as it is and
     * only triggered.
     */
    public void addCartActions() {
        if (!isGuestSelected || isGuestAcknowledged) {
            tasks.clear();
            tasks.add(LegendActivityScheduleDetails.PendingTask.LicenceCheck);
            tasks.add(LegendActivityScheduleDetails.PendingTask.CreateCart);
            tasks.add(LegendActivityScheduleDetails.PendingTask.AddToCart);
            tasks.add(LegendActivityScheduleDetails.PendingTask.Navigation);
        }
        triggerPendingTasks();
    }

    /**
     * Opens the cart list above a cleared back stack and sets UPDATE_AFTER_ATTENDEE_SCREEN as this
     * screen's result before finishing, so the caller receives it.
     */
    public void navigateToCartList() {
        Intent intent = new Intent(this, LegendCartListActivity.class);
        intent.putExtra("isFromMyBookings", false);
        updateCommonExtras(intent);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(UPDATE_AFTER_ATTENDEE_SCREEN, intent);
        startActivityForResult(intent, CART_REQUEST);
        finish();
    }

    /**
     * Adds cartItem to the cart created earlier, so cart must already be set. For classes, the
     * request carries the ticket type and item id; for other bookable types, it carries a slot
     * with facilities. Guests and contact members also get an X-On-Behalf-Of header.
     */
    private void addToCart() {
        LegendAddToCart request = new LegendAddToCart(Config.getInstance().getLegendBaseUrl(), this.cart.getId(), this.bookableItemType, new BaseApiClient.Listener<LegendAddToCart>() {
            @Override
            public void onSuccessResponse(BaseApiClient request, LegendAddToCart response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success drops the item just added. While items remain, AddToCart stays
                        // first, so triggering the queue adds the next one; after the last, the
                        // queue moves to Navigation. The schedule item keeps the reservation id
                        // from the latest response.
                        if (cartItemList.size() > 0) {
                            cartItemList.remove(0);
                        }
                        scheduleItem.setReservationId(response.reservationIdentifier);
                        if (cartItemList.size() == 0) {
                            tasks.remove(LegendActivityScheduleDetails.PendingTask.AddToCart);
                            triggerPendingTasks();
                        } else {
                            triggerPendingTasks();
                        }

                        KinesisEventLog log = getEventLoggerForRequest((LegendBaseRequest) request);
                        if (bookableItemType == LegendActivityScheduleDetails.BookableItemType.CLASS) {
                            log.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_ADD_CLASS_TO_CART_SUCCESS.getValue());
                        } else {
                            log.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_ADD_ACTIVITY_TO_CART_SUCCESS.getValue());
                        }
                        if (scheduleItem != null && scheduleItem.getId() != null) {
                            log.addHeaderParam("sourceId", scheduleItem.getId());
                            addDetail(scheduleItem, request, log);
                        }

                        log.addHeaderParam("cartId", cart.getId());
                        log.addHeaderParam("cartItemId", response.id);
                        log.save();
                        // Flags the bookings list for refresh after each successful add.
                        MFBus.getInstance().setNeedToUpdateLegendBookingsList(true);
                    }
                });
            }

            @Override
            public void onErrorResponse(BaseApiClient request, final MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing is done once the activity is finishing or destroyed. Otherwise
                        // the queue is cleared, so Navigation does not run, and the result asks
                        // the caller to refresh.
                        if (LegendAttendeeSelectionActivity.this.isFinishing() || LegendAttendeeSelectionActivity.this.isDestroyed()) {
                        } else {
                            hideProgressWheel(true);
                            tasks.clear();
                            Intent intent = new Intent();
                            setResult(UPDATE_AFTER_ATTENDEE_SCREEN, intent);
                            showErrorDialog(error);
                            KinesisEventLog log = getEventLoggerForRequest((LegendBaseRequest) request);
                            if (bookableItemType == LegendActivityScheduleDetails.BookableItemType.CLASS) {
                                log.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_ADD_CLASS_TO_CART_FAILURE.getValue());
                            } else {
                                log.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_ADD_ACTIVITY_TO_CART_FAILURE.getValue());
                            }
                            if (scheduleItem != null && scheduleItem.getId() != null) {
                                log.addHeaderParam("sourceId", scheduleItem.getId());
                                addDetail(scheduleItem, request, log);
                            }

                            log.setApiError(error);
                            log.addHeaderParam("cartId", cart.getId());
                            log.save();
                            log.submit();
                        }
                    }
                });

            }
        });

        // A class is booked by ticket type and schedule item id, with the restriction
        // acknowledged.
        if (this.bookableItemType == LegendActivityScheduleDetails.BookableItemType.CLASS) {
            request.addParam("ticketTypeId", cartItem.getTicketTypeId());
            request.addParam("restrictionAcknowledgement", true);
            request.addParam("identifier", scheduleItem.getId());
            JSONObject jsonObject = new JSONObject();
        } else {
            // Other bookable types send a slot object: the slot id plus either the selected
            // facility ids or one available facility's identifier wrapped in an array.
            JSONObject slotObject = new JSONObject();
            try {
                slotObject.put("identifier", scheduleItem.getSlot().getId());
                if (scheduleItem.getSelectedFacility() != null) {
                    slotObject.put("facility", new JSONArray(scheduleItem.getSelectedFacility().getFacilityIds()));
                } else {
                    if (scheduleItem.getAvailableFacilities().size() > 0) {
                        JSONObject facilityId = new JSONObject();
                        facilityId.put("identifier", scheduleItem.getAvailableFacilities().get(1).getIdentifier());
                        JSONArray facilityArray = new JSONArray();
                        facilityArray.put(facilityId);
                        slotObject.put("facility", facilityArray);
                    }
                }
                request.addParam("slot", slotObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Guests are booked on behalf of the identifier from getContactsGuest and contact members
        // on behalf of their own member id. The logged-in user's item is sent without the header.
        if (cartItem.isGuest) {
            request.addHeader("X-On-Behalf-Of", userIdForGuest);
        } else if (cartItem.getContactMember()) {
            request.addHeader("X-On-Behalf-Of", cartItem.getMemberId());
        }
        request.bookableItemType = this.bookableItemType;
        request.providerId = this.getModule().getProviderIdAsString();
        request.fire();
    }

    /**
     * Asks LicenceCheckManager whether the user may book, using a class or activity identifier and
     * the schedule item id, with activity, category and session id as properties. Only a granted
     * check removes LicenceCheck and continues to CreateCart. A user message clears the queue and
     * shows a dialog, and a grant action opens the returned link as a licence-check deep link.
     */
    public void callLicenceCheckApi() {
        JSONObject properties = new JSONObject();
        String identifier = "native.activity.book";
        if (this.bookableItemType == LegendActivityScheduleDetails.BookableItemType.CLASS) {
            identifier = "native.class.book";
        }

        // Each property is added in its own try block, so a failure on one does not drop the
        // others.
        if (this.scheduleItem.getActivity() != null) {
            try {
                properties.put("activity", scheduleItem.getActivity().getIdentifier());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (this.scheduleItem.getCategory() != null) {
            try {
                properties.put("category", scheduleItem.getCategory().getIdentifier());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            properties.put("sessionId", Config.getInstance().getSessionGUID());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        LicenceCheckManager.getInstance().licenceCheck(this, identifier, scheduleItem.id, properties, new LicenceCheckManager.LicenceListener() {
            @Override
            public void onGrantActionSuccess(LicenceResponse response) {
                hideProgressWheel(true);
                tasks.remove(LegendActivityScheduleDetails.PendingTask.LicenceCheck);
                triggerPendingTasks();
            }

            @Override
            public void showUserMessage(String title, String body) {
                tasks.clear();
                showDialog(title, body);

            }

            @Override
            public void onGrantAction(String link) {
                DeepLinkInfo info = new DeepLinkInfo(link);
                info.isLicenceCheck = true;
                openAppLink(info, sourceInfo);

            }

            @Override
            public void showLoader(boolean show) {
                if (show)
                    showProgressWheel();
                else
                    hideProgressWheel(true);

            }

            @Override
            public void onLicenceCancel() {
            }

            @Override
            public void openPayWall(String url) {
            }
        });
    }

    /**
     * Asks for guest acknowledgement once before booking. Accepting sets isGuestAcknowledged and
     * calls addCartActions, which now builds the full queue. Declining clears the queue and
     * triggers it, which hides the wheel. When acknowledgement was already given, the dialog is
     * skipped.
     */
    public void showGuestAcknowledgementMessage() {
        if (!isGuestAcknowledged) {
            // No dialog is shown on a finishing or destroyed activity, and the buttons check the
            // same state before acting.
            if (isFinishing() || isDestroyed()) {

            } else {
                PrettyDialog pDialog = new PrettyDialog(this);

                pDialog
                        .setTitleLegend(getString(R.string.legend_acknowledgment_alert_title))
                        .setMessage(getString(R.string.legend_acknowledgment_alert_msg))
                        .setIcon(R.drawable.ic_check_circle_banner_green)
                        .addButton(getString(R.string.alert_dialog_positive_button),
                                R.color.white,
                                R.color.banner_green,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        if (isFinishing() || isDestroyed()) {
                                        } else {
                                            isGuestAcknowledged = true;
                                            pDialog.dismiss();
                                            addCartActions();
                                        }
                                    }
                                }).addButton(getString(R.string.alert_dialog_negative_button),
                        R.color.white,
                        R.color.text_fg_gray,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                if (isFinishing() || isDestroyed()) {
                                } else {
                                    pDialog.dismiss();
                                    tasks.clear();
                                    triggerPendingTasks();
                                }
                            }
                        }).show();
            }
        } else {
            addCartActions();
        }
    }
}
