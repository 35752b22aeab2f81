/*
 * Reads and builds image messages, giving each image a display address, a cache key and a
 * thumbnail address. A non-empty local path takes priority in all three; otherwise the address
 * comes from the file key and file name in the body. getUri and getThumbnail build their address
 * once and keep it in a field for later calls.
 */
package com.sytenix.oslib.model.message.content;

import android.text.TextUtils;

import com.sytenix.oslib.Api;
import com.sytenix.oslib.common.OnlineMessageSenderType;
import com.sytenix.oslib.common.OnlineMessageType;
import com.sytenix.oslib.utils.ResourceUtils;

import org.json.JSONObject;

public class ImageMessage extends OnlineMediaMessage {

    /**
     * Cached result of getUri; once set, it is not rebuilt if the file key or name changes later.
     */
    private String uri;

    /**
     * Cached result of getThumbnail, kept the same way as uri.
     */
    private String thumbnailUri;

    public ImageMessage(String extra) {
        super(extra);
    }

    public ImageMessage(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public Integer getMessageType() {
        return OnlineMessageType.IMAGE;
    }

    @Override
    public String getUri() {
        if (!TextUtils.isEmpty(path)) return path;
        if (TextUtils.isEmpty(uri)) {
            // Differs from the parent getUri only in its last argument, true here and false there,
            // and in caching the result.
            uri = ResourceUtils.getUri(getFileKey(),
                    getFileName(),
                    getRobotProvider(),
                    false,
                    getSenderType(),
                    true);
        }
        return uri;
    }

    public String getKey(boolean thumbnail) {
        // null marks a local image that has no remote key; otherwise the thumbnail flag is passed
        // on, so the full image and its thumbnail get separate keys.
        if (!TextUtils.isEmpty(path)) return null;
        return ResourceUtils.getUriKey(getFileKey(),
                getFileName(),
                getRobotProvider(),
                thumbnail,
                getSenderType(),
                true);
    }

    public String getThumbnail() {
        if (!TextUtils.isEmpty(path)) return path;
        if (TextUtils.isEmpty(thumbnailUri)) {
            // Example: fileKey "a b" and fileName "x.png" give BASE_URL +
            // "/image/thumb?fileKey=a+b&fileName=x.png", because both values are URL-encoded
            // first.
            thumbnailUri = Api.BASE_URL + "/image/thumb" + "?"
                    + FILE_KEY + "=" + getEncodeFileKey() + "&"
                    + FILE_NAME + "=" + getEncodeFileName();
        }
        return thumbnailUri;
    }

    public static ImageMessage obtain(String path) {
        ImageMessage imageMessage = new ImageMessage("");
        imageMessage.put("senderType", OnlineMessageSenderType.VISITOR);
        imageMessage.put("messageType", OnlineMessageType.IMAGE);
        imageMessage.put("messageUniqueId", java.util.UUID.randomUUID().toString());
        imageMessage.setPath(path);
        imageMessage.setSystemInfo();
        imageMessage.setExtra(imageMessage.getBody().toString());
        return imageMessage;
    }
}
