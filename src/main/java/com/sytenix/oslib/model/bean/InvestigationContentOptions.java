/*
 * Reads the name of a single survey choice from JSON.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

/**
 * One choice of a survey.
 */
public class InvestigationContentOptions {
    private static final String NAME = "name";
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A null object gives null.
     */
    public static InvestigationContentOptions fromJson(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        InvestigationContentOptions investigationContentOptions = new InvestigationContentOptions();
        // A missing "name" gives an empty string.
        investigationContentOptions.setName(obj.optString(NAME));
        return investigationContentOptions;
    }
}
