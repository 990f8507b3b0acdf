/*
 * Holds one person who can be placed on a booking: the signed-in user, a guest or a contact
 * member, with the ticket, price, space and selection state attached to that person. Each
 * constructor fixes the role by setting isGuest, isloggedUser and isContactMember, and the getters
 * read these flags back. LegendOffer's member constructor copies name, price, currency, ticket
 * type, space, guest number and role flags out of one of these objects. The class implements
 * Serializable, so instances can be passed in serialized form.
 */
package com.albelix.legend.modal;

import com.albelix.modal.AppUser;

import java.io.Serializable;
import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;

public class LegendLinkedMember implements Serializable {
    public String firstName;
    public String lastName;
    public String title;
    private String identifier;
    private String status;
    private String ticketName;
    private String birthday;
    /**
     * Left null by the AppUser and no-argument constructors; the copy constructor sets it true,
     * and the JSON constructor takes it from "isApproved" when that key can be read.
     */
    public Boolean isApproved;

    public Integer ticketIdentifier;
    public Currency currency;

    private double price;
    private Integer space;
    /**
     * isBooked and isReserved start false in every constructor, but as boxed values their setters
     * still accept null.
     */
    public Boolean isBooked = false;
    public Boolean isReserved = false;
    /**
     * Every constructor sets this, and only the no-argument one sets it true.
     */
    public Boolean isGuest;
    private Boolean isContactMember;
    public Boolean isloggedUser;
    private Integer guestNumber;
    /**
     * Starts null in every constructor; only setTicketTypeId fills it, and LegendOffer copies
     * whatever it holds.
     */
    private Integer ticketTypeId = null;
    private Boolean isHeader;
    private Boolean isSelected;


    /**
     * Has three states. LegendOffer turns null into true for contact members, so only an explicit
     * false stops their price updates.
     */
    private Boolean updateMemberPrice;



    /**
     * Builds the entry for the signed-in user: the identifier comes from getMemberId, and the
     * names and birthday come from the user's metadata JSON. If the metadata does not parse, the
     * JSONException is swallowed and those three fields stay null, while the role flags set just
     * before are kept.
     */
    public LegendLinkedMember (AppUser member){

        identifier = member.getMemberId();
       isGuest = false;
        isContactMember = false;
        ticketTypeId = null;
        isloggedUser = true;
        try {
            JSONObject jObject = new JSONObject(member.getMetaData());
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // leaves the field null instead of throwing.
            if (!jObject.isNull("fName")) {
                firstName = jObject.getString("fName");
            }
            if (!jObject.isNull("lName")) {
                lastName = jObject.getString("lName");
            }
            if (!jObject.isNull("birthday")) {
                birthday = jObject.getString("birthday");
            }

        } catch (JSONException e) {
        }


    }

    /**
     * Builds a guest entry. Only isGuest and isContactMember are set, so isloggedUser, isApproved,
     * isHeader and isSelected stay null and price stays 0.0.
     */
    public LegendLinkedMember (){
        isGuest = true;
        isContactMember =false;
    }

    /**
     * Turns an existing entry into a contact-member entry. Identity, names, title, birthday and
     * price are copied; currency, space, guest number, ticket identifier, ticket name and status
     * are not. Role, approval, selection and booking flags, ticketTypeId and updateMemberPrice are
     * reset whatever the source held.
     */
    public LegendLinkedMember(LegendLinkedMember member){
        this.birthday = member.getBirthday();
        this.firstName = member.getFirstName();
        this.lastName = member.getLastName();
        this.identifier = member.getIdentifier();
        this.price = member.getPrice();
        this.title = member.getTitle();
        this.isGuest = false;
        this.isloggedUser = false;
        this.isContactMember = true;
        isReserved = false;
        isBooked = false;
        isHeader = false;
        ticketTypeId = null;
        this.isApproved = true;
        isSelected = false;
        this.updateMemberPrice = null;

    }
    /**
     * Each key is read in its own try block, so a key that is missing or unreadable leaves only
     * its field null and the remaining keys still load. Price is not read and stays 0.0.
     */
    public LegendLinkedMember(JSONObject object){
        try {
            this.identifier = object.getString("identifier");
        } catch (JSONException e) {
        }
        try {
            this.title = object.getString("title");
        } catch (JSONException e) {
        }
        try {
            this.firstName = object.getString("firstName");
        } catch (JSONException e) {
        }
        try {
            this.lastName = object.getString("lastName");
        } catch (JSONException e) {
        }
        try {
            this.birthday = object.getString("birthday");
        } catch (JSONException e) {
        }
        try {
            this.isApproved = object.getBoolean("isApproved");
        } catch (JSONException e) {
        }
        // These flags sit outside the try blocks, so the entry is a contact member however little
        // of the JSON was usable; isSelected stays null.
        this.isGuest = false;
        this.isHeader = false;
        ticketTypeId = null;
        this.isloggedUser = false;
        isContactMember = true;


    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean selected) {
        isSelected = selected;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Returns the boxed flag as is; no constructor leaves it null, but setIsGuest(null) can.
     */
    public Boolean isGuest() {
        return isGuest;
    }
    public Boolean getContactMember() {
        return isContactMember;
    }

    public void setContactMember(Boolean contactMember) {
        isContactMember = contactMember;
    }

    public void setIsGuest(Boolean guest) {
        isGuest = guest;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public Boolean getUpdateMemberPrice() {
        return updateMemberPrice;
    }

    public void setUpdateMemberPrice(Boolean updateMemberPrice) {
        this.updateMemberPrice = updateMemberPrice;
    }

    public Integer getTicketIdentifier() {
        return ticketIdentifier;
    }

    public void setTicketIdentifier(Integer ticketIdentifier) {
        this.ticketIdentifier = ticketIdentifier;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public Integer getSpace() {
        return space;
    }

    public void setSpace(Integer space) {
        this.space = space;
    }

    public Boolean getBooked() {
        return isBooked;
    }

    public void setBooked(Boolean booked) {
        isBooked = booked;
    }

    public Boolean getReserved() {
        return isReserved;
    }

    public void setReserved(Boolean reserved) {
        isReserved = reserved;
    }

    public Boolean getIsHeader() {
        return isHeader;
    }

    public void setIsHeader(Boolean header) {
        isHeader = header;
    }

    /**
     * No constructor sets this; it stays null until setGuestNumber is called, and LegendOffer
     * copies it as is.
     */
    public Integer getGuestNumber() {
        return guestNumber;
    }

    public Integer getTicketTypeId() {
        return ticketTypeId;
    }

    public void setTicketTypeId(Integer ticketTypeId) {
        this.ticketTypeId = ticketTypeId;
    }

    public void setGuestNumber(Integer guestNumber) {
        this.guestNumber = guestNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public Boolean getApproved() {
        return isApproved;
    }

    public void setApproved(Boolean approved) {
        isApproved = approved;
    }

    public String getTicketName() {
        return ticketName;
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }
}
