/*
 * Holds the settings of one module in the Module hierarchy, with defaults from field initializers
 * that readIO overwrites from a JSON object. readIO first lets Module parse its own part, then
 * reads each key in its own try block. A missing or mistyped key therefore leaves that field at
 * its previous value without stopping the others. Several keys are not stored on the instance but
 * handed to Config.getInstance(). The @Parcel annotation pairs the class with
 * LegendModule$$Parcelable, which copies all of these fields, including private ones, into a
 * Parcel.
 */
package com.albelix.module;

import com.albelix.config.Config;
import com.albelix.utils.Utils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel
public class LegendModule extends Module {
    /**
     * filters, layoutType, untilMidnightDays and showWaitListDetail are also declared on Module;
     * the getters and setters overridden below use the copies declared here, not Module's.
     */
    private String filters = null;
    private String favouriteFilters = "";
    private int pastMidnightDays = 5;
    private int untilMidnightDays = 5;
    private Boolean showWaitListDetail = true;
    private Boolean showBasket = true;
    private Boolean showDebt = false;
    private Boolean isWebPayment = false;
    private Boolean isTicketedWithGuests = true;
    private Boolean nonTicketedWithGuests = false;
    private Boolean contactGroupBookings = false;
    private boolean isActivityLicenesedForMyBookings = false;
    public String layoutType = "LIST";
    public Boolean showStrikes = false;
    private Boolean hideDuration  = false;
    /**
     * toString returns the text given to each constant, which here equals its name; the
     * defaultGrouping field is typed with GSActivityModule.ListGrouping, not with this enum.
     */
    public enum ListGrouping {
        SITES("SITES"),
        TYPES("TYPES");
        private String text;
        ListGrouping(String text) {
            this.text = text;
        }
        @Override
        public String toString() {
            return this.text;
        }
    }
    private String bannerImage;
    private String barcodeFormat;
    public GSActivityModule.ListGrouping defaultGrouping;


    public LegendModule() {
        super();
    }

    public LegendModule(ModuleType type) {
        super (type);
    }

    /**
     * Field initializers run after the implicit Module() call and before readIO, so the defaults
     * above are already in place and survive for any key the JSON lacks.
     */
    public LegendModule(JSONObject object) throws IOException, JSONException {
        readIO (object);
    }

    @Override
    public final void readIO(JSONObject object) throws IOException, JSONException {

        super.readIO(object);
        // With a null object only Module's own parsing takes effect and every field here keeps its
        // default.
        if (object != null) {
            try {
                // The API and OAuth URLs go to the Config instance rather than to this module, so
                // they are not part of what LegendModule$$Parcelable writes.
                Config.getInstance().setLegendBaseUrl( object.getString("apiUrl"));
            } catch (JSONException ex) {
            }

            try {
                this.setLayoutType(object.getString("layoutType"));
            } catch (JSONException ex) {
            }

            try {
                this.setShowStrikes(object.getBoolean("showStrikes"));
            } catch (Exception ex) {
            }

            try {
                // The JSON key is showDebts, with a trailing s, while the field is showDebt.
                this.setShowDebt(object.getBoolean("showDebts"));
            } catch (Exception ex) {
            }

            try {
                this.setWebPayment(object.getBoolean("isWebPayment"));
            } catch (JSONException ex) {
            }

            try {
                // optBoolean returns false instead of throwing when the key is absent or not a
                // boolean, so a missing hideDuration sets false here rather than keeping the
                // previous value.
                this.setHideDuration(object.optBoolean("hideDuration"));
            } catch (Exception ex) {
            }

            try {
                Config.getInstance().setLegendOAuthUrl ( object.getString("oAuthUrl"));
            } catch (JSONException ex) {
            }
            try {
                Config.getInstance().setLegendAccessTokenUrl ( object.getString("oAuthAccessTokenUrl"));
            } catch (JSONException ex) {
            }
            try {
                String clientKey = object.getString("nativeClientId");
                if (clientKey != null)
                {
                    // What gets stored is the result of Utils.getThakkolFrom for the JSON string,
                    // not the string itself; the secret key below follows the same path.
                    Config.getInstance().setLegendClientkey( Utils.getThakkolFrom(clientKey));
                }
            } catch (JSONException ex) {
            }

            try {
                String secretKey = object.getString("nativeSecretKey");
                if (secretKey != null)
                {
                    Config.getInstance().setLegendSecretKey(Utils.getThakkolFrom(secretKey));
                }
            } catch (JSONException ex) {
            }
            try {
                // The filters object is kept as its JSON text, so callers receive a String they
                // must parse again.
                this.setFilters( object.getJSONObject("filters").toString() );
            } catch (JSONException | NullPointerException ex) {
            }

            try {
                this.setFavouriteFilters( object.getJSONObject("favouriteTemplate").toString() );
            } catch (JSONException | NullPointerException ex) {
            }

            try {
                // The three capability flags share one try block. With only {"ticketedWithGuests":
                // false}, isTicketedWithGuests becomes false, then getBoolean for
                // contactGroupBookings throws, and both that flag and nonTicketedWithGuests keep
                // their prior values.
                JSONObject jsonObject = object.getJSONObject("featureCapabilities");
                if (jsonObject != null)
                {
                    this.setIsTicketedWithGuests(jsonObject.getBoolean("ticketedWithGuests"));
                    this.setContactGroupBookings(jsonObject.getBoolean("contactGroupBookings"));
                    this.setNonTicketedWithGuests(jsonObject.getBoolean("nonTicketedWithGuests"));
                }
            } catch (JSONException | NullPointerException ex) {
            }
            try {
                String s= object.getString("codeFormat");
                this.setBarcodeFormat(s);
            } catch (JSONException | NullPointerException ex) {
            }

            try {
                // The JSON key isActivityModuleEnabled feeds the isActivityLicenesedForMyBookings
                // flag.
                this.setActivityLicenesedForMyBookings(object.getBoolean("isActivityModuleEnabled"));
            } catch (JSONException | NullPointerException ex) {
            }

            try {
                this.setBannerImage( object.getString("image"));
            } catch (JSONException | NullPointerException ex) {
            }

            try {
                this.setPastMidnightDays( object.getInt("pastMidnightDays"));
            } catch (JSONException ex) {
            }

            try {
                this.setUntilMidnightDays( object.getInt("untilMidnightDays"));
            } catch (JSONException ex) {
            }

            try {
                // The JSON key is showWaitListDetails, with a trailing s.
                this.setShowWaitListDetail( object.getBoolean("showWaitListDetails"));
            } catch (JSONException ex) {
            }

            try {
                this.setShowBasket( object.getBoolean("showBasket"));
            } catch (JSONException ex) {
            }

            try {
                // A missing key falls back to SITES through optString. A value that names no
                // GSActivityModule.ListGrouping constant makes valueOf throw
                // IllegalArgumentException and also ends at SITES.
                defaultGrouping = GSActivityModule.ListGrouping.valueOf(object.optString("defaultGrouping", "SITES"));
            }
            catch (IllegalArgumentException e) {
                defaultGrouping = GSActivityModule.ListGrouping.SITES;
            }
        }
    }
    public void setWebPayment(Boolean webPayment) {
        isWebPayment = webPayment;
    }
    public Boolean getIsWebPayment() {
        return isWebPayment;
    }

