/*
 * Holds one bookable session or facility slot parsed from a JSON object, with its booking state,
 * capacities, offers and allowed actions for the current contact. The JSON constructor reads each
 * key in its own try block, so a missing or mistyped key only leaves that field at its default. It
 * then derives the waiting-list position, fallback capacities and facility choices, and finally
 * the search index. Display helpers turn bookingStatus, the capacity fields and the start time
 * into strings and colours through App.instance() resources, formatting times in the site's time
 * zone. The @Parcel annotation pairs it with LegendScheduleItem$$Parcelable, which copies each
 * field by name, so any field change must be matched there.
 */
package com.albelix.legend.modal;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.albelix.legend.LegendActivityScheduleDetails;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;
import com.albelix.utils.Utils;

import de.appsonair.android.utils.DateTimeUtil;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel(Parcel.Serialization.FIELD)
public class LegendScheduleItem implements Comparable<LegendScheduleItem> {
  /**
   * Value of the JSON type key that makes the constructor treat the item as a CLASS; any other
   * type value makes it an ACTIVITY.
   */
  public static final String RESERVATION_SESSION = "ReservationForSession";
  public static final String RESERVATION_FACILITY = "ReservationForFacilityUseSlot";
  public static final int TYPE_ACTIVITY = 2;
  public static final int TYPE_CLASS = 1;
  public static final String PARCEL_KEY = "LegendScheduleItem.PARCEL_KEY";
  private Date startTime;
  private Date endTime;
  public boolean ticketed;
  private LegendActivityType type;
  private ArrayList<LegendOffer> offers;
  private ArrayList<LegendOffer> offersForTicket;
  private ArrayList<LegendOffer> offersForGuest;
  private ArrayList<LegendLeader> leaders;
  /**
   * Starts as UNKNOWN; setBookingStatusFromString changes it only for recognised status strings.
   */
  public LegendItemStatus bookingStatus = LegendItemStatus.UNKNOWN;
  /**
   * NONE counts as no waiting list in the availability helpers. It is also the value when the JSON
   * names no method or an unrecognised one.
   */
  public LegendWaitListProcessMethod waitListProcessMethod = LegendWaitListProcessMethod.NONE;
  public int maximumAttendeeCapacity = 0;
  /**
   * null means the JSON gave no remaining capacity; getRemainingAttendeeCapacity treats null as 0.
   */
  public Integer classRemainingAttendeeCapacity = null;
  /**
   * The constructor turns a server value of 0 into null, together with
   * remainingWaitingListCapacity, so non-null after parsing means a waiting list exists.
   */
  public Integer maximumWaitingListCapacity;
  public Integer remainingWaitingListCapacity;
  /**
   * Stays empty unless facility selection is allowed and at least one facility is available; in
   * that case it starts with an "Any" entry.
   */
  private ArrayList<LegendFacility> availableFacilities = new ArrayList<>();
  private LegendFacility selectedFacility = null;
  private LegendActivityScheduleDetails.BookableItemType bookableItemType = LegendActivityScheduleDetails.BookableItemType.CLASS;
  private int bookingRef;
  public String id;
  public String title;
  public String description;
  public int waitListCount = -1;
  /**
   * Stays -1 until the constructor can compute maximum minus remaining waiting-list capacity;
   * getWaitingListCountString treats -1 as no known position.
   */
  public int waitListPos = -1;
  private Site site;
  /**
   * Only updateSearchIndex rebuilds this, so it does not follow later changes to title, site or
   * activity until that method is called again.
   */
  private String searchIndex;
  public String resourceName;
  private String statusText;
  private String priceDescription;
  private LegendActivity activity;
  private LegendCategory category;
  private String userId;
  public boolean isGuest = false;
  public boolean isContactMember = false;
  private String contactMemberName;
  private String ticketName;
  private Integer ticketId;
  private LegendFacility facility;
  public boolean reqPay;
  public boolean siteAllowsSelfRegistration;
  public boolean allowGuestBooking;
  public String imageURL;
  public boolean showPay;
  public String activeOrderIdentifier;
  public boolean showAddMore;
  public boolean showBookGuest;
  public boolean showBookForMe = false;
  public boolean showBookOthers = false;
  public boolean showBookTicketed = false;
  private String reservationId;
  public boolean showBook;
  public boolean showCheckout;
  public boolean showAddToWaitingList;
  public boolean showRemoveFromWaitList;
  public boolean showCancel;
  private String cancelMessage = null;
  private String statusDesc;
  public Double ageMin;
  public Double ageMax;
  public boolean didUpdateActivity = true;
  private ActivitySlot slot;
  /**
   * Only the parcel copy and getTimeZone use this; the formatting helpers use the site's time zone
   * instead.
   */
  protected TimeZone timeZone;
  private int myBookingId;

  /**
   * Gives the offer and leader lists empty values so the JSON constructor can append to them;
   * availableFacilities gets its empty list from its initializer.
   */
  public LegendScheduleItem() {
    offers = new ArrayList<>();
    leaders = new ArrayList<>();
    this.offersForTicket = new ArrayList<>();
    this.offersForGuest = new ArrayList<>();
  }

  public boolean isGuest() {
    return isGuest;
  }

  public void setIsGuest(boolean isGuest) {
    this.isGuest = isGuest;
  }

  public boolean isContactMember() {
    return isContactMember;
  }

  public void setContactMember(boolean contactMember) {
    isContactMember = contactMember;
  }

  /**
   * Orders items by start time, earliest first. Items with equal start times compare as equal.
   */
  @Override
  public int compareTo(LegendScheduleItem o) {
    // A null start time on either item throws NullPointerException, so items need a parsed
    // startDate before they are sorted.
    if (o.getStartTime().before(this.getStartTime())) {
      return 1;
    } else if (this.getStartTime().before(o.getStartTime())) {
      return -1;
    }
    return 0;
  }

  public boolean allowsBooking(){
    return showBook;
  }
  public boolean allowsCancelling(){
    return showCancel;
  }

  /**
   * Parses the item as a CLASS unless the JSON type key says otherwise.
   */
  public LegendScheduleItem(JSONObject dic) {
    this(dic, LegendActivityScheduleDetails.BookableItemType.CLASS);
  }

