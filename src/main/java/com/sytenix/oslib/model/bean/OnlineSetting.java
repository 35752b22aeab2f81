/*
 * Builds the settings from one JSON object by giving each of four keys to its own bean's fromJson.
 * A bean is built only when its key holds a JSON object, so callers must check each getter for
 * null. The sub-objects are read independently, and a missing one does not affect the others.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

/**
 * 业务配置: the settings beans, each under its own key; a missing key leaves its getter null.
 */
public class OnlineSetting {
    private static final String CLIENT_TIMEOUT = "clientTimeout";
    private static final String VISITOR_TIMEOUT = "visitorTimeout";
    private static final String INVESTIGATION = "investigation";
    private static final String INQUIRY_FORM = "inquiryForm";
    private ClientTimeout clientTimeout;
    private VisitorTimeout visitorTimeout;
    private Investigation investigation;
    private InquiryForm inquiryForm;

    public ClientTimeout getClientTimeout() {
        return clientTimeout;
    }

    public void setClientTimeout(ClientTimeout clientTimeout) {
        this.clientTimeout = clientTimeout;
    }

    public VisitorTimeout getVisitorTimeout() {
        return visitorTimeout;
    }

    public void setVisitorTimeout(VisitorTimeout visitorTimeout) {
        this.visitorTimeout = visitorTimeout;
    }

    public Investigation getInvestigation() {
        return investigation;
    }

    public void setInvestigation(Investigation investigation) {
        this.investigation = investigation;
    }

    public InquiryForm getInquiryForm() {
        return inquiryForm;
    }

    public void setInquiryForm(InquiryForm inquiryForm) {
        this.inquiryForm = inquiryForm;
    }

    public static OnlineSetting fromJson(JSONObject obj) {
        OnlineSetting onlineSetting = new OnlineSetting();
        // optJSONObject gives null both for a missing key and for a value that is not an object,
        // such as a string, so either case leaves the field null.
        JSONObject clientTimeoutObj = obj.optJSONObject(CLIENT_TIMEOUT);
        if (null != clientTimeoutObj) {
            onlineSetting.setClientTimeout(ClientTimeout.fromJson(clientTimeoutObj));
        }
        JSONObject visitorTimeoutObj = obj.optJSONObject(VISITOR_TIMEOUT);
        if (null != visitorTimeoutObj) {
            onlineSetting.setVisitorTimeout(VisitorTimeout.fromJson(visitorTimeoutObj));
        }
        JSONObject investigationObj = obj.optJSONObject(INVESTIGATION);
        if (null != investigationObj) {
            onlineSetting.setInvestigation(Investigation.fromJson(investigationObj));
        }
        JSONObject inquiryFormObj = obj.optJSONObject(INQUIRY_FORM);
        if (null != inquiryFormObj) {
            onlineSetting.setInquiryForm(InquiryForm.fromJson(inquiryFormObj));
        }
        // An empty object gives a setting whose four getters all return null.
        return onlineSetting;
    }
}
