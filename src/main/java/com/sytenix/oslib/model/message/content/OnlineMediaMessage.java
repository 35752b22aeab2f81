/*
 * Shared base for messages that point at a file. The body holds a file key and a file name; the
 * getters read them, URL-encode them, or hand them to ResourceUtils to build an address and a key.
 * A local path, when set, short-circuits getUri and getUriKey, so an upload that has not finished
 * yet shows its local file.
 */
package com.sytenix.oslib.model.message.content;

import android.text.TextUtils;

import com.sytenix.oslib.utils.ResourceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class OnlineMediaMessage extends OnlineServiceMessage {

    /**
     * Local path of a file that is not yet on the server; it is not stored in the body, so it is
     * lost when a message is rebuilt from extra or JSON.
     */
    protected String path;

    public void setPath(String path) {
        this.path = path;
    }

    public OnlineMediaMessage(String extra) {
        super(extra);
    }

    public OnlineMediaMessage(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public String getEvent() {
        return "chatMessage";
    }

    public String getFileKey() {
        return getString(FILE_KEY);
    }

    /**
     * Returns null when fileKey is absent and "" when it is empty; otherwise it is encoded as
     * UTF-8, e.g. "a/b c" becomes "a%2Fb+c", and the raw key is returned if the encoding fails.
     */
    public String getEncodeFileKey() {
        String fileKey = getString(FILE_KEY);
        if (TextUtils.isEmpty(fileKey)) return fileKey;
        try {
            return URLEncoder.encode(fileKey, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return fileKey;
        }
    }

    /**
     * Same rules as getEncodeFileKey, applied to fileName.
     */
    public String getEncodeFileName() {
        String fileKey = getString(FILE_NAME);
        if (TextUtils.isEmpty(fileKey)) return fileKey;
        try {
            return URLEncoder.encode(fileKey, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return fileKey;
        }
    }

    public void setFileKey(String fileKey) {
        put(FILE_KEY, fileKey);
    }

    public String getFileName() {
        return getString(FILE_NAME);
    }

    public String getName() {
        return getString(FILE_NAME);
    }

    public void setFileName(String fileName) {
        put(FILE_NAME, fileName);
    }

    public String getUriKey() {
        // null means the file is still local and has no remote key.
        if (!TextUtils.isEmpty(path)) return null;
        return ResourceUtils.getUriKey(getFileKey(),
                getFileName(),
                getRobotProvider(),
                false,
                getSenderType(),
                false);
    }

    public String getUri() {
        if (!TextUtils.isEmpty(path)) return path;
        return ResourceUtils.getUri(getFileKey(),
                getFileName(),
                getRobotProvider(),
                false,
                getSenderType(),
                false);
    }
}