  /**
   * Steps that depend on earlier ones come later. waitListPos needs both waiting-list capacities,
   * the activity type needs bookableItemType from the type key, and the search index needs title,
   * site, activity and start time.
   */
  public LegendScheduleItem(JSONObject dic, LegendActivityScheduleDetails.BookableItemType bType) {
    this();
    this.setBookableItemType(bType);

    try {
      this.setId(dic.getString("identifier"));
    } catch (JSONException e) {
    }

    try {
      this.setTitle(dic.getString("name"));
    } catch (JSONException e) {
    }
    try {
      this.setIsTicketed(dic.getBoolean("ticketed"));

    } catch (JSONException e) {
    }

    try {
      this.allowGuestBooking = dic.getBoolean("allowGuestBooking");
    } catch (JSONException e) {
    }

    try {
      this.setDescription(dic.getString("description"));
    } catch (JSONException e) {
    }

    try {
      // Each top-level offer is added to all three lists as the same object, so a change to one
      // offer shows in the base, ticket and guest lists.
      JSONArray arr = dic.getJSONArray("offer");
      if (arr.length() > 0) {
        for (int m = 0; m < arr.length(); m++) {
          JSONObject objPrice = arr.getJSONObject(m);
          LegendOffer priceToAdd = new LegendOffer(objPrice);
          offers.add(priceToAdd);
          this.offersForTicket.add(priceToAdd);
          this.offersForGuest.add(priceToAdd);
        }

      }
    } catch (JSONException e) {
    }

    try {
      // Holds the booking details for the current contact. If this object is missing, the
      // JSONException skips all of them and bookingStatus stays UNKNOWN.
      JSONObject oBook = dic.getJSONObject("onBehalfOf");

      // Unrecognised status strings leave bookingStatus unchanged.
      String status = oBook.optString("status");
      if (status != null) {
        this.setBookingStatusFromString(status);
      }

      try {
        setReservationId(oBook.getString("identifier"));
      } catch (JSONException e) {

      }

      // A missing statusMessage leaves the description null and does not skip the offer override
      // or activeOrderIdentifier.
      setStatusDesc(oBook.optString("statusMessage", null));
      try {
        // A non-empty offer list here replaces only the base offers; offersForTicket and
        // offersForGuest keep the top-level offers.
        JSONArray arr = oBook.getJSONArray("offer");
        if (arr.length() > 0) {
          offers.clear();

          for (int m = 0; m < arr.length(); m++) {
            JSONObject objPrice = arr.getJSONObject(m);
            LegendOffer priceToAdd = new LegendOffer(objPrice);
            offers.add(priceToAdd);
          }

        }
      } catch (JSONException e) {
      }

      try {
        // Checkout is offered only when bookingStatus, set just above, is RESERVED and the
        // identifier is not the text "null", which is what getString yields for a JSON null.
        activeOrderIdentifier = oBook.getString("activeOrderIdentifier");
        if (bookingStatus == LegendItemStatus.RESERVED) {
          if (!activeOrderIdentifier.equals("null") && activeOrderIdentifier != null) {
            showCheckout = true;
          }
        }
      } catch (JSONException e) {

      }

    } catch (JSONException e) {
      // Only this outer failure is logged; values set before it stay in place.
      e.printStackTrace();
    }


    try {
      // getJSONObject throws rather than returning null when location is missing, so site stays
      // null.
      JSONObject obj = dic.getJSONObject("location");
      if (obj != null) {
        this.site = new Site(obj);
      }
    } catch (JSONException e) {
    }

    try {
      JSONObject obj = dic.getJSONObject("contact");
      if (obj != null) {
        // Both values share one try block, so a missing isGuest also skips userId.
        this.setIsGuest(obj.getBoolean("isGuest"));
        this.setUserId(obj.getString("identifier"));
      }
    } catch (JSONException e) {
    }

    try {
      JSONObject obj = dic.getJSONObject("ticket");
      if (obj != null) {
        // A missing ticket name also skips the id, since both share one try block.
        this.setTicketName(obj.getString("name"));
        this.setTicketId(obj.getInt("id"));
      }
    } catch (JSONException e) {
    }

    try {
      String startDate = dic.getString("startDate");
      if (startDate != null) {

        // Only strings that match this pattern set startTime. A ParseException leaves it null,
        // which also turns off the duration fallback below.
        DateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        setStartTime(iso8601Format.parse(startDate));
      }
    } catch (JSONException | ParseException e) {
    }

    try {
      String endDate = dic.getString("endDate");
      if (endDate != null) {
        DateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        setEndTime(iso8601Format.parse(endDate));
      }
    } catch (JSONException | ParseException e) {
    }

    // Falls back to start plus duration only when no end date parsed and a start time is set.
    if (this.getEndTime() == null && this.getStartTime() != null) {
      try {
        String duration = dic.getString("duration");

        if (duration != null) {
          // The result of Utils.parseDuration is added as seconds, so a start at 10:00 with 5400
          // gives an end at 11:30. A zero or negative result leaves endTime null.
          long durationSecs = Utils.parseDuration(duration);
          if (durationSecs > 0) {
            Calendar now = Calendar.getInstance();
            now.setTime(this.getStartTime());
            now.add(Calendar.SECOND, (int) durationSecs);
            setEndTime(now.getTime());
          }
        }
      } catch (JSONException e) {

      }
    }

    try {
      // A missing remainingAttendeeCapacity leaves null; the remainingUses fallback further down
      // may fill it.
      this.classRemainingAttendeeCapacity = dic.getInt("remainingAttendeeCapacity");
    } catch (JSONException e) {

    }

    try {
      this.maximumAttendeeCapacity = dic.getInt("maximumAttendeeCapacity");
    } catch (JSONException e) {

    }

    try {
      this.maximumWaitingListCapacity = dic.getInt("maximumWaitingListCapacity");
    } catch (JSONException e) {

    }

    try {
      this.remainingWaitingListCapacity = dic.getInt("remainingWaitingListCapacity");
    } catch (JSONException e) {

    }

    // A waiting list with capacity 0 is treated as no waiting list: both values become null, so
    // later checks see none.
    if (this.maximumWaitingListCapacity != null) {
      if (this.maximumWaitingListCapacity == 0) {
        this.maximumWaitingListCapacity = null;
        this.remainingWaitingListCapacity = null;
      }
    }

    if (this.maximumWaitingListCapacity != null && this.remainingWaitingListCapacity != null) {
      // With maximum 10 and remaining 7 the position is 3; if either value is null the position
      // stays -1.
      this.setWaitListPos(this.maximumWaitingListCapacity - this.remainingWaitingListCapacity);
    }

    try {
      // Overrides the type passed to the constructor: ReservationForSession in any letter case
      // means CLASS, and any other value means ACTIVITY. A missing key keeps bType.
      if (dic.getString("type").equalsIgnoreCase(RESERVATION_SESSION)) {
        this.setBookableItemType(LegendActivityScheduleDetails.BookableItemType.CLASS);
      } else {
        this.setBookableItemType(LegendActivityScheduleDetails.BookableItemType.ACTIVITY);
      }
    } catch (JSONException e) {

    }

    try {
      JSONArray oActions = dic.getJSONArray("potentialAction");
      for (int m = 0; m < oActions.length(); m++) {
        // Each listed action switches one flag on; unknown actions are ignored, and no flag is
        // switched off here.
        String action = oActions.getString(m);
        if (action.equals("ShowBook")) {
          this.showBook = true;
        } else if (action.equals("ShowAddToWaitingList")) {
          this.showAddToWaitingList = true;
        } else if (action.equals("ShowRemoveFromWaitingList")) {
          this.showRemoveFromWaitList = true;
        } else if (action.equals("ShowCancelBooking")) {
          this.showCancel = true;
        } else if (action.equals("ShowBookGuest")) {
          this.showBookGuest = true;
        }
      }

    } catch (JSONException e) {
    }


    try {
      JSONArray arr = dic.getJSONArray("activity");
      if (arr.length() > 0) {
        // Only the first activity is used. Its first broader entry becomes the type, and only for
        // ACTIVITY items, which is why the type key is read before this block.
        JSONObject obj = arr.getJSONObject(0);
        this.activity = new LegendActivity(obj);
        // activity type..
        JSONArray broadObject = obj.getJSONArray("broader");
        if (broadObject != null && bookableItemType == LegendActivityScheduleDetails.BookableItemType.ACTIVITY) {
          JSONArray objType = obj.getJSONArray("broader");
          if (arr.length() > 0) {
            JSONObject typeObj = objType.getJSONObject(0);
            setType(new LegendActivityType(typeObj));
          }

        }
      }
    } catch (JSONException e) {
    }

    try {
      JSONArray arr = dic.getJSONArray("category");
      if (arr.length() > 0) {
        // Only the first category is kept.
        JSONObject obj = arr.getJSONObject(0);
        this.category = new LegendCategory(obj);
      }
    } catch (JSONException e) {
    }


    try {
      JSONArray arr = dic.getJSONArray("facility");
      if (arr.length() > 0) {
        // Only the first facility is kept.
        JSONObject obj = arr.getJSONObject(0);
        this.setFacility(new LegendFacility(obj));
      }
    } catch (JSONException e) {

    }

    try {
      JSONArray arr = dic.getJSONArray("leader");
      for (int m = 0; m < arr.length(); m++) {
        JSONObject obj = arr.getJSONObject(m);
        LegendLeader leader = new LegendLeader(obj);
        // Leaders are appended to the list created by the no-arg constructor.
        getLeaders().add(leader);
      }
    } catch (JSONException ignored) {

    }

    try {
      String waitListProcess = dic.getString("waitingListProcessMethod");
      // Unrecognised values keep the method at NONE.
      this.setWaitListProcessMethodFromString(waitListProcess);
    } catch (JSONException e) {

    }

    boolean allowFacilitySelection;
    try {
      // A missing allowFacilitySelection counts as false, and facilityAvailability is then
      // ignored.
      allowFacilitySelection = dic.getBoolean("allowFacilitySelection");
    } catch (JSONException e) {
      allowFacilitySelection = false;
    }

    if (allowFacilitySelection) {
      try {
        JSONArray arr = dic.getJSONArray("facilityAvailability");
        for (int m = 0; m < arr.length(); m++) {
          JSONObject obj = arr.getJSONObject(m);

          LegendFacility facility = new LegendFacility(obj);

          if (facility.isAvailable) {
            // The "Any" entry, with identifier "0", goes in just before the first available
            // facility, so the list is either empty or starts with Any. Three facilities of which
            // two are available give Any plus those two.
            if (availableFacilities.size() == 0) {
              LegendFacility anyFac = new LegendFacility();
              anyFac.setIdentifier("0");
              anyFac.setName("Any");
              availableFacilities.add(anyFac);
            }

            availableFacilities.add(facility);
          }
        }
      } catch (JSONException e) {

      }
    }

    // Falls back to remainingUses when Utils.isNullORZero reports the capacity as missing or zero.
    if (Utils.isNullORZero(this.classRemainingAttendeeCapacity)) {
      try {
        this.classRemainingAttendeeCapacity = dic.getInt("remainingUses");
      } catch (JSONException e) {

      }
    }

    // Falls back to maximumUses while maximumAttendeeCapacity is still 0.
    if (maximumAttendeeCapacity == 0) {
      try {
        this.maximumAttendeeCapacity = dic.getInt("maximumUses");
      } catch (JSONException e) {

      }
    }

    // Built last because it reads the title, site, activity and start time set above.
    this.updateSearchIndex();

  }

