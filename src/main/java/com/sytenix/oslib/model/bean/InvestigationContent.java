/*
 * Holds the content block of a survey: a text plus a star list and an options list, each built
 * element by element from JSON arrays by fromJson and handed to InvestigationContentStar.fromJson
 * and InvestigationContentOptions.fromJson.
 */
package com.sytenix.oslib.model.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvestigationContent {
    private static final String TEXT = "text";
    private static final String STAR = "star";
    private static final String OPTIONS = "options";
    private String text;
    private List<InvestigationContentStar> star;
    private List<InvestigationContentOptions> options;

    /**
     * Both lists are always set, and are empty when the array is missing, not an array or empty;
     * an element that is not an object reaches the element parser as null through optJSONObject.
     * text is "" when absent.
     */
    public static InvestigationContent fromJson(JSONObject obj){
        InvestigationContent content = new InvestigationContent();
        content.setText(obj.optString(TEXT));
        List<InvestigationContentStar> stars = new ArrayList<>();
        JSONArray starsArr = obj.optJSONArray(STAR);
        if (null != starsArr && starsArr.length() > 0){
            for (int i = 0; i < starsArr.length(); i++){
                stars.add(InvestigationContentStar.fromJson(starsArr.optJSONObject(i)));
            }
        }
        content.setStar(stars);
        List<InvestigationContentOptions> options = new ArrayList<>();
        JSONArray optionsArr = obj.optJSONArray(OPTIONS);
        if (null != optionsArr && optionsArr.length() > 0){
            for (int i = 0; i < optionsArr.length(); i++){
                options.add(InvestigationContentOptions.fromJson(optionsArr.optJSONObject(i)));
            }
        }
        content.setOptions(options);
        return content;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<InvestigationContentStar> getStar() {
        return star;
    }

    public void setStar(List<InvestigationContentStar> star) {
        this.star = star;
    }

    public List<InvestigationContentOptions> getOptions() {
        return options;
    }

    public void setOptions(List<InvestigationContentOptions> options) {
        this.options = options;
    }
}
