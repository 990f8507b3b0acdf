/*
 * Parses one cart line from JSON and provides display strings for its price, original price and
 * start time. The constructor first takes the cart currency as a fallback and then reads each key
 * in its own try block, so a missing key leaves only that field at its default. Vouchers and
 * payments are parsed into lists; a voucher's selected flag is set from outside and read back by
 * getSelectedVoucher. Price formatting goes through the private format helper, which uses the
 * line's currency if known and otherwise the default locale's currency.
 */
package com.albelix.legend.modal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One line of a Legend cart: {identifier, itemType ("Session", "FacilityUse", "BillingDebt"),
 * itemIdentifier, reservationIdentifier, attendeeIdentifier, isGuest, name, ticketName,
 * startDate, timeZone, price, originalPrice, currency, vouchers[], payments[]}.
 */
public class OrderItem {
    private String id;
    /**
     * Defaults to an empty string rather than null, so comparing it against a type name is safe
     * even when the key is absent.
     */
    private String itemType = "";
    private String itemId;
    private String reservationId;
    private String attendeeIdentifier;
    private boolean guest;
    private String name;
    private String ticketName;
    private Date startDate;
    /**
     * Used when the feed has no timeZone, so the start time is then shown in the device's zone.
     */
    private TimeZone timeZone = TimeZone.getDefault();
    private double price;
    private double originalPrice;
    private Currency currency;
    private List<LegendVoucher> vouchers = new ArrayList<>();
    private List<LegendPayment> payments = new ArrayList<>();

    public OrderItem(JSONObject object, Currency cartCurrency) {
        // Set before parsing so that a valid currency key in the item overrides it, while a
        // missing or unknown code keeps the cart's.
        this.currency = cartCurrency;
        try {
            this.id = object.getString("identifier");
        } catch (JSONException e) {
        }
        try {
            this.itemType = object.getString("itemType");
        } catch (JSONException e) {
        }
        try {
            this.itemId = object.getString("itemIdentifier");
        } catch (JSONException e) {
        }
        try {
            this.reservationId = object.getString("reservationIdentifier");
        } catch (JSONException e) {
        }
        try {
            this.attendeeIdentifier = object.getString("attendeeIdentifier");
        } catch (JSONException e) {
        }
        try {
            this.guest = object.getBoolean("isGuest");
        } catch (JSONException e) {
        }
        try {
            this.name = object.getString("name");
        } catch (JSONException e) {
        }
        try {
            this.ticketName = object.getString("ticketName");
        } catch (JSONException e) {
        }
        try {
            // A missing key or a string that does not match the pattern leaves startDate null, and
            // getDateAndTimeToDisplay then returns null.
            this.startDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(object.getString("startDate"));
        } catch (JSONException | ParseException e) {
        }
        try {
            // TimeZone.getTimeZone returns GMT for an ID it does not recognise rather than
            // throwing, so a bad ID shows times in GMT.
            this.timeZone = TimeZone.getTimeZone(object.getString("timeZone"));
        } catch (JSONException e) {
        }
        try {
            this.price = object.getDouble("price");
        } catch (JSONException e) {
        }
        // This must come after price is parsed: when originalPrice is absent it copies price, so
        // isPricesDifferent reports false.
        try {
            this.originalPrice = object.getDouble("originalPrice");
        } catch (JSONException e) {
            this.originalPrice = this.price;
        }
        try {
            // An unknown code throws IllegalArgumentException, which is caught, leaving the cart
            // currency in place.
            this.currency = Currency.getInstance(object.getString("currency"));
        } catch (JSONException | IllegalArgumentException e) {
        }
        try {
            // A non-object entry ends the loop early; vouchers parsed before it are kept. The
            // payments loop behaves the same way.
            JSONArray arr = object.getJSONArray("vouchers");
            for (int i = 0; i < arr.length(); i++) {
                vouchers.add(new LegendVoucher(arr.getJSONObject(i)));
            }
        } catch (JSONException e) {
        }
        try {
            JSONArray arr = object.getJSONArray("payments");
            for (int i = 0; i < arr.length(); i++) {
                payments.add(new LegendPayment(arr.getJSONObject(i)));
            }
        } catch (JSONException e) {
        }
    }

    public String getId() {
        return id;
    }

    public String getItemType() {
        return itemType;
    }

    public String getItemId() {
        return itemId;
    }

    public String getReservationId() {
        return reservationId;
    }

    public String getAttendeeIdentifier() {
        return attendeeIdentifier;
    }

    public boolean isGuest() {
        return guest;
    }

    public String getName() {
        return name;
    }

    public String getTicketName() {
        return ticketName;
    }

    public List<LegendVoucher> getVouchers() {
        return vouchers;
    }

    public List<LegendPayment> getPayments() {
        return payments;
    }

    /**
     * The voucher ticked in the voucher list, or null.
     */
    public LegendVoucher getSelectedVoucher() {
        // Returns the first selected voucher in list order, so if more than one is flagged the
        // later ones are ignored.
        for (LegendVoucher voucher : vouchers) {
            if (voucher.selected) {
                return voucher;
            }
        }
        return null;
    }

    public boolean isPricesDifferent() {
        // Exact double comparison. For example, price 8.0 with originalPrice 10.0 gives true,
        // while a line without originalPrice gives false.
        return price != originalPrice;
    }

    public String getPriceToDisplay() {
        return format(price);
    }

    public String getOriginalPriceToDisplay() {
        return format(originalPrice);
    }

    public String getDateAndTimeToDisplay() {
        if (startDate == null) {
            return null;
        }
        // Produces a weekday, day, month, year and 12-hour time with AM/PM marker, with names in
        // the default locale.
        DateFormat df = new SimpleDateFormat("EEE d MMM yyyy, h:mm a", Locale.getDefault());
        // Formats in the line's own time zone, not the device's, so the shown time matches the
        // venue's clock.
        df.setTimeZone(timeZone);
        return df.format(startDate);
    }

    /**
     * Uses the currency style of the default locale but swaps in the line's currency when known;
     * for example, 5.0 in EUR under en-GB gives €5.00.
     */
    private String format(double amount) {
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(Locale.getDefault());
        if (currency != null) {
            numberFormat.setCurrency(currency);
        }
        return numberFormat.format(amount);
    }
}
