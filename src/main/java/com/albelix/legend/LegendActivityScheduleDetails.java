/*
 * Shows one Legend class session or activity slot, refreshes it along with the signed-in user's
 * and linked contacts' bookings from the Legend API, and derives the status text and up to two
 * action buttons. It also runs the booking, cart, waiting-list, cancel and favourite actions. All
 * network work goes through the tasks queue: handlers fill it with PendingTask steps,
 * triggerPendingTasks starts the step at the head, and each callback removes its own step and
 * calls triggerPendingTasks again, so steps run one at a time in queue order. Each successful
 * fetch replaces scheduleItem and calls updateView, which redraws from the current item and flags.
 * didUpdateSession holds back status, price and button logic until the first fetch returns.
 */
package com.albelix.legend;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.aws.SLApiClient;
import com.albelix.blClass.BLPopupDialogue;
import com.albelix.config.Config;
import com.albelix.legend.adapter.LegendFacilityPickerDialog;
import com.albelix.legend.adapter.TicketBasePriceViewAdapter;
import com.albelix.legend.api.AddToWaitingList;
import com.albelix.legend.api.ConfirmOrderApi;
import com.albelix.legend.api.LegendActivityDetailApi;
import com.albelix.legend.api.LegendAddToCart;
import com.albelix.legend.api.LegendBaseRequest;
import com.albelix.legend.api.LegendCancelOrderRequest;
import com.albelix.legend.api.LegendContactReservationApi;
import com.albelix.legend.api.LegendCreateCart;
import com.albelix.legend.api.LegendCurrentContactDebtApi;
import com.albelix.legend.api.LegendGetContactGroupMembers;
import com.albelix.legend.api.LegendGetReservationItemRequest;
import com.albelix.legend.api.LegendGetSingleItem;
import com.albelix.legend.api.LegendMyBookings;
import com.albelix.legend.api.LegendRemoveFromWaitListRequest;
import com.albelix.legend.api.LegendReservationRequest;
import com.albelix.legend.modal.LegendCart;
import com.albelix.legend.modal.LegendDebt;
import com.albelix.legend.modal.LegendFacility;
import com.albelix.legend.modal.LegendItemStatus;
import com.albelix.legend.modal.LegendLeader;
import com.albelix.legend.modal.LegendLinkedMember;
import com.albelix.legend.modal.LegendOffer;
import com.albelix.legend.modal.LegendProfile;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.legend.modal.OrderItem;
import com.albelix.login.BaseLoginActivity;
import com.albelix.membership.MFPartnerProfileRequest;
import com.albelix.modal.AppUser;
import com.albelix.module.LegendModule;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;
import com.albelix.splash.DeepLinkInfo;
import com.albelix.utils.ActionBarUtils;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.KinesisEventLog;
import com.albelix.utils.LicenceCheckManager;
import com.albelix.utils.LicenceResponse;
import com.albelix.utils.MFBus;
import com.albelix.utils.MFFavourite;
import com.albelix.utils.Utils;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

import static com.albelix.legend.LegendActivityScheduleDetails.BookableItemType.ACTIVITY;
import static com.albelix.legend.LegendActivityScheduleDetails.BookableItemType.CLASS;
import static com.albelix.legend.LegendActivityScheduleDetails.CalledFrom.CART_LIST;
import static com.albelix.legend.LegendActivityScheduleDetails.CalledFrom.LEGEND_CLASS_LIST;
import static com.albelix.legend.LegendActivityScheduleDetails.CalledFrom.LEGEND_MY_BOOKINGS;
import static com.albelix.legend.LegendActivityScheduleDetails.PendingTask.AddToCart;
import static com.albelix.legend.LegendActivityScheduleDetails.PendingTask.Cancel;
import static com.albelix.legend.LegendActivityScheduleDetails.PendingTask.ConfirmOrder;
import static com.albelix.legend.LegendActivityScheduleDetails.PendingTask.CreateCart;
import static com.albelix.legend.LegendActivityScheduleDetails.PendingTask.GetCancelMessage;
import static com.albelix.legend.LegendActivityScheduleDetails.PendingTask.GetContactsBooking;
import static com.albelix.legend.LegendActivityScheduleDetails.PendingTask.GetSession;
import static com.albelix.legend.LegendActivityScheduleDetails.PendingTask.GetSessionFromDeeplink;
import static com.albelix.legend.LegendActivityScheduleDetails.PendingTask.GetSessionIfUserBooked;
import static com.albelix.legend.LegendActivityScheduleDetails.PendingTask.GetUserBooking;
import static com.albelix.legend.LegendActivityScheduleDetails.PendingTask.LicenceCheck;
import static com.albelix.legend.LegendActivityScheduleDetails.PendingTask.RemoveFromWaitList;
import static com.albelix.legend.LegendActivityScheduleDetails.PendingTask.ReservationDetails;
import static com.albelix.legend.LegendActivityScheduleDetails.PendingTask.ReserveItem;
import static com.albelix.legend.LegendActivityScheduleDetails.PendingTask.debt;

public class LegendActivityScheduleDetails extends LegendBaseActivity implements BLPopupDialogue.ButtonListener, LegendAttendeeFragment.BottomSheetListener {

    public static final int REQUEST_DETAIL = 23;
    /**
     * Request codes checked in onActivityResult. SHARE_INTENT sends the share success and rating
     * events, and SHARE_INTENT and CALENDER_INTENT both send the calendar success event.
     * REQUEST_SLOT closes the screen when an OK result arrives for an activity that still has no
     * reservation id.
     */
    public static final int SHARE_INTENT = 25;
    public static final int CALENDER_INTENT = 26;
    public static final int REQUEST_SLOT = 27;
    private static final String TAG = LegendActivityScheduleDetails.class.getName();
    /**
     * Tags for the two main action buttons. updateActionButtons stores one as each visible
     * button's view tag and didClickOnMainActionButton switches on it, so every value must stay
     * distinct.
     */
    private static final int MAIN_ACTION_BUTTON_BOOK = 1;
    private static final int MAIN_ACTION_BUTTON_SELECT_ITEM = 2;
    private static final int MAIN_ACTION_BUTTON_ADD_TO_WAITING_LIST = 3;
    private static final int MAIN_ACTION_BUTTON_REMOVE_FROM_WAITING_LIST = 4;
    private static final int MAIN_ACTION_BUTTON_CANCEL = 5;
    private static final int MAIN_ACTION_BUTTON_ADD_TO_CART = 6;
    private static final int MAIN_ACTION_BUTTON_CHECKOUT = 7;
    private static final int MAIN_ACTION_BUTTON_BOOK_FOR_OTHERS = 10;
    private static final int MAIN_ACTION_BUTTON_BOOK_FOR_OTHERS_NON_TICKETED = 12;
    /**
     * Request code for LegendAttendeeSelectionActivity, started from both onDataReceived and
     * directToAttendeeSelection.
     */
    public static final int CALLED_FROM_DETAIL = 47;

    /**
     * Entry point read from the "from" extra in onCreate, where null means the class list.
     * LEGEND_MY_BOOKINGS and CART_LIST set isFromMyBooking and isFromCart, which pick the status
     * routine in updateActionButtons.
     */
    private CalledFrom calledFrom;

    /**
     * Strike and debt banners. updateView only ever makes them visible, so with no strikes or
     * debts they keep the visibility the layout gives them.
     */
    RelativeLayout strikeLayoutId;
    RelativeLayout debtLayoutId;


    /**
     * Extra key for the BookableItemType. When the extra is absent the type stays CLASS until a
     * parcelled item's own type replaces it in onCreate.
     */
    public static final String LE_DETAIL_TYPE_PARCEL_KEY = "LE_DETAIL_TYPE_PARCEL_KEY";

    /**
     * DIRECT_BOOK is set by didClickOnBook and silences the add-to-cart toast in addToCart;
     * ADD_TO_CART is set by the Add to cart button.
     */
    private LegendBookContext bookContext = LegendBookContext.ADD_TO_CART;

    /**
     * Chooses endpoints throughout. CLASS fetches by session id through getScheduleItem. ACTIVITY
     * fetches by slot id through getActivityItem or by reservation id through
     * getReservationDetails, and its add-to-cart body is a slot object.
     */
    private BookableItemType bookableItemType = BookableItemType.CLASS;
    /**
     * Set only by createCart. addToCart, confirmOrder and the ConfirmOrder step all read it, so
     * CreateCart must sit ahead of them in the queue.
     */
    private LegendCart cart;
    /**
     * Ordered work queue in which only the head runs. Values may appear twice, and remove(value)
     * takes out the first occurrence, so a repeated step runs again later from its second
     * position.
     */
    private ArrayList<PendingTask> tasks = new ArrayList<>();
    private FlashMessage flashMessage;
    private Realm mRealm;

    /**
     * Bound to the looper of the thread that constructs the activity; callProfileApi uses it to
     * delay loadRealmData by 100 ms.
     */
    private Handler mHandler = new Handler();
    private AppUser user;

    boolean isLoading = false;
    /**
     * Set by the GetSessionFromDeeplink step so that the next getScheduleItem success stores the
     * item and calls loadView instead of taking the usual refresh branch; it is cleared there.
     */
    boolean isFromDeeplink = false;
    /**
     * True when the user's filtered bookings include a non-guest entry; set back to false when
     * that fetch fails.
     */
    boolean useProtectedAccess = false;
    /**
     * Item id from the "detail_view_article_id" extra, used when no item was parcelled. It serves
     * as the session id for fetches and as the log sourceId until an item arrives.
     */
    private String itemId;
    /**
     * False until a fetch callback returns, or set at once when signed out. While false,
     * updateView shows the price with an updating suffix and updateActionButtons skips the status
     * routines and booking buttons.
     */
    private boolean didUpdateSession = false;
    MenuItem legend_cart_icon;
    /**
     * User id of a booking opened from My Bookings. It is sent as the X-On-Behalf-Of header and
     * with cancel requests when isContactMember is set, and it is always passed to reservation
     * detail fetches.
     */
    public String contactId;
    public String memberId;
    /**
     * Index into linkedMembers of the next contact whose bookings getGroupMembersBooking fetches.
     * It starts null and getLoggedUserBooking sets it to 0, so GetUserBooking must run before
     * GetContactsBooking.
     */
    public Integer memberApicallCount;
    /**
     * Status carried in from My Bookings, with UNKNOWN meaning no override. It replaces the
     * fetched status for guest bookings in getScheduleItem and drives updateReservationStatus.
     */
    public LegendItemStatus bookingStatusFromMyBookings = LegendItemStatus.UNKNOWN;
    public boolean isGuest = false;
    /**
     * Set once contact bookings are complete, or skipped because there are no linked members.
     */
    public boolean guestOrContactBooking = false;
    /**
     * Counts from updateBookingStatus over the party made of the linked members plus the signed-in
     * user.
     */
    public Integer reservedMembersCount = 0;
    public Integer bookedMembersCount = 0;

    public boolean isContactMember = false;
    public boolean isFromMyBooking = false;
    public boolean isFromCart = false;
    public boolean isStatusLicenseEnabled = false;

    /**
     * False for guest bookings opened from My Bookings. This hides the availability text until a
     * public session fetch succeeds and sets it back to true.
     */
    public Boolean updateAfterSessionApi = true;
    public String memberNameFromMyBookings;
    public LegendOffer offerFromMybookings;
    public LegendProfile profile;

    /**
     * List of attendees to present in bottom sheet
     */

    public ArrayList<LegendLinkedMember> users = new ArrayList<>();
    /**
     * The user's own bookings flagged isGuest. updateBookingStatus splits them out of userBookings
     * and merges them into contactBookings.
     */
    ArrayList<LegendScheduleItem> guestBookings = new ArrayList<>();
    /**
     * Contact group members from the App cache, refilled by getGroupMembersList. It may be empty
     * when the user has no contacts or the cache is not yet loaded.
     */
    public ArrayList<LegendLinkedMember> linkedMembers = new ArrayList<>();
    /**
     * Copy of linkedMembers made in updateBookingStatus. The list is new but the member objects
     * are shared, so the booked and reserved flags set on them also show through linkedMembers.
     */
    public ArrayList<LegendLinkedMember> membersList = new ArrayList<>();
    public LegendScheduleItem userBookingItem;
    /**
     * First non-guest booking of the signed-in user for this activity, or null. It decides Book
     * for me, the user's own row in createMembersList, and whether protected offers are copied.
     */
    LegendScheduleItem loggedUserBooking;
    /**
     * Bookings of linked contacts filtered to this activity, plus the guest bookings that
     * updateBookingStatus merges in.
     */
    public ArrayList<LegendScheduleItem> contactBookings = new ArrayList<>();
    /**
     * The signed-in user's bookings for this activity, filled by getLoggedUserBooking;
     * updateBookingStatus removes the guest entries.
     */
    public ArrayList<LegendScheduleItem> userBookings = new ArrayList<>();
    /**
     * Set in updateBookingStatus when guests are not allowed and every party member is booked, or
     * is either booked or reserved. Either flag hides all book options.
     */
    public Boolean isAllMembersBooked = false;
    public Boolean isAllMembersReserved = false;
    public String userName;
    public String firstName;
    public String lastName;
    /**
     * Offers sorted by name, each a copy carrying the matching guest price. createMembersList
     * builds it and directToAttendeeSelection sends it to attendee selection.
     */
    public ArrayList<LegendOffer> ticketSectionsList = new ArrayList<>();
    public ArrayList<LegendOffer> ticketSectionsGuest = new ArrayList<>();
    /**
     * Debts from LegendCurrentContactDebtApi. A non-empty list shows the debt banner and is handed
     * to its bottom sheet.
     */
    public ArrayList<LegendDebt> debts = new ArrayList<>();

    /**
     * One main action button: its tag for the click switch, its string and background resources,
     * and its text colour, which is white unless the four-argument constructor is used.
     * updateActionButtons fills the two button slots from a list of these in order.
     */
    class ActionButtonModal {
        int tag;
        int title;
        int bgResource;
        int textColor = R.color.white;

        public ActionButtonModal(int tag, int bgResource, int title ) {
            this.tag = tag;
            this.title = title;
            this.bgResource = bgResource;
        }
        public ActionButtonModal(int tag, int bgResource, int title, int textColor ) {
            this.tag = tag;
            this.title = title;
            this.bgResource = bgResource;
            this.textColor = textColor;
        }
    }

    /**
     * Where the screen was opened from, passed as the "from" extra.
     */
    public enum CalledFrom {
        LEGEND_CLASS_LIST,
        LEGEND_MY_BOOKINGS,
        CART_LIST

    }

    public enum LegendBookContext { ADD_TO_CART, DIRECT_BOOK }

    /**
     * Steps for the tasks queue. Only values with a case in triggerPendingTasks start work when
     * they reach the head; any other value starts nothing and stays at the head.
     */
    public enum PendingTask { CreateCart, AddToCart, GetSession,GetSessionIfUserBooked,GetSessionFromDeeplink, UpdateStatusMessage,GetUserBooking,GetContactsBooking , ConfirmOrder, Pay, Cancel, ReservationDetails, GetCancelMessage, UpdatePrice, AddToCalendar, Share, UpdateView, AddToWaitingList, RemoveFromWaitList, ReserveItem, LicenceCheck, GetDebtItem,debt,BookForOthers, BookForOthersNonTicketed, BookForMe, Navigation, GetGuestId, GetContactMembers, GetMemberPrice,UpdateAttendeeView, None }
    /**
     * Kind of bookable item; it decides endpoints, logged event types and the licence action name.
     */
    public enum BookableItemType { CLASS, ACTIVITY }


    /**
     * Reads the parcelled item, the item type and the caller from the intent, then sets the entry
     * flags. A class opened without an item and not from the cart is a deep link: content is
     * hidden and only GetSessionFromDeeplink is queued, and its success calls loadView. Every
     * other case calls loadView straight away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legend_activity_schedule_details);
        ActionBarUtils.setActionBar(this, true);

        getActiveActionBar().setTitle("");
        updateActionBar();
       // Cached contact members. This may be empty here; it is reloaded after the user's bookings
       // arrive or by getGroupMembersList.
       linkedMembers = App.instance().getLegendContactMembers();

        // Banner containers whose visibility and colours updateView sets.
        strikeLayoutId = findViewById(R.id.strike_banner);
        debtLayoutId = findViewById(R.id.debt_banner);
        scheduleItem = Parcels.unwrap(getIntent().getParcelableExtra("LegendScheduleItem.PARCEL_KEY"));
        flashMessage = findViewById(R.id.flash_message);

        // The type extra is applied only when present, and the parcelled item's own type replaces
        // it again below.
        BookableItemType bItemType = (BookableItemType) getIntent().getSerializableExtra(LE_DETAIL_TYPE_PARCEL_KEY);
        if (bItemType != null) {
            bookableItemType = (BookableItemType) getIntent().getSerializableExtra(LE_DETAIL_TYPE_PARCEL_KEY);
        }

        calledFrom = (CalledFrom) getIntent().getSerializableExtra("from");
        if (calledFrom == null){
            calledFrom = LEGEND_CLASS_LIST;
        } else if (calledFrom ==  LEGEND_MY_BOOKINGS){
            isFromMyBooking = true;
            // Kept so updateReservationStatus can say who the session was booked for.
            if (scheduleItem.getContactMemberName() != null){
                memberNameFromMyBookings = scheduleItem.getContactMemberName();
            }
        } else if (calledFrom == CART_LIST){
            isFromCart = true;
        }
        // Offer the My Bookings booking was made with. updateView puts it on the item as the
        // ticket offer for guest bookings.
        try {
            offerFromMybookings =(LegendOffer) getIntent().getSerializableExtra("offerFromBookings");
        } catch (NullPointerException e){}

        //find selected item using session id
        if (scheduleItem == null) {
            // No parcelled item, so the id extra is used for the first fetch.
            itemId = getIntent().getStringExtra("detail_view_article_id");
        } else if (isFromMyBooking){
            // Opened from My Bookings, so the guest, contact and status flags come from the
            // booking. Only non-guest bookings supply contactId, and guest bookings hide
            // availability until the next session fetch.
            bookableItemType = scheduleItem.getBookableItemType();
            isGuest = scheduleItem.isGuest;
            bookingStatusFromMyBookings = scheduleItem.bookingStatus;
            isContactMember = scheduleItem.isContactMember();
            if (!isGuest){
                contactId = scheduleItem.getUserId();
            }
            if (isGuest) {
                updateAfterSessionApi = false;
            }

        } else {
            //Update flag for Activity detail api.
            bookableItemType = scheduleItem.getBookableItemType();
            if (bookableItemType == ACTIVITY) {
                scheduleItem.didUpdateActivity = false;
            }
        }

        // Class deep link: nothing is drawn until the item arrives. Activities and cart items
        // without an item go to loadView, where updateView hides the content and queues a fetch by
        // itemId.
        if (scheduleItem == null && bookableItemType == CLASS && ! isFromCart) {
            ((NestedScrollView)findViewById(R.id.nested_view)).setVisibility(View.GONE);
            tasks.add(GetSessionFromDeeplink);
            triggerPendingTasks();
        } else {
            loadView();
        }
    }

    /**
     * Queues the fetches, wires the buttons, starts the queue and then draws the item already at
     * hand. Fetches are asynchronous, so for a signed-in user updateView first draws the parcelled
     * copy with didUpdateSession still false, then redraws as each callback lands.
     */
    public void loadView() {
        addSessionList();
        addEvents();
        triggerPendingTasks();
        updateView();
        logClassDetailOpen(null);
    }