  /**
   * Builds a comma-joined text of title, time, activity, site and day heading. Missing parts are
   * skipped, and the time is left out when site is null.
   */
  public void updateSearchIndex() {
    searchIndex = "";
    if (this.title != null) {
      searchIndex += this.title;
    }

    // getTimeForList throws when site is null, so the site check must come first.
    if (this.site != null && this.getTimeForList(App.instance()) != null) {
      searchIndex += ", " + this.getTimeForList(App.instance());
    }

    if (this.getActivity() != null && this.getActivity().getName() != null) {
      searchIndex += " ," + this.getActivity().getName();
    }

    if (getSite() != null && getSite().getName() != null) {
      searchIndex += " ," + getSite().getName();
    }

    if (this.getSectionTitle() != null) {
      searchIndex += " ," + this.getSectionTitle();
    }
  }

  public Date getStartTime() {
    return startTime;
  }

  public void setStartTime(Date startTime) {
    this.startTime = startTime;
  }

  public Date getEndTime() {
    return endTime;
  }

  public void setEndTime(Date endTime) {
    this.endTime = endTime;
  }

  public boolean getIsTicketed() {
    return ticketed;
  }

  public void setIsTicketed(boolean ticketed) {
    this.ticketed = ticketed;
  }

  public String getContactMemberName() {
    return contactMemberName;
  }