    @Override
    public void setLayoutType(String layoutType) {
        this.layoutType  = layoutType;
    }

    @Override
    public String getLayoutType() {
        return layoutType;
    }

    @Override
    public String getFilters() {
        return filters;
    }

    @Override
    public void setFilters(String filters) {
        this.filters = filters;
    }

    public void setFavouriteFilters(String favouriteFilters) {
        this.favouriteFilters = favouriteFilters;
    }

    public String getFavouriteFilters() {
        return favouriteFilters;
    }

    public Boolean getIsTicketedWithGuests() {
        return isTicketedWithGuests;
    }

    public void setIsTicketedWithGuests(Boolean ticketedWithGuests) {
       isTicketedWithGuests = ticketedWithGuests;
    }

    public Boolean isContactGroupBookingsEnabled() {
        return contactGroupBookings;
    }

    public void setContactGroupBookings(Boolean contactGroupBookings) {
        this.contactGroupBookings = contactGroupBookings;
    }

    public Boolean isNonTicketedWithGuests() {
        return nonTicketedWithGuests;
    }

    public void setNonTicketedWithGuests(Boolean nonTicketedWithGuests) {
        this.nonTicketedWithGuests = nonTicketedWithGuests;
    }
    public void setPastMidnightDays(int pastMidnightDays) { this.pastMidnightDays = pastMidnightDays; }
    public int getPastMidnightDays() { return pastMidnightDays; }

    public void setUntilMidnightDays(int untilMidnightDays) { this.untilMidnightDays = untilMidnightDays; }

    @Override
    public int getUntilMidnightDays() { return this.untilMidnightDays; }

    @Override
    public void setShowWaitListDetail(Boolean showWaitListDetail) { this.showWaitListDetail = showWaitListDetail; }

    @Override
    public Boolean getShowWaitListDetail() { return this.showWaitListDetail; }
    public void setShowStrikes(Boolean showStrikes) { this.showStrikes = showStrikes; }

    public Boolean getShowStrikes() { return this.showStrikes; }

    public void setBannerImage(String bannerImage) { this.bannerImage = bannerImage; }
    public String getBannerImage() { return this.bannerImage; }

    public void setBarcodeFormat(String barcodeFormat) { this.barcodeFormat=barcodeFormat;}


    public void setShowBasket(Boolean showBasket) { this.showBasket = showBasket; }
    public Boolean getShowBasket() { return this.showBasket; }
    /**
     * defaultGrouping is public, and both readIO and LegendModule$$Parcelable assign it directly
     * rather than through this setter.
     */
    public GSActivityModule.ListGrouping getDefaultGrouping() {
        return defaultGrouping;
    }
    public void setDefaultGrouping(GSActivityModule.ListGrouping defaultGrouping) {
        this.defaultGrouping = defaultGrouping;
    }
    public void setShowDebt(Boolean showDebt) { this.showDebt = showDebt; }

    public Boolean getShowDebt() { return this.showDebt; }
    public void setActivityLicenesedForMyBookings(boolean activityLicenesedForMyBookings) { this.isActivityLicenesedForMyBookings=activityLicenesedForMyBookings;}
    public boolean isActivityLicenesedForMyBookings() { return this.isActivityLicenesedForMyBookings;}
    public void setHideDuration(Boolean hideDuration) { this.hideDuration = hideDuration; }
    public Boolean getHideDuration() { return this.hideDuration; }

}
