/*
 * Models a ticket offer and also the row for one person taking it: price, currency, age and gender
 * restriction, ticket type and spaces, plus the person's names, ids and role flags. Offers are
 * built from a JSON object, copied from another offer as a header row, or built from a
 * LegendLinkedMember to carry that person's ticket choice. The no-argument constructor is used by
 * LegendOffer$$Parcelable.read, which fills every field afterwards. @Parcel marks the class for
 * Parceler, and it is also Serializable.
 */
package com.albelix.legend.modal;

import java.io.Serializable;
import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel
public class LegendOffer implements Serializable {
    public String name;
    private Currency currency;
    /**
     * Stays null when the JSON has no "originalValue"; the parcel encoding keeps that null.
     */
    public Double originalPrice = null;
    /**
     * ageMin and ageMax start as NaN, not null, to mean no bound. Test them with isNaN, because
     * NaN never equals itself.
     */
    public Double ageMin = Double.NaN;
    /**
     * Primitive, so it is 0.0 when neither "price" nor "value" was read.
     */
    private double price;
    public Double ageMax = Double.NaN;
    public String gender;
    private String description;
    public Integer guestNumber;
    public Integer ticketTypeId;
    public Integer space;
    public Boolean isApproved;
    public String memberId;
    public String identifier;
    public String userName;
    public String firstName;
    public String title;
    public String lastName;
    public Boolean isLoggedUser;
    private Boolean isContactMember;
    /**
     * No constructor sets this; it is 0.0 until setGuestPrice is called.
     */
    private double guestPrice;
    public Boolean isGuest;
    private Boolean updateMemberPrice;
    public String birthday;
    /**
     * Only the copy constructor sets this true; the other constructors leave it false.
     */
    public boolean isHeader =false;

    public boolean isShowDetail =false;

    public String status;

    /**
     * Builds one person's row from a LegendLinkedMember; a null member leaves every field at its
     * initializer. name joins first and last name with one space only when both are set, and is
     * otherwise firstName alone, which may be null. For example, "A" and "B" give "A B", and "A"
     * with null gives "A".
     */
    public LegendOffer(LegendLinkedMember member){
        if(member != null) {
            this.guestNumber = member.getGuestNumber();
            this.space = member.getSpace();
            this.ticketTypeId = member.getTicketTypeId();
            this.firstName = member.getFirstName();
            this.lastName = member.getLastName();
            this.currency = member.getCurrency();
            this.updateMemberPrice = member.getUpdateMemberPrice();
            this.isGuest = member.isGuest();
            this.price = member.getPrice();
            this.memberId = member.getIdentifier();
            this.isContactMember = member.getContactMember();
            if(this.firstName != null && this.lastName != null) {
            this.name = this.firstName+ " " + this.lastName ;
            }else{
                this.name = this.firstName;
            }
            // contact members update their price unless explicitly disabled
            if(this.isContactMember){
                // Only an explicit false from the member stays false; null and true both become
                // true. A member from the LegendLinkedMember copy constructor, whose value is
                // null, therefore ends with true. For non-contact members the copied value stands,
                // null included.
                if(member.getUpdateMemberPrice() != null && !member.getUpdateMemberPrice()){
                   this.updateMemberPrice = false;
                }else{
                    this.updateMemberPrice = true;
                }

            }

        }

    }

    /**
     * Makes a header row from another offer. It copies the offer-level data (ages, currency, name,
     * price, space, ticket type, description) and sets isHeader true and isGuest false. Person
     * fields, ids, originalPrice and guestPrice stay at their defaults.
     */
    public LegendOffer(LegendOffer offer ){
        this.ageMax = offer.getAgeMax();
        this.ageMin = offer.getAgeMin();
        this.currency = offer.getCurrency();
        this.name= offer.getName();
        this.price = offer.getPrice();
        this.space = offer.getSpace();
        this.ticketTypeId = offer.getTicketTypeId();
        this.description  = offer.getDescription();
        this.isHeader = true;
        this.isGuest  = false;
        this.isShowDetail = false;
    }

    public LegendOffer(){
    }

