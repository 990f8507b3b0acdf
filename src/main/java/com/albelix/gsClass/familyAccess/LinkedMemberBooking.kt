/*
 * Holds one member's booking entry, which can be built empty, as a copy or from a JSON object, and
 * formats its start time for display. Parceler serialises it through its bean getters and setters.
 */
package com.albelix.gsClass.familyAccess

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject
import org.parceler.Parcel

@Parcel(Parcel.Serialization.BEAN)
class LinkedMemberBooking {
    var pos: Int? = null
    var activityId: String? = null
    var bookingId: String? = null
        private set
    var name: String? = null
    var memberId: String? = null
    var startTime: String? = null
        private set
    var className: String? = null
        private set
    var scanned: Boolean? = false
    var scanning: Boolean? = false
    var isGuest: Boolean? = false
        internal set
    var userId: String? = null
        private set
    constructor() {}
    /**
     * Copies everything except pos, scanned and scanning, which keep their defaults.
     */
    constructor(member: LinkedMemberBooking) {
        activityId = member.activityId
        name = member.name
        memberId = member.memberId
        bookingId = member.bookingId
        startTime = member.startTime
        className = member.className
        userId = member.userId
        isGuest = member.isGuest
    }
    /**
     * True only when both bookingId and activityId are set; it never returns null.
     */
    fun hasBooking(): Boolean? {
        return !(bookingId == null || activityId == null)
    }

    /**
     * Each key is read in its own try, so a missing or mistyped key leaves only that field at its
     * default while the rest still load.
     */
    constructor(json: JSONObject) {
        try {
            activityId = json.getString("activityId")
        } catch (e: JSONException) {
        }
        try {
            name = json.getString("userName")
        } catch (e: JSONException) {
        }
        try {
            memberId = json.getString("memberId")
        } catch (e: JSONException) {
        }
        try {
            bookingId = json.getString("bookingId")
        } catch (e: JSONException) {
        }
        try {
            startTime = json.getString("startTime")
        } catch (e: JSONException) {
        }
        try {
            className = json.getString("className")
        } catch (e: JSONException) {

        }
        try {
            // optString returns an empty string for a missing key instead of throwing, so userId
            // becomes empty rather than null; callers test isNullOrEmpty.
            userId = json.optString("userId")
        } catch (e: JSONException) {
        }
        try {
            isGuest = json.getBoolean("isGuest")
        } catch (e: JSONException) {
        }
    }

    /**
     * Null when startTime is null or cannot be parsed, after printing the stack trace.
     */
    val timeToDisplay: String?
        get() {
            var time: String? = null
            startTime?.let {
                try {
                    // The trailing Z is matched as a literal, so the parser's zone is set to UTC
                    // explicitly.
                    val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
                    format.timeZone = TimeZone.getTimeZone("UTC")
                    val date = format.parse(startTime!!)
                    // Formats in the device's default zone as a 12-hour clock; for example, a
                    // start of T14:05:00.000Z on a UTC device shows 02:05 PM in an English locale.
                    val pattern = "hh:mm a"
                    val simpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
                    time = simpleDateFormat.format(date!!)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

            }
            return time
        }
}
