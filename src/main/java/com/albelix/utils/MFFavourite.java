package com.albelix.utils;

import io.realm.RealmObject;

/**
 * A favourite kept on the device (Realm "MFFavourite"): type 1 is a Legend class or activity,
 * meta1 its site, meta2 the list filter that finds it, meta4 "Class" or "Activity".
 */
public class MFFavourite extends RealmObject {
    private String id;
    private Integer type;
    private String name;
    private String meta1;
    private String meta2;
    private String meta3;
    private String meta4;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMeta1(String meta1) {
        this.meta1 = meta1;
    }

    public String getMeta2() {
        return meta2;
    }

    public void setMeta2(String meta2) {
        this.meta2 = meta2;
    }

    public void setMeta4(String meta4) {
        this.meta4 = meta4;
    }
}
