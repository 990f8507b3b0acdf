/*
 * Stores the app's ten theme colors in a private SharedPreferences file and reads them back as
 * parsed color ints, falling back to built-in string resources. Values come in through the JSON
 * constructor or the setters, and each write stores one key and commits right away. Getters read
 * the same keys, so any instance sees what any other wrote. getInstance keeps one shared object;
 * constructing from JSON or calling clearUser drops it, so the next getInstance builds a new one.
 * removeStyleData deletes every stored color, so the resource defaults apply again.
 */
package com.albelix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.R;

import org.json.JSONObject;

public class MFStyle {

    /**
     * Every instance opens this same file name, so the stored colors outlive any one object.
     */
    public static final String MY_STYLE_SHARED_PREFERENCE = "MY_STYLE_SHARED_PREFERENCE_MFStyle";
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sharedPreferencesEditor;

    /**
     * A lazily created cache. Only the preference handles live on the object; the colors
     * themselves live in the file.
     */
    private static MFStyle instance = null;

    public static MFStyle getInstance(){
        if(instance == null){
            instance = new MFStyle();
        }
        return instance;
    }

    public MFStyle(){}

    /**
     * Each key is read, prefixed with '#' and stored. A missing key throws inside its own try and
     * leaves the earlier stored value as it was. For example, themeColor 1A2B3C is stored as
     * #1A2B3C, which getThemeColor parses as an opaque color.
     */
    public MFStyle(JSONObject styleJson){
        try {
            this.setThemeColor("#"+styleJson.getString("themeColor"));
        }catch (Exception e){}

        try {
            this.setThemeContrastColor("#"+styleJson.getString("themeContrastColor"));
        }catch (Exception e){}

        try {
            this.setThemeDarkColor("#"+styleJson.getString("themeDarkColor"));
        }catch (Exception e){}

        try {
            this.setThemeDarkContrastColor("#"+styleJson.getString("themeDarkContrastColor"));
        }catch (Exception e){}
        
        try {
            this.setThemeLightColor("#"+styleJson.getString("themeLightColor"));
        }catch (Exception e){}

        try {
            this.setThemeLightContrastColor("#"+styleJson.getString("themeLightContrastColor"));
        }catch (Exception e){}

        try {
            this.setPrimaryTextColor("#"+styleJson.getString("primaryTextColor"));
        }catch (Exception e){}

        try {
            this.setSecondaryTextColor("#"+styleJson.getString("secondaryTextColor"));
        }catch (Exception e){}

        try {
            this.setDividerColor("#"+styleJson.getString("dividerColor"));
        }catch (Exception e){}

        try {
            this.setAccentColor("#"+styleJson.getString("accentColor"));
        }catch (Exception e){}

        // Clearing the cached singleton after the writes means the next getInstance call returns a
        // new object, not the old one.
        instance = null;
    }

    /**
     * The editor is cached so that each setter's put and the commit after it act on the same
     * editor. A fresh edit() for the commit would hold no pending change.
     */
    private SharedPreferences.Editor getSharedPreferenceEdit() {
        if (sharedPreferencesEditor == null) {
            sharedPreferencesEditor = getSharedPreference().edit();
        }
        return sharedPreferencesEditor;
    }

