/*
 * Describes a form built from JSON: button label and colour, license text, leading words, logo,
 * description and an ordered list of InquiryFormItem entries. fromJson reads the scalars directly
 * and passes each element of the formItems array to InquiryFormItem.formJson.
 */
package com.sytenix.oslib.model.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InquiryForm {
    private static final String BTN_NAME = "btnName";
    private static final String USER_LICENSE = "userLicense";
    private static final String FORM_ITEMS = "formItems";
    private static final String LEADING_WORDS = "leadingWords";
    private static final String BTN_COLOR = "btnColor";
    private static final String LOGO = "logo";
    private static final String DESCRIPTION = "description";
    private String btnName;
    private String userLicense;
    private ArrayList<InquiryFormItem> formItems;
    private String leadingWords;
    /**
     * Read with optInt, so 0 when the key is absent.
     */
    private int btnColor;
    private String logo;
    private String description;

    /**
     * Scalar fields use opt getters, so a missing key gives "" for text and 0 for btnColor.
     */
    public static InquiryForm fromJson(JSONObject obj){
        InquiryForm form = new InquiryForm();
        form.setBtnName(obj.optString(BTN_NAME));
        form.setUserLicense(obj.optString(USER_LICENSE));
        // formItems is a non-null list after fromJson, empty when the array is missing, not an
        // array, or has no elements.
        ArrayList<InquiryFormItem> items = new ArrayList<>();
        JSONArray arr = obj.optJSONArray(FORM_ITEMS);
        if (null != arr && arr.length() > 0){
            for (int i = 0; i < arr.length(); i++){
                try {
                    // getJSONObject throws for an element that is not an object and the empty
                    // catch skips it, so e.g. [{...}, 5, {...}] yields two items; the list can be
                    // shorter than the array.
                    items.add(InquiryFormItem.formJson(arr.getJSONObject(i)));
                } catch (JSONException e) {
                }
            }
        }
        form.setFormItems(items);
        form.setLeadingWords(obj.optString(LEADING_WORDS));
        form.setBtnColor(obj.optInt(BTN_COLOR));
        form.setLogo(obj.optString(LOGO));
        form.setDescription(obj.optString(DESCRIPTION));
        return form;
    }

    public String getBtnName() {
        return btnName;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public String getUserLicense() {
        return userLicense;
    }

    public void setUserLicense(String userLicense) {
        this.userLicense = userLicense;
    }

    public ArrayList<InquiryFormItem> getFormItems() {
        return formItems;
    }

    public void setFormItems(ArrayList<InquiryFormItem> formItems) {
        this.formItems = formItems;
    }

    public String getLeadingWords() {
        return leadingWords;
    }

    public void setLeadingWords(String leadingWords) {
        this.leadingWords = leadingWords;
    }

    public int getBtnColor() {
        return btnColor;
    }

    public void setBtnColor(int btnColor) {
        this.btnColor = btnColor;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
