/*
 * Holds one answer as a name and an integer value, and writes them out as JSON.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One answer of a submitted satisfaction survey.
 */
public class ChatInvestigationSaveOption {
    private static final String NAME = "name";
    private static final String VALUE = "value";
    private String name;
    private int value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * org.json's put drops the key for a null value, so a null name leaves "name" out; the keys
     * are constant and non-null, so the catch is not reached here.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(NAME, name);
            obj.put(VALUE, value);
        } catch (JSONException ignored) {
        }
        return obj;
    }
}
