package com.albelix.modal;

import com.albelix.module.Module;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account (the club group the app is made for) as GetAccountInfoApi reads it: its identity
 * provider, its default club and its modules, each parsed by Module.getModule.
 */
public class MFAccount {

    public String id;
    public String name;
    public String defaultIdentityProvider;
    public Integer defaultClubId;
    public ArrayList<Module> modules = new ArrayList<>();

    public MFAccount(JSONObject data) throws JSONException {
        defaultIdentityProvider = data.getString("defaultIdentityProvider");
        try {
            id = data.getString("id");
        } catch (JSONException e) {
        }
        try {
            name = data.getString("name");
        } catch (JSONException e) {
        }
        try {
            defaultClubId = data.getInt("defaultClubId");
        } catch (JSONException e) {
        }
        try {
            JSONArray array = data.getJSONArray("modules");
            for (int i = 0; i < array.length(); i++) {
                // A module the factory can't read is left out, the others stay.
                Module module = Module.getModule(array.getJSONObject(i));
                if (module != null) {
                    modules.add(module);
                }
            }
        } catch (JSONException e) {
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Module> getModules() {
        return modules;
    }
}