    @Override
    public LegendModule getModule() {
        return (LegendModule) super.getModule();
    }

    /**
     * Builds the first fetch queue. When signed in: the booking-aware path from isLicenseEnabled
     * queues the user, contact and both session fetches; other classes and class-list items queue
     * GetSession; activities from My Bookings or the cart queue ReservationDetails; and debt is
     * queued last. When signed out, only the public GetSession runs and didUpdateSession is set at
     * once, so the parcelled price and buttons show without waiting.
     */
    public void addSessionList() {
        if (hasLegendCredential()) {
            isStatusLicenseEnabled = isLicenseEnabled();
            if (calledFrom == LEGEND_CLASS_LIST || bookableItemType == CLASS) {
                if ( isStatusLicenseEnabled) {
                    addEventsForBookings();
                } else {
                    tasks.add(GetSession);
                }
            } else {
                tasks.add(ReservationDetails);
            }
            // Button flags from the parcelled copy are cleared so that no stale action shows
            // before the refreshed item sets them.
            if (scheduleItem != null) {
                //Makes this false because every item is updated after api call
                scheduleItem.showBook = false;
                scheduleItem.showBookGuest = false;
                scheduleItem.showCancel = false;
                scheduleItem.showAddToWaitingList = false;
                scheduleItem.showRemoveFromWaitList = false;
            }
            // Debts load after the item fetches, so the debt banner redraw comes last.
            tasks.add(debt);
        } else {
            didUpdateSession = true;
            tasks.clear();
            tasks.add(GetSession);

        }
    }

    //****************** MARK: - Class Detail Open Event Log ****************************//

