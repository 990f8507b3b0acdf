/*
 * Defines a Module subtype that adds two strings, an achievement id and a URL. It fills them from
 * a JSON object after the parent reads its own fields. The @Parcel annotation lets Parceler move
 * it between components.
 */
package com.albelix.module;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel
public class AchievementsModule extends Module{
    public String achievementId,url;
    public AchievementsModule () {
        super();
    }
    public AchievementsModule(ModuleType t) {
        super(t);
    }
    
    public AchievementsModule(JSONObject arg) throws IOException, JSONException {
        this.readIO(arg);
    }
    
    @Override
    public final void readIO(JSONObject input) throws IOException, JSONException {
        super.readIO(input);
        if(input != null) {
            try {
                setAchievementId(input.getString("achievementId"));
            }catch (JSONException err) {}
            try {
                setUrl(input.getString("url"));
            }catch (JSONException err) {}
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setAchievementId(String achievementId) {
        this.achievementId = achievementId;
    }

    public String getAchievementId() {
        return achievementId;
    }
}
