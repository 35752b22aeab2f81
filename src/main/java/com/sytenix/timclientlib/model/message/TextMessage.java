package com.sytenix.timclientlib.model.message;

import android.os.Parcel;

import com.sytenix.timclientlib.model.bean.TIMMesageContent;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TParcelUtils;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text content: the visible text and an extra payload (the online body JSON, as a string). On the
 * wire it is {"content":..., "extra":...}; toJson and TextMessage(byte[]) are inverses.
 */
public class TextMessage extends TIMMesageContent {
    private static final String CONTENT_KEY = "content";
    private static final String EXTRA_KEY = "extra";

    private String content;

    protected String extra;

    protected TextMessage() {
    }

    /**
     * Reads the UTF-8 JSON written by toJson; malformed data leaves both fields null.
     */
    public TextMessage(byte[] data) {
        try {
            JSONObject obj = new JSONObject(new String(data, StandardCharsets.UTF_8));
            setContent(obj.optString(CONTENT_KEY));
            setExtra(obj.optString(EXTRA_KEY));
        } catch (JSONException e) {
            TLogUtils.e(e);
        }
    }

    public TextMessage(Parcel in) {
        setContent(TParcelUtils.readFromParcel(in));
        setExtra(TParcelUtils.readFromParcel(in));
    }

    public static TextMessage obtain(String content) {
        TextMessage textMessage = new TextMessage();
        textMessage.setContent(content);
        return textMessage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(CONTENT_KEY, getContent());
            obj.put(EXTRA_KEY, getExtra());
        } catch (JSONException e) {
            TLogUtils.e(e);
        }
        return obj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        TParcelUtils.writeToParcel(dest, getContent());
        TParcelUtils.writeToParcel(dest, getExtra());
    }

    public static final Creator<TextMessage> CREATOR = new Creator<TextMessage>() {
        @Override
        public TextMessage createFromParcel(Parcel source) {
            return new TextMessage(source);
        }

        @Override
        public TextMessage[] newArray(int size) {
            return new TextMessage[size];
        }
    };
}
