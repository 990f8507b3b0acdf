package com.albelix.gsClass.familyAccess.vm

import com.albelix.gsClass.familyAccess.LinkedMemberBooking

/**
 * What the family-access sheet and the scanner ask of the family-access data: the linked members'
 * bookings, the chosen scan queue and who is scanned next.
 */
interface IFamilyAccessViewModel {
    fun loadData()
    fun getFamilyAccessData(): ArrayList<LinkedMemberBooking>
    fun getFilteredData(): ArrayList<LinkedMemberBooking>
    fun updateUsersForScan(member: LinkedMemberBooking?)
    fun getTotalScans(): Int
    fun clearFamilyAccessData()
    fun getUserForScan(): LinkedMemberBooking?
}
