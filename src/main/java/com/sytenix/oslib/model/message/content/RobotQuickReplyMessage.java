/*
 * Reads a robot quick-reply message whose content is JSON object text: its text field is the
 * message text, and its data array holds the reply tags. The content is parsed again on each call,
 * and each method falls back to "" or null when the content is missing or malformed.
 */
package com.sytenix.oslib.model.message.content;

import android.text.TextUtils;

import com.sytenix.oslib.model.bean.QuickReplyTagInfo;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快捷回复
 */
public class RobotQuickReplyMessage extends OnlineServiceMessage {

    private static final String TEXT = "text";
    private static final String DATA = "data";

    public RobotQuickReplyMessage(String str) {
        super(str);
    }

    public RobotQuickReplyMessage(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Content text.
     *
     * @return the text field of the content, or an empty string
     */
    public String getContentText() {
        // Example: content {"text":"Hi","data":[]} gives "Hi"; empty content, non-JSON content or
        // a missing text key all give "".
        String content = getContent();
        if (TStringUtils.isEmpty(content)) {
            return "";
        }
        try {
            JSONObject contentObj = new JSONObject(content);
            if (!contentObj.has(TEXT)) return "";
            return contentObj.optString(TEXT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Get quick reply tag list.
     *
     * @return the list
     */
    public List<QuickReplyTagInfo> getQuickReplyTagList() {
        // Example: content {"data":[{...},{...}]} gives two tags; a missing key or an empty array
        // gives null.
        String content = getContent();
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject object = new JSONObject(content);
                if(!object.has(DATA)) {
                    return null;
                }
                JSONArray arr = object.optJSONArray(DATA);
                if (arr.length() <= 0) return null;
                List<QuickReplyTagInfo> list = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    // Each element is turned into text and parsed again, so an element that is not
                    // a JSON object throws, and the whole call returns null.
                    list.add(QuickReplyTagInfo.fromJson(new JSONObject(arr.opt(i).toString())));
                }
                return list;
            } catch (JSONException e) {
                TLogUtils.e(e.toString());
            }
        }
        return null;
    }
}
