/*
 * One field of an inquiry form, read from a JSON object by formJson: its name, a numeric type, a
 * property string, whether it is required, a customerMatching number and a localeName.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

public class InquiryFormItem {
    private static final String NAME = "name";
    private static final String TYPE = "type";
    private static final String PROPERTY = "property";
    private static final String REQUIRED = "required";
    private static final String CUSTOMER_MATCHING = "customerMatching";
    private static final String LOCALE_NAME = "localeName";
    private String name;
    private int type;
    private String property;
    /**
     * false unless the JSON supplies true, since formJson reads it with optBoolean.
     */
    private boolean required;

    private int customerMatching;
    private String localeName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public int getCustomerMatching() {
        return customerMatching;
    }

    public void setCustomerMatching(int customerMatching) {
        this.customerMatching = customerMatching;
    }

    public String getLocaleName() {
        return localeName;
    }

    public void setLocaleName(String localeName) {
        this.localeName = localeName;
    }

    /**
     * Called by InquiryForm.fromJson for each object in the formItems array. Missing text keys
     * become "", missing numbers 0 and a missing required flag false, so no String field is left
     * null.
     */
    public static InquiryFormItem formJson(JSONObject obj){
        InquiryFormItem item = new InquiryFormItem();
        item.setName(obj.optString(NAME));
        item.setType(obj.optInt(TYPE));
        item.setProperty(obj.optString(PROPERTY));
        item.setRequired(obj.optBoolean(REQUIRED));
        item.setCustomerMatching(obj.optInt(CUSTOMER_MATCHING));
        item.setLocaleName(obj.optString(LOCALE_NAME));
        return item;
    }
}