  public void setContactMemberName(String contactMemberName) {
    this.contactMemberName = contactMemberName;
  }

  /**
   * Short label for list rows. UNKNOWN, UNBOOKED and any other status without a case fall to
   * default and return null, so callers must handle null.
   */
  public String getBookingStatusDisplayShortName() {
    switch (bookingStatus) {
      case BOOKED:
        return App.instance().getResources().getString(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_PAID);

      case RESERVED:
        return App.instance().getResources().getString(R.string.legend_booking_status_reserverd_title);

      case ON_WAITING:
        return App.instance().getResources().getString(R.string.legend_status_on_waiting_for_list);

      case CANCELLED:
        return App.instance().getResources().getString(R.string.legend_status_cancelled_for_list);

      case SCHEDULE:
        return App.instance().getResources().getString(R.string.legend_booking_status_scheduled_title);

      case ATTENDED:
        return App.instance().getResources().getString(R.string.legend_booking_status_attended);

      case NOT_ATTENDED:
        return App.instance().getResources().getString(R.string.legend_booking_status_not_attended);

      default:
        return null;
    }
  }

  /**
   * Longer label for detail views. Unlike the short form it always returns a string, using the
   * unbooked text for UNBOOKED and for any status without a case.
   */
  public String getBookingStatusDisplayName() {
    String bookingStatus;
    switch (this.bookingStatus) {
      case BOOKED:
        bookingStatus = App.instance().getResources().getString(R.string.GS_STATUS_DISPLAYNAME_BOOKED_PAID);
        break;
      case ATTENDED:
        bookingStatus = App.instance().getResources().getString(R.string.legend_booking_status_long_attended);
        break;
      case NOT_ATTENDED:
        bookingStatus = App.instance().getResources().getString(R.string.legend_booking_status_long_not_attended);
        break;
      case SCHEDULE:
        bookingStatus = App.instance().getResources().getString(R.string.legend_booking_status_scheduled_title);
        break;
      case RESERVED:
        bookingStatus = App.instance().getResources().getString(R.string.legend_booking_status_reserverd_title);
        break;
      case ON_WAITING:
        bookingStatus = App.instance().getResources().getString(R.string.legend_status_on_waiting_for_detail);
        break;
      case CANCELLED:
        bookingStatus = App.instance().getResources().getString(R.string.legend_status_on_cancelled_for_detail);
        break;
      case UNKNOWN:
        bookingStatus = App.instance().getResources().getString(R.string.GS_STATUS_DISPLAYNAME_UNKNOWN);
        break;
      default:
        bookingStatus = App.instance().getResources().getString(R.string.GS_STATUS_DISPLAYNAME_UNBOOKED);
        break;
    }
    return bookingStatus;
  }


  /**
   * Only BOOKED, ATTENDED and NOT_ATTENDED (green slot drawable) and CANCELLED (red) get a
   * background; every other status breaks out to the transparent drawable.
   */
  public int getBookingStatusBgResource() {
    switch (this.bookingStatus) {
      case BOOKED:
      case NOT_ATTENDED:
      case ATTENDED:
        return R.drawable.gs_list_slots_green_bg;
      case CANCELLED:
        // setBookingStatusFromString maps Cancelled to UNBOOKED, so this and the colour helpers
        // see CANCELLED only through setBookingStatus or a parcel copy.
        return R.drawable.gs_list_slots_red_bg;

      case UNKNOWN:
        break;
      case UNBOOKED:
        break;
      case RESERVED:
        break;
      case ON_WAITING:
        break;
    }
    return R.drawable.bl_list_transparent;
  }

  /**
   * List colour for each status; the detail variant below differs only for the booked, attended
   * and not-attended group.
   */
  public int getBookingStatusBgColor() {
    switch (this.bookingStatus) {
      case BOOKED:
      case NOT_ATTENDED:
      case ATTENDED:
        return ContextCompat.getColor(App.instance(), R.color.booking_status_bg_booked_paid);

      case RESERVED:
        return ContextCompat.getColor(App.instance(), R.color.legend_status_reserved_bg);

      case ON_WAITING:

        return ContextCompat.getColor(App.instance(), R.color.legend_status_slots_waitlist_bg);

      case CANCELLED:
        return ContextCompat.getColor(App.instance(), R.color.android_red);

      case UNKNOWN:
      case UNBOOKED:
      default:
        return ContextCompat.getColor(App.instance(), R.color.booking_status_bg_not_booked);
    }
  }

  public int getBookingStatusBgDetailColor() {
    switch (this.bookingStatus) {
      case BOOKED:
      case NOT_ATTENDED:
      case ATTENDED:
        return ContextCompat.getColor(App.instance(), R.color.gs_slots_availability_available);

      case RESERVED:
        return ContextCompat.getColor(App.instance(), R.color.legend_status_reserved_bg);

      case ON_WAITING:
        return ContextCompat.getColor(App.instance(), R.color.legend_status_slots_waitlist_bg);

      case CANCELLED:
        return ContextCompat.getColor(App.instance(), R.color.android_red);

      case UNKNOWN:
      case UNBOOKED:
      default:
        return ContextCompat.getColor(App.instance(), R.color.booking_status_bg_not_booked);
    }
  }

  public Site getSite() {
    return site;
  }

  public void setSite(Site site) {
    this.site = site;
  }

