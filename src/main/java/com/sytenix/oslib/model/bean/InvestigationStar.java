/*
 * Reads a survey star's integer value and its name from JSON.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

/**
 * One star level of a survey.
 */
public class InvestigationStar {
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
    public static InvestigationStar fromJson(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        InvestigationStar investigationStar = new InvestigationStar();
        // A missing value gives 0 and a missing name an empty string, so a returned star never
        // holds a null name.
        investigationStar.setValue(obj.optInt(VALUE));
        investigationStar.setName(obj.optString(NAME));
        return investigationStar;
    }
}
