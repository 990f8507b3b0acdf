/*
 * Parses the licence-check JSON response into the fields the manager reads. Each key is read in
 * its own try block, so a missing or wrongly typed key leaves that field at its default (null,
 * false or NONE) while parsing continues. A "successAction" object is parsed after "grantAction"
 * and overwrites the grant type, URL and provider id, and it also sets haveSuccessAction. That
 * lets the manager run a granted licence's success step through the same grant path.
 */
package com.albelix.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LicenceResponse
{
    private Boolean granted;
    private String licenceType;
    /**
     * Stays NONE when neither action object is present.
     */
    private GrantActionType grantType = GrantActionType.NONE;
    private Boolean autoProceed;
    /**
     * Set true only when a "successAction" object is present.
     */
    public Boolean haveSuccessAction = false;
    public JSONObject successData;
    public String grantActionUrl, providerId;
    public String token;

    private String msgTitle;
    private String msgBody;

    public LicenceResponse()
    {

    }

    public LicenceResponse(JSONObject json)
    {
        try
        {
            this.granted = json.getBoolean("granted");
        }catch (JSONException e){}

        try
        {
            this.successData = json.getJSONObject("data");
        }catch (JSONException e){}

        try
        {
            this.autoProceed = json.getBoolean("getBoolean");
        }catch (JSONException e){}


        try
        {
            JSONObject grantActionObject = json.getJSONObject("grantAction");
            // Action name comes from "urlType", replaced by "action" when that is "openPaywall",
            // and read from "action" when "urlType" is empty. So
            // {"urlType":"web","action":"openPaywall"} gives OPEN_PAYWALL,
            // {"action":"getLocation"} gives GET_LOCATION, and {"urlType":"native","action":"x"}
            // gives NATIVE.
            String grantAction = grantActionObject.optString("urlType");
            if (!grantAction.isEmpty() && grantActionObject.optString("action").equals("openPaywall")) {
                grantAction = grantActionObject.getString("action");
            }
            if(grantAction.isEmpty()){
                try {
                    grantAction = grantActionObject.getString("action");
                }catch (Exception ignored){

                }
            }
            // Names match regardless of case; any other name, including an empty one, gives NONE.
            if (grantAction.equalsIgnoreCase("web"))
            {
                this.grantType = GrantActionType.WEB;
            }
            else if (grantAction.equalsIgnoreCase("native"))
            {
                this.grantType = GrantActionType.NATIVE;
            }
            else if (grantAction.equalsIgnoreCase("updateToken"))
            {
                this.grantType = GrantActionType.UPDATE_TOKEN;
            }
            else if (grantAction.equalsIgnoreCase("openPaywall"))
            {
                this.grantType = GrantActionType.OPEN_PAYWALL;
            }
            else if (grantAction.equalsIgnoreCase("getLocation"))
            {
                this.grantType = GrantActionType.GET_LOCATION;
            }
            else
            {
                this.grantType = GrantActionType.NONE;
            }

            try {
                // URL is optional; a missing "providerId" throws into the outer catch, leaving the
                // type and URL already set.
                this.grantActionUrl = grantActionObject.getString("url");
            }catch (Exception ignored){}
            this.providerId = grantActionObject.getString("providerId");
        }catch (JSONException e){

        }

        try
        {
            // Same rules as for the grant action; the values here replace those read from
            // "grantAction".
            JSONObject successActionObject = json.getJSONObject("successAction");
            if(successActionObject != null){
                this.haveSuccessAction = true;
                String successAction = successActionObject.optString("urlType");
                if (!successAction.isEmpty() && successActionObject.optString("action").equals("openPaywall")) {
                    successAction = successActionObject.getString("action");
                }
                if(successAction.isEmpty()){
                    try {
                        successAction = successActionObject.getString("action");
                    }catch (Exception ignored){

                    }
                }
                if (successAction.equalsIgnoreCase("web"))
                {
                    this.grantType = GrantActionType.WEB;
                }
                else if (successAction.equalsIgnoreCase("native"))
                {
                    this.grantType = GrantActionType.NATIVE;
                }
                else if (successAction.equalsIgnoreCase("updateToken"))
                {
                    this.grantType = GrantActionType.UPDATE_TOKEN;
                }
                else if (successAction.equalsIgnoreCase("openPaywall"))
                {
                    this.grantType = GrantActionType.OPEN_PAYWALL;
                }
                else if (successAction.equalsIgnoreCase("getLocation"))
                {
                    this.grantType = GrantActionType.GET_LOCATION;
                }
                else
                {
                    this.grantType = GrantActionType.NONE;
                }
                try {
                    this.grantActionUrl = successActionObject.getString("url");
                }catch (Exception ignored){}
                this.providerId = successActionObject.getString("providerId");

            }
        }catch (JSONException e){

        }



        try {
            // If "body" is missing, the title has already been stored and the body stays null.
            JSONObject message = json.getJSONObject("message");
            this.msgTitle = message.getString("title");
            this.msgBody = message.getString("body");
        }catch (JSONException e){}


        try
        {
            this.token = json.getString("token");
        }
        catch (JSONException e){}
    }

    public Boolean getAutoProceed() {
        return autoProceed;
    }
    /**
     * Returns null when "granted" was missing or not a boolean.
     */
    public Boolean isGranted()
    {
        return this.granted;
    }

    public GrantActionType getGrantType()
    {
        return this.grantType;
    }

    public void setGrantType(GrantActionType grantType) {
        this.grantType = grantType;
    }

    public String getGrantActionUrl() {
        return grantActionUrl;
    }

    public void setGrantActionUrl(String grantActionUrl) {
        this.grantActionUrl = grantActionUrl;
    }

    public enum GrantActionType
    {
        WEB, NATIVE, UPDATE_TOKEN, OPEN_PAYWALL, GET_LOCATION, NONE ,UNKNOWN
    }

    public String getLicenceType()
    {
        return licenceType;
    }


    public String getMsgBody()
    {
        return msgBody;
    }

    public String getMsgTitle()
    {
        return msgTitle;
    }

    /**
     * True when a message title was parsed.
     */
    public boolean hasMessageToPresent()
    {
        return ((msgTitle != null) && msgTitle != null);
    }
}