    private SharedPreferences getSharedPreference() {
        if (sharedPreferences == null) {
            // Opened on first use through App.instance(), so the application instance must be
            // ready before any getter or setter runs.
            sharedPreferences = App.instance().getSharedPreferences(MY_STYLE_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * Drops only the cached instance. Stored colors stay in the file and the next instance still
     * returns them.
     */
    public void clearUser(){
        instance = null;
    }

    /**
     * Tries the stored string first and the resource default second. If the stored value fails
     * Color.parseColor, the default is parsed instead, and if the default fails too, the exception
     * reaches the caller. Every int getter below follows the same pattern with its own key.
     */
    public int getThemeColor(){
        String value = App.instance().getString(R.string.themeColor);

        try
        {
            return Color.parseColor(this.getSharedPreference().getString("themeColor", value));
        }catch (Exception e) {
            return Color.parseColor(value);
        }
    }

    /**
     * Returns the raw stored string without parsing, so a string that is not a valid color is
     * returned as is.
     */
    public String getThemeColorString(){
        String value = App.instance().getString(R.string.themeColor);

        try
        {
            value = this.getSharedPreference().getString("themeColor", value);
            return value;
        }catch (Exception e) {
            return value;
        }
    }

    public void setThemeColor(String value){
        // commit writes synchronously, so each setter blocks its thread until the value is saved.
        this.getSharedPreferenceEdit().putString("themeColor", value);
        this.getSharedPreferenceEdit().commit();
    }

    public int getThemeContrastColor(){

        String value = App.instance().getString(R.string.themeContrastColor);

        try
        {
            return Color.parseColor(this.getSharedPreference().getString("themeContrastColor", value));
        }catch (Exception e) {
            return Color.parseColor(value);
        }
    }

    public void setThemeContrastColor(String value){
        this.getSharedPreferenceEdit().putString("themeContrastColor", value);
        this.getSharedPreferenceEdit().commit();
    }


    public int getThemeDarkColor(){

        String value = App.instance().getString(R.string.themeDarkColor);

        try
        {
            return Color.parseColor(this.getSharedPreference().getString("themeDarkColor", value));
        }catch (Exception e) {
            return Color.parseColor(value);
        }
    }

    public void setThemeDarkColor(String value){
        this.getSharedPreferenceEdit().putString("themeDarkColor", value);
        this.getSharedPreferenceEdit().commit();
    }

    public int getThemeDarkContrastColor(){

        String value = App.instance().getString(R.string.themeDarkContrastColor);

        try
        {
            return Color.parseColor(this.getSharedPreference().getString("themeDarkContrastColor", value));
        }catch (Exception e) {
            return Color.parseColor(value);
        }
    }

    public void setThemeDarkContrastColor(String value){
        this.getSharedPreferenceEdit().putString("themeDarkContrastColor", value);
        this.getSharedPreferenceEdit().commit();
    }

    public int getThemeLightColor(){

        String value = App.instance().getString(R.string.themeLightColor);

        try
        {
            return Color.parseColor(this.getSharedPreference().getString("themeLightColor", value));
        }catch (Exception e) {
            return Color.parseColor(value);
        }
    }

    public void setThemeLightColor(String value){
        this.getSharedPreferenceEdit().putString("themeLightColor", value);
        this.getSharedPreferenceEdit().commit();
    }

    public int getThemeLightContrastColor(){

        String value = App.instance().getString(R.string.themeLightContrastColor);

        try
        {
            return Color.parseColor(this.getSharedPreference().getString("themeLightContrastColor", value));
        }catch (Exception e) {
            return Color.parseColor(value);
        }
    }

    public void setThemeLightContrastColor(String value){
        this.getSharedPreferenceEdit().putString("themeLightContrastColor", value);
        this.getSharedPreferenceEdit().commit();
    }



    public int getDividerColor(){

        String value = App.instance().getString(R.string.dividerColor);

        try
        {
            return Color.parseColor(this.getSharedPreference().getString("dividerColor", value));
        }catch (Exception e) {
            return Color.parseColor(value);
        }
    }

    public void setDividerColor(String value){
        this.getSharedPreferenceEdit().putString("dividerColor", value);
        this.getSharedPreferenceEdit().commit();
    }

    public int getAccentColor(){

        String value = App.instance().getString(R.string.accentColor);

        try
        {
            return Color.parseColor(this.getSharedPreference().getString("accentColor", value));
        }catch (Exception e) {
            return Color.parseColor(value);
        }
    }

    public void setAccentColor(String value){
        this.getSharedPreferenceEdit().putString("accentColor", value);
        this.getSharedPreferenceEdit().commit();
    }

    public int getPrimaryTextColor(){

        String value = App.instance().getString(R.string.primaryTextColor);

        try
        {
            return Color.parseColor(this.getSharedPreference().getString("primaryTextColor", value));
        }catch (Exception e) {
            return Color.parseColor(value);
        }
    }

    public void setPrimaryTextColor(String value){
        this.getSharedPreferenceEdit().putString("primaryTextColor", value);
        this.getSharedPreferenceEdit().commit();
    }

    public int getSecondaryTextColor(){

        String value = App.instance().getString(R.string.secondaryTextColor);

        try
        {
            return Color.parseColor(this.getSharedPreference().getString("secondaryTextColor", value));
        }catch (Exception e) {
            return Color.parseColor(value);
        }
    }

    public void setSecondaryTextColor(String value){
        this.getSharedPreferenceEdit().putString("secondaryTextColor", value);
        this.getSharedPreferenceEdit().commit();
    }

    public void removeStyleData()
    {
        // All ten removals go onto the one cached editor and land in a single commit at the end.
        // After that, the getters return the resource defaults.
        this.getSharedPreferenceEdit().remove("themeColor");
        this.getSharedPreferenceEdit().remove("themeContrastColor");
        this.getSharedPreferenceEdit().remove("themeDarkColor");
        this.getSharedPreferenceEdit().remove("themeDarkContrastColor");
        this.getSharedPreferenceEdit().remove("themeLightColor");
        this.getSharedPreferenceEdit().remove("themeLightContrastColor");
        this.getSharedPreferenceEdit().remove("primaryTextColor");
        this.getSharedPreferenceEdit().remove("secondaryTextColor");
        this.getSharedPreferenceEdit().remove("dividerColor");
        this.getSharedPreferenceEdit().remove("accentColor");
        this.getSharedPreferenceEdit().commit();
    }
}
