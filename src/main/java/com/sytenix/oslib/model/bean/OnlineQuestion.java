/*
 * Reads a question's id and title, both as strings, from JSON.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

/**
 * 常见问题: one question of a robot question list.
 */
public class OnlineQuestion {
    private static final String ID = "id";
    private static final String TITLE = "title";
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Missing keys give empty strings; a null object throws NullPointerException.
     */
    public static OnlineQuestion fromJson(JSONObject obj) {
        OnlineQuestion onlineQuestion = new OnlineQuestion();
        onlineQuestion.setId(obj.optString(ID));
        onlineQuestion.setTitle(obj.optString(TITLE));
        return onlineQuestion;
    }
}
