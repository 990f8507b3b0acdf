/*
 * Models one filter section and builds it in one of two ways. The JSON constructor reads title,
 * limit, type, style and items, and leaves filterType as NONE, isOpen false and titleLabel null.
 * The copy constructor takes its fields from an existing section and rebuilds each item. It then
 * derives filterType from the type string and chooses titleLabel from the module's filter
 * configuration JSON by that type. Only the copy path computes isOpen and titleLabel, so sections
 * read straight from JSON need copying before those fields are used.
 */
package com.albelix.mfClass.model;

import com.albelix.module.MFBookingModule;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MFFilterSection implements Serializable {
    public String title;
    public String type;
    public String titleLabel;
    public Integer limit;
    public Boolean isOpen = false;
    public MFFilterSectionStyle style;
    public MFFilterEventType.EventType filterType = MFFilterEventType.EventType.NONE;
    public ArrayList<MFFilterItem> items = new ArrayList<>();

    public MFFilterSection(MFFilterSection section, MFBookingModule module) {
        this.title = section.title;
        this.limit = section.limit;
        this.type = section.type;
        this.style = section.style;
        // Derived from the copied type string rather than copied from section.filterType, so the
        // two always agree after a copy.
        this.filterType = MFFilterEventType.EventType.fromString(this.type);
        for (MFFilterItem item: section.items) {
            // Each item is rebuilt as a new MFFilterItem with the source section passed in, so
            // this list holds no item objects from section.items.
            this.items.add(new MFFilterItem(item, section));
        }

        // Expanded when a selected item lies beyond the visible limit
        this.isOpen = this.items.isEmpty() ? false : this.items.stream().filter(item -> item.getIsSelected() && this.items.indexOf(item) >= this.limit).findAny().isPresent() ? true : false;

        // Any failure here leaves titleLabel null and the rest of the copy intact: unparsable
        // configuration, a missing label key, or an exception in the switch.
        try {
            JSONObject filterConfigurations = new JSONObject(module.getFilterConfigurations());
            switch(this.filterType) {
                case EVENTTYPE:
                    this.titleLabel = filterConfigurations.getString("eventTypeLabel");
                    break
                ;
                case TRAINER:
                    this.titleLabel = filterConfigurations.getString("trainerLabel");
                    break
                ;
                case STATUS:
                    this.titleLabel = filterConfigurations.getString("statusLabel");
                    break
                ;
                case DURATION:
                    this.titleLabel = filterConfigurations.getString("durationLabel");
                    break
                ;
                // Types with no label key, including NONE, get no title label.
                default:
                    this.titleLabel = null;
                break
                ;
            }
        } catch (Exception e) {

        }

    }

    /**
     * Missing title, limit or type ends construction with a RuntimeException wrapping the
     * JSONException.
     */
    public MFFilterSection(JSONObject object) throws IOException, JSONException {
        readIO(object);
    }
    public ArrayList<MFFilterItem> getItems() {
        return items;
    }

    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }

    public void setItems(ArrayList<MFFilterItem> items) {
        this.items = items;
    }
    /**
     * Appends to items rather than replacing them, so calling this twice on one object duplicates
     * every item. The three required keys are read in order, and a failure stops before any later
     * field is read.
     */
    public void readIO(JSONObject object) {
        {
            try {
                this.title = object.getString("title");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        {
            try {
                this.limit = object.getInt("limit");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        {
            try {
                this.type = object.getString("type");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        {
            try {
                // A missing or non-object "style" leaves style null; there is no default style
                // object.
                JSONObject jsonObject = object.getJSONObject("style");
                MFFilterSectionStyle filterSectionStyle = new MFFilterSectionStyle(jsonObject);
                this.style = filterSectionStyle;
            } catch (JSONException ignored) {}
        }
        {
            // An item that fails to parse stops the loop, but the items added before it stay in
            // the list.
            try {
                JSONArray jsonArray = object.getJSONArray("items");
                if (jsonArray != null) {
                    for(int i = 0; i < jsonArray.length(); ++i) {
                        MFFilterItem item = new MFFilterItem(jsonArray.getJSONObject(i));
                        this.items.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
