/*
 * Reads a robot message whose content is JSON array text, with one OnlineQuestion built per array
 * element; as a TextMessage its event is always chatMessage.
 */
package com.sytenix.oslib.model.message.content;

import android.text.TextUtils;

import com.sytenix.oslib.model.bean.OnlineQuestion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常见问题
 */
public class RobotGroupMessage extends TextMessage {

    public RobotGroupMessage(String extra) {
        super(extra);
    }

    public RobotGroupMessage(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Returns null for empty content, an empty array, text that is not an array, or any element
     * that is not an object, so callers never get a partial list.
     */
    public List<OnlineQuestion> getQuestions() {
        String content = getContent();
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONArray array = new JSONArray(content);
                if (null != array && array.length() > 0) {
                    List<OnlineQuestion> questions = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        questions.add(OnlineQuestion.fromJson(array.getJSONObject(i)));
                    }
                    return questions;
                }
            } catch (JSONException e) {
            }
        }
        return null;
    }
}
