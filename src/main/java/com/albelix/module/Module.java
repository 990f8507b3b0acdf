/*
 * Describes one configurable app feature: its type, id, name, club, help link, login settings,
 * sharing template and several display flags. getModule reads the JSON "type" code, maps it
 * through ModuleType.fromInt and picks a matching subclass constructor, falling back to a plain
 * Module. readIO then reads each key independently; a key that is missing or has the wrong type
 * leaves its field at its initialiser or prior value. Parceler copies all fields, including
 * private ones, into Android parcels through Module$$Parcelable.
 */
package com.albelix.module;

import com.albelix.home.LocationFinderModule;
import com.albelix.myfitapplib.model.JSONReadable;
import com.albelix.myfitapplib.model.Template;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * Module$$Parcelable.read creates instances with the no-arg constructor and then sets every field
 * listed below.
 */
@Parcel
public class Module implements JSONReadable {

    /**
     * Each constant carries the numeric code used in the JSON "type" key; declaration order does
     * not follow the codes (WEB_VIEW is 5 but comes after GS_LIST at 7).
     */
    public enum ModuleType {
        COURSE_LIST(1), NEWS_LIST(2), INFO_LIST(3), EZ_LIST(4),
        GS_LIST(7), WEB_VIEW(5), GS_ACTIVITY(10), LOCATION_FINDER(13), CHECK_IN(14), EGYM(15), ESWEB(16), QR_CODE_SCANNER(17), MY_WELLNESS(19),
        MY_ZONE(20), BL_CLASS(22), BL_MY_BOOKINGS(23), BL_MY_FAVOURITE(24), MF_CLASS(25), EVENT_TYPE(36), MF_MY_BOOKINGS(26), MF_SCHEDULE_ITEM_FAVOURITE(27),
        LEGEND_CLASS(28), LEGEND_MY_BOOKINGS(29), LEGEND_FAVOURITE(30), NATIVE_APP(31), LEGEND_MEMBERSHIP(33), LEGEND_ACTIVITY(38),
        CUSTOMER_CLEVER(40), REWARDS(42), MEMBER_CARD(44), SHOP_FRONT(47), SCREEN_MODULE(51), CLUB_SWITCH(53), PERSONAL_COMM(1001), AGREEMENTS(67),
        ACCESS_CONTROL(1002), ACHIEVEMENTS(70), CLUBREADY_ACHIEVEMENTS(77), TELEPHONE(71), EMAIL(72);

        private final int value;

        private ModuleType(int value) {
            this.value = value;
        }

        /**
         * Performs a linear search over values(). An unrecognised code returns WEB_VIEW instead of
         * null; for example, fromInt(6) gives WEB_VIEW, which getModule then routes to a plain
         * Module.
         */
        public static ModuleType fromInt(int moduleType) {
            for (ModuleType type : ModuleType.values()) {
                if (type.getValue() == moduleType) {
                    return type;
                }
            }
            return WEB_VIEW;
        }

        public int getValue() {
            return value;
        }
    }
    public static final String PARCEL_KEY = "Module_PARCEL_KEY";

    public Long id;
    public String additionalSettingsId;
    public String name;
    public String param1;
    public ModuleType type;
    public Integer clubId;
    public Template facebookTemplate;
    /**
     * readIO never touches this field, so JSON-built modules keep true unless setModulePartOfApp
     * changes it.
     */
    protected boolean modulePartOfApp = true;

    private int srcType;
    private int identityProviderId;
    private String helpUrl;
    private LoginSettings loginSettings;
    /**
     * These Boolean flags start non-null, but the setters and the parcel can store null, and the
     * getters return the boxed value unchanged.
     */
    private Boolean hidePriceIfZero = false;
    private Boolean showWaitListDetail = true;
    private String filters = null;
    /**
     * Default used when the JSON has no untilMidnightDays key.
     */
    private int untilMidnightDays = 5;
    public String layoutType = "LIST";
    private Boolean showActivityDensity = true;
    private Boolean licenceCheckEnabled = false;
    private String linkedMember = null;


    public Module(ModuleType moduleType) {
        this.type = moduleType;
    }

    public Module() {
    }

    public Module(JSONObject object) throws IOException, JSONException {
        readIO(object);
    }