    /**
     * Two key sets are tried in order, "priceCurrency"/"price" and then "currency"/"value", so
     * when both are present the later ones win. For example, "price" 10 with "value" 8 leaves
     * price 8. Each key has its own try block, so a missing key leaves only its field at the
     * default.
     */
    LegendOffer(JSONObject jObject){
        try {
            // A missing "priceCurrency" prints a stack trace, but the remaining keys are still
            // tried.
            this.currency = Currency.getInstance(jObject.getString("priceCurrency"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.price = jObject.getDouble("price");
        } catch (JSONException e) {
        }
        try {
            // optDouble yields NaN and optString yields "" for missing keys. The age limits are
            // therefore NaN, not null, when a restriction has no age bounds, as they are when
            // there is no restriction.
            JSONObject res = jObject.getJSONObject("restriction");
            this.setAgeMin(res.optDouble("ageMin"));
            this.setAgeMax(res.optDouble("ageMax"));
            // Without a "restriction" object gender stays null, but with a restriction that lacks
            // it, gender is the empty string.
            this.setGender(res.optString("gender"));
        } catch (JSONException e) {
        }

        try {
            this.currency = Currency.getInstance(jObject.getString("currency"));
        } catch (JSONException e) {
        }
        try {
            this.price = jObject.getDouble("value");
        } catch (JSONException e) {
        }
        try {
            // getDouble returns a primitive that is boxed into originalPrice; if the key is
            // absent, the earlier null remains.
            this.originalPrice = jObject.getDouble("originalValue");
        } catch (JSONException e) {
        }
        try {
            this.name = jObject.getString("name");
        } catch (JSONException e) {
        }
        try {
            this.description = jObject.getString("description");
        } catch (JSONException e) {
        }
        try {
            this.ticketTypeId = jObject.getInt("ticketTypeId");
        } catch (JSONException e) {
        }
        try {
            // The JSON key is "spaces", stored into space.
            this.space = jObject.getInt("spaces");
        } catch (JSONException e) {
        }

    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getGuestPrice() {
        return guestPrice;
    }

    public Boolean getUpdateMemberPrice() {
        return updateMemberPrice;
    }

    public void setUpdateMemberPrice(Boolean updateMemberPrice) {
        this.updateMemberPrice = updateMemberPrice;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGuestPrice(double guestPrice) {
        this.guestPrice = guestPrice;
    }

    public Boolean isGuest() {
        return isGuest;
    }

    public void setIsGuest(Boolean guest) {
        isGuest = guest;
    }

    public Boolean getLoggedUser() {
        return isLoggedUser;
    }

    public void setLoggedUser(Boolean loggedUser) {
        isLoggedUser = loggedUser;
    }

    public Integer getGuestNumber() {
        return guestNumber;
    }

    public void setGuestNumber(Integer guestNumber) {
        this.guestNumber = guestNumber;
    }

    public Integer getTicketTypeId() {
        return ticketTypeId;
    }

    public void setTicketTypeId(Integer ticketTypeId) {
        this.ticketTypeId = ticketTypeId;
    }

    public void setAgeMin(Double ageMin) {
        this.ageMin = ageMin;
    }
    public void setAgeMax(Double ageMax) {
        this.ageMax = ageMax;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public Double getAgeMin() {
        return ageMin;
    }

    public Double getAgeMax() {
        return ageMax;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMemberId() {
        return memberId;
    }

    public Boolean getContactMember() {
        return isContactMember;
    }

    public void setContactMember(Boolean contactMember) {
        isContactMember = contactMember;
    }

    public String getUserName() {
        return userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Integer getSpace() {
        return space;
    }
    public boolean getIsHeader() {
        return isHeader;
    }

    public void setIsHeader(boolean header) {
        isHeader = header;
    }

    public void setSpace(Integer space) {
        this.space = space;
    }

    public double getPrice() {
        return price;
    }

    /**
     * May return null, unlike getPrice, which returns 0.0 when no price was set.
     */
    public Double getOriginalPrice() {
        return originalPrice;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean  getIsShowDetail() {
        return isShowDetail;
    }

    /**
     * Takes a Boolean but stores it in a primitive, so passing null throws NullPointerException
     * when it is unboxed.
     */
    public void setIsShowDetail(Boolean showDetail) {
        isShowDetail = showDetail;
    }

}
