/*
 * Reads a star's integer value and its name from one JSON object.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

/**
 * One star level inside the survey content.
 */
public class InvestigationContentStar {
    private static final String VALUE = "value";
    private static final String NAME = "name";
    private int value;
    private String name;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A null object gives null.
     */
    public static InvestigationContentStar fromJson(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        InvestigationContentStar investigationContentStar = new InvestigationContentStar();
        // A missing value reads as 0 and a missing name as an empty string.
        investigationContentStar.setValue(obj.optInt(VALUE));
        investigationContentStar.setName(obj.optString(NAME));
        return investigationContentStar;
    }
}