  public String getWaitingListPositionStatus() {
    // A positive position is appended after the label, so position 3 gives the label followed by "
    // 3". A value of 0 or -1 gives the plain on-waiting-list text.
    if (this.waitListPos > 0) {

      return App.instance().getResources().getString(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_WAITING_LIST) + " " + this.waitListPos;
    } else {
      return App.instance().getResources().getString(R.string.GS_STATUS_LISTDISPLAYNAME_BOOKED_ON_WAITING_LIST);
    }
  }

  /**
   * Returns null unless a waiting list exists and a position is known. The numbered text is used
   * only for lists when someone is already waiting: maximum 10 with 8 remaining gives 2, which is
   * above 0, so waitListPos is formatted in. Otherwise the generic waiting text is used.
   */
  public String getWaitingListCountString(Boolean isList) {
    if (this.maximumWaitingListCapacity != null && this.waitListPos != -1) {
      if (isList && maximumWaitingListCapacity - remainingWaitingListCapacity > 0) {
        return String.format(App.instance().getResources().getString(R.string.legend_availability_waiting_status_in_list), this.waitListPos);
      } else {
        return App.instance().getResources().getString(R.string.legend_availability_waiting_without_wait_detail_status_in_list);
      }

    }
    return null;
  }

  public TimeZone getTimeZone() {
    return timeZone;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getTitle() {
    return title;
  }

  public String getTicketName() {
    return ticketName;
  }

  public void setTicketName(String ticketName) {
    this.ticketName = ticketName;
  }

  public Integer getTicketId() {
    return ticketId;
  }

  public void setTicketId(Integer ticketId) {
    this.ticketId = ticketId;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getImageURL() {
    return imageURL;
  }

  public void setImageURL(String imageURL) {
    this.imageURL = imageURL;
  }

  public String getResourceName() {
    return resourceName;
  }

  public void setResourceName(String resourceName) {
    this.resourceName = resourceName;
  }

  public String getStatusText() {
    return statusText;
  }

  public void setStatusText(String statusText) {
    this.statusText = statusText;
  }

  public String getPriceDescription() {
    return priceDescription;
  }

  public void setPriceDescription(String priceDescription) {
    this.priceDescription = priceDescription;
  }

  public boolean isShowCancel() {
    return showCancel;
  }

  public void setShowCancel(boolean showCancel) {
    this.showCancel = showCancel;
  }

  public boolean isShowBook() {
    return showBook;
  }

  public void setShowBook(boolean showBook) {
    this.showBook = showBook;
  }

  public boolean isShowPay() {
    return showPay;
  }

  public void setShowPay(boolean showPay) {
    this.showPay = showPay;
  }

  public String getStatusDesc() {
    return statusDesc;
  }

  public void setStatusDesc(String statusDesc) {
    this.statusDesc = statusDesc;
  }

  public LegendActivityType getType() {
    return type;
  }

  public void setType(LegendActivityType type) {
    this.type = type;
  }

  public LegendItemStatus getBookingStatus() {
    return bookingStatus;
  }

  public void setBookingStatus(LegendItemStatus bookingStatus) {
    this.bookingStatus = bookingStatus;
  }

  public int getWaitListPos() {
    return waitListPos;
  }

  public int getMyBookingId() {
    return myBookingId;
  }

  public void setMyBookingId(int myBookingId) {
    this.myBookingId = myBookingId;
  }

  public int getBookingRef() {
    return bookingRef;
  }

  public void setBookingRef(int bookingRef) {
    this.bookingRef = bookingRef;
  }

  /**
   * Formats the start day in the site's time zone as two-digit year, unpadded month and two-digit
   * day, so month 3 day 5 gives yy305 and month 12 day 5 gives yy1205. The fixed widths keep each
   * day distinct within a century. Any failure, such as a null site or start time, returns 0.
   */
  public long getListSectionId() {
    try {

      SimpleDateFormat sdFormat = new SimpleDateFormat("yyMdd", Locale.getDefault());
      sdFormat.setTimeZone(this.site.getTimeZone());
      return Long.valueOf(sdFormat.format(this.getStartTime()));

    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * Weekday name plus the default-style date, both in the site's time zone. Any exception, such as
   * a null site, gives an empty string, which updateSearchIndex still appends.
   */
  public String getSectionTitle() {
    try {
      SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
      String dateString = DateTimeUtil.getTimeZoneAdjustedDateString(DateFormat.getDateInstance(), this.site.getTimeZone(), this.getStartTime());
      sdf.setTimeZone(this.site.getTimeZone());
      return sdf.format(this.getStartTime()) + ", " + dateString;
    } catch (Exception e) {
      return "";
    }
  }

  public void setWaitListPos(int waitListPos) {
    this.waitListPos = waitListPos;
  }

  /**
   * hh is the 12-hour clock without an am/pm marker, which getMeridiem supplies separately. There
   * is no catch here, so a null site or start time throws.
   */
  public String getTimeForBookingsList(Context context) {
    boolean is24hour = android.text.format.DateFormat.is24HourFormat(context);
    String format = "hh:mm";

    if (is24hour) {
      format = "HH:mm";
    }
    SimpleDateFormat timeFormat = new SimpleDateFormat(format, Locale.getDefault());
    timeFormat.setTimeZone(this.getSite().getTimeZone());

    return timeFormat.format(this.getStartTime());
  }

  /**
   * Chooses the pattern the same way as above but converts through DateTimeUtil; it also throws on
   * a null site.
   */
  public String getTimeForList(Context context) {
    boolean is24hour = android.text.format.DateFormat.is24HourFormat(context);
    String format = "hh:mm";
    if (is24hour) {
      format = "HH:mm";
    }
    DateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());

    return DateTimeUtil.getTimeZoneAdjustedDateString(formatter, this.site.getTimeZone(), this.getStartTime());
  }

  public String getMeridiem() {
    SimpleDateFormat timeFormat = new SimpleDateFormat("a", Locale.getDefault());
    timeFormat.setTimeZone(site.getTimeZone());
    return timeFormat.format(this.getStartTime());
  }

  /**
   * Wrapped in <b> tags for HTML display; any exception, such as a null site, gives null.
   */
  public String getDateAndTimeToDisplay() {
    try {

      DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

      return "<b>" + DateTimeUtil.getTimeZoneAdjustedDateString(df, this.site.getTimeZone(), this.getStartTime()) + "</b>";
    } catch (Exception mex) {
      return null;
    }
  }

  /**
   * The pattern starts with a space and AM/PM are lowercased, so an afternoon start at 2:30 gives
   * a leading space, the day, month and year, then 02:30 pm.
   */
  public String getDateToDisplay() {
    try {

      SimpleDateFormat ft = new SimpleDateFormat(" dd-MMM-yyyy hh:mm a");
      return DateTimeUtil.getTimeZoneAdjustedDateString(ft, this.site.getTimeZone(), this.getStartTime()).replace("AM", "am").replace("PM", "pm");
    } catch (Exception mex) {
      return null;
    }
  }

  /**
   * Uses the device's default time zone, not the site's, and catches only NullPointerException.
   */
  public String getDay() {
    try {
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE");
      return "<small>" + simpleDateFormat.format(this.getStartTime()) + "</small>";
    } catch (NullPointerException e) {
      return null;
    }
  }

  /**
   * Takes the first case that matches, in order, so earlier cases win. For example, 3 free spaces
   * with a waiting maximum of 5 and 2 waiting places left skip the first three cases and select
   * the waiting-list-available text. valueForList picks the variant that includes waiting detail,
   * and when no case matches the result is null.
   */
  public String getAvailabilityInfo(Boolean valueForList) {
    String formatString = null;
    if (Utils.isZero(classRemainingAttendeeCapacity) && waitListProcessMethod != LegendWaitListProcessMethod.NONE && remainingWaitingListCapacity == null && maximumWaitingListCapacity == null) {
      formatString = App.instance().getString(R.string.slots_not_available_and_waiting_list_available_without_wait_detail);
    } else if (waitListProcessMethod != LegendWaitListProcessMethod.NONE && remainingWaitingListCapacity == null && maximumWaitingListCapacity == null) {
      formatString = App.instance().getString(R.string.slots_available_and_waiting_list_enabled_without_wait_detail);
    } else if (Utils.isGreaterThanZero(classRemainingAttendeeCapacity) && Utils.isGreaterThanZero(remainingWaitingListCapacity) && Utils.isGreaterThanZero(maximumWaitingListCapacity) && Objects.equals(maximumWaitingListCapacity, remainingWaitingListCapacity)) {
      if (valueForList) {
        formatString = App.instance().getString(R.string.slots_available_and_waiting_list_enabled);
      } else {
        formatString = App.instance().getString(R.string.slots_available_and_waiting_list_enabled_without_wait_detail);
      }
    } else if (Utils.isGreaterThanZero(classRemainingAttendeeCapacity) && Utils.isGreaterThanZero(remainingWaitingListCapacity)) {
      if (valueForList) {
        formatString = App.instance().getString(R.string.slots_available_and_waiting_list_available);
      } else {
        formatString = App.instance().getString(R.string.slots_available_and_waiting_list_available_without_wait_detail);
      }
    } else if (Utils.isGreaterThanZero(classRemainingAttendeeCapacity) && maximumWaitingListCapacity == null) {
      if (valueForList) {
        formatString = App.instance().getString(R.string.slots_available_and_waiting_list_not_enabled);
      } else {
        formatString = App.instance().getString(R.string.slots_available_and_waiting_list_not_enabled_without_wait_detail);
      }
    } else if (Utils.isZero(classRemainingAttendeeCapacity) && maximumWaitingListCapacity == null) {
      if (valueForList) {
        formatString = App.instance().getString(R.string.slots_not_available_and_waiting_list_not_enabled);
      } else {
        formatString = App.instance().getString(R.string.slots_not_available_and_waiting_list_not_enabled_without_wait_detail);
      }
    } else if (Utils.isZero(classRemainingAttendeeCapacity) && Utils.isGreaterThanZero(remainingWaitingListCapacity)) {
      if (valueForList) {
        formatString = App.instance().getString(R.string.slots_not_available_and_waiting_list_available);
      } else {
        formatString = App.instance().getString(R.string.slots_not_available_and_waiting_list_available_without_wait_detail);
      }
    } else if (Utils.isZero(classRemainingAttendeeCapacity) && Utils.isZero(remainingWaitingListCapacity)) {
      if (valueForList) {
        formatString = App.instance().getString(R.string.slots_not_available_and_waiting_list_not_available);
      } else {
        formatString = App.instance().getString(R.string.slots_not_available_and_waiting_list_not_available_without_wait_detail);
      }
    } else if (Utils.isGreaterThanZero(classRemainingAttendeeCapacity) && Utils.isZero(remainingWaitingListCapacity)) {
      if (valueForList) {
        formatString = App.instance().getString(R.string.slots_available_and_waiting_list_full);
      } else {
        formatString = App.instance().getString(R.string.slots_available_and_waiting_list_full_without_wait_detail);
      }
    }
    if (formatString != null) {

      // Placeholders are filled in after the case is chosen. With 3 of 10 spaces remaining,
      // [BOOKED_SLOTS] becomes 7, and [SPACES] is singular only for exactly 1 remaining. The
      // waiting-list placeholders stay untouched when either waiting capacity is null.
      formatString = updateAvailabilityString(formatString, "[SPACES]", classRemainingAttendeeCapacity != null && classRemainingAttendeeCapacity == 1 ? "Space" : "Spaces");
      formatString = updateAvailabilityString(formatString, "[TOTAL_SLOTS]", Integer.toString(maximumAttendeeCapacity));
      formatString = updateAvailabilityString(formatString, "[AVAILABLE_SLOTS]", Integer.toString(this.getRemainingAttendeeCapacity()));
      formatString = updateAvailabilityString(formatString, "[BOOKED_SLOTS]", Integer.toString(this.maximumAttendeeCapacity - this.getRemainingAttendeeCapacity()));
      if (maximumWaitingListCapacity != null && remainingWaitingListCapacity != null) {

        formatString = updateAvailabilityString(formatString, "[TOTAL_WAITING_LIST]", Integer.toString(maximumWaitingListCapacity));
        formatString = updateAvailabilityString(formatString, "[AVAILABLE_WAITING_LIST]", Integer.toString(remainingWaitingListCapacity));
        // With 2 of 5 waiting places remaining, [BOOKED_WAITING_LIST] becomes 3.
        formatString = updateAvailabilityString(formatString, "[BOOKED_WAITING_LIST]", Integer.toString(maximumWaitingListCapacity - remainingWaitingListCapacity));
      }
      return formatString;
    }

    return null;
  }

  /**
   * null counts as 0 here, so callers cannot tell an unknown capacity from a full one.
   */
  public int getRemainingAttendeeCapacity() {
    if (classRemainingAttendeeCapacity != null) {
      return classRemainingAttendeeCapacity;
    }
    return 0;
  }

  /**
   * String.replace swaps every occurrence of the placeholder, and a null replacement becomes "0".
   */
  private String updateAvailabilityString(String originalText, String placeHolder, String replaceableText) {
    if (replaceableText != null) {
      return originalText.replace(placeHolder, replaceableText);
    }
    return originalText.replace(placeHolder, "0");
  }

  /**
   * Uses only the first offer, formatted in the device locale with that offer's currency; null
   * when there are no offers.
   */
  public String getPriceToDisplay() {
    if (offers.size() > 0) {
      LegendOffer o = offers.get(0);
      NumberFormat numberFormat = NumberFormat.getCurrencyInstance(Locale.getDefault());
      numberFormat.setCurrency(o.getCurrency());
      return numberFormat.format(o.getPrice());
    }
    return null;
  }

  /**
   * Reads the first offer's value rather than the ageMin field; only setAgeMin and the parcel copy
   * touch that field.
   */
  public Double getAgeMin() {
    if (offers.size() > 0) {
      LegendOffer o = offers.get(0);
      return o.getAgeMin();
    }
    return null;
  }

  public void setAgeMin(Double ageMin) {
    this.ageMin = ageMin;
  }

  /**
   * Reads the first offer's value, like getAgeMin, rather than the ageMax field.
   */
  public Double getAgeMax() {
    if (offers.size() > 0) {
      LegendOffer o = offers.get(0);
      return o.getAgeMax();
    }
    return null;
  }

  public void setAgeMax(Double ageMax) {
    this.ageMax = ageMax;
  }

  public ArrayList<LegendOffer> getOffers() {
    return offers;
  }

  public void setOffers(ArrayList<LegendOffer> offers) {
    this.offers = offers;
  }


  /**
   * Appends rather than replaces; clearOfferForTicket empties the list.
   */
  public void setOfferForTicket(LegendOffer offer) {
    this.offersForTicket.add(offer);
  }

  public void clearOfferForTicket() {
    this.offersForTicket.clear();
  }

  public ArrayList<LegendOffer> getOffersForTicket() {
    return offersForTicket;
  }

  public void setOffersForTicket(ArrayList<LegendOffer> offersForTicket) {
    this.offersForTicket = offersForTicket;
  }

  public ArrayList<LegendOffer> getOffersForGuest() {
    return offersForGuest;
  }

  public void setOffersForGuest(ArrayList<LegendOffer> offersForGuest) {
    this.offersForGuest = offersForGuest;
  }

  /**
   * Returns 0.0 when there are no offers, so that case looks the same as a price of zero.
   */
  public double getPrice() {

    if (offers.size() > 0) {
      LegendOffer o = offers.get(0);
      return o.getPrice();
    }
    return 0.0;
  }

  /**
   * Whole minutes between start and end, so 5,400,000 ms gives 90; null when either time is
   * missing.
   */
  public Integer getDuration() {
    if (this.getEndTime() != null && this.getStartTime() != null) {
      return (int) (this.getEndTime().getTime() - this.getStartTime().getTime()) / 1000 / 60;
    }
    return null;
  }

  /**
   * Under 60 gives the minutes-only text, and exactly 120 gives the hours-only text with 2.
   */
  public String getDurationToDisplay() {
    Integer duration = getDuration();
    if (duration == null) {
      return null;
    }
    // Any remaining minutes are shown after the hours, so 61 minutes gives 1 hr and 1 min.
    if (duration >= 60) {
      int minutes = duration % 60;
      if (minutes > 0)
        return String.format(App.instance().getString(R.string.course_duration_hr_min), (duration / 60), (minutes));
      return String.format(App.instance().getString(R.string.course_duration_hr), (duration / 60));
    }
    return String.format(App.instance().getString(R.string.course_duration_min), duration);
  }

  public String getReservationId() {
    return reservationId;
  }

  public void setReservationId(String reservationId) {
    this.reservationId = reservationId;
  }

  public LegendActivity getActivity() {
    return activity;
  }

  public void setActivity(LegendActivity activity) {
    this.activity = activity;
  }

  /**
   * Only exact, case-sensitive matches count. None and Cancelled both give UNBOOKED, any other
   * string leaves the status unchanged, and a null argument throws NullPointerException.
   */
  public void setBookingStatusFromString(String s) {
    if (s.equals("Booked")) {
      this.bookingStatus = LegendItemStatus.BOOKED;
    } else if (s.equals("Reserved")) {
      this.bookingStatus = LegendItemStatus.RESERVED;
    } else if (s.equals("WaitingList")) {
      this.bookingStatus = LegendItemStatus.ON_WAITING;
    } else if (s.equals("None")) {
      this.bookingStatus = LegendItemStatus.UNBOOKED;
    } else if (s.equals("Cancelled")) {
      this.bookingStatus = LegendItemStatus.UNBOOKED;
    } else if (s.equals("NotAttended")) {
      this.bookingStatus = LegendItemStatus.NOT_ATTENDED;
    } else if (s.equals("Attended")) {
      this.bookingStatus = LegendItemStatus.ATTENDED;
    }
  }

  /**
   * Uses the same exact matching; unrecognised values keep the current method.
   */
  public void setWaitListProcessMethodFromString(String methodString) {
    if (methodString.equals("AutoBook")) {
      waitListProcessMethod = LegendWaitListProcessMethod.AUTO_BOOK;
    } else if (methodString.equals("StaffOnly")) {
      waitListProcessMethod = LegendWaitListProcessMethod.STAFF_ONLY;
    } else if (methodString.equals("StaffOrContact")) {
      waitListProcessMethod = LegendWaitListProcessMethod.STAFF_OR_CONTACT;
    } else if (methodString.equals("ContactNotification")) {
      waitListProcessMethod = LegendWaitListProcessMethod.CONTACT_NOTIFICATION;
    } else if (methodString.equals("None")) {
      waitListProcessMethod = LegendWaitListProcessMethod.NONE;
    }
  }

  public int getMaximumAttendeeCapacity() {
    return maximumAttendeeCapacity;
  }

  public void setFacility(LegendFacility facility) {
    this.facility = facility;
  }

  public LegendFacility getFacility() {
    return facility;
  }

  public ArrayList<LegendLeader> getLeaders() {
    return leaders;
  }

  public String getSearchIndex() {
    return searchIndex;
  }

  public LegendActivityScheduleDetails.BookableItemType getBookableItemType() {
    return bookableItemType;
  }

  public void setBookableItemType(LegendActivityScheduleDetails.BookableItemType bookableItemType) {
    this.bookableItemType = bookableItemType;
  }

  public ArrayList<LegendFacility> getAvailableFacilities() {
    return availableFacilities;
  }

  public void setAvailableFacilities(ArrayList<LegendFacility> availableFacilities) {
    this.availableFacilities = availableFacilities;
  }


  public LegendFacility getSelectedFacility() {
    return selectedFacility;
  }

  public void setSelectedFacility(LegendFacility selectedFacility) {
    this.selectedFacility = selectedFacility;
  }

  public String getCancelMessage() {
    return cancelMessage;
  }

  public void setCancelMessage(String cancelMessage) {
    this.cancelMessage = cancelMessage;
  }

  public void setSlot(ActivitySlot slot) {
    this.slot = slot;
  }

  public ActivitySlot getSlot() {
    return this.slot;
  }

  /**
   * Joins the activity identifier and the site id with an underscore; null when the activity or
   * the site is missing.
   */
  public String getFavouriteId() {
    if (this.activity != null && this.site != null) {
      return this.activity.getIdentifier() + "_" + this.site.getId();
    }
    return null;
  }

  public String getAvailabilityText(Boolean isList) {

    // Booked, attended and not-attended items get no availability text. isAvailable then treats
    // the null as available only for BOOKED.
    if (bookingStatus == LegendItemStatus.BOOKED || bookingStatus == LegendItemStatus.ATTENDED || bookingStatus == LegendItemStatus.NOT_ATTENDED) {
      return null;
    }

    boolean isFull = false;

    // The item is full when a waiting list has capacity but no places left, or when there is no
    // waiting-list method and no free spaces.
    if (maximumWaitingListCapacity != null && remainingWaitingListCapacity != null && maximumWaitingListCapacity > 0 && remainingWaitingListCapacity == 0 && remainingWaitingListCapacity == 0
      || (waitListProcessMethod == LegendWaitListProcessMethod.NONE && getRemainingAttendeeCapacity() == 0)) {
      isFull = true;
    }

    // For someone already waiting, AUTO_BOOK and STAFF_ONLY show nothing. Other methods show the
    // free spaces when there are any.
    if (bookingStatus == LegendItemStatus.ON_WAITING) {
      if (waitListProcessMethod == LegendWaitListProcessMethod.STAFF_ONLY || waitListProcessMethod == LegendWaitListProcessMethod.AUTO_BOOK) {
        return null;
      } else {
        if (getRemainingAttendeeCapacity() == 0) {
          return null;
        } else {
          if (getRemainingAttendeeCapacity() == 1) {
            return String.format(App.instance().getResources().getString(R.string.legend_availability_status_in_list_singular), getRemainingAttendeeCapacity());
          } else {
            return String.format(App.instance().getResources().getString(R.string.legend_availability_status_in_list), getRemainingAttendeeCapacity());
          }

        }
      }
    } else {
      if (isFull) {
        return App.instance().getResources().getString(R.string.legend_availability_no_spaces_no_waitlist_status_in_list);
      } else {

        if (maximumWaitingListCapacity != null && remainingWaitingListCapacity != null) {
          // Free spaces are compared with the number already waiting. With 3 free and 10 minus 8
          // equals 2 waiting, 1 is left and the space count is shown. Otherwise the waiting list
          // text is shown. A null remaining capacity counts as 0.
          if (getRemainingAttendeeCapacity() - (maximumWaitingListCapacity - remainingWaitingListCapacity) > 0) {
            if (getRemainingAttendeeCapacity() == 1) {
              return String.format(App.instance().getResources().getString(R.string.legend_availability_status_in_list_singular), getRemainingAttendeeCapacity());
            } else {
              return String.format(App.instance().getResources().getString(R.string.legend_availability_status_in_list), getRemainingAttendeeCapacity());
            }
          } else {
            return getWaitingListCountString(isList);
          }

        } else {
          // A waiting-list method with no capacity figures and no free spaces shows the generic
          // waiting text.
          if (maximumWaitingListCapacity == null && remainingWaitingListCapacity == null && waitListProcessMethod != LegendWaitListProcessMethod.NONE && getRemainingAttendeeCapacity() == 0) {
            return App.instance().getResources().getString(R.string.legend_availability_waiting_without_wait_detail_status_in_list);
          }

          // Exactly 1 free space uses the singular text.
          if (getRemainingAttendeeCapacity() == 1) {
            return String.format(App.instance().getResources().getString(R.string.legend_availability_status_in_list_singular), getRemainingAttendeeCapacity());
          }
          return String.format(App.instance().getResources().getString(R.string.legend_availability_status_in_list), getRemainingAttendeeCapacity());
        }
      }
    }
  }

  /**
   * Unavailable when the text is null or contains "Full", unless the item is BOOKED or RESERVED.
   * An ATTENDED item has null text and so returns false. The "Full" check depends on the wording
   * of the resource text in use.
   */
  public boolean isAvailable(Boolean isList) {
    String str = this.getAvailabilityText(isList);
    if ((str == null || str.contains("Full")) && bookingStatus != LegendItemStatus.BOOKED && bookingStatus != LegendItemStatus.RESERVED) {
      return false;
    }

    return true;
  }

  public LegendCategory getCategory() {
    return category;
  }

}
