/*
 * Builds and serves the family-access lists from FamilyAccessDataService. The constructor loads
 * all members into familyAccessData. It also builds a display list that drops entries lacking an
 * activity or booking id, collapses repeated entries for one member on one booking into a single
 * guest row, and orders rows by start time. updateUsersForScan picks who goes into the next scan
 * and hands that list back to the service. Most lookups read the familyAccessData snapshot, so
 * loadData must run again to see later changes; getTotalScans and getUserForScan query the service
 * directly.
 */
package com.albelix.gsClass.familyAccess

import com.albelix.gsClass.familyAccess.vm.IFamilyAccessViewModel
import java.text.SimpleDateFormat

class FamilyAccessViewModel(private var dataService: FamilyAccessDataService): IFamilyAccessViewModel {

    private var familyAccessData =ArrayList<LinkedMemberBooking>()
    /**
     * Used only to order start times; no zone is set, so the device zone applies to every value
     * alike and the order is unaffected.
     */
    private val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    private var filteredFAData = ArrayList<LinkedMemberBooking>()
    init {
        loadData()
    }

    override fun loadData() {
        familyAccessData = dataService.getAllMembers()
        filteredFAData = groupGuestBooking(filterUserWithBooking())
    }
    override fun getFamilyAccessData(): ArrayList<LinkedMemberBooking> {
        return familyAccessData
    }
    override fun getFilteredData(): ArrayList<LinkedMemberBooking> {
        return filteredFAData
    }
    /**
     * A guest scans with the other members of its booking, and a non-guest without a userId scans
     * together with the booking's primary user; a null member selects every unique user.
     */
    override fun updateUsersForScan(member: LinkedMemberBooking?) {
        member?.let {
            val list = if(it.isGuest == true) {
                getAllAccompanying(it)
            }
            else {
                val scanningPerson = arrayListOf(it)
                if (it.userId.isNullOrEmpty()) {
                    getPrimaryUser(it.bookingId)?.let { it1 -> scanningPerson.add(it1) }
                }
                scanningPerson
            }
            dataService.updateData(list)
        } ?: let {
            dataService.updateData(filterForAllUniqueUsers())
        }
    }

    /**
     * Counts a fresh read from the service, not the cached familyAccessData.
     */
    override fun getTotalScans(): Int {
        return dataService.getAllMembers().size
    }

    override fun clearFamilyAccessData() {
        dataService.deleteLinkedMembersBooking()
    }

    override fun getUserForScan(): LinkedMemberBooking? {
        return dataService.getScanningUser()
    }

    /**
     * only those LinkedMemberBookings are shown on UI which have both activityId and bookingId. Members without
     * an activity and a booking should not be shown to user.
     * @return filtered list of user
     */
    private fun filterUserWithBooking() : ArrayList<LinkedMemberBooking> {
        return ArrayList(dataService.getLinkedMembersBooking().filter { it1 -> it1.activityId != null && it1.bookingId != null })
    }

    /**
     * Deduplicates on memberId+name, where a null part becomes the text "null", and keeps the
     * first entry of each key. When a primary user exists, the result is the non-guests other than
     * the primary, then the primary, then the guests sorted by memberId+name.
     */
    private fun filterForAllUniqueUsers(): ArrayList<LinkedMemberBooking> {
        val groupedData = familyAccessData.groupBy {
            it.memberId + it.name
        }
        val filteredData = groupedData.map {
            it.value.first()
        }.toMutableList()
        getPrimaryUser(null)?.let { primaryUser ->
            val sortedData = filteredData.sortedBy { guest ->
                guest.memberId + guest.name
            }.filter {
                it.isGuest == true
            }
            val removePrimaryUserFromFilteredData = filteredData.filter {
                it.isGuest == false && it.userId != primaryUser.userId
            }.toMutableList().apply {
                add(primaryUser)
                addAll(sortedData)
            }
            return ArrayList(removePrimaryUserFromFilteredData)
        }
        return ArrayList(filteredData)
    }

    /**
     * Prefers an entry on the given booking with a non-empty userId, otherwise the first such
     * entry in any booking, so the result may belong to another booking; null only when no entry
     * has a userId. Called with null, it matches entries without a bookingId.
     */
    private fun getPrimaryUser(bookingId : String?) : LinkedMemberBooking? {
        val filteredUsers =
            familyAccessData.filter { it.bookingId == bookingId && !it.userId.isNullOrEmpty() }
        return if (filteredUsers.isEmpty()) familyAccessData.filter { !it.userId.isNullOrEmpty() }
            .firstOrNull() else filteredUsers.firstOrNull()

    }

    /**
     * group the duplicate guest booking present in user's booking.
     * @return group of parent booking without duplicate guest booking
     */
    private fun groupGuestBooking(userBookingList: ArrayList<LinkedMemberBooking>) : ArrayList<LinkedMemberBooking> {

        // The key concatenates bookingId and memberId; for example, three entries for one member
        // on one booking form one group.
        val groupedList = userBookingList.groupBy { booking ->
            booking.bookingId + booking.memberId
        }
        // The result is sorted ascending by parsed startTime; a null startTime throws
        // NullPointerException and a malformed one throws ParseException.
        val newUserBookingList = groupedList.map { tokenizedGroupingList ->
            val quantity = tokenizedGroupingList.value.size
            // A group of three becomes one copy named "Guest x 3" and marked as guest; the copy
            // keeps pos, scanned and scanning at their defaults.
            if(quantity > 1) {
                val groupedGuests = LinkedMemberBooking(tokenizedGroupingList.value.first())
                groupedGuests.isGuest = true
                groupedGuests.name = "Guest x $quantity"
                groupedGuests
            }
            else {
                tokenizedGroupingList.value.first()
            }
        }.sortedWith(Comparator { obj1, obj2 -> // ascending by start time
            compareValues(format.parse(obj1.startTime!!), format.parse(obj2.startTime!!))
        })
        return ArrayList(newUserBookingList)
    }

    /**
     * Order is: non-guest entries of the booking without a userId, then the booking's primary
     * user, then this guest's entries with the same memberId.
     */
    private fun getAllAccompanying(guest : LinkedMemberBooking): java.util.ArrayList<LinkedMemberBooking> {
        val accompanying: java.util.ArrayList<LinkedMemberBooking> = arrayListOf()
        val filteredBooking = familyAccessData.filter { it.bookingId == guest.bookingId }
        val filteredGuest = filteredBooking.filter { it.memberId == guest.memberId && it.isGuest == true }
        val filteredPrimeAndOtherUser = filteredBooking.filter { it.isGuest == false && it.userId.isNullOrEmpty() }
        accompanying.addAll(filteredPrimeAndOtherUser)
        getPrimaryUser(guest.bookingId)?.let { it1 -> accompanying.add(it1) }
        accompanying.addAll(filteredGuest)
        return accompanying
    }

}
