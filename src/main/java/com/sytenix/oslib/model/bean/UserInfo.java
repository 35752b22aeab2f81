/*
 * Carries a visitor's profile, an optional token and a free-form extra-info map, and flattens them
 * for sending. toMap gives a string map of the five profile fields. toJson writes the same fields,
 * adds the extra map under visitorExtraInfo and copies any phoneNumber entry into a top-level tel
 * field. tokenInfo is held, but neither method writes it.
 */
package com.sytenix.oslib.model.bean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfo {

    private String visitorId;
    private String visitorName;
    private String headerUrl;
    private String province;
    private String city;
    private TokenInfo tokenInfo;
    /**
     * Values are copied one by one into JSON by toJson, which also reads phoneNumber from here.
     */
    private Map<String, Object> extraInfo;


    private static final String VISITOR_ID = "visitorId";
    private static final String VISITOR_NAME = "visitorName";
    private static final String HEADER_URL = "headerUrl";
    private static final String CITY = "city";
    private static final String PROVINCE = "province";
    private static final String VISITOR_EXTRA_INFO = "visitorExtraInfo";
    private static final String TEL = "tel";
    private static final String PHONE_NUMBER = "phoneNumber";

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Map<String, Object> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public TokenInfo getTokenInfo() {
        return tokenInfo;
    }

    public void setTokenInfo(TokenInfo tokenInfo) {
        this.tokenInfo = tokenInfo;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    public String getVisitorName() {
        return visitorName;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Null profile fields are stored as null values in the HashMap, and extraInfo and tokenInfo
     * are not included.
     */
    public Map<String, String> toMap() {
        Map<String, String> obj = new HashMap<>();
        obj.put(VISITOR_ID, visitorId);
        obj.put(VISITOR_NAME, visitorName);
        obj.put(HEADER_URL, headerUrl);
        obj.put(PROVINCE, province);
        obj.put(CITY, city);
        return obj;
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();

        try {
            // A null profile field is dropped by JSONObject.put rather than written as a JSON
            // null.
            obj.put(VISITOR_ID, visitorId);
            obj.put(VISITOR_NAME, visitorName);
            obj.put(HEADER_URL, headerUrl);
            obj.put(PROVINCE, province);
            obj.put(CITY, city);
            // tel defaults to an empty string, so the key is written unless an earlier put throws.
            // With extraInfo {"phoneNumber": 13800}, tel becomes "13800"; without that key, it
            // stays "".
            String tel = "";
            if (null != extraInfo) {
                JSONObject map = new JSONObject();
                // Each entry is copied into the nested object. A JSONException from any put stops
                // the copy, and the object built so far is returned without visitorExtraInfo or
                // tel.
                for (String key : extraInfo.keySet()) {
                    map.put(key, extraInfo.get(key));
                    if (PHONE_NUMBER.equals(key)) {
                        Object phoneNumberValue = extraInfo.get(PHONE_NUMBER);
                        if (null != phoneNumberValue) {
                            tel = phoneNumberValue.toString();
                        }
                    }
                }
                obj.put(VISITOR_EXTRA_INFO, map);
            }
            obj.put(TEL, tel);
        } catch (JSONException e) {
        }
        return obj;
    }

}
