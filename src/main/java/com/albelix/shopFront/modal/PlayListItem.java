/*
 * Holds one playlist entry for display and builds it from JSON in two ways: the constructor reads
 * the full shape, including the live flag, action text, planned start, info and preview settings,
 * while fromFilterResults reads only the basic fields of a filter result. Each field is read in
 * its own try block, so a missing or mistyped key leaves just that field at its default and
 * parsing carries on. Both paths turn a millisecond duration into a short clock string through
 * convertSecondsToHMmSs and trimDuration. Both also turn sessionStart into a relative day label
 * plus a local time. copy makes a partial duplicate holding only the basic display fields.
 */
package com.albelix.shopFront.modal;

import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;
import com.albelix.utils.DateUtils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayListItem {
    public String streamId;
    public String title;
    public String subTitle;
    public String image;
    public String duration;
    public String clientActionText;
    /**
     * Local time of day of the session start, kept apart from sessionStart, which holds only the
     * day label.
     */
    public String sessionTime;
    /**
     * Preview window bounds read from previewConfig startTime and endTime; they stay 0 when
     * absent, since optInt returns 0 for a missing key.
     */
    public int prevStartTime = 0 ;
    public int prevEndTime = 0;
    public String url;
    private String previewVideoUrl;
    private Boolean previewEnabled = false;
    private Boolean previewIsBillable = false;
    private String sessionStart;
    public PlayListBadge badge;
    public Boolean isLive = false;
    private String info;
    /**
     * Starts true and is not changed by either parsing path in this class.
     */
    public Boolean havePreviewTime = true;
    private Date plannedStart;

    public PlayListItem() {

    }

    public PlayListItem(JSONObject json) {
        try {
            this.streamId =  json.getString("streamId");
        }catch (JSONException e){

        }
        try {
            this.title = json.getString("title");
        }catch (JSONException e){

        }
        try {
            this.subTitle = json.getString("subTitle");
        }catch (JSONException e){

        }
        try {
            this.image = json.getJSONObject("image").getString("high");
        }catch (JSONException e){

        }
        // Falls back to thumbnail.high only when image.high could not be read; if both fail, image
        // stays null.
        if (this.image == null) {
            try {
                this.image = json.getJSONObject("thumbnail").getString("high");
            }catch (JSONException e){

            }
        }
        try {
            // The server value is in milliseconds and integer division drops the remainder, so
            // 65999 becomes 65 seconds and displays as 1:05.
            this.duration = convertSecondsToHMmSs(json.getInt("duration")/1000);
        }catch (JSONException e){

        }
        try {
            this.url = json.getString("url");
        }catch (JSONException e){

        }

        try {
            JSONObject badgeObj = json.getJSONObject("badge");
            this.badge = new PlayListBadge(badgeObj);
        }catch (JSONException e){

        }

        try {
            // A missing isLive leaves the default false rather than null.
            this.isLive = json.getBoolean("isLive");
        }catch (JSONException e){

        }

        try {
            this.clientActionText = json.getString("clientActionText");
        }catch (JSONException e){

        }

        try {
            // Unlike most fields, a missing plannedStart prints a stack trace; plannedStart then
            // stays null.
            String plannedStartString = json.getString("plannedStart");
            if (plannedStartString != null) {
                this.plannedStart = DateUtils.getDateFromISO8601_SSS_String(plannedStartString);

            }
        }catch (JSONException e){
            e.printStackTrace();
        }


        try {
            String sessionStartStr = json.getString("sessionStart");
            if (sessionStartStr != null) {
                String dateString = null;
                Date currentDate = new Date();
                Date sessionStartDate = DateUtils.getDateFromISO8601_SSS_String(sessionStartStr);
                long difference = currentDate.getTime() - sessionStartDate.getTime();
                // TimeUnit.DAYS.convert truncates toward zero, so 23 hours ago gives 0 (today), 30
                // hours ago gives 1 (yesterday) and 49 hours ago gives 2 (a formatted day); a
                // start in the future gives a value below 1 and also counts as today.
                int numOfDays = (int) TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
                if (numOfDays < 1) {
                    dateString = App.instance().getResources().getString(R.string.today);
                    this.setSessionStart(dateString);
                } else if (numOfDays < 2) {
                    dateString = App.instance().getResources().getString(R.string.yesterday);
                    this.setSessionStart(dateString);
                }else {
                    dateString = DateUtils.getLocalTimeDayString(sessionStartDate);
                    this.setSessionStart(dateString);
                }
                // The time of day is stored whichever day label was chosen.
                this.sessionTime = DateUtils.getLocalTimeString(sessionStartDate);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }


        try{
            this.info = json.getString("info");
        }catch (JSONException e){

        }

        try {
            JSONObject previewConfig = json.getJSONObject("previewConfig");
            if (previewConfig != null) {
                try{
                    // A missing hlsUrl is ignored so the remaining preview settings are still
                    // read.
                    this.setPreviewVideoUrl(previewConfig.getString("hlsUrl"));
                }catch (Exception ignored){

                }
                // optBoolean yields false for a missing key, so the preview stays disabled and
                // non-billable unless the config says otherwise.
                this.setPreviewEnabled(previewConfig.optBoolean("enabled"));
                this.setPreviewIsBillable(previewConfig.optBoolean("isBillable"));
                this.prevStartTime = previewConfig.optInt("startTime");
                this.prevEndTime = previewConfig.optInt("endTime");
            }
        }catch (JSONException e){

        }
    }

    /**
     * Reads only id, title, subtitle, image, duration, url, badge and session start; live, action
     * text, planned start, info and preview fields keep their initial values.
     */
    public static PlayListItem fromFilterResults(JSONObject json) {
        PlayListItem item = new PlayListItem();
        try {
            item.streamId =  json.getString("streamId");
        }catch (JSONException e){

        }
        try {
            item.title = json.getString("title");
        }catch (JSONException e){

        }
        try {
            item.subTitle = json.getString("subTitle");
        }catch (JSONException e){

        }
        try {
            JSONObject jsonObject = null;
            // image is tried before posterImage, and the fallback is taken only when image is
            // absent, so an image object without a high entry ends the block with image still null
            // instead of trying posterImage.
            if(json.has("image")) {
                jsonObject = json.getJSONObject("image");
            }
            if(jsonObject == null && json.has("posterImage")) {
                jsonObject = json.getJSONObject("posterImage");
            }
            if(jsonObject != null) {
                item.image = jsonObject.getString("high");
            }
        }catch (JSONException e){

        }
        try {
            item.duration = convertSecondsToHMmSs(json.getInt("duration")/1000);
        }catch (JSONException e){

        }
        try {
            item.url = json.getString("url");
        }catch (JSONException e){

        }

        try {
            JSONObject badgeObj = json.getJSONObject("badge");
            item.badge = new PlayListBadge(badgeObj);
        }catch (JSONException e){

        }

        try {
            String sessionStartStr = json.getString("sessionStart");
            if (sessionStartStr != null) {
                String dateString = null;
                Date currentDate = new Date();
                Date sessionStartDate = DateUtils.getDateFromISO8601_SSS_String(sessionStartStr);
                long difference = currentDate.getTime() - sessionStartDate.getTime();
                int numOfDays = (int) TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
                if (numOfDays < 1) {
                    dateString = App.instance().getResources().getString(R.string.today);
                    item.setSessionStart(dateString);
                } else if (numOfDays < 2) {
                    dateString = App.instance().getResources().getString(R.string.yesterday);
                    item.setSessionStart(dateString);
                }else {
                    dateString = DateUtils.getLocalTimeDayString(sessionStartDate);
                    item.setSessionStart(dateString);
                }
                item.sessionTime = DateUtils.getLocalTimeString(sessionStartDate);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }


        return item;
    }

    /**
     * Copies only the basic display fields; the badge object is shared rather than duplicated, and
     * session, live, preview and planned-start fields keep the initial values of a new item.
     */
    public  PlayListItem copy() {
        PlayListItem item = new PlayListItem();
        item.streamId = this.streamId;
        item.title = this.title;
        item.subTitle = this.subTitle;
        item.image = this.image;
        item.duration = this.duration;
        item.url = this.url;
        item.badge = this.badge;
        return item;
    }

    /**
     * Splits seconds into hours, minutes and seconds with hours taken modulo 24, and leaves out
     * the hour part when it is zero; e.g. 3725 gives 01:02:05 then 1:02:05, and 90000 (25 hours)
     * gives 1:00:00.
     */
    public static String convertSecondsToHMmSs(long seconds) {
        long s = seconds % 60;
        long m = (seconds / 60) % 60;
        long h = (seconds / (60 * 60)) % 24;
        if (h == 0) {
            return trimDuration(String.format("%02d:%02d", m, s));
        }
        return trimDuration(String.format("%02d:%02d:%02d", h, m, s));
    }

    /**
     * Strips leading zeros, then leading colons, and stops there; e.g. 00:05 becomes 0:05, then
     * :05, then 05, and 00:00 ends as 00.
     */
    public static String trimDuration(String str) {
        while (str.length() > 0 && str.charAt(0) == '0') {
            str = str.substring(1);
        }
        while (str.length() > 0 && str.charAt(0) == ':') {
            str = str.substring(1);
        }
        return str;
    }

    public String getPreviewVideoUrl() {
        return previewVideoUrl;
    }

    public void setPreviewVideoUrl(String previewVideoUrl) {
        this.previewVideoUrl = previewVideoUrl;
    }

    public Boolean getPreviewEnabled() {
        return previewEnabled;
    }

    public void setPreviewEnabled(Boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
    }

    public Boolean getPreviewIsBillable() {
        return previewIsBillable;
    }

    public void setPreviewIsBillable(Boolean previewIsBillable) {
        this.previewIsBillable = previewIsBillable;
    }

    public void setSessionStart(String sessionStart) {
        this.sessionStart = sessionStart;
    }

    public String getSessionStart() {
        return sessionStart;
    }

    public void setPlannedStart(Date plannedStart) {
        this.plannedStart = plannedStart;
    }

    public Date getPlannedStart() {
        return plannedStart;
    }
}