    /**
     * Each key sits in its own try block, so one absent or mistyped key does not stop the rest
     * from being read; the caught exceptions are discarded silently.
     */
    @Override
    public void readIO(JSONObject object) throws IOException, JSONException {

        try {
            // getLong throws when the key is missing or not numeric, leaving id null.
            id = object.getLong("id");
        } catch (JSONException e) {
        }
        try {
            additionalSettingsId = object.getString("additionalSettingsId");
        } catch (JSONException e) {
        }
        try{
            setName(object.getString("name"));
        } catch (JSONException e) {
        }
        try {
            // A missing "type" leaves type unchanged; an unknown code becomes WEB_VIEW through
            // fromInt.
            setType(Module.ModuleType.fromInt(object.getInt("type")));
        } catch (JSONException e) {
        }

        try {
            setIdentityProviderId(object.getInt("identityProviderId"));
        } catch (JSONException e) {
        }

        try {
            // optString returns an empty string for a missing key and the text "null" for a JSON
            // null. setParam1 ignores the latter, so a missing key stores "" while a JSON null
            // keeps the previous value.
            setParam1(object.optString("param1"));
        } catch (Exception e) {}

        try {
            setSrcType(object.getInt("srcType"));
        } catch (Exception e) {

        }
        try {
            // Stores the JSON text of the filters object; a missing or non-object value throws and
            // leaves filters null.
            setFilters(object.getJSONObject("filters").toString());
        } catch (JSONException | NullPointerException e) {}


        try {
            // Read from the JSON key "licenseCheck".
            setLicenceCheckEnabled(object.getBoolean("licenseCheck"));
        } catch (Exception e) {}

        try{
            // Takes the first template whose type is "1" as facebookTemplate and ignores the rest.
            JSONArray templatesArray = object.getJSONArray("templates");
            for (int i = 0; i < templatesArray.length(); i++) {
                JSONObject jsonObject = templatesArray.getJSONObject(i);
                Template template = new Template(jsonObject);
                if (template.type.equals("1")) {
                    facebookTemplate = template;
                    break;
                }
            }
        }catch (JSONException j){}

        // When no matching template was found, a default sharing template is built, so after
        // readIO completes normally facebookTemplate is non-null.
        if(facebookTemplate==null){
            facebookTemplate = new Template();
            facebookTemplate.name= "Share on facebook";
            facebookTemplate.type= "1";
        }

        try {
            this.clubId = object.getInt("clubId");
        } catch (Exception e) {
        }

        try {
            // isNull is true for both an absent key and a JSON null, and in either case helpUrl is
            // left unchanged.
            if(!object.isNull("helpUrl")){
                setHelpUrl(object.optString("helpUrl"));
            }
        } catch (Exception e) {
        }

        try {
            // Set only when loginSettings is a JSON object; otherwise the field keeps its prior
            // value.
            setLoginSettings(new LoginSettings(object.getJSONObject("loginSettings")));
        }catch (JSONException e){}

        try {
            this.setUntilMidnightDays(object.getInt("untilMidnightDays"));
        }catch (JSONException e){}

        try {
            this.setLayoutType(object.getString("layoutType"));
        }catch (JSONException e){}

        try {
            // Field names differ from the JSON keys here: "showWaitListDetails" and, below,
            // "showDensityActivity".
            this.setShowWaitListDetail(object.getBoolean("showWaitListDetails"));
        }catch (JSONException e){}

        try {
            this.setHidePriceIfZero(object.getBoolean("hidePriceIfZero"));
        }catch (JSONException e){}

        try {
            this.setShowActivityDensity(object.getBoolean("showDensityActivity"));
        }catch (JSONException e){}

    }

    public void setLicenceCheckEnabled(Boolean licenceCheck){
        licenceCheckEnabled=licenceCheck;
    }

