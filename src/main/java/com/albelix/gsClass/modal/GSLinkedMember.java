/*
 * Holds one linked family member built from either of two JSON shapes. The first shape carries
 * "id", "firstName", "lastName" and two booking flags. The second carries "fName", "lName" and a
 * string "memberId", and marks the member as the primary user and active. Keys are read in a fixed
 * order, so where both shapes' fields appear the later ones win. getName joins the name parts and
 * tags the primary user.
 */
package com.albelix.gsClass.modal;

import org.json.JSONException;
import org.json.JSONObject;

public class GSLinkedMember {
    /**
     * Public, static and mutable, so a change affects the names of all members.
     */
    public static String primaryUserSuffix = "(me)";
    private String memberId, firstName, lastName;
    private boolean canBookForOthers, blockLinkedBookings, primaryUser, isActive;

    public GSLinkedMember(JSONObject json) {
        try {
            // The numeric id becomes a string. It is replaced if a "memberId" string is also
            // present.
            this.memberId = String.valueOf(json.getInt("id"));
        } catch (JSONException ignored) {
        }
        try {
            this.firstName = json.getString("firstName");
        } catch (JSONException ignored) {
        }
        try {
            this.lastName = json.getString("lastName");
        } catch (JSONException ignored) {
        }
        try {
            this.canBookForOthers = json.getBoolean("canBookForOthersInd");
        } catch (JSONException ignored) {
        }
        try {
            this.blockLinkedBookings = json.getBoolean("blockLinkedBookingsInd");
        } catch (JSONException ignored) {
        }
        try {
            // Read after "firstName", so "fName" wins when both are present; "lName" below does
            // the same for the last name.
            this.firstName = json.getString("fName");
        } catch (JSONException ignored) {
        }
        try {
            this.lastName = json.getString("lName");
        } catch (JSONException ignored) {
        }
        // A string "memberId" is what marks the primary user. isActive is true only through this
        // path or a later setActive.
        try {
            this.memberId = json.getString("memberId");
            this.primaryUser = true;
            this.isActive = true;
        } catch (JSONException ignored) {
        }
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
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

    public boolean isCanBookForOthers() {
        return canBookForOthers;
    }

    public boolean isBlockLinkedBookings() {
        return blockLinkedBookings;
    }

    public boolean isPrimaryUser() {
        return primaryUser;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    /**
     * firstName and lastName must be non-null; a member parsed without either name key throws
     * here. For example, "Ann" and "Lee" as primary give "Ann Lee (me)". An empty first name with
     * "Lee" gives " Lee" with a leading space.
     */
    public String getName() {
        String name = "";
        if (!firstName.isEmpty()) {
            name = firstName;

        }

        if (!lastName.isEmpty()) {
            name = name + " " + lastName;
        }
        if(isPrimaryUser()){
            name  = name + " "+primaryUserSuffix;
        }
        return name;
    }
}
