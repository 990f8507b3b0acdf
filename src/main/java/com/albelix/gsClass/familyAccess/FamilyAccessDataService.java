package com.albelix.gsClass.familyAccess;

import com.albelix.config.Config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shared store of family access. The licence check saves the linked members' bookings (its
 * faUserList) into Config.FALinkedMembers; the sheet then picks the people to scan, a queue kept
 * here, and while scanning the queue is what the scanner walks through.
 */
public class FamilyAccessDataService {
    private static final ArrayList<LinkedMemberBooking> scanQueue = new ArrayList<>();
    private static boolean scanning = false;

    public static void setScanning(boolean isScanning) {
        scanning = isScanning;
    }

    /**
     * Replaces the stored bookings with the licence answer's list.
     */
    public static void saveLinkedMembersBookings(JSONArray faUserList) {
        ArrayList<Object> members = Config.getInstance().FALinkedMembers;
        members.clear();
        for (int i = 0; i < faUserList.length(); i++) {
            try {
                members.add(new LinkedMemberBooking(faUserList.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public FamilyAccessDataService() {
    }

    /**
     * The stored bookings of the linked members.
     */
    public List<LinkedMemberBooking> getLinkedMembersBooking() {
        ArrayList<LinkedMemberBooking> list = new ArrayList<>();
        for (Object member : Config.getInstance().FALinkedMembers) {
            if (member instanceof LinkedMemberBooking) {
                list.add((LinkedMemberBooking) member);
            }
        }
        return list;
    }

    /**
     * While scanning, the people queued for the scan; otherwise everyone stored.
     */
    public ArrayList<LinkedMemberBooking> getAllMembers() {
        if (scanning && !scanQueue.isEmpty()) {
            return new ArrayList<>(scanQueue);
        }
        return new ArrayList<>(getLinkedMembersBooking());
    }

    /**
     * Makes the given people the scan queue, numbered from 0 in order.
     */
    public void updateData(ArrayList<LinkedMemberBooking> members) {
        scanQueue.clear();
        for (int i = 0; i < members.size(); i++) {
            LinkedMemberBooking member = members.get(i);
            member.setPos(i);
            member.setScanned(false);
            member.setScanning(false);
            scanQueue.add(member);
        }
    }

    public void deleteLinkedMembersBooking() {
        scanQueue.clear();
        scanning = false;
        Config.getInstance().FALinkedMembers.clear();
    }

    /**
     * The first queued person not scanned yet (marked as being scanned), or null when the queue is
     * done or nothing is being scanned.
     */
    public LinkedMemberBooking getScanningUser() {
        if (!scanning) {
            return null;
        }
        for (LinkedMemberBooking member : scanQueue) {
            if (!Boolean.TRUE.equals(member.getScanned())) {
                member.setScanning(true);
                return member;
            }
        }
        return null;
    }
}