    public Boolean isLicenceCheckEnabled(){
       return licenceCheckEnabled;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ModuleType getType() {
        return type;
    }

    public void setType(ModuleType type) {
        this.type = type;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        // Only the literal string "null" is rejected. Any other value, including Java null or "",
        // replaces param1; for example, setParam1("null") keeps the old value, while setParam1("")
        // clears it to "".
        if (!"null".equals(param1)) {
            this.param1 = param1;
        }
    }

    public int getSrcType() {
        return srcType;
    }

    public void setSrcType(int srcType) {
        this.srcType = srcType;
    }

    public Integer getClubId() {
        return clubId;
    }

    public void setClubId(Integer clubId) {
        this.clubId = clubId;
    }

    public int getIdentityProviderId() {
        return identityProviderId;
    }

    public void setIdentityProviderId(int identityProviderId) {
        this.identityProviderId = identityProviderId;
    }

    /**
     * Factory that chooses a subclass from the JSON "type" code, with several codes sharing one
     * subclass (for example, the three BL codes all build a BLModule). Codes with no case, and
     * unknown codes mapped to WEB_VIEW, produce a plain Module. A missing or non-integer "type",
     * or a JSON or IO error in a constructor, prints the stack trace and returns null, so callers
     * must handle a null result.
     */
    public static  Module getModule(JSONObject object) {

        try {
            ModuleType type = Module.ModuleType.fromInt(object.getInt("type"));
            switch (type) {
                case NATIVE_APP:
                    return new NativeAppModule(object);
                case QR_CODE_SCANNER:
                    return new QRCodeScanner(object);
                case LOCATION_FINDER:
                    return new LocationFinderModule(object);
                case ESWEB:
                    return new ESWebModule(object);
                case INFO_LIST:
                    return new InfoModule(object);
                case GS_ACTIVITY:
                    return new GSActivityModule(object);
                case BL_CLASS:
                case BL_MY_BOOKINGS:
                case BL_MY_FAVOURITE:
                    return new BLModule(object);
                case MF_CLASS:
                case MF_MY_BOOKINGS:
                case MF_SCHEDULE_ITEM_FAVOURITE:
                    return new MFBookingModule(object);
                case NEWS_LIST:
                    return new NewsModule(object);
                case LEGEND_CLASS:
                case LEGEND_MY_BOOKINGS:
                case LEGEND_FAVOURITE:
                case LEGEND_ACTIVITY:
                case LEGEND_MEMBERSHIP:
                    return new LegendModule(object);
                case EVENT_TYPE:
                    return new EventTypeModule(object);
                case CUSTOMER_CLEVER:
                    return new CustomerCleverModule(object);
                case REWARDS:
                    return new RewardsModule(object);
                case MEMBER_CARD:
                    return new MembershipCardModule(object);
                case SHOP_FRONT:
                    return new ShopFrontModule(object);
                case SCREEN_MODULE:
                    return new ScreenModule(object);
                case CLUB_SWITCH:
                    return new ClubSwitchModule(object);
                case AGREEMENTS:
                    return new AgreementsModule(object);
                case ACHIEVEMENTS:
                case CLUBREADY_ACHIEVEMENTS:
                    return new AchievementsModule(object);
                case TELEPHONE:
                    return new TelephoneModule(object);
                case EMAIL:
                    return new EmailModule(object);
                default:
                    return new Module(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

    public boolean isModulePartOfApp() {
        return modulePartOfApp;
    }

    public void setModulePartOfApp(boolean modulePartOfApp) {
        this.modulePartOfApp = modulePartOfApp;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public LoginSettings getLoginSettings() {
        return loginSettings;
    }

    public void setLoginSettings(LoginSettings loginSettings) {
        this.loginSettings = loginSettings;
    }

    public Boolean getHidePriceIfZero() {
        return hidePriceIfZero;
    }

    public void setHidePriceIfZero(Boolean hidePriceIfZero) {
        this.hidePriceIfZero = hidePriceIfZero;
    }

    public Boolean getShowWaitListDetail() {
        return showWaitListDetail;
    }

    public void setShowWaitListDetail(Boolean showWaitListDetail) {
        this.showWaitListDetail = showWaitListDetail;
    }

    public String getFilters() {
        return filters;
    }

    public void setFilters(String filters) {
        this.filters = filters;
    }

    public int getUntilMidnightDays() {
        return untilMidnightDays;
    }

    /**
     * The Integer argument is unboxed into an int field, so passing null throws
     * NullPointerException.
     */
    public void setUntilMidnightDays(Integer untilMidnightDays) {
        this.untilMidnightDays = untilMidnightDays;
    }
    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }
    /**
     * A provider id of 0, which is also the field's default, is treated as unset and gives null;
     * for example, 42 gives "42".
     */
    public String getProviderIdAsString() {
        if (identityProviderId != 0) {
            return Integer.toString(identityProviderId);
        }
        return null;
    }

    public void setShowActivityDensity(Boolean showActivityDensity) {
        this.showActivityDensity = showActivityDensity;
    }

    public Boolean getShowActivityDensity() {
        return showActivityDensity;
    }

    public void setLinkedMember(String linkedMember){
        this.linkedMember=linkedMember;
    }

    public String getLinkedMember() {
        return linkedMember;
    }
}