    private void logClassDetailOpen(BaseApiClient request) {
        // Logs the detail-open event, typed by item kind. It is called from loadView with no
        // request and after each successful item fetch with that fetch's client. The item id is
        // the sourceId when known; before the item loads, itemId is used and no item details are
        // attached.
        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) request);
        if (bookableItemType == ACTIVITY){
            eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_ACTIVITY_SLOT_ITEM_SUCCESS.getValue());
        } else {
            eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_GET_ITEM_SUCCESS.getValue());
        }
        if (scheduleItem != null && scheduleItem.getId() != null) {
            eventLog.addHeaderParam("sourceId", scheduleItem.getId());
            addDetail(scheduleItem, request, eventLog);
        } else {
            eventLog.addHeaderParam("sourceId", itemId);
        }
        eventLog.save();
        eventLog.submit();
    }

    //****************** MARK: - Update View Logc ****************************/


    public Boolean isLicenseEnabled() {
        // Decides whether the booking-aware path is used, which fetches contact bookings and lets
        // the user book for others. It is true only with a signed-in Legend user, a class opened
        // from neither the cart nor My Bookings, and a module allowing guests or contact group
        // bookings for the item's kind. Example: a ticketed class with ticketed guests off but
        // group bookings on gives true. A non-ticketed class with non-ticketed guests and group
        // bookings both off gives false, and so does a null item.
        AppUser user = getLegendUser();
        Boolean showTicketedAndGuest = false;
        if (user == null){
            return showTicketedAndGuest;
        }
        if (isFromCart || isFromMyBooking || bookableItemType == ACTIVITY) {
            showTicketedAndGuest =  false;
        } else if (getLegendModule() != null && scheduleItem != null &&
                ((scheduleItem.getIsTicketed()) && ( getLegendModule().getIsTicketedWithGuests() ||getLegendModule().isContactGroupBookingsEnabled()) ||
                        (!scheduleItem.getIsTicketed()) && ((getLegendModule().isNonTicketedWithGuests())  || (getLegendModule().isContactGroupBookingsEnabled())))) {
            showTicketedAndGuest = true;
        }
        return showTicketedAndGuest;
    }

    /**
     * Clears both booking lists and queues, in order: the user's bookings, the contact bookings
     * (one call per linked member), the public session and the protected session. GetSession's
     * success redraws through updateBookingStatus, which reads both lists, so they must be queued
     * ahead of it.
     */
    public void addEventsForBookings() {
        contactBookings.clear();
        userBookings.clear();
        tasks.add(GetUserBooking);
        tasks.add(GetContactsBooking);
        tasks.add(GetSession);
        tasks.add(GetSessionIfUserBooked);

    }

    /**
     * Redraws the whole screen from scheduleItem and the current flags. It is called after every
     * fetch, after debts and the profile load, and from the retry button. With no item it hides
     * the content and, when an id is known, queues a fetch instead.
     */
    private void updateView() {
        NestedScrollView nestedLayout =  findViewById(R.id.nested_view);
        if (scheduleItem == null) {
            nestedLayout.setVisibility(View.INVISIBLE);
            if (itemId != null) {
                //GET Session
                if (bookableItemType != ACTIVITY || calledFrom != CART_LIST) {
                    if (isLicenseEnabled()) {
                        addEventsForBookings();
                    } else {
                        tasks.add(GetSession);
                    }

                }
                triggerPendingTasks();
            }

            // Nothing below can run without an item.
            return;
        }
        Boolean shouldShowPriceInfo = true;
        // The price is hidden when the module hides zero prices and the price is 0, or whenever
        // the item is booked or reserved. Example: a price of 0 with the hide flag set hides it,
        // and a priced but booked item also hides it.
        if ((getLegendModule() != null && getLegendModule().getHidePriceIfZero()) && scheduleItem.getPrice() == 0 || scheduleItem.bookingStatus == LegendItemStatus.BOOKED || scheduleItem.bookingStatus == LegendItemStatus.RESERVED) {
            shouldShowPriceInfo = false;
        }
        //Setup Strikes banner
        TextView strikeCounts = findViewById(R.id.strike_bannerText);
        if(getLegendModule() != null && getLegendModule().getShowStrikes()) {
            if(profile != null && profile.strikes != null) {
                if (profile.strikes.currentlyBanned) {
                    strikeLayoutId.setVisibility(View.VISIBLE);
                    strikeLayoutId.setBackgroundColor(getResources().getColor(R.color.banner_red));
                    strikeCounts.setTextColor(getResources().getColor(R.color.white));
                    strikeCounts.setText(getString(R.string.legend_strike_banner));
                } else if (profile.strikes.activeStrikesCount != 0) {
                    strikeLayoutId.setVisibility(View.VISIBLE);
                    strikeLayoutId.setBackgroundColor(getResources().getColor(R.color.banner_yellow));
                    strikeCounts.setTextColor(getResources().getColor(R.color.black));
                    strikeCounts.setText(getString(R.string.legend_strike_left_banner));
                }
                strikeLayoutId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            LegendStrikeBottomSheetDialogFragment dialogStrikeFragment =  new LegendStrikeBottomSheetDialogFragment();
                            // While the user is banned, active strikes are cleared from the
                            // profile itself so the sheet shows only the ban. They stay cleared
                            // until loadRealmData builds a new profile.
                            if(profile.strikes.currentlyBanned) {
                                profile.strikes.activeStrikes.clear();
                            }
                            dialogStrikeFragment.strikes = profile.strikes;
                            dialogStrikeFragment.timeZone = scheduleItem.getSite().getTimeZone();
                            dialogStrikeFragment.show(getSupportFragmentManager(), dialogStrikeFragment.getTag());
                        } catch (Exception e){}
                    }
                });
            }
        }
        // The debt banner shows when the module enables it and at least one debt is loaded.
        // Tapping passes the debts, the module and the site time zone to the debt sheet.
        TextView DebtCounts = findViewById(R.id.debt_bannerText);
      //Setup Debt banner
        if(getLegendModule() != null && getLegendModule().getShowDebt()) {
            if (debts.size() > 0){
                debtLayoutId.setVisibility(View.VISIBLE);
                debtLayoutId.setBackgroundColor(getResources().getColor(R.color.banner_red));
                DebtCounts.setTextColor(getResources().getColor(R.color.white));
                DebtCounts.setText(getString(R.string.legend_debt_banner_text));
            }
            debtLayoutId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                            LegendDebtBottomSheetDialogFragment dialogDebtFragment =  new LegendDebtBottomSheetDialogFragment();
                                dialogDebtFragment.debts = debts;
                                dialogDebtFragment.module = getLegendModule();
                                dialogDebtFragment.timeZone = scheduleItem.getSite().getTimeZone();
                                dialogDebtFragment.show(getSupportFragmentManager(), dialogDebtFragment.getTag());
                    } catch (Exception e){}
                }
            });
        }

        // Content becomes visible and any flash error left from an earlier failure is hidden.
        nestedLayout.setVisibility(View.VISIBLE);
        if (flashMessage != null) {
            flashMessage.hide(false);
        }

        ImageView imageView = findViewById(R.id.legend_schedule_details_image);
        // The image is shown only for URLs longer than 5 characters. The Glide load is skipped
        // once the activity is finishing or destroyed, because Glide rejects loads for a destroyed
        // activity.
        if (scheduleItem.imageURL != null && scheduleItem.imageURL.length() > 5) {
            imageView.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse(scheduleItem.imageURL);
            if (!isFinishing() && !isDestroyed()) {
                Glide.with(this).load(uri).into(imageView);
            }

        } else {
            imageView.setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.legend_schedule_details_title)).setText(scheduleItem.getTitle());

        TextView descriptionView = findViewById(R.id.description_view);
        if (scheduleItem.getDescription() != null && scheduleItem.getDescription().length() > 0) {
            descriptionView.setText(scheduleItem.getDescription());
            descriptionView.setVisibility(View.VISIBLE);
        } else {
            descriptionView.setVisibility(View.GONE);
        }

        // Location lines in the order type, facility, site, each added only when named and shown
        // one per line. With no lines the group keeps its layout state.
        List<String> rowsLocation = new ArrayList<String>();
        if (scheduleItem.getType() != null && scheduleItem.getType().getName() != null) {
            rowsLocation.add(scheduleItem.getType().getName());
        }

        if (scheduleItem.getFacility() != null && scheduleItem.getFacility().getName() != null) {
            rowsLocation.add(scheduleItem.getFacility().getName());

        }
        if (scheduleItem.getSite() != null && scheduleItem.getSite().getName() != null) {
            rowsLocation.add(scheduleItem.getSite().getName());
        }
        String locationString;
        if (rowsLocation.size() > 0) {
            locationString = TextUtils.join("\n", rowsLocation);
            ViewGroup groupLocation = findViewById(R.id.group_location);
            setIconAndLabelForGroup(groupLocation, R.drawable.ic_location_on_black_24dp, locationString);

        }

        String typeString;

        ViewGroup groupType = findViewById(R.id.group_type);
        ViewGroup groupLeader = findViewById(R.id.group_leader);

        // Leader names are joined by commas, so two leaders give "A, B"; the group is hidden when
        // there are none.
        typeString = null;
        List<String> strLeaders = new ArrayList<String>();
        if (scheduleItem.getLeaders().size() > 0) {
            typeString = "";
            for (int i = 0; i < scheduleItem.getLeaders().size(); i++) {
                LegendLeader leader = scheduleItem.getLeaders().get(i);
                strLeaders.add(leader.getName());
            }
            typeString = TextUtils.join(", ", strLeaders);
        }

        if (typeString != null) {
            setIconAndLabelForGroup(groupLeader, R.drawable.ic_person_black_24dp, typeString);
            groupLeader.setVisibility(View.VISIBLE);
        } else {
            groupLeader.setVisibility(View.GONE);
        }

        ViewGroup groupDuration = findViewById(R.id.group_duration);
        // Duration text comes from the item. It is hidden when absent, when no module is loaded or
        // when the module hides durations.
        String durationString = scheduleItem.getDurationToDisplay();

        if (durationString != null && getLegendModule() != null && !getLegendModule().getHideDuration()) {
            setIconAndLabelForGroup(groupDuration, R.drawable.ic_av_timer_black_24dp, durationString);
            groupDuration.setVisibility(View.VISIBLE);
        } else {
            groupDuration.setVisibility(View.GONE);
        }

        ViewGroup groupPrice = findViewById(R.id.group_price);
        TextView priceDescriptionView = findViewById(R.id.price_description);
        TextView memberRateMessage =  findViewById(R.id.member_rate_message);
        TextView member_price_message = findViewById(R.id.member_price_message);

        // Price row, for non-ticketed items only. Before the first refresh the price is followed
        // by two spaces and the updating text, spanned grey at 92% size from the end of the price
        // to the end of the string; for a 4-character price that is characters 4 onward. After the
        // refresh, signed-out users see the member rate message and signed-in users the your-price
        // message.
        if (shouldShowPriceInfo && scheduleItem.getPriceToDisplay() != null && !scheduleItem.getIsTicketed()) {
            //update price at non ticketed class.
            if (didUpdateSession) {
                setIconAndLabelForGroup(groupPrice, R.drawable.paper_money, scheduleItem.getPriceToDisplay());
                memberRateMessage.setVisibility(View.VISIBLE);
                if (!hasLegendCredential()){
                    memberRateMessage.setText(R.string.member_rate_message);
                } else {
                    memberRateMessage.setText(R.string.your_price_message);
                }
            } else {
                String text = scheduleItem.getPriceToDisplay() + "  " + getText(R.string.updating_text);
                Spannable spanString = new SpannableString(text);
                spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_grey)), scheduleItem.getPriceToDisplay().length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new RelativeSizeSpan(.92f), scheduleItem.getPriceToDisplay().length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                setIconAndAttributedLabelForGroup(groupPrice, R.drawable.paper_money, spanString);
            }
            priceDescriptionView.setText(scheduleItem.getPriceDescription());
            // The price description is set but stays hidden in both branches.
            priceDescriptionView.setVisibility(View.GONE);
        } else {
            priceDescriptionView.setVisibility(View.GONE);
            groupPrice.setVisibility(View.GONE);
            memberRateMessage.setVisibility(View.GONE);
        }

        // The activity name goes in the type row; without an activity the row keeps its layout
        // state.
        if (scheduleItem.getActivity() != null) {
            setIconAndLabelForGroup(groupType, R.drawable.ic_folder_open_black_24dp, scheduleItem.getActivity().getName());

        }

        updateHorizontalButtons();
        updateSlotInfoView();
        updatePriceInfoView();

        //Show booking status info
        ViewGroup statusWrapper = findViewById(R.id.status_wrapper);
        ViewGroup ticketBasePrice_wrapper = findViewById(R.id.base_price_wrapper);
        // The server status is shown only after a refresh and only outside the booking-aware path,
        // where updateBookingStatus fills the status instead. With no status name but a
        // description, only the description is shown.
        if (scheduleItem.getBookingStatus() != LegendItemStatus.UNKNOWN && scheduleItem.getBookingStatusDisplayName() != null && !isLicenseEnabled() && didUpdateSession) {
            statusWrapper.setVisibility(View.VISIBLE);

            TextView labelView = findViewById(R.id.status_label);
            labelView.setBackgroundColor(scheduleItem.getBookingStatusBgDetailColor());

            TextView statusView = findViewById(R.id.status);
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(scheduleItem.getBookingStatusDisplayName());
            TextView statusDescriptionView = findViewById(R.id.status_description);
            statusDescriptionView.setText(scheduleItem.getStatusDesc());
        }
        else if (scheduleItem.getStatusDesc() != null && didUpdateSession) {
            statusWrapper.setVisibility(View.VISIBLE);

            TextView labelView = findViewById(R.id.status_label);
            labelView.setBackgroundColor(scheduleItem.getBookingStatusBgDetailColor());

            TextView statusView = findViewById(R.id.status);
            statusView.setVisibility(View.GONE);

            TextView statusDescriptionView = findViewById(R.id.status_description);
            statusDescriptionView.setText(scheduleItem.getStatusDesc());
        } else {
            statusWrapper.setVisibility(View.GONE);
        }

        // For a guest booking from My Bookings, the offer it was booked with replaces the item's
        // ticket offers.
        if (isFromMyBooking && isGuest && offerFromMybookings != null){
            scheduleItem.clearOfferForTicket();
            scheduleItem.setOfferForTicket(offerFromMybookings);
        }
        //Set up guest price view.
        Boolean shouldShowBasePriceView = false;
        Boolean hasOfferToDisplay = false;
        // Own bookings from My Bookings list the item's offers; everywhere else the ticket offers
        // are used.
        if (isFromMyBooking && !isGuest) {
            hasOfferToDisplay = !scheduleItem.getOffers().isEmpty();
        } else {
            hasOfferToDisplay = !scheduleItem.getOffersForTicket().isEmpty();
        }
        Boolean guestsAllowedForTicketed = getLegendModule().getIsTicketedWithGuests();
        // itemBooked means reserved, and isBooked means booked and opened from the class list.
        // Either one hides the base price list.
        Boolean itemBooked = scheduleItem.bookingStatus == LegendItemStatus.RESERVED;
        Boolean isDirectBook = scheduleItem.bookingStatus == LegendItemStatus.BOOKED;
        Boolean isBooked = false;
        if (isDirectBook && calledFrom == LEGEND_CLASS_LIST){
            isBooked = true;
        }

        // The base price list is shown for ticketed items with offers, when the module allows
        // ticketed guests and the screen was not opened from the cart.
        if (scheduleItem.getIsTicketed() && hasOfferToDisplay && guestsAllowedForTicketed && ! isFromCart && ! itemBooked && ! isBooked){
            shouldShowBasePriceView = true;
            RecyclerView ticketBasePriceRecycler = findViewById(R.id.ticket_price_recycler_view);
            TicketBasePriceViewAdapter viewAdapter = new TicketBasePriceViewAdapter(this);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            ticketBasePriceRecycler.setLayoutManager(layoutManager);
            ticketBasePriceRecycler.setAdapter(viewAdapter);
            if  (isFromMyBooking && ! isGuest) {
                viewAdapter.setData(scheduleItem.getOffers());
            } else {
                viewAdapter.setData(scheduleItem.getOffersForTicket());
            }
        }
        if(shouldShowBasePriceView) {
            ticketBasePrice_wrapper.setVisibility(View.VISIBLE);
            // The member price note is hidden only for booked items opened from My Bookings.
            if (isFromMyBooking && isDirectBook) {
                member_price_message.setVisibility(View.GONE);
            } else {
                member_price_message.setVisibility(View.VISIBLE);
            }
        } else {
            ticketBasePrice_wrapper.setVisibility(View.GONE);
        }

        // Buttons are built last because the status routines they call set the show flags they
        // read.
        updateActionButtons();

    }


    /**
     * Hides both button slots, refreshes the show flags through the routine that matches the entry
     * point, then fills the slots from a list of ActionButtonModal in the order added. For a
     * signed-in user outside the booking-aware path no routine runs, and the flags come from the
     * fetched item as they are.
     */
    public void updateActionButtons() {
        AppUser user = getLegendUser();
        final int[] subButtonTags = {R.id.action_button_1, R.id.action_button_2};
        for(int tag: subButtonTags) {
            Button b = findViewById(tag);
            b.setVisibility(View.GONE);
        }

        // Runs only after a refresh, with the routine chosen in this order: cart, My Bookings,
        // booking-aware path, signed-out user.
        if (didUpdateSession) {
            if (isFromCart == true) {
                updateStatusFromCart();
            } else if (isFromMyBooking){
                updateReservationStatus();
            } else {
                if (isLicenseEnabled()) {
                    updateBookingStatus();
                } else {
                    if (user == null) {
                        updateStatusIfNoUser();
                    }
                }
            }
        }

        /**
         * Here we determine which buttons should be displayed and then display them
         * in main action button section
         */
        ArrayList<ActionButtonModal> mainActionButtonModals = new ArrayList<>();

        // subButtonTags has two slots, so this list must never hold more than two entries. The
        // priority is cancel, checkout, remove from waiting list, add to waiting list, then the
        // booking options below, which are added only while the list is empty or holds cancel.
        if (scheduleItem.showCancel) {
            mainActionButtonModals.add(new ActionButtonModal(MAIN_ACTION_BUTTON_CANCEL, R.drawable.lg_cancel_button_bg, R.string.activity_booking_cancel_button));

        }
        if(scheduleItem.showCheckout) {
            mainActionButtonModals.add(new ActionButtonModal(MAIN_ACTION_BUTTON_CHECKOUT, R.drawable.lg_book_button_bg, R.string.legend_checkout_button_label));

        }
        if (scheduleItem.showRemoveFromWaitList) {
            mainActionButtonModals.add(new ActionButtonModal(MAIN_ACTION_BUTTON_REMOVE_FROM_WAITING_LIST, R.drawable.lg_cancel_button_bg, R.string.legend_remove_from_waiting_list_button_label));
        }
        if (scheduleItem.showAddToWaitingList) {
            mainActionButtonModals.add(new ActionButtonModal(MAIN_ACTION_BUTTON_ADD_TO_WAITING_LIST, R.drawable.lg_pay_button_bg, R.string.legend_add_to_waiting_list_button_label));
        }
       if (didUpdateSession) {
            // Ticketed: Book is shown when the status routine allows it, or when nothing is booked
            // or cancellable here, capacity remains and the user has no own booking. Otherwise Add
            // more is shown once others are booked. Both labels open attendee selection through
            // MAIN_ACTION_BUTTON_BOOK_FOR_OTHERS.
            if (scheduleItem.getIsTicketed() && (mainActionButtonModals.isEmpty() || scheduleItem.showCancel) ) {
                Boolean shouldShowBookWhenNoUser =  ! scheduleItem.showAddMore && ! scheduleItem.showCancel && ! isFromCart && ! isFromMyBooking && scheduleItem.getRemainingAttendeeCapacity() !=0 && loggedUserBooking == null;
                if (scheduleItem.showBookTicketed || shouldShowBookWhenNoUser){
                    mainActionButtonModals.add(new ActionButtonModal(MAIN_ACTION_BUTTON_BOOK_FOR_OTHERS, R.drawable.lg_book_button_bg, R.string.legend_book_button_label));
                } else if (scheduleItem.showAddMore) {
                    mainActionButtonModals.add(new ActionButtonModal(MAIN_ACTION_BUTTON_BOOK_FOR_OTHERS, R.drawable.lg_book_button_bg, R.string.legend_add_more_button_label));
                }
            }
            if (!scheduleItem.getIsTicketed()) {
                // Non-ticketed on the booking-aware path: Book for me, plus either Book for others
                // or Add more. Otherwise a priced item with the cart menu shown gets Add to cart
                // beside Buy now. Example: a free class with showBook set shows only Buy now; a
                // priced one shows Add to cart in slot 1 and Buy now in slot 2.
                if ( (getLegendModule().isNonTicketedWithGuests() || getLegendModule().isContactGroupBookingsEnabled()) && isLicenseEnabled() && (mainActionButtonModals.isEmpty() || scheduleItem.showCancel) ){
                    if (scheduleItem.showBookForMe) {
                        mainActionButtonModals.add(new ActionButtonModal(MAIN_ACTION_BUTTON_BOOK, R.drawable.lg_add_to_cart_button_bg, R.string.legend_book_for_me_button_label));
                    }
                    if (scheduleItem.showBookOthers) {
                        mainActionButtonModals.add(new ActionButtonModal(MAIN_ACTION_BUTTON_BOOK_FOR_OTHERS_NON_TICKETED, R.drawable.lg_book_button_bg, R.string.legend_book_for_others_button_label));
                    } else if (scheduleItem.showAddMore){
                        mainActionButtonModals.add(new ActionButtonModal(MAIN_ACTION_BUTTON_BOOK_FOR_OTHERS_NON_TICKETED, R.drawable.lg_book_button_bg, R.string.legend_add_more_button_label));
                    }
                }
                else {
                    if (mainActionButtonModals.isEmpty() && scheduleItem.showBook && scheduleItem.getPrice() > 0 && showCartMenu) {
                        mainActionButtonModals.add(new ActionButtonModal(MAIN_ACTION_BUTTON_ADD_TO_CART, R.drawable.lg_add_to_cart_button_bg, R.string.legend_add_to_cart_button_label, R.color.white));
                    }

                    if (scheduleItem.showBook) {
                        mainActionButtonModals.add(new ActionButtonModal(MAIN_ACTION_BUTTON_BOOK, R.drawable.lg_book_button_bg, R.string.legend_buy_now_button_label));
                    }
                }
            }
        }


        // Each button's tag is its modal's tag, which didClickOnMainActionButton reads back.
        int ix = 0;
        for(ActionButtonModal button: mainActionButtonModals) {
            Button b = findViewById(subButtonTags[ix]);
            b.setBackgroundResource(button.bgResource);
            b.setText(button.title);
            b.setTag(button.tag);
            b.setTextColor(Utils.getColorFromResource(button.textColor));
            b.setVisibility(View.VISIBLE);

            ix++;
        }

    }

    /**
     * Items opened from the cart always show the fixed Reserved status. Booking and cancel are
     * hidden, and for classes checkout and the waiting list too, while activities keep the
     * checkout flag from the fetched item.
     */
    public void updateStatusFromCart(){
        //Update booking status data
        if (bookableItemType != ACTIVITY) {
            scheduleItem.showCheckout = false;
            scheduleItem.showAddToWaitingList = false;
        }
        scheduleItem.showCancel = false;
        scheduleItem.showBook = false;

        TextView statusTextView = findViewById(R.id.status);
        TextView labelTextView =  findViewById(R.id.status_label);
        TextView descTextView = findViewById(R.id.status_description);
            statusTextView.setText("Reserved");
            descTextView.setText("You have reserved this session");
            labelTextView.setBackgroundColor(getResources().getColor(R.color.legend_status_reserved_bg));

    }

    /**
     * The favourite button is greyed and not clickable when the item has no activity or the module
     * has no favourite filters. Otherwise its checked state comes from the Realm lookup in
     * isFavourite. The calendar button is live whenever an item is loaded.
     */
    public void updateHorizontalButtons() {
        ToggleButton favoriteButton =  findViewById(R.id.favourites_button);
        if (scheduleItem.getActivity() == null || getLegendModule().getFavouriteFilters() == null || getLegendModule().getFavouriteFilters().isEmpty()) {
            favoriteButton.setAlpha(0.6f);
            favoriteButton.setClickable(false);
        } else {
            favoriteButton.setAlpha(1.0f);
            favoriteButton.setClickable(true);
            if (isFavourite() != null) {
                favoriteButton.setChecked(true);
            }else{
                favoriteButton.setChecked(false);
            }
        }

        Button addToCalendarButton = findViewById(R.id.add_to_calendar_button);
        if (scheduleItem != null) {
            addToCalendarButton.setAlpha(1.0f);
            addToCalendarButton.setClickable(true);
        } else {
            addToCalendarButton.setAlpha(0.5f);
            addToCalendarButton.setClickable(false);
        }


    }

    /**
     * Date, day and availability come from the item as HTML. Pick another slot shows only for
     * bookable activities, and the facility selector only when the slot lists facilities.
     */
    private void updateSlotInfoView() {
        ViewGroup dateTimeWrapper = findViewById(R.id.time_info_group);
        View dateAndTimeBorder = findViewById(R.id.time_info_bottom_border);
        Button pickAnotherSlotButton = findViewById(R.id.pick_another_slot);

        ViewGroup facilitySelectionWrapper = findViewById(R.id.facility_selector);
        View slotBorder = findViewById(R.id.fac_selector_bottom_border);
        TextView selectedFacilityTextView =  findViewById(R.id.selected_facility);


        dateTimeWrapper.setVisibility(View.VISIBLE);
        dateAndTimeBorder.setVisibility(View.VISIBLE);

        if ((scheduleItem.isShowBook() && bookableItemType == ACTIVITY)) {
            pickAnotherSlotButton.setVisibility(View.VISIBLE);
        } else {
            pickAnotherSlotButton.setVisibility(View.GONE);
        }

        if (scheduleItem.getAvailableFacilities().size() > 0) {
            facilitySelectionWrapper.setVisibility(View.VISIBLE);
            slotBorder.setVisibility(View.VISIBLE);
            if (scheduleItem.getSelectedFacility() != null)    {
                selectedFacilityTextView.setText(scheduleItem.getSelectedFacility().getName());
            }

        } else {
            facilitySelectionWrapper.setVisibility(View.GONE);
            slotBorder.setVisibility(View.GONE);
        }


        TextView dateAndTimeView = findViewById(R.id.date_and_time_view);
        dateAndTimeView.setText(Html.fromHtml(scheduleItem.getDateAndTimeToDisplay()));

        TextView dayView = findViewById(R.id.day_view);
        dayView.setText(Html.fromHtml(scheduleItem.getDay()));

        TextView  availableInfoTextView = findViewById(R.id.availability_view);
        // The module decides whether waiting-list detail is part of the availability text, which
        // shows only once updateAfterSessionApi is true.
        String  availabilityInfo = scheduleItem.getAvailabilityInfo(getLegendModule().getShowWaitListDetail());
        if(availabilityInfo != null && updateAfterSessionApi) {
            availableInfoTextView.setText(Html.fromHtml(availabilityInfo));
            availableInfoTextView.setVisibility(View.VISIBLE);
        } else {
            availableInfoTextView.setVisibility(View.GONE);
        }

    }

    // The price info section is kept hidden.
    private void updatePriceInfoView() {
        ViewGroup priceInfoWrapper = findViewById(R.id.price_info_view_wrapper);
        View priceInfoBottomBorder = findViewById(R.id.price_info_bottom_border);
        priceInfoWrapper.setVisibility(View.GONE);
        priceInfoBottomBorder.setVisibility(View.GONE);
    }

    /**
     * Sets a detail row's label and icon and makes the row visible; every row layout must contain
     * R.id.label and R.id.icon.
     */
    private void setIconAndLabelForGroup(ViewGroup group, int drawableResource, String labelText) {
        TextView label = group.findViewById(R.id.label);
        label.setText(labelText);
        group.setVisibility(View.VISIBLE);
        ImageView iconView =  group.findViewById(R.id.icon);
        iconView.setImageResource(drawableResource);


    }

    /**
     * Same as setIconAndLabelForGroup, but keeps the spans of a styled label.
     */
    private void setIconAndAttributedLabelForGroup(ViewGroup group, int drawableResource, Spannable labelText) {
        TextView label = group.findViewById(R.id.label);
        label.setText(labelText, TextView.BufferType.SPANNABLE);
        group.setVisibility(View.VISIBLE);
        ImageView iconView =  group.findViewById(R.id.icon);
        iconView.setImageResource(drawableResource);


    }

    /**
     * Derives the status text and show flags for the booking-aware path from userBookings and
     * contactBookings, which the GetUserBooking and GetContactsBooking steps fill before
     * GetSession redraws. Bookings outrank reservations, and the totals count the user, contacts
     * and guests.
     */
    public void updateBookingStatus() {
        //Update booking status data
        isAllMembersBooked = false;
        isAllMembersReserved = false;
        bookedMembersCount = 0;
        reservedMembersCount = 0;
        TextView statusTextView =  findViewById(R.id.status);
        TextView labelTextView =  findViewById(R.id.status_label);
        TextView descTextView = findViewById(R.id.status_description);
        ViewGroup statusWrapper = findViewById(R.id.status_wrapper);

        // Splits the user's bookings into the own booking (the first non-guest entry) and the
        // guest bookings.
        loggedUserBooking = userBookings.stream().filter(scheduleItem -> scheduleItem.isGuest == false).findFirst().orElse(null);
        guestBookings = userBookings.stream().filter(scheduleItem -> scheduleItem.isGuest == true).collect(Collectors.toCollection(ArrayList<LegendScheduleItem>::new));
        // Linked members are reset, then flagged booked or reserved from the contact booking whose
        // user id matches their identifier. The counts are taken over the flagged list.
        if (! linkedMembers.isEmpty() && scheduleItem != null ) {
             membersList = new ArrayList<LegendLinkedMember>(linkedMembers);
             membersList.forEach(linkedMember -> {linkedMember.setBooked(false);  linkedMember.setReserved(false);});
             if (! contactBookings.isEmpty()) {
                membersList.forEach(linkedMember -> contactBookings.stream().filter(bookingItem -> linkedMember.getIdentifier().equals(bookingItem.getUserId())).findFirst().ifPresent(matchingContactBooking -> {
                    if (matchingContactBooking.bookingStatus == LegendItemStatus.BOOKED) {
                        linkedMember.setBooked(true);
                    } else if (matchingContactBooking.bookingStatus == LegendItemStatus.RESERVED) {
                        linkedMember.setReserved(true);
                    }
                }));
             }
            bookedMembersCount = (int) membersList.stream().filter(linkedMember -> linkedMember.isBooked).count();
             reservedMembersCount = (int) membersList.stream().filter(linkedMember -> linkedMember.isReserved).count();
        }
         // The user is one more party member, so the party size is linkedMembers.size() + 1.
         if (loggedUserBooking != null){
             if (loggedUserBooking.getBookingStatus() == LegendItemStatus.BOOKED){
                 bookedMembersCount  = bookedMembersCount +1;
             } else if (loggedUserBooking.getBookingStatus() == LegendItemStatus.RESERVED) {
                 reservedMembersCount = reservedMembersCount + 1;
             }
         }
         // All-booked and all-reserved apply only without guest booking. Example: with 2 linked
         // members, the user and one contact booked and the other contact reserved, booked is 2
         // and reserved is 1; 2 + 1 equals 3, so isAllMembersReserved is set. With all three
         // booked, isAllMembersBooked is set.
         if (!scheduleItem.allowGuestBooking) {
            if (bookedMembersCount == linkedMembers.size()+1) {
               isAllMembersBooked = true;
            } else if (bookedMembersCount + reservedMembersCount == linkedMembers.size()+1) {
                isAllMembersReserved = true;
            }
        }

        // Guests move into contactBookings and out of userBookings, so a later call finds none to
        // merge again.
        if(guestBookings.size() > 0 ){
           contactBookings.addAll(guestBookings);
        }

        userBookings.removeIf(Bookings -> Bookings.isGuest == true);
        Integer sumOfReservations = 0;
        Integer sumOfBookings = 0;
        Boolean isLoggedReserved = false;
        Boolean isLoggedBooked = false;
        Boolean isContactReserved = false;
        Boolean isContactBooked = false;

        // Totals over the user and every other booking. Example: the user booked, one contact
        // booked and one guest reserved give 2 bookings and 1 reservation. Bookings win, so the
        // status reads Booked for you and others with Total booked : 2 tickets.
        if(loggedUserBooking != null){
            if (loggedUserBooking.bookingStatus == LegendItemStatus.BOOKED) {
                isLoggedBooked = true;
                sumOfBookings = sumOfBookings + 1;
            } else if (loggedUserBooking.bookingStatus == LegendItemStatus.RESERVED) {
                isLoggedReserved = true;
                sumOfReservations = sumOfReservations + 1;
            }
        }
        if (! contactBookings.isEmpty()) {
            for (LegendScheduleItem contactBooking : contactBookings) {
                if (contactBooking.bookingStatus == LegendItemStatus.BOOKED) {
                    isContactBooked = true;
                    sumOfBookings = sumOfBookings +1;
                } else if (contactBooking.bookingStatus == LegendItemStatus.RESERVED) {
                    isContactReserved = true;
                    sumOfReservations = sumOfReservations + 1;
                }

            }
        }

        // All flags are reset and rebuilt below; Book for me is offered only while the user has no
        // own booking.
        scheduleItem.showCheckout = false;
        scheduleItem.showBook = false;
        scheduleItem.showCancel = false;
        scheduleItem.showAddMore =  false;
        scheduleItem.showBookForMe = false;
        scheduleItem.showBookOthers = false;

        if (loggedUserBooking ==  null ){
            scheduleItem.showBookForMe = true;

        }
        String descText= "";
        String statusText = "";
        // Cancel is offered only when the user is booked and no contact or guest is; mixed or
        // others-only bookings point to My Bookings. The word ticket is singular when the total is
        // 1.
        if (sumOfBookings > 0){
            scheduleItem.showAddMore = true;
            labelTextView.setBackgroundColor(getResources().getColor(R.color.gs_slots_availability_available));
            if (isLoggedBooked && isContactBooked){
                descText = "You have booked this session"+"\n"+"Total booked : "+ sumOfBookings + " tickets"+"\n"+"This booking can be managed in My Bookings";
                statusText = "Booked for you and others";
            } else if (isLoggedBooked) {
                scheduleItem.showCancel = true;
                statusText = "Booked";
                descText = "You have booked this session";
            } else {
                statusText = "Booked for others";

                descText = "Total booked : " + sumOfBookings  ;
                if (sumOfBookings > 1) {
                    descText += " tickets";
                } else {
                    descText += " ticket";
                }
                descText+= "\n"+"This booking can be managed in My Bookings";

            }
        }  else if (sumOfReservations > 0){
            // Reservations count only when nothing is booked. An own reservation alone hides Book
            // for me.
            labelTextView.setBackgroundColor(getResources().getColor(R.color.legend_status_reserved_bg));
            scheduleItem.showAddMore = true;
            if (isLoggedReserved && isContactReserved){
                descText = "You have reserved this session"+"\n"+"Total reserved : "+ sumOfReservations + " tickets";
                statusText = "Reserved for you and others";
            } else if (isLoggedReserved) {
                scheduleItem.showBookForMe =  false;
                statusText = "Reserved";
                descText = "You have reserved this session";
            } else {
                statusText = "Reserved for others";

                descText = "Total reserved : " + sumOfReservations ;
                if (sumOfReservations > 1) {
                    descText += " tickets";
                } else {
                    descText += " ticket";
                }

            }
        } else {
            // With nothing booked or reserved, every book option is on, and Book also shows for a
            // waiting-list item with capacity left.
            scheduleItem.showBookForMe = true;
            scheduleItem.showBookOthers = true;
            scheduleItem.showAddMore = false;
            scheduleItem.showBookTicketed = true;
            if (scheduleItem.showRemoveFromWaitList && scheduleItem.getRemainingAttendeeCapacity()>0) {
                scheduleItem.showBook = true;
            }
        }

        // A full party or no remaining capacity hides every book option, overriding the branches
        // above.
        if (isAllMembersReserved || isAllMembersBooked ||  scheduleItem.getRemainingAttendeeCapacity() == 0 ) {
            scheduleItem.showBookForMe = false;
            scheduleItem.showAddMore = false;
            scheduleItem.showBookOthers =false;
            scheduleItem.showBookTicketed = false;
        }

        // Without guest booking and without linked members there is nobody else to book for.
        if (! scheduleItem.allowGuestBooking && membersList.isEmpty()) {
            scheduleItem.showBookOthers = false;
            scheduleItem.showAddMore = false;
        }
        // Empty computed text falls back to the item's own status name and description.
        if (! statusText.isEmpty()) {
            statusTextView.setText(statusText);
        } else {
            statusTextView.setText(scheduleItem.getBookingStatusDisplayName());
        }
        if (! descText.isEmpty()) {
            descTextView.setText(descText);
        } else {
            descTextView.setText(scheduleItem.getStatusDesc());
        }

        statusTextView.setVisibility(View.VISIBLE);
        statusWrapper.setVisibility(View.VISIBLE);


    }

    /**
     * Status for a signed-out user, which always reads Not Booked, with a prompt to pick a ticket
     * type for ticketed items. Ticketed items get the ticketed Book flag and others get the plain
     * Book flag.
     */
    public void updateStatusIfNoUser() {
        //Update booking status data
        TextView statusTextView =  findViewById(R.id.status);
        TextView labelTextView =  findViewById(R.id.status_label);
        TextView descriptionTextView = findViewById(R.id.status_description);
        ViewGroup statusWrapper = findViewById(R.id.status_wrapper);

        statusTextView.setText("Not Booked");
        statusTextView.setVisibility(View.VISIBLE);
        labelTextView.setVisibility(View.VISIBLE);
        labelTextView.setBackgroundColor(getResources().getColor(R.color.booking_status_bg_not_booked));
        labelTextView.setBackgroundColor(scheduleItem.getBookingStatusBgDetailColor());
        if (scheduleItem.getIsTicketed()){
            descriptionTextView.setText("This activity is ticketed, Please select a ticket type to make your booking");
            descriptionTextView.setVisibility(View.VISIBLE);
        }

        statusWrapper.setVisibility(View.VISIBLE);
         if (scheduleItem.getIsTicketed() ){
            scheduleItem.showBookTicketed = true;

        }
        else {
            scheduleItem.showBook = true;
        }
    }

    /**
     * Fetches the bookings of one linked member per call, the one at memberApicallCount.
     * GetContactsBooking stays at the head until the count reaches the list size, so each
     * triggerPendingTasks re-enters here for the next member. Example: with 3 members, calls run
     * for indexes 0, 1 and 2; after the third success the step is removed and the collected
     * bookings are filtered to this item's activity. An empty member list removes the step at
     * once, and an error removes it and moves on.
     */
    public void getGroupMembersBooking() {

        if (linkedMembers.isEmpty()) {
            tasks.remove(GetContactsBooking);
            triggerPendingTasks();
            return;
        }
        String contactId = linkedMembers.get(memberApicallCount).getIdentifier();
        // Each contact's reservations are fetched separately by that contact's identifier.
        LegendContactReservationApi contactReservations = new LegendContactReservationApi(Config.getInstance().getLegendBaseUrl(), contactId, new BaseApiClient.Listener<ArrayList<LegendScheduleItem>>() {
            @Override
            public void onSuccessResponse(BaseApiClient client, ArrayList<LegendScheduleItem> response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The count moves on before the check, so the last member's success is the
                        // one that completes the step.
                        memberApicallCount = memberApicallCount + 1;
                        if (response.size() > 0) {
                            contactBookings.addAll(response);
                        }
                        if (memberApicallCount >= linkedMembers.size()) {
                          tasks.remove(GetContactsBooking);
                            // Filtering by activity identifier drops bookings of other activities
                            // inside the same time window.
                            String bookingId = scheduleItem.getActivity().getIdentifier();
                            //Filter bookings
                            contactBookings = contactBookings.stream().filter(scheduleItem -> scheduleItem.getActivity().getIdentifier().equals(bookingId)).collect(Collectors.toCollection(ArrayList<LegendScheduleItem>::new));
                            guestOrContactBooking = true;
                            triggerPendingTasks();

                        } else {
                            triggerPendingTasks();
                        }

                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) client);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_CONTACTS_RESERVATIONS_API_SUCCESS.getValue());
                        eventLog.addHeaderParam("sourceId", null);
                        eventLog.addApiParam("url", client.getUrl());
                        eventLog.addApiParam("duration", client.getExecutionTime());
                        eventLog.addApiParam("url", client.getUrl());
                        eventLog.addApiParam("success", true);
                        eventLog.addApiParam("httpStatus", 200);
                        eventLog.save();
                        eventLog.submit();
                    }
                });
            }

            @Override
            public void onErrorResponse(BaseApiClient client, MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tasks.remove(GetContactsBooking);

                        triggerPendingTasks();
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) client);
                        eventLog.setApiError(error);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_CONTACTS_RESERVATIONS_API_FAILURE.getValue());
                        eventLog.addHeaderParam("sourceId", null);
                        eventLog.addApiParam("duration", client.getExecutionTime());
                        eventLog.addApiParam("url", client.getUrl());
                        eventLog.save();
                        eventLog.submit();
                    }
                });
            }
        });

        contactReservations.setRequestMethod(BaseApiClient.HTTPMethod.GET);
        // The query window is the item's own start and end, formatted in UTC with a numeric
        // offset; at most 100 bookings are requested.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        contactReservations.addParam("startDateTime", dateFormatter.format(scheduleItem.getStartTime()));
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DATE, getModule().getUntilMidnightDays());
        contactReservations.addParam("endDateTime", dateFormatter.format(scheduleItem.getEndTime()));

        contactReservations.addParam("pageSize", 100);
        contactReservations.providerId = getModule().getProviderIdAsString();
        isLoading = true;
        contactReservations.fire();
    }

    /**
     * Fetches the signed-in user's bookings in the item's time window and keeps those for this
     * item's activity. Success and failure both remove GetUserBooking, reload linked members from
     * the cache when empty, reset memberApicallCount to 0 and drop GetContactsBooking when there
     * are no members, so either result moves the queue on. The argument only decides whether
     * progress is shown here; the dispatcher passes false and shows progress itself.
     */
    public void getLoggedUserBooking (Boolean isNonProtectedApiCall){
        try {
            if (isNonProtectedApiCall){
                showProgressWheel();
            }
        LegendMyBookings myBookings = new LegendMyBookings(Config.getInstance().getLegendBaseUrl(), new BaseApiClient.Listener<ArrayList<LegendScheduleItem>>() {
            @Override
            public void onSuccessResponse(BaseApiClient client, ArrayList<LegendScheduleItem> response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                            // An empty response leaves userBookings as addEventsForBookings
                            // cleared it.
                            if (response.size() > 0) {
                                userBookings = response;
                                String bookingId = scheduleItem.getActivity().getIdentifier();
                                //Filter bookings
                                userBookings =  userBookings.stream().filter(scheduleItem -> scheduleItem.getActivity().getIdentifier().equals(bookingId)).collect(Collectors.toCollection(ArrayList<LegendScheduleItem>::new));
                                useProtectedAccess = userBookings.stream().anyMatch(scheduleItem -> scheduleItem.isGuest() == false);

                            }
                            tasks.remove(GetUserBooking);
                            if (linkedMembers.isEmpty()) {
                                linkedMembers = App.instance().getLegendContactMembers();
                            }

                            Integer count = 0;
                            memberApicallCount = count;
                            if (linkedMembers.isEmpty() || memberApicallCount >= linkedMembers.size()) {
                                tasks.remove(GetContactsBooking);
                                guestOrContactBooking = true;

                                triggerPendingTasks();

                            } else {

                                triggerPendingTasks();
                            }
                    KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) client);
                    eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_MY_BOOKINGS_API_SUCCESS.getValue());
                    eventLog.addHeaderParam("sourceId", null);
                    eventLog.addApiParam("url", client.getUrl());
                    eventLog.addApiParam("duration", client.getExecutionTime());
                    eventLog.addApiParam("url", client.getUrl());
                    eventLog.addApiParam("success", true);
                    eventLog.addApiParam("httpStatus", 200);
                    eventLog.save();
                    eventLog.submit();
                    }
                });
            }

            @Override
            public void onErrorResponse(BaseApiClient client, MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                            if (linkedMembers.isEmpty()) {
                                linkedMembers = App.instance().getLegendContactMembers();
                            }

                            // After a failure no own booking is known, so protected access is
                            // switched off.
                            useProtectedAccess = false;
                            tasks.remove(GetUserBooking);
                            Integer count = 0;
                            memberApicallCount = count;
                            if (linkedMembers.isEmpty() || memberApicallCount >= linkedMembers.size()) {
                                tasks.remove(GetContactsBooking);
                                guestOrContactBooking = true;

                                triggerPendingTasks();

                            } else {

                                triggerPendingTasks();
                            }
                    KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) client);
                    eventLog.setApiError(error);
                    eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_MY_BOOKINGS_API_FAILURE.getValue());
                    eventLog.addHeaderParam("sourceId", null);
                    eventLog.addApiParam("duration", client.getExecutionTime());
                    eventLog.addApiParam("url", client.getUrl());
                    eventLog.save();
                    eventLog.submit();
                }
                    });
            }
        });
        myBookings.setRequestMethod(BaseApiClient.HTTPMethod.GET);
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        myBookings.addParam("startDateTime", dateFormatter.format(scheduleItem.getStartTime()));
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DATE, getModule().getUntilMidnightDays());
        myBookings.addParam("endDateTime", dateFormatter.format(scheduleItem.getEndTime()));


        myBookings.addParam("pageSize", 100);
        myBookings.providerId = getModule().getProviderIdAsString();
        myBookings.reservationForFacilityUseEnabled = getModule().isActivityLicenesedForMyBookings();

        myBookings.fire();
    } catch (NullPointerException e){
        }
    }

    /**
     * Looks up the Realm favourite of type 1 for this item: classes, and activities without a
     * favourite id, by activity identifier; other activities by their favourite id. It returns
     * null when nothing matches or the needed id is missing. The Realm instance is kept in mRealm
     * and is not closed here.
     */
    public MFFavourite isFavourite() {
        MFFavourite favourite = null;
        if (bookableItemType == CLASS || scheduleItem.getFavouriteId() == null) {
            if (scheduleItem != null && scheduleItem.getActivity() != null) {

                mRealm = App.getRealmInstance();
                favourite = mRealm.where(MFFavourite.class).equalTo("id", scheduleItem.getActivity().getIdentifier()).equalTo("type", 1).findFirst();
                if (favourite != null) {
                    return favourite;
                }
            }

        } else {
            if (scheduleItem.getFavouriteId() != null) {
                mRealm = App.getRealmInstance();
                favourite = mRealm.where(MFFavourite.class).equalTo("id", scheduleItem.getFavouriteId()).equalTo("type", 1).findFirst();
                if (favourite != null) {
                    return favourite;
                }
            }

        }

        return favourite;
    }

    //*********************  GENERAL BUTTON ACTIONS **********************//

    public void didClickOnMainActionButton(View aView) {
        // On API level 19 and below, every main action shows the disabled popup instead. Otherwise
        // the button's tag from updateActionButtons selects the action, and most actions clear the
        // queue, rebuild it and start it.
        if (Build.VERSION.SDK_INT <= 19) {
            showConfirmDisabledPopup();
            return;
        }
        int tag = (int) aView.getTag();
        switch (tag) {
            case MAIN_ACTION_BUTTON_ADD_TO_WAITING_LIST: {
                didClickOnAddToWaitingList();
                break;
            }
            case MAIN_ACTION_BUTTON_REMOVE_FROM_WAITING_LIST: {
                didClickOnRemoveFromWaitingList();
                break;
            }

            case MAIN_ACTION_BUTTON_CANCEL: {
                didClickOnCancelBooking();
                break;
            }
            case MAIN_ACTION_BUTTON_BOOK: {
                showBookingConfirmation();
                break;
            }

            case MAIN_ACTION_BUTTON_BOOK_FOR_OTHERS_NON_TICKETED: {
                didClickOnBookForOthersNonTicketed();
                break;
            }

            case MAIN_ACTION_BUTTON_CHECKOUT: {
                // Checkout opens the cart, passing the My Bookings flag for classes.
                if (bookableItemType == ACTIVITY){
                    loadCart(false);
                } else {
                    loadCart(isFromMyBooking);
                }
                break;
            }

            case MAIN_ACTION_BUTTON_ADD_TO_CART: {
                // Add to cart queues a licence check, a new cart, the add, then a refresh of the
                // item by its kind.
                tasks.clear();
                tasks.add(LicenceCheck);
                tasks.add(CreateCart);
                tasks.add(AddToCart);
                if (bookableItemType == ACTIVITY) {
                    tasks.add(ReservationDetails);
                } else {
                    tasks.add(GetSession);
                }
                bookContext = LegendBookContext.ADD_TO_CART;
                triggerPendingTasks();
                break;
            }
            case MAIN_ACTION_BUTTON_BOOK_FOR_OTHERS: {
                didClickOnBookForOthers();
                break;
            }
        }
        if (scheduleItem.showPay) {
            doPayment();
        }
    }

    /**
     * Asks for confirmation; only Yes goes on to didClickOnBook.
     */
    private void showBookingConfirmation() {
        if (scheduleItem.getPrice() > 0 || Build.VERSION.SDK_INT > 19) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.GS_BOOK_MSG_BOOK_CONFIRM)
                    .setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            didClickOnBook();
                        }
                    })
                    .setNegativeButton(R.string.NO, null)
                    .show();
        } else {
            showConfirmDisabledPopup();
        }
    }

    /**
     * Creates a cart and stores it in cart. Success removes CreateCart, continues the queue and
     * refreshes the menu. Failure shows the error and does not advance the queue, so later steps
     * such as AddToCart never run.
     */
    private void createCart() {
        LegendCreateCart request = new LegendCreateCart(Config.getInstance().getLegendBaseUrl(), new BaseApiClient.Listener<LegendCart>() {
            @Override
            public void onSuccessResponse(BaseApiClient client, LegendCart response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cart = response;
                        tasks.remove(CreateCart);
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) client);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_CREATE_CART_SUCCESS.getValue());
                        if (scheduleItem != null && scheduleItem.getId() != null) {
                            eventLog.addHeaderParam("sourceId", scheduleItem.getId());
                            addDetail(scheduleItem, client, eventLog);
                        }
                        eventLog.addHeaderParam("cartId", cart.getId());
                        eventLog.save();
                        triggerPendingTasks();
                        invalidateOptionsMenu();
                    }
                });
            }

            @Override
            public void onErrorResponse(BaseApiClient client, MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressWheel(true);
                        // A 1013 error while no credential is held first resets the queue to the
                        // public GetSession through userRemovedForcefully; the other handlers
                        // repeat this check.
                        if (error.getCode() == MFResponseError.FORCE_LOGOUT && !hasLegendCredential()) {
                            userRemovedForcefully();
                        }
                        showErrorDialog(error);
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) client);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_CREATE_CART_FAILURE.getValue());
                        eventLog.setApiError(error);
                        if (scheduleItem != null && scheduleItem.getId() != null) {
                            eventLog.addHeaderParam("sourceId", scheduleItem.getId());
                            addDetail(scheduleItem, client, eventLog);
                        }
                        eventLog.save();
                        eventLog.submit();
                    }
                });
            }
        });

        request.providerId = getModule().getProviderIdAsString();
        request.fire();
    }

    /**
     * Adds the item to the cart. Classes send the session id. Activities send a slot object with
     * the slot id and, when a facility is chosen, its facility ids; with none chosen but some
     * available, one facility from the available list goes as a one-element array. A JSON failure
     * drops the slot parameter, but the request still fires.
     */
    private void addToCart() {
        LegendAddToCart request = new LegendAddToCart(Config.getInstance().getLegendBaseUrl(), cart.getId(), bookableItemType, new BaseApiClient.Listener<LegendAddToCart>() {
            @Override
            public void onSuccessResponse(BaseApiClient client, LegendAddToCart response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tasks.remove(AddToCart);
                        // The returned reservation id is what later cancel and reservation fetches
                        // use.
                        scheduleItem.setReservationId(response.reservationIdentifier);
                        updateCart();
                        // The toast is only for the Add to cart button, not for the direct booking
                        // flow.
                        if (bookContext == LegendBookContext.ADD_TO_CART) {
                            Toast toast = Toast.makeText(LegendActivityScheduleDetails.this, getString(R.string.legend_add_to_cart_success_message), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) client);
                        if (bookableItemType == CLASS) {
                            eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_ADD_CLASS_TO_CART_SUCCESS.getValue());
                        } else {
                            eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_ADD_ACTIVITY_TO_CART_SUCCESS.getValue());
                        }
                        if (scheduleItem != null && scheduleItem.getId() != null) {
                            eventLog.addHeaderParam("sourceId", scheduleItem.getId());
                            addDetail(scheduleItem, client, eventLog);
                        }
                        eventLog.addHeaderParam("cartId", cart.getId());
                        eventLog.addHeaderParam("cartItemId", response.id);
                        eventLog.save();
                        triggerPendingTasks();
                        MFBus.getInstance().setNeedToUpdateLegendBookingsList(true);
                    }
                });
            }

            @Override
            public void onErrorResponse(BaseApiClient client, MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressWheel(true);
                        if (error.getCode() == MFResponseError.FORCE_LOGOUT && !hasLegendCredential()) {
                            userRemovedForcefully();
                        }
                        showErrorDialog(error);
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) client);
                        if (bookableItemType == CLASS) {
                            eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_ADD_CLASS_TO_CART_FAILURE.getValue());
                        } else {
                            eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_ADD_ACTIVITY_TO_CART_FAILURE.getValue());
                        }

                        if (scheduleItem != null && scheduleItem.getId() != null) {
                            eventLog.addHeaderParam("sourceId", scheduleItem.getId());
                            addDetail(scheduleItem, client, eventLog);
                        }
                        eventLog.setApiError(error);
                        eventLog.addHeaderParam("cartId", cart.getId());
                        eventLog.save();
                        eventLog.submit();
                    }
                });
            }
        });
        if (bookableItemType == CLASS) {
            request.addParam("identifier", scheduleItem.getId());

        } else {

            JSONObject obj = new JSONObject();
            try {
                obj.put("identifier", scheduleItem.getSlot().getId());
                if(scheduleItem.getSelectedFacility() != null) {
                    obj.put("facility", new JSONArray(scheduleItem.getSelectedFacility().getFacilityIds()));
                } else if (scheduleItem.getAvailableFacilities().size() > 0 ) {
                    JSONObject facilityObj = new JSONObject();
                    LegendFacility fac = scheduleItem.getAvailableFacilities().get(0);
                    facilityObj.put("identifier", fac.getIdentifier());

                    JSONArray facArray = new JSONArray();
                    facArray.put(facilityObj);
                    obj.put("facility", facArray);
                }
                request.addParam("slot", obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        request.bookableItemType = bookableItemType;
        request.providerId = getModule().getProviderIdAsString();
        request.fire();
    }

    /**
     * Reserves a free class directly, with order status Active. Success shows the order success
     * popup and continues to the refresh queued after ReserveItem.
     */
    private void callReservationApi() {

        String sessionId = scheduleItem.id;
        LegendReservationRequest reservationRequest = new LegendReservationRequest(Config.getInstance().getLegendBaseUrl(), sessionId, new BaseApiClient.Listener<LegendReservationRequest>() {
            @Override
            public void onSuccessResponse(BaseApiClient client, LegendReservationRequest reservationRequest) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Callbacks can land after the screen closes, and they then do nothing.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }

                        tasks.remove(ReserveItem);
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) client);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_RESERVE_ITEM_SUCCESS.getValue());
                        eventLog.addHeaderParam("sourceId", scheduleItem.id);
                        eventLog.addHeaderParam("reservationId", reservationRequest.reservationId);
                        if (scheduleItem != null && scheduleItem.getId() != null) {

                            addDetail(scheduleItem, client, eventLog);
                        }
                        showSuccessWithOptionsPopUp(R.string.legend_place_order_success_title, R.string.legend_place_order_success_message, true);

                        eventLog.save();
                        eventLog.submit();
                        triggerPendingTasks();
                        MFBus.getInstance().setNeedToUpdateLegendBookingsList(true);
                    }
                });
            }

            @Override
            public void onErrorResponse(BaseApiClient client, MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }

                        hideProgressWheel(true);
                        if (error.getCode() == MFResponseError.FORCE_LOGOUT && !hasLegendCredential()) {
                            userRemovedForcefully();
                        }
                        showErrorDialog(error);
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) client);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_RESERVE_ITEM_FAILURE.getValue());
                        eventLog.addHeaderParam("sourceId", scheduleItem.getId());

                        if (scheduleItem != null && scheduleItem.getId() != null) {
                            addDetail(scheduleItem, client, eventLog);
                        }
                        eventLog.setApiError(error);
                        eventLog.save();
                        eventLog.submit();
                    }
                });
            }
        });

        reservationRequest.addParam("orderStatus", "Active");
        reservationRequest.providerId = getModule().getProviderIdAsString();
        reservationRequest.fire();

    }

    /**
     * Confirms the cart as an Active order. The ConfirmOrder step calls this only for a free item
     * whose cart has no items, vouchers or credit. Success shows the success popup, continues the
     * queue and refreshes the cart; failure shows the error and leaves ConfirmOrder queued.
     */
    private void confirmOrder() {
        ConfirmOrderApi request = new ConfirmOrderApi(Config.getInstance().getLegendBaseUrl(), cart.getId(), new BaseApiClient.Listener<ConfirmOrderApi>() {
            @Override
            public void onSuccessResponse(BaseApiClient client, ConfirmOrderApi confirmOrderApi) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tasks.remove(ConfirmOrder);
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) client);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_ORDER_CONFIRM_SUCCESS.getValue());
                        // The log source is the cart id, together with the cart's item count.
                        eventLog.addHeaderParam("sourceId", cart.getId());
                        eventLog.addHeaderParam("cartItemsCount", cart.getItems().size());
                        if (scheduleItem != null && scheduleItem.getId() != null) {
                            addDetail(scheduleItem, client, eventLog);
                        }
                        showSuccessWithOptionsPopUp(R.string.legend_place_order_success_title, R.string.legend_place_order_success_message, true);
                        eventLog.save();
                        eventLog.submit();
                        triggerPendingTasks();
                        updateCart();
                        MFBus.getInstance().setNeedToUpdateLegendBookingsList(true);
                    }
                });
            }

            @Override
            public void onErrorResponse(BaseApiClient client, MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressWheel(true);

                        if (error.getCode() == MFResponseError.FORCE_LOGOUT && !hasLegendCredential()) {
                            userRemovedForcefully();
                        }
                        showErrorDialog(error);
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) client);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_ORDER_CONFIRM_FAILURE.getValue());
                        eventLog.addHeaderParam("sourceId", cart.getId());
                        eventLog.addHeaderParam("cartItemsCount", cart.getItems().size());
                        if (scheduleItem != null && scheduleItem.getId() != null) {
                            addDetail(scheduleItem, client, eventLog);
                        }
                        eventLog.setApiError(error);

                        eventLog.save();
                        eventLog.submit();
                    }
                });
            }
        });

        request.addParam("orderStatus", "Active");
        request.providerId = getModule().getProviderIdAsString();

        request.fire();
    }

    /**
     * Puts the signed-in user on the item's waiting list. Success continues the queue and shows
     * the success popup.
     */
    private void addToWaitingList() {
        AddToWaitingList request = new AddToWaitingList(Config.getInstance().getLegendBaseUrl(), scheduleItem.getId(), new BaseApiClient.Listener<AddToWaitingList>() {
            @Override
            public void onSuccessResponse(BaseApiClient client, AddToWaitingList response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tasks.remove(PendingTask.AddToWaitingList);
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) client);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_ADD_TO_WAITLIST_SUCCESS.getValue());
                        if (scheduleItem != null && scheduleItem.getId() != null) {
                            eventLog.addHeaderParam("sourceId", scheduleItem.getId());
                            eventLog.addHeaderParam("bookingId", response.id);
                            addDetail(scheduleItem, client, eventLog);
                        }
                        // Leaving My Bookings mode makes the following refresh use the normal
                        // status routine.
                        isFromMyBooking = false;
                        eventLog.save();
                        triggerPendingTasks();
                        invalidateOptionsMenu();
                        showSuccessWithOptionsPopUp(R.string.legend_add_to_waitlist_success_title, R.string.legend_add_to_waitlist_success_message, false);
                        MFBus.getInstance().setNeedToUpdateLegendBookingsList(true);
                    }
                });
            }

            @Override
            public void onErrorResponse(BaseApiClient client, MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressWheel(true);
                        if (error.getCode() == MFResponseError.FORCE_LOGOUT && !hasLegendCredential()) {
                            userRemovedForcefully();
                        }
                        showErrorDialog(error);
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) client);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_ADD_TO_WAITLIST_FAILURE.getValue());
                        if (scheduleItem != null && scheduleItem.getId() != null) {
                            eventLog.addHeaderParam("sourceId", scheduleItem.getId());
                            addDetail(scheduleItem, client, eventLog);
                        }
                        eventLog.setApiError(error);
                        eventLog.save();
                        eventLog.submit();
                    }
                });
            }
        });

        request.providerId = getModule().getProviderIdAsString();
        request.fire();
    }

    /**
     * Two flows. A priced class or any activity goes through the cart; for a priced class outside
     * the booking-aware path the queue becomes LicenceCheck, CreateCart, AddToCart, GetSession,
     * CreateCart, ConfirmOrder, GetSession. CreateCart therefore runs twice, and cart is replaced
     * before ConfirmOrder reads its items. A free class runs LicenceCheck, ReserveItem, then a
     * refresh.
     */
    private void didClickOnBook() {
        tasks.clear();
        if (scheduleItem.getPrice() > 0 || bookableItemType == ACTIVITY ) {
            tasks.add(LicenceCheck);
            tasks.add(CreateCart);
            tasks.add(AddToCart);
            if (bookableItemType == ACTIVITY) {
                tasks.add(ReservationDetails);
            } else {
                if (isLicenseEnabled()) {
                    addEventsForBookings();
                } else {
                    tasks.add(GetSession);
                }
            }
            tasks.add(CreateCart);
            tasks.add(ConfirmOrder);
            if (bookableItemType == ACTIVITY) {
                    tasks.add(ReservationDetails);
            }
            if (isLicenseEnabled()){
                addEventsForBookings();
            } else {
                tasks.add(GetSession);
            }
            bookContext = LegendBookContext.DIRECT_BOOK;
        } else {
            tasks.add(LicenceCheck);
            tasks.add(ReserveItem);
            if (isLicenseEnabled()) {
                addEventsForBookings();
            } else {
                tasks.add(GetSession);
            }

        }
        triggerPendingTasks();
    }

    /**
     * Book for others on a ticketed item. After the licence check, the contact group is fetched
     * first when group bookings are on and the cache is empty; then BookForOthers opens attendee
     * selection.
     */
    private void didClickOnBookForOthers() {
        tasks.clear();
        tasks.add(LicenceCheck);
        // A group already in the App cache is reused without a call.
        if (getLegendModule() != null && getLegendModule().isContactGroupBookingsEnabled() && App.instance().getLegendContactMembers().isEmpty()) {
          tasks.add(PendingTask.GetContactMembers);
        } else {
            linkedMembers = App.instance().getLegendContactMembers();
        }
        tasks.add(PendingTask.BookForOthers);
        triggerPendingTasks();
    }

    /**
     * Same as didClickOnBookForOthers, but ends in the attendee bottom sheet for non-ticketed
     * items.
     */
    private void didClickOnBookForOthersNonTicketed() {
        tasks.clear();
        tasks.add(LicenceCheck);
        if (getLegendModule() != null && getLegendModule().isContactGroupBookingsEnabled() && App.instance().getLegendContactMembers().isEmpty()) {
            tasks.add(PendingTask.GetContactMembers);
        } else {
            linkedMembers = App.instance().getLegendContactMembers();
        }
        tasks.add(PendingTask.BookForOthersNonTicketed);
        triggerPendingTasks();
    }

    /**
     * Joins the waiting list after a licence check, then refreshes by path.
     */
    private void didClickOnAddToWaitingList() {
        tasks.clear();
        tasks.add(LicenceCheck);
        tasks.add(PendingTask.AddToWaitingList);
        if (isLicenseEnabled()) {
            addEventsForBookings();
        } else {
            tasks.add(GetSession);
        }

        triggerPendingTasks();
    }

    /**
     * Removes the user from the waiting list, then refreshes; no licence check is queued.
     */
    private void didClickOnRemoveFromWaitingList() {
        tasks.clear();
        tasks.add(RemoveFromWaitList);
        if (isLicenseEnabled()) {
            addEventsForBookings();
        } else {
            tasks.add(GetSession);
        }
        triggerPendingTasks();
    }

    /**
     * Builds a share link through the inherited getShareUrl. Activities with a slot use the slot
     * deep-link endpoint, and everything else uses the class one.
     */
    public void didClickOnShareButton(View aView) {

        if (bookableItemType == CLASS) {
            getShareUrl("share", "/legend/createDeepLink");
        } else {
            if (scheduleItem.getSlot() != null) {
                getShareUrl("share", "/legend/createActivitySlotDeepLink");
            } else {
                getShareUrl("share", "/legend/createDeepLink");
            }
        }
    }

    /**
     * GetCancelMessage runs first and shows a confirmation. Only its Yes button removes that step
     * and lets Cancel run, so No leaves the queue waiting at GetCancelMessage.
     */
    public void didClickOnCancelBooking() {
        tasks.clear();
        tasks.add(GetCancelMessage);
        tasks.add(Cancel);
        if (isLicenseEnabled()) {
            addEventsForBookings();
        } else {
            tasks.add(GetSession);
        }

        triggerPendingTasks();
    }

    /**
     * Toggles the Realm favourite for this item. Removing deletes it. Adding stores type 1, the
     * name, a Class or Activity marker, the site name, and a copy of the module's favourite filter
     * in which activityIds and locationIds are set to this activity and site, e.g. ["A1"] and
     * ["S1"] beside its other keys. A JSON failure leaves that field unset, but the favourite is
     * still committed. Both paths log an event.
     */
    public void  didClickOnFavorite() {
        MFFavourite fav = isFavourite();
        if (fav != null) {
            mRealm=  App.getRealmInstance();
            mRealm.beginTransaction();
            fav.deleteFromRealm();
            mRealm.commitTransaction();
            mRealm.close();

            //Log event
            KinesisEventLog eventLog =getEventLogger();
            eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_FAVOURITE_REMOVED.getValue());
            eventLog.addHeaderParam("sourceId", scheduleItem.getId());

            if (scheduleItem.getActivity() != null) {
                eventLog.addHeaderParam("activityId", scheduleItem.getActivity().getIdentifier());
            } else {
                eventLog.addHeaderParam("activityId", null);
            }
            addDetail(scheduleItem,null,eventLog);
            eventLog.save();
            eventLog.submit();

        } else {
            mRealm=  App.getRealmInstance();
            mRealm.beginTransaction();
            MFFavourite newFav = mRealm.createObject(MFFavourite.class);
            newFav.setType(1);
            newFav.setName(scheduleItem.getActivity().getName());

            // Activities with a favourite id are stored under it, matching the lookup in
            // isFavourite; everything else uses the activity identifier.
            if (bookableItemType == ACTIVITY && scheduleItem.getFavouriteId() != null) {
                newFav.setId(scheduleItem.getFavouriteId());
                newFav.setMeta4("Activity");
            } else {
                newFav.setId(scheduleItem.getActivity().getIdentifier());
                newFav.setMeta4("Class");
            }
            newFav.setMeta1(scheduleItem.getSite().getName());

            try {
                JSONObject favoritesFilter = new JSONObject(getLegendModule().getFavouriteFilters());
                JSONArray activityIds = new JSONArray();
                activityIds.put( scheduleItem.getActivity().getIdentifier());
                JSONArray locationIds = new JSONArray();
                locationIds.put( scheduleItem.getSite().getId());
                favoritesFilter.put("activityIds",activityIds);
                favoritesFilter.put("locationIds", locationIds);

                newFav.setMeta2(favoritesFilter.toString());

            } catch (Exception e) {
                e.printStackTrace();

            }

            mRealm.commitTransaction();
            updateHorizontalButtons();
            mRealm.close();
            updateHorizontalButtons();

            //Log event
            KinesisEventLog eventLog =getEventLogger();
            eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_FAVOURITE_ADDED.getValue());
            eventLog.addHeaderParam("sourceId", scheduleItem.getId());

            if (scheduleItem.getActivity() != null) {
                eventLog.addHeaderParam("activityId", scheduleItem.getActivity().getIdentifier());
            } else {
                eventLog.addHeaderParam("activityId", null);
            }
            addDetail(scheduleItem,null,eventLog);
            eventLog.save();
            eventLog.submit();
        }
    }

    /**
     * Calendar links use the class or activity-slot deep-link endpoint by item kind; the rest
     * happens in the inherited getShareUrl.
     */
    public void didClickOnAddToCalender(View aView) {
        if (bookableItemType == CLASS) {

            getShareUrl("add_to_calendar", "/legend/createDeepLink");
        } else {
            getShareUrl("add_to_calendar", "/legend/createActivitySlotDeepLink");
        }
    }


    /**
     * A non-empty cancel message from the server is formatted into the with-implication text and
     * title; otherwise the plain are-you-sure text is used.
     */
    private void showCancelMessage() {
        String msg = getString(R.string.legend_cancel_msg_areyousure);
        String title = getString(R.string.legend_cancel_title_with_no_implication);

        if (scheduleItem.getCancelMessage() != null && scheduleItem.getCancelMessage().length() > 0) {
            msg = String.format(getString(R.string.legend_cancel_msg_with_implication), scheduleItem.getCancelMessage());
            title = getString(R.string.legend_cancel_title_with_implication);
        }

        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.legend_cancel_button_areyousure_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes removes the message step so that Cancel, next in the queue, runs.
                        tasks.remove(GetCancelMessage);
                        triggerPendingTasks();
                    }
                })
                .setNegativeButton(R.string.legend_cancel_button_areyousure_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    // ************************** API ACTIONS *********************//

    private void getActivityItem() {
        // Fetches an activity slot by the item's slot id, or by itemId when there is none. Success
        // replaces scheduleItem, removes GetSession, redraws, logs and continues. Failure sets
        // didUpdateSession and shows a full-screen retry message when no item is loaded, or a
        // dialog otherwise; it does not advance the queue.
        String sessionId = null;
        if (scheduleItem != null && scheduleItem.getSlot() != null ) {
            sessionId = scheduleItem.getSlot().getId();
        } else {
            sessionId = itemId;
        }

        LegendActivityDetailApi activityDetailsRequest = new LegendActivityDetailApi(Config.getInstance().getLegendBaseUrl(),sessionId, new BaseApiClient.Listener<LegendScheduleItem>() {
            @Override
            public void onSuccessResponse(BaseApiClient client, LegendScheduleItem item) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        didUpdateSession = true;
                        scheduleItem = item;
                        tasks.remove(GetSession);
                        if (scheduleItem != null) {
                            updateView();
                        }

                        hideProgressWheel(true);
                        logClassDetailOpen(client);
                        triggerPendingTasks();

                    }
                });

            }

            @Override
            public void onErrorResponse(BaseApiClient client, MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        didUpdateSession = true;
                        hideProgressWheel(true);
                        if (error.getCode() == MFResponseError.FORCE_LOGOUT && !hasLegendCredential()) {
                            userRemovedForcefully();
                        }
                        // Without an item there is nothing behind a dialog, so a full-screen
                        // message with retry is used.
                        if (scheduleItem == null) {
                            showErrorMessage(error.getTitle(), error.getDescription(), true);
                        } else {
                            showErrorDialog(error);
                        }
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) client);
                        eventLog.setApiError(error);
                        if (bookableItemType == ACTIVITY){
                            eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_ACTIVITY_SLOT_ITEM_FAILURE.getValue());
                        } else {
                            eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_GET_ITEM__ERROR.getValue());
                        }

                        if (scheduleItem != null && scheduleItem.getId() != null) {
                            eventLog.addHeaderParam("sourceId", scheduleItem.getId());
                            addDetail(scheduleItem, client, eventLog);
                        } else {
                            eventLog.addHeaderParam("sourceId", itemId);
                        }
                        eventLog.save();
                        eventLog.submit();
                    }
                });

            }
        });
        activityDetailsRequest.providerId = getModule().getProviderIdAsString();
        activityDetailsRequest.fire();
        showProgressWheel();
    }



    /**
     * Fetches a class by the item's id or by itemId; the flag selects the protected request.
     * Success has three branches: the deep-link load, the public refresh, and the protected fetch,
     * whose item is kept only in scheduleItemIfNoUserExist for createMembersList. Failure removes
     * the protected and deep-link steps but not GetSession.
     */
    private void getScheduleItem(Boolean callProtectedItemRequest) {
        String sessionId = null;
        if (scheduleItem != null) {
            sessionId = scheduleItem.getId();
        } else {
            sessionId = itemId;
        }
        LegendGetSingleItem scheduleDetailsRequest = new LegendGetSingleItem(Config.getInstance().getLegendBaseUrl(),sessionId, callProtectedItemRequest, new BaseApiClient.Listener<LegendScheduleItem>() {
            @Override
            public void onSuccessResponse(BaseApiClient client, LegendScheduleItem item) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (isFromDeeplink) {
                            scheduleItem = item;
                            isFromDeeplink = false;
                            // loadView then queues the normal fetches for the newly loaded item.
                            tasks.remove(GetSessionFromDeeplink);
                            loadView();
                        } else if (! callProtectedItemRequest) {
                            didUpdateSession = true;
                            // Guest bookings keep the status from My Bookings over the fetched
                            // one.
                            if (isGuest) {
                                item.bookingStatus = bookingStatusFromMyBookings;
                            }
                            scheduleItem = item;
                            updateAfterSessionApi = true;
                            tasks.remove(GetSession);
                            if (scheduleItem != null) {
                                updateView();
                            }

                            hideProgressWheel(true);
                            logClassDetailOpen(client);
                            triggerPendingTasks();
                        } else {
                            // The protected item is never shown; createMembersList copies its
                            // offers onto the shown item when the user has an own booking.
                            scheduleItemIfNoUserExist = item;
                            tasks.remove(GetSessionIfUserBooked);
                            triggerPendingTasks();
                        }

                    }
                });

            }

            @Override
            public void onErrorResponse(BaseApiClient client, MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        didUpdateSession = true;
                        hideProgressWheel(true);
                        if (error.getCode() == MFResponseError.FORCE_LOGOUT && !hasLegendCredential()) {
                            userRemovedForcefully();
                        }
                        if (scheduleItem == null) {
                            showErrorMessage(error.getTitle(), error.getDescription(), true);
                        } else {
                            showErrorDialog(error);
                        }
                        tasks.remove(GetSessionIfUserBooked);
                        tasks.remove(GetSessionFromDeeplink);
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) client);
                        eventLog.setApiError(error);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_GET_ITEM__ERROR.getValue());
                        if (scheduleItem != null && scheduleItem.getId() != null) {
                            eventLog.addHeaderParam("sourceId", scheduleItem.getId());
                            addDetail(scheduleItem, client, eventLog);
                        } else {
                            eventLog.addHeaderParam("sourceId", itemId);
                        }
                        eventLog.save();
                        eventLog.submit();
                    }
                });

            }
        });
        scheduleDetailsRequest.providerId = getModule().getProviderIdAsString();
        // A contact member's item is fetched on behalf of that contact.
        if (isContactMember){
            scheduleDetailsRequest.addHeader("X-On-Behalf-Of", contactId);
        }
        scheduleDetailsRequest.fire();
        showProgressWheel();

    }

    /**
     * Resets the queue to the public GetSession, which passes the credential check, and refreshes
     * the menu.
     */
    public void userRemovedForcefully() {
        tasks.clear();
        tasks.add(GetSession);
        triggerPendingTasks();
        invalidateOptionsMenu();
    }

    /**
     * Status text for items opened from My Bookings, built from the carried-in status. Guests get
     * guest messages, with booking and cancel hidden and checkout shown only while reserved.
     * Contact bookings name the member, own bookings get plain text, and UNKNOWN changes nothing.
     */
    public void updateReservationStatus() {
        TextView statusDescriptionView =  findViewById(R.id.status_description);
        if (bookingStatusFromMyBookings != LegendItemStatus.UNKNOWN) {
            scheduleItem.bookingStatus = bookingStatusFromMyBookings;
            if (isGuest) {
                if (bookingStatusFromMyBookings == LegendItemStatus.BOOKED) {
                    scheduleItem.setStatusDesc(getString(R.string.legend_guest_booked_status_message));
                    scheduleItem.showCheckout = false;
                } else if (bookingStatusFromMyBookings == LegendItemStatus.RESERVED) {
                    scheduleItem.setStatusDesc(getString(R.string.legend_guest_reserved_status_message));
                } else if (bookingStatusFromMyBookings == LegendItemStatus.ON_WAITING) {
                    scheduleItem.setStatusDesc(getString(R.string.legend_guest_reserved_status_message));
                }
                scheduleItem.showBook = false;
                scheduleItem.showCancel = false;
                scheduleItem.showAddToWaitingList = false;
                if (scheduleItem.bookingStatus == LegendItemStatus.RESERVED) {
                    scheduleItem.showCheckout =  true;
                }
                return;
            }
            if (isContactMember && memberNameFromMyBookings != null ) {
                if (bookingStatusFromMyBookings == LegendItemStatus.BOOKED){
                    String message = "You have booked this session for "+memberNameFromMyBookings;
                    scheduleItem.setStatusDesc(message);
                } else if (bookingStatusFromMyBookings == LegendItemStatus.RESERVED) {
                    String message = "You have reserved this session for "+memberNameFromMyBookings;
                    scheduleItem.setStatusDesc(message);
                }
                return;
            }
            if (bookingStatusFromMyBookings == LegendItemStatus.BOOKED) {
                scheduleItem.setStatusDesc("You have booked this session");
            } else if (bookingStatusFromMyBookings == LegendItemStatus.RESERVED) {
                scheduleItem.setStatusDesc("You have reserved this session");
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.legend_login_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        updateMenuColor(menu);
        MenuItem cartItem = menu.findItem(R.id.legend_cart);
        legend_cart_icon = cartItem;
        // The cart icon is hidden when the screen was opened from My Bookings or the cart.
        if ((isFromMyBooking || isFromCart) && cartItem != null) {
            cartItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItemId = item.getItemId();
        if (menuItemId == android.R.id.home) {
            finish();
        } else if (menuItemId == R.id.login) {
            callLogin();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the slot picker with the current item and module; its result returns under
     * REQUEST_SLOT.
     */
    private void didClickOnPickAnotherSlot() {
        LegendScheduleItem item = scheduleItem;
        Intent intent = new Intent(LegendActivityScheduleDetails.this, LegendSlotPickerActivity.class);
        intent.putExtra("LegendScheduleItem.PARCEL_KEY", Parcels.wrap(LegendScheduleItem.class, item));
        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(LegendModule.class, getModule()));
        intent.putExtra("fromDetail", true);
        startActivityForResult(intent, REQUEST_SLOT);
    }

    /**
     * Shows the facility picker for this slot's available facilities, after removing any fragment
     * tagged "dialog".
     */
    private void didClickOnFacSelector() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        LegendFacilityPickerDialog picker = LegendFacilityPickerDialog.newInstance(scheduleItem.getAvailableFacilities());
        picker.show(ft, "LegendFacilityPickerDialog");



    }

    /**
     * Called by the facility picker. An identifier of "0" clears the selection, so addToCart falls
     * back to the available facilities.
     */
    public void didSelectFacility(LegendFacility selectedFacility) {
        TextView tv =  findViewById(R.id.selected_facility);
        tv.setText(selectedFacility.getName());
        if (!selectedFacility.getIdentifier().equalsIgnoreCase("0")) {
            scheduleItem.setSelectedFacility(selectedFacility);
        } else {
            scheduleItem.setSelectedFacility(null);
        }


    }

    /**
     * Each check is independent, so one result can match several, and each rebuild clears the
     * queue first. isFromMyBooking is dropped before anything else so that later refreshes use the
     * normal status routine; request 9001 is otherwise ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isFromMyBooking = false;
        if(requestCode == 9001) {
            return;
        }
        if (resultCode == BaseLoginActivity.LOGIN_RESULT_SUCCESS) {

            MFBus.getInstance().setNeedToUpdateLegendBookingsList(true);
        }
        // After an OK result, an activity with a reservation reloads its details, an activity slot
        // pick without a reservation closes the screen, and a class refreshes by path. Debts
        // reload in every case.
        if (resultCode == RESULT_OK) {
            tasks.clear();
            if (bookableItemType == ACTIVITY && scheduleItem != null ) {
                if (scheduleItem.getReservationId() != null) {
                    tasks.add(ReservationDetails);
                } else if (requestCode == REQUEST_SLOT) {
                    finish();
                }
            } else if (isLicenseEnabled()){
                addEventsForBookings();
            } else {
                tasks.add(GetSession);
            }
            tasks.add(debt);
            triggerPendingTasks();
        }
        // Request CART_REQUEST fires the rating event on OK; requests CART_REQUEST and
        // PAYMENT_REQUEST and result UPDATE_AFTER_ATTENDEE_SCREEN all refresh the cart, and
        // PAYMENT_REQUEST and UPDATE_AFTER_ATTENDEE_SCREEN also refresh the item.
        if (requestCode == CART_REQUEST) {

            if (resultCode == RESULT_OK) {
               didTriggerAppRatingEvent("AFTER_SUCCESSFULL_BOOKING", this);
            }

            updateCart();
        }

        if (requestCode == PAYMENT_REQUEST) {
            updateCart();
            tasks.clear();
            if (isLicenseEnabled()){
                addEventsForBookings();
            } else {
                tasks.add(GetSession);
            }
                triggerPendingTasks();

        }

        if (resultCode == LegendAttendeeSelectionActivity.UPDATE_AFTER_ATTENDEE_SCREEN) {
            updateCart();
            tasks.clear();
            if (isLicenseEnabled()){
                addEventsForBookings();
            } else {
                tasks.add(GetSession);
            }
            triggerPendingTasks();
        }

        if (requestCode == SHARE_INTENT) {
            sendSuccessShareEvent();
            didTriggerAppRatingEvent("AFTER_SUCCESSFULL_SHARE", this);
        }
        if ((requestCode == SHARE_INTENT) || (requestCode == CALENDER_INTENT)){
            sendSuccessCalenderEvent();
        }
    }

    /**
     * Starts the step at the head of tasks without removing it; that step's callback removes it
     * and calls back here. An empty queue hides progress. Every step except LicenceCheck,
     * GetSession and GetSessionFromDeeplink needs Legend credentials; without them login starts
     * instead, and loginDidCompleted rebuilds the queue.
     */
    private void triggerPendingTasks() {
        if (tasks.size() == 0) {
            hideProgressWheel(false);
            return;
        }
        PendingTask task = tasks.get(0);

        if (task != LicenceCheck && task != GetSession && task != GetSessionFromDeeplink) {
            if (!hasLegendCredential()) {
                callLogin();
                return;
            }
        }

        switch (task) {
            case LicenceCheck: {
                showProgressWheel();
                callLicenceCheckApi();
                break;
            }
            case CreateCart: {
                createCart();
                showProgressWheel();
                break;
            }
            case AddToCart: {
                addToCart();
                showProgressWheel();
                break;
            }

            case BookForOthers: {
                showProgressWheel();
                directToAttendeeSelection();
                break;
            }

            case BookForOthersNonTicketed: {
                    loadBottomSheet();
                break;
            }
            case GetContactMembers: {
                getGroupMembersList();
                break;
            }
            case GetUserBooking: {
                showProgressWheel();
                getLoggedUserBooking(false);
                break;

            }
            case UpdateStatusMessage: {
                updateBookingStatus();
                break;

            }

            case GetContactsBooking: {
                getGroupMembersBooking();
                break;
            }

            case GetSessionFromDeeplink: {
                isFromDeeplink = true;
                getScheduleItem(false);
                break;
            }
            // GetSession also reloads the profile, which is not a queued step and finishes on its
            // own.
            case GetSession: {
                showProgressWheel();
                if (bookableItemType == BookableItemType.CLASS) {
                    getScheduleItem(false);
                    callProfileApi();

                } else {
                    getActivityItem();
                    callProfileApi();
                }
                break;
            }
            case GetSessionIfUserBooked: {
                getScheduleItem(true);
                break;
            }
            case AddToWaitingList: {
                addToWaitingList();
                showProgressWheel();
                break;
            }
            case RemoveFromWaitList: {
                removeFromWaitList();
                showProgressWheel();
                break;
            }
            case ReservationDetails: {
                getReservationDetails();
                showProgressWheel();
                break;
            }
            case GetCancelMessage: {
                getCancellationMessage();
                showProgressWheel();
                break;
            }

            case Cancel: {
                cancelSession();
                showProgressWheel();
                break;
            }
            case ReserveItem: {
                callReservationApi();
                showProgressWheel();
                break;
            }
            case debt: {
                showProgressWheel();
                callDebtApi();
                break;
            }
            case ConfirmOrder: {

                // ConfirmOrder hands off: a cart holding items, vouchers or credit opens the cart
                // screen, a priced item opens payment, and only a free item with an empty cart is
                // confirmed here. On the first two routes the step stays queued until a result in
                // onActivityResult clears the queue.
                hideProgressWheel(true);
                if (cart.getItems().size() > 0 || vouchersAvailable() || cart.isCreditAvailable()) {
                    if (bookableItemType == ACTIVITY) {
                        loadCart(false);
                    } else {
                        loadCart(isFromMyBooking);
                    }
                    break;
                }
                if (scheduleItem.getPrice() > 0) {
                    openPaymentView();
                    MFBus.getInstance().setNeedToUpdateLegendBookingsList(true);
                    break;
                } else {
                    if (Build.VERSION.SDK_INT <= 19) {
                        showConfirmDisabledPopup();
                        return;
                    }
                    confirmOrder();
                    showProgressWheel();
                    break;
                }

            }
        }
    }

    /**
     * True when any cart item carries at least one voucher; an empty cart gives false.
     */
    private boolean vouchersAvailable() {
        boolean vouchersAvailable = false;
        for(OrderItem item: cart.getItems()) {
            if(item.getVouchers().size() > 0) {
                vouchersAvailable = true;
                break;
            }
        }
        return vouchersAvailable;
    }

    private void doPayment() {

    }

    /**
     * Cancels the item's reservation with status Cancelled, on behalf of the contact for contact
     * members. On success, a class opened from My Bookings closes the screen, and an activity
     * shows a dialog whose OK closes it. Other classes show a message, continue to the queued
     * refresh and update the cart.
     */
    private void cancelSession() {
        String contact = null;
        if (isContactMember){
            contact  = contactId;
        }
        LegendCancelOrderRequest request = new LegendCancelOrderRequest(Config.getInstance().getLegendBaseUrl(), scheduleItem.getReservationId(),contact, new BaseApiClient.Listener<LegendCancelOrderRequest>() {
            @Override
            public void onSuccessResponse(BaseApiClient client, LegendCancelOrderRequest cancelOrderRequest) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }

                        tasks.remove(Cancel);
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) client);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_ORDER_CANCEL_SUCCESS.getValue());
                        if (scheduleItem != null && scheduleItem.getId() != null) {
                            eventLog.addHeaderParam("bookingId", scheduleItem.getReservationId());
                            eventLog.addHeaderParam("sourceId", scheduleItem.getId());
                            addDetail(scheduleItem, client, eventLog);
                        }
                        if(isFromMyBooking && bookableItemType != ACTIVITY) {
                            finish();
                        }
                        eventLog.save();
                        String title = getString(R.string.legend_cancel_order_success_title);
                        String message = getString(R.string.legend_cancel_order_success_message);
                        if(bookableItemType == ACTIVITY) {
                            new AlertDialog.Builder(LegendActivityScheduleDetails.this)
                                    .setTitle(R.string.legend_cancel_order_success_title)
                                    .setMessage(R.string.legend_cancel_order_success_message)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                                   .show();

                       } else {
                            LegendActivityScheduleDetails.this.showDialog(title, message);
                            triggerPendingTasks();
                            updateCart();
                        }

                        MFBus.getInstance().setNeedToUpdateLegendBookingsList(true);
                    }
                });
            }

            @Override
            public void onErrorResponse(BaseApiClient client, MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }

                        hideProgressWheel(true);
                        if (error.getCode() == MFResponseError.FORCE_LOGOUT && !hasLegendCredential()) {
                            userRemovedForcefully();
                        }
                        showErrorDialog(error);
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) client);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_ORDER_CANCEL_FAILURE.getValue());
                        if (scheduleItem != null && scheduleItem.getId() != null) {
                            eventLog.addHeaderParam("bookingId", scheduleItem.getReservationId());
                            eventLog.addHeaderParam("sourceId", scheduleItem.getId());
                            addDetail(scheduleItem, client, eventLog);
                        }
                        eventLog.setApiError(error);
                        eventLog.save();
                        eventLog.submit();
                    }
                });
            }
        });

        request.addParam("reservationStatus", "Cancelled");
        request.providerId = getModule().getProviderIdAsString();
        request.fire();
    }

    /**
     * Removes the user from the waiting list by session id and reservation id. Success continues
     * the queue, marks bookings for refresh and leaves My Bookings mode, so the refresh uses the
     * normal status routine.
     */
    private void removeFromWaitList() {
        LegendRemoveFromWaitListRequest request = new LegendRemoveFromWaitListRequest(Config.getInstance().getLegendBaseUrl(), scheduleItem.getId(), scheduleItem.getReservationId(), new BaseApiClient.Listener<LegendRemoveFromWaitListRequest>() {
            @Override
            public void onSuccessResponse(BaseApiClient client, LegendRemoveFromWaitListRequest cancelOrderRequest) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        hideProgressWheel(true);
                        tasks.remove(RemoveFromWaitList);
                        triggerPendingTasks();
                        MFBus.getInstance().setNeedToUpdateLegendBookingsList(true);
                        isFromMyBooking = false;
                        String title = getString(R.string.legend_remove_from_waitlist_success_title);
                        String message = getString(R.string.legend_remove_from_waitlist_success_message);
                        LegendActivityScheduleDetails.this.showDialog(title, message);

                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) client);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_REMOVE_FROM_WAITLIST_SUCCESS.getValue());
                        if (scheduleItem != null && scheduleItem.getId() != null) {
                            eventLog.addHeaderParam("sourceId", scheduleItem.getId());
                            addDetail(scheduleItem, client, eventLog);
                        } else {
                            eventLog.addHeaderParam("sourceId", itemId);
                        }
                        eventLog.addHeaderParam("bookingId", scheduleItem.getReservationId());
                        eventLog.addApiParam("url", client.getUrl());
                        eventLog.addApiParam("duration", client.getExecutionTime());
                        eventLog.addApiParam("url", client.getUrl());
                        eventLog.addApiParam("success", true);
                        eventLog.addApiParam("httpStatus", 200);
                        eventLog.save();
                        eventLog.submit();
                    }
                });
            }

            @Override
            public void onErrorResponse(BaseApiClient client, MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressWheel(true);

                        if (error.getCode() == MFResponseError.FORCE_LOGOUT && !hasLegendCredential()) {
                            userRemovedForcefully();
                        }
                        showErrorDialog(error);

                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) client);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_REMOVE_FROM_WAITLIST_FAILURE.getValue());
                        if (scheduleItem != null && scheduleItem.getId() != null) {
                            eventLog.addHeaderParam("sourceId", scheduleItem.getId());
                            addDetail(scheduleItem, client, eventLog);
                        } else {
                            eventLog.addHeaderParam("sourceId", itemId);
                        }
                        eventLog.addHeaderParam("bookingId", scheduleItem.getReservationId());

                        eventLog.setApiError(error);
                        eventLog.save();
                        eventLog.submit();
                    }
                });
            }
        });

        request.providerId = getModule().getProviderIdAsString();
        request.fire();
        showProgressWheel();

    }

    /**
     * Fetches the reservation for the item's reservation id, or for itemId when there is no item,
     * on behalf of the booking's user for contact members. Success moves the current slot onto the
     * fetched item, which then replaces scheduleItem, redraws and continues. An error with code
     * 1008 closes the screen without a message.
     */
    private void getReservationDetails() {
        String sessionId = null;
        if (scheduleItem != null) {
            sessionId = scheduleItem.getReservationId();
            if(isContactMember) {
                contactId = scheduleItem.getUserId();
            }
        } else {
            sessionId = itemId;
        }
        LegendGetReservationItemRequest request = new LegendGetReservationItemRequest(Config.getInstance().getLegendBaseUrl(), sessionId, contactId, new BaseApiClient.Listener<LegendGetReservationItemRequest>() {
            @Override
            public void onSuccessResponse(BaseApiClient client, LegendGetReservationItemRequest getReservationItemRequest) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        tasks.remove(ReservationDetails);
                        if (scheduleItem != null) {
                            getReservationItemRequest.scheduleItem.setSlot(scheduleItem.getSlot());
                        }
                        scheduleItem = getReservationItemRequest.scheduleItem;
                        didUpdateSession = true;
                        hideProgressWheel(true);
                        updateView();
                        triggerPendingTasks();
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) client);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_GET_RESERVATION_DETAILS_SUCCESS.getValue());
                        if (scheduleItem != null && scheduleItem.getId() != null) {
                            eventLog.addHeaderParam("sourceId", scheduleItem.getId());
                            addDetail(scheduleItem, client, eventLog);
                        } else {
                            eventLog.addHeaderParam("sourceId", itemId);
                        }
                        eventLog.addApiParam("duration", client.getExecutionTime());
                        eventLog.addApiParam("url", client.getUrl());
                        eventLog.addApiParam("success", true);
                        eventLog.addApiParam("httpStatus", 200);
                        eventLog.save();
                        eventLog.submit();
                    }
                });
            }

            @Override
            public void onErrorResponse(BaseApiClient client, MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (MFResponseError.API_404 == error.getCode()) {
                            finish();
                            return;
                        }
                        hideProgressWheel(true);
                        if (error.getCode() == MFResponseError.FORCE_LOGOUT && !hasLegendCredential()) {
                            userRemovedForcefully();
                        }
                        showErrorDialog(error);
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) client);
                        eventLog.setApiError(error);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_GET_RESERVATION_DETAILS_FAILURE.getValue());
                        if (scheduleItem != null && scheduleItem.getId() != null) {
                            eventLog.addHeaderParam("sourceId", scheduleItem.getId());
                            addDetail(scheduleItem, client, eventLog);
                        } else {
                            eventLog.addHeaderParam("sourceId", itemId);
                        }
                        didUpdateSession = true;
                        eventLog.save();
                        eventLog.submit();

                    }
                });
            }
        });

        request.providerId = getModule().getProviderIdAsString();
        request.fire();
        showProgressWheel();

    }

    /**
     * Shows the cancel confirmation, fetching the reservation first only when the item has no
     * cancel message cached. The fetched user message is stored on the item, so a second cancel
     * skips the call.
     */
    private void getCancellationMessage() {
        String contact = null;
        if (isContactMember) {
            contact = contactId;
        }

        if (scheduleItem.getCancelMessage() != null) {
            showCancelMessage();
            return;
        }

        LegendGetReservationItemRequest request = new LegendGetReservationItemRequest(Config.getInstance().getLegendBaseUrl(), scheduleItem.getReservationId(),contact, new BaseApiClient.Listener<LegendGetReservationItemRequest>() {
            @Override
            public void onSuccessResponse(BaseApiClient client, LegendGetReservationItemRequest getReservationItemRequest) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        scheduleItem.setCancelMessage(getReservationItemRequest.userMessage);
                        showCancelMessage();
                        hideProgressWheel(true);
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) client);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_CANCELLATION_USER_MESSAGE_SUCCESS.getValue());
                        if (scheduleItem != null && scheduleItem.getId() != null) {
                            eventLog.addHeaderParam("sourceId", scheduleItem.getId());
                            addDetail(scheduleItem, client, eventLog);
                        } else {
                            eventLog.addHeaderParam("sourceId", itemId);
                        }
                        eventLog.addApiParam("duration", client.getExecutionTime());
                        eventLog.addApiParam("url", client.getUrl());
                        eventLog.addApiParam("success", true);
                        eventLog.addApiParam("httpStatus", 200);
                        eventLog.save();
                        eventLog.submit();

                    }
                });
            }

            @Override
            public void onErrorResponse(BaseApiClient client, MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        hideProgressWheel(true);
                        if (error.getCode() == MFResponseError.FORCE_LOGOUT && !hasLegendCredential()) {
                            userRemovedForcefully();
                        }
                        showErrorDialog(error);
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) client);
                        eventLog.setApiError(error);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_CANCELLATION_USER_MESSAGE_FAILURE.getValue());
                        if (scheduleItem != null && scheduleItem.getId() != null) {
                            eventLog.addHeaderParam("sourceId", scheduleItem.getId());
                            addDetail(scheduleItem, client, eventLog);
                        } else {
                            eventLog.addHeaderParam("sourceId", itemId);
                        }
                        eventLog.save();
                        eventLog.submit();

                    }
                });
            }
        });

        request.providerId = getModule().getProviderIdAsString();

        request.fire();
        showProgressWheel();
    }

    /**
     * Shows a full-screen error in the flash message. Its retry hides the message and calls
     * updateView, which queues the fetch by itemId again when there is no item.
     */
    private void showErrorMessage(String title, String message, boolean showReTryButton) {
        flashMessage = findViewById(R.id.flash_message);

        if (title != null) {
            flashMessage.setTitleText(title);

        }
        if (message != null) {
            flashMessage.setSubTitleText(message);
        }

        if (showReTryButton) {
            flashMessage.setReTryButtonText(getString(R.string.re_try));
            flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                @Override
                public void onClicked(FlashMessage aFlashMessage) {
                    flashMessage.hide(true);
                    updateView();
                }
            });
        } else {
            flashMessage.hideButton();
        }

        flashMessage.present();
    }

    /**
     * After login the contact cache is dropped and refetched, the profile is reloaded and a
     * success alert is shown. didUpdateSession goes back to false so the view shows its updating
     * state, and the queue is rebuilt with a refresh and debts.
     */
    @Override
    public void loginDidCompleted(AppUser user) {
        super.loginDidCompleted(user);
        App.instance().clearLegendContactMembers();
        getLegendMembersList();
        callProfileApi();
        // The alert is skipped once the activity is closing, since a dialog cannot be shown for a
        // closing window.
        if (!isFinishing() && !isDestroyed()) {
            new AlertDialog.Builder(this)
                .setMessage(R.string.legend_login_success_message)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                }).show();
        }


        didUpdateSession = false;
        tasks.clear();
        if (isLicenseEnabled()) {
            addEventsForBookings();
        }else {
            tasks.add(GetSession);
        }
        tasks.add(debt);
        triggerPendingTasks();

    }

    //LicenceCheck



    public void callLicenceCheckApi() {

        // Asks LicenceCheckManager whether booking is allowed, with action native.class.book or
        // native.activity.book and a context of activity, category and session GUID; a JSON
        // failure only drops that key. A grant removes LicenceCheck and continues. A grant action
        // opens its deep link and leaves the queue waiting, and a user message clears the queue
        // and shows the message. The cancel and pay-wall callbacks do nothing.
        JSONObject context = new JSONObject();
        String action = bookableItemType ==  CLASS ? "native.class.book" : "native.activity.book";
        if (scheduleItem.getActivity() != null){
            try {
                context.put("activity", scheduleItem.getActivity().getIdentifier());
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (scheduleItem.getCategory() != null){
            try {
                context.put("category", scheduleItem.getCategory().getIdentifier());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            context.put("sessionId", Config.getInstance().getSessionGUID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LicenceCheckManager.getInstance().licenceCheck(this, action, scheduleItem.id, context, new LicenceCheckManager.LicenceListener() {
            @Override
            public void onGrantActionSuccess(LicenceResponse response) {
                hideProgressWheel(true);
                tasks.remove(LicenceCheck);
                triggerPendingTasks();
            }

            @Override
            public void onGrantAction(String grantAction) {
                DeepLinkInfo deepLinkInfo = new DeepLinkInfo(grantAction);
                deepLinkInfo.isLicenceCheck = true;

                openAppLink(deepLinkInfo, sourceInfo);
            }

            @Override
            public void showLoader(boolean show) {
                if (show) {
                    showProgressWheel();
                } else {
                    hideProgressWheel(true);
                }
            }

            @Override
            public void onLicenceCancel() {
            }

            @Override
            public void showUserMessage(String title, String userMessage) {
                tasks.clear();
                showDialog(title, userMessage);

            }

            @Override
            public void openPayWall(String url) {

            }
        });
    }

    /**
     * Loads the user's debts when the module shows them and a Legend user is signed in; otherwise
     * the debt step is removed and the queue continues at once. Success stores the debts, redraws
     * and continues, and failure continues without them.
     */
    private void callDebtApi() {
        try {
            if (getLegendModule() != null && getLegendModule().getShowDebt() && getLegendUser() != null) {
                showProgressWheel();
                LegendCurrentContactDebtApi debtRequest = new LegendCurrentContactDebtApi(Config.getInstance().getLegendBaseUrl(), new BaseApiClient.Listener<Object>() {
                    @Override
                    public void onSuccessResponse(BaseApiClient client, Object response) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tasks.remove(debt);
                                debts = ((LegendCurrentContactDebtApi) response).debts;
                                updateView();
                                triggerPendingTasks();
                            }
                        });
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) client);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_GET_DEBTS_SUCCESS.getValue());
                        if (scheduleItem != null && scheduleItem.getId() != null) {
                            eventLog.addHeaderParam("sourceId", scheduleItem.getId());
                        }
                        eventLog.save();
                    }

                    @Override
                    public void onErrorResponse(BaseApiClient client, MFResponseError error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressWheel(true);
                                tasks.remove(debt);
                                triggerPendingTasks();
                            }
                        });
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) client);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_GET_DEBTS_FAILURE.getValue());
                        eventLog.setApiError(error);
                        if (scheduleItem != null && scheduleItem.getId() != null) {
                            eventLog.addHeaderParam("sourceId", scheduleItem.getId());
                        }
                        eventLog.save();
                        eventLog.submit();
                    }
                });
                debtRequest.providerId = module.getProviderIdAsString();
                debtRequest.fire();
            } else {
                hideProgressWheel(true);
                tasks.remove(debt);
                triggerPendingTasks();
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Reloads the partner profile with the provider user's credentials when the module shows
     * strikes. It is not a queue step: GetSession and login call it beside other work. Success
     * waits 100 ms on mHandler before calling loadRealmData. Failure shows a flash message only
     * when the provider user exists without metadata and the code is not 1013; the retry button,
     * left out for code 1008, runs the licence check.
     */
    private void callProfileApi() {
        try {
            if (getLegendModule() != null && getLegendModule().getShowStrikes()) {
                showProgressWheel();
                MFPartnerProfileRequest profileRequest = new MFPartnerProfileRequest(getModule().getProviderIdAsString(), Config.getInstance().getDefaultClubId(), new SLApiClient.ResultListener() {
                    @Override
                    public void onSuccessResponse(SLApiClient client, Object response) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadRealmData(client);
                                        hideProgressWheel(true);
                                    }
                                }, 100L);
                            }
                        });
                    }

                    @Override
                    public void onErrorResponse(SLApiClient client, MFResponseError error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressWheel(true);
                                if (error.getCode() != 1013 || getProviderUser() == null) {
                                    AppUser providerUser = getProviderUser();
                                    if (providerUser != null && providerUser.getMetaData() == null) {
                                        flashMessage.setTitleText(error.getTitle());
                                        flashMessage.hideButton();
                                        if (error.getCode() != 1008) {
                                            flashMessage.setReTryButtonText(getString(R.string.re_try));
                                            flashMessage.showButtonIcon();
                                            flashMessage.setOnButtonClickListener(new FlashMessage.OnClickRefreshListener() {
                                                @Override
                                                public void onClicked(FlashMessage aFlashMessage) {
                                                    try {
                                                        flashMessage.hide(true);
                                                        callLicenceCheckApi();
                                                    } catch (Exception e) {
                                                    }
                                                    flashMessage.hide(true);
                                                }
                                            });
                                        }
                                        flashMessage.present();
                                    }
                                }
                                KinesisEventLog eventLog = getEventLogger();
                                eventLog.setApiError(error);
                                eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.MF_PROFILE_FAILURE.getValue());
                                eventLog.addHeaderParam("sourceId", null);
                                eventLog.setSLApiDetails(client, false);
                                eventLog.save();
                                eventLog.submit();
                            }
                        });
                    }
                });
                AppUser providerUser = getProviderUser();
                if (providerUser != null) {
                    profileRequest.addBodyParam("username", providerUser.getUserName());
                    profileRequest.addBodyParam("password", providerUser.getPassword());
                }
                profileRequest.addBodyParam("providerId", getModule().getProviderIdAsString());
                profileRequest.addBodyParam("clubId", String.valueOf(Config.getInstance().getDefaultClubId()));
                profileRequest.fire();
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Builds the strike profile from the Legend user's metadata JSON, logs strike counts and ban
     * dates, and redraws so the strike banner updates. A JSONException skips the redraw, and the
     * success event is logged either way.
     */
    private void loadRealmData(SLApiClient client) {
        hideProgressWheel(true);
        KinesisEventLog eventLog = getEventLogger();
        AppUser legendUser = getLegendUser();
        if (legendUser != null) {
            user = legendUser;
            try {
                JSONObject metaData = new JSONObject(user.getMetaData());
                profile = new LegendProfile(metaData);
                eventLog.addBodyParam("activeStrikes", profile.strikes.activeStrikesCount);
                eventLog.addBodyParam("leftUntilBanned", profile.strikes.strikesLeftToBan);
                eventLog.addBodyParam("banned", profile.strikes.currentlyBanned);
                if (profile.strikes.currentlyBanned) {
                    eventLog.addBodyParam("banStartDate", profile.strikes.banStartDateString);
                    eventLog.addBodyParam("banEndDate", profile.strikes.banEndDateString);
                }
                updateView();
            } catch (JSONException e) {
            }
        }
        eventLog.addHeaderParam("sourceId", scheduleItem != null ? scheduleItem.getId() : itemId);
        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.MF_PROFILE_SUCCESS.getValue());
        eventLog.setSLApiDetails(client, true);
        eventLog.save();
        eventLog.submit();
    }

    /**
     * Stored user for this module's provider id, or null.
     */
    private AppUser getProviderUser() {
        AppUser userByProviderId = AppUser.getUserByProviderId(getModule().getProviderIdAsString());
        if (userByProviderId != null) {
            return userByProviderId;
        }
        return null;
    }


    @Override
    public void onClickedPositiveButton(String popupType) {

    }

    @Override
    public void onClickedNegativeButton(String popupType) {

    }

    /**
     * Called by the attendee bottom sheet with the chosen offers. A non-empty list opens attendee
     * selection with users and the item, and an empty one does nothing.
     */
    @Override
    public void onDataReceived(ArrayList<LegendOffer> receivedData) {
        if (!receivedData.isEmpty()) {
            Intent intent = new Intent(LegendActivityScheduleDetails.this, LegendAttendeeSelectionActivity.class);
            intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(LegendModule.class, getModule()));
            intent.putExtra("ticketSectionsList", receivedData);
            intent.putExtra("attendeeList", users);
            intent.putExtra("LegendScheduleItem.PARCEL_KEY", Parcels.wrap(LegendScheduleItem.class, scheduleItem));
             intent.putExtra("isFrombottomSheet",true);
            startActivityForResult(intent, CALLED_FROM_DETAIL);
        }

    }

    /**
     * Builds the non-ticketed attendee list, clears each entry's selection and member price, and
     * shows the list in LegendAttendeeFragment; the choice comes back through onDataReceived.
     */
    private void loadBottomSheet() {
        AppUser user = getLegendUser();


            if (user != null) {

               createMembersList(user,false);
           }
                users.forEach(member -> member.setIsSelected(false));
                users.forEach(member -> member.setUpdateMemberPrice(null));
                LegendAttendeeFragment fragment = new LegendAttendeeFragment(users, scheduleItem, true);
                fragment.module = getLegendModule();
                fragment.show(getSupportFragmentManager(), fragment.getTag());

   }

   /**
    * Builds users, starting with the signed-in user unless already booked; a reserved user is
    * marked reserved with its ticket type. Linked members follow, as copies flagged from
    * contactBookings with the booked ones dropped, or as the cached members themselves when there
    * are no contact bookings. A guest entry is added when allowed. For ticketed items the method
    * also rebuilds ticketSectionsList.
    */
   private void createMembersList(AppUser user,Boolean isTicketed){
       if(user != null) {
           ArrayList<LegendLinkedMember> memberList = new ArrayList<>();
           LegendLinkedMember loggedInMember = new LegendLinkedMember(user);

           if (loggedUserBooking != null) {
               if (loggedUserBooking.bookingStatus == LegendItemStatus.BOOKED) {
                   loggedInMember.setBooked(true);
               } else if (loggedUserBooking.bookingStatus == LegendItemStatus.RESERVED){
                   loggedInMember.setReserved(true);
                  if(loggedUserBooking.getIsTicketed()){
                      loggedInMember.setTicketTypeId(loggedUserBooking.getTicketId());
                  }
               }
           }
           if (!loggedInMember.isBooked) {
               memberList.add(loggedInMember);
           }
           if (!linkedMembers.isEmpty()) {
               if (!contactBookings.isEmpty()) {
                   ArrayList<LegendLinkedMember> updatedMembers = new ArrayList<>();
                   for (LegendLinkedMember linkedmember : linkedMembers) {
                       // Copying keeps the booked and reserved flags off the cached member
                       // objects.
                       LegendLinkedMember updatedMember = new LegendLinkedMember(linkedmember);
                       updatedMembers.add(updatedMember);

                   }
                   updatedMembers.forEach(linkedMember -> contactBookings.stream().filter(bookingItem -> linkedMember.getIdentifier().equals(bookingItem.getUserId())).findFirst().ifPresent(matchingContactBooking -> {
                       if (matchingContactBooking.bookingStatus == LegendItemStatus.BOOKED) {
                           linkedMember.setBooked(true);
                       } else if (matchingContactBooking.bookingStatus == LegendItemStatus.RESERVED) {
                           linkedMember.setReserved(true);
                           if(matchingContactBooking.getIsTicketed()){
                               linkedMember.setTicketTypeId(matchingContactBooking.getTicketId());
                           }
                       }
                   }));

                   List<LegendLinkedMember> updatedFinalList = updatedMembers.stream().filter(item -> ! item.isBooked).collect(Collectors.toList());
                   memberList.addAll(updatedFinalList);

               } else {
                   memberList.addAll(linkedMembers);
               }
           }
           // With an own booking, offers from the protected fetch are copied onto the shown item.
           if(loggedUserBooking != null && scheduleItemIfNoUserExist != null) {
               scheduleItem.setOffers(scheduleItemIfNoUserExist.getOffers());
               scheduleItem.setOffersForGuest(scheduleItemIfNoUserExist.getOffers());
           }
           Boolean guestOptionAvailable = false;
           // A guest row needs guest booking on the item and the module's guest flag for this
           // kind. It is priced from the first guest offer, so that list must not be empty.
           if (getLegendModule() != null && scheduleItem.allowGuestBooking) {
               if ((isTicketed  && getLegendModule().getIsTicketedWithGuests()  ||
                       (!isTicketed) && getLegendModule().isNonTicketedWithGuests())) {
                   guestOptionAvailable = true;
               }
           }

           if (guestOptionAvailable ) {
               LegendLinkedMember guest = new LegendLinkedMember();
               guest.setFirstName(getString(R.string.legend_guest_label));
               LegendOffer offer = scheduleItem.getOffersForGuest().get(0);
               guest.setGuestNumber(0);
               guest.setPrice(offer.getPrice());
               memberList.add(guest);
           }
           users = memberList;
       }
   // Ticket sections are the offers sorted by name, each replaced by a copy carrying the price of
   // the guest offer with the same ticket type id. Example: offers Adult and Child with one Adult
   // guest offer at 8 give an Adult section with guest price 8 and a Child section without one.
   if (isTicketed) {
       ticketSectionsList = new ArrayList<>(scheduleItem.getOffers());
       Collections.sort(ticketSectionsList, Comparator.comparing(item -> item.getName()));
       ticketSectionsGuest = scheduleItem.getOffersForGuest();
       if (ticketSectionsList != null && ticketSectionsGuest != null) {
           if(scheduleItem.getIsTicketed()) {
               for (LegendOffer section : ticketSectionsList) {
                   LegendOffer test = new LegendOffer(section);
                   for (LegendOffer guestSection : ticketSectionsGuest) {
                       if (Objects.equals(test.getTicketTypeId(), guestSection.getTicketTypeId())) {
                           test.setGuestPrice(guestSection.getPrice());
                       }
                   }
                   int index = ticketSectionsList.indexOf(section);
                   ticketSectionsList.set(index,test);
               }
           }
       }

   }



   }

   /**
    * Builds the ticketed attendee list, removes BookForOthers and opens attendee selection with
    * the ticket sections, users and item; the outcome returns through onActivityResult.
    */
   private void directToAttendeeSelection() {

        AppUser user = getLegendUser();
        if (user != null) {
            createMembersList(user,true);
        }

            hideProgressWheel(true);
            tasks.remove(PendingTask.BookForOthers);
            Intent intent = new Intent(LegendActivityScheduleDetails.this, LegendAttendeeSelectionActivity.class);
            intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(LegendModule.class, getModule()));

            intent.putExtra("ticketSectionsList", ticketSectionsList);
            intent.putExtra("attendeeList", users);
        intent.putExtra("LegendScheduleItem.PARCEL_KEY", Parcels.wrap(LegendScheduleItem.class, scheduleItem));
        intent.putExtra("isFromDetail",true);

            startActivityForResult(intent, CALLED_FROM_DETAIL);

    }

    /**
     * Fetches the contact group. A non-empty result replaces linkedMembers and the App cache, and
     * an empty one keeps what was there. Success and failure both remove GetContactMembers and
     * continue, so the booking step after it always runs.
     */
    public void getGroupMembersList() {
        LegendGetContactGroupMembers getContactGroupMembers = new LegendGetContactGroupMembers(Config.getInstance().getLegendBaseUrl(), new BaseApiClient.Listener<LegendGetContactGroupMembers>() {
            @Override
            public void onSuccessResponse(BaseApiClient client, LegendGetContactGroupMembers getContactGroupMembers) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!getContactGroupMembers.linkedMembers.isEmpty()) {
                            linkedMembers = getContactGroupMembers.linkedMembers;
                            App.instance().setLegendContactMembers(linkedMembers);
                        }

                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) client);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_GET_CONTACT_GROUP_MEMBERS_SUCCESS.getValue());
                        eventLog.addApiParam("url", client.getUrl());
                        eventLog.addHeaderParam("sourceId", null);
                        eventLog.addApiParam("duration", client.getExecutionTime());
                        eventLog.addApiParam("success", true);
                        eventLog.addApiParam("httpStatus", 200);
                        eventLog.save();
                        eventLog.submit();
                        tasks.remove(PendingTask.GetContactMembers);
                        triggerPendingTasks();

                    }
                });

            }

            @Override
            public void onErrorResponse(BaseApiClient client, MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorDialog(error);
                        KinesisEventLog eventLog = getEventLoggerForRequest((LegendBaseRequest) client);
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_GET_CONTACT_GROUP_MEMBERS_FAILURE.getValue());
                        eventLog.setApiError(error);
                        eventLog.addApiParam("url", client.getUrl());
                        eventLog.addHeaderParam("sourceId", null);
                        eventLog.addApiParam("duration", client.getExecutionTime());
                        eventLog.save();
                        eventLog.submit();
                        tasks.remove(PendingTask.GetContactMembers);
                        triggerPendingTasks();

                    }

                });
            }
        });

        getContactGroupMembers.providerId = getModule().getProviderIdAsString();

        getContactGroupMembers.fire();
    }

    protected void refreshClass() {

    }

    /**
     * Wires both main action slots to didClickOnMainActionButton, which reads the tag set in
     * updateActionButtons, along with the share, calendar, favourite, slot picker and facility
     * selector controls.
     */
    private void addEvents(){

        Button userBasedButton1 = findViewById(R.id.action_button_1);
        userBasedButton1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                didClickOnMainActionButton(v);
            }
        });
        Button userBasedButton2 = findViewById(R.id.action_button_2);
        userBasedButton2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                didClickOnMainActionButton(v);
            }
        });

         Button shareButton = findViewById(R.id.share_button);
        shareButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The share and calendar handlers ignore their view argument, so null is passed.
                didClickOnShareButton(null);
            }
        });
        shareButton.setAlpha(1.0f);
        shareButton.setClickable(true);


        Button calendarButton = findViewById(R.id.add_to_calendar_button);
        calendarButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                didClickOnAddToCalender(null);
            }
        });

        Button favoriteButton =  findViewById(R.id.favourites_button);
        if((scheduleItem != null && scheduleItem.getActivity() == null) || getLegendModule().getFavouriteFilters() == null || getLegendModule().getFavouriteFilters().isEmpty()){
            favoriteButton.setEnabled(false);

        } else {
            favoriteButton.setEnabled(true);
        }

        favoriteButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                didClickOnFavorite();
            }
        });

        Button pickAnotherSlotButton = findViewById(R.id.pick_another_slot);
        pickAnotherSlotButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
               didClickOnPickAnotherSlot();
            }
        });

        ViewGroup facilityVg = findViewById(R.id.facility_selector);
        facilityVg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                didClickOnFacSelector();
            }
        });
    }


}
