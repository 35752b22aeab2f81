/*
 * Base type for message payloads: subclasses hold the data and Parcelable support. fromJson turns
 * a type string and JSON text back into a payload, building a TextMessage from the UTF-8 bytes for
 * "text" or "customize" and giving null for any other type.
 */
package com.sytenix.timclientlib.model.bean;

import android.os.Parcelable;

import com.sytenix.timclientlib.model.message.TextMessage;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * 消息内容抽象类
 */
public abstract class TIMMesageContent  implements Parcelable {

    protected static final String UTF8 = "UTF-8";

    protected TIMMesageContent() {
    }

    public TIMMesageContent(byte[] data) {

    }

    public JSONObject toJson() {
        return null;
    }

    public static TIMMesageContent fromJson(String type, String jsonStr) {
        TIMMesageContent timMesageContent = null;
        if ("text".equals(type) || "customize".equals(type)) {
            try {
                // An encoding failure is swallowed here, so the method still returns null.
                timMesageContent = new TextMessage(jsonStr.getBytes(UTF8));
            } catch (UnsupportedEncodingException e) {
            }
        }
        return timMesageContent;
    }
}
