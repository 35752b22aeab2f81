/*
 * Reads an enabled and a required flag, each as an int, from JSON.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

public class InvestigationSatisfactionRate {
    private static final String ENABLED = "enabled";
    private static final String REQUIRED = "required";
    private int enabled;
    private int required;

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    /**
     * A null object throws NullPointerException; a missing key leaves its flag at 0.
     */
    public static InvestigationSatisfactionRate fromJson(JSONObject obj) {
        InvestigationSatisfactionRate investigationSatisfactionRate = new InvestigationSatisfactionRate();
        investigationSatisfactionRate.setEnabled(obj.optInt(ENABLED));
        investigationSatisfactionRate.setRequired(obj.optInt(REQUIRED));
        return investigationSatisfactionRate;
    }
}
