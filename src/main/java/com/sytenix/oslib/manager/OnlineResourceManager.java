/*
 * Uploads image, file, voice and video files one at a time, in the order they were requested. Each
 * send method queues a SendResourceInfo and calls sendResourceMessage, which starts the next
 * queued upload only while isSending is false. Every outcome (empty path, missing file, HTTP
 * failure, success) clears isSending and calls it again, so the queue drains in order. Each upload
 * is posted as multipart form data with signed parameters to an endpoint chosen by type, and every
 * request handle is kept so cancelAllRequest can cancel them.
 */
package com.sytenix.oslib.manager;

import android.text.TextUtils;

import com.sytenix.oslib.Api;
import com.sytenix.oslib.listener.SendResourceListener;
import com.sytenix.oslib.model.bean.ResourceInfo;
import com.sytenix.oslib.utils.HttpParameterUtils;
import com.sytenix.timclientlib.common.http.TOkhttpUtil;
import com.sytenix.timclientlib.common.http.TRequestUtil;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.json.JSONObject;
import okhttp3.Call;
import okhttp3.MultipartBody;

public class OnlineResourceManager {

    /**
     * The listener is held through a SoftReference, so a queued item does not keep it reachable;
     * if it is collected before the upload starts, get returns null and the null checks skip every
     * callback.
     */
    static class SendResourceInfo {
        private String path;
        private String visitorId;
        private String type;
        private SoftReference<SendResourceListener> refListener;

        public SendResourceInfo(String path, String visitorId, String type, SendResourceListener listener) {
            this.path = path;
            this.visitorId = visitorId;
            this.type = type;
            this.refListener = new SoftReference<SendResourceListener>(listener);
        }

        public String getPath() {
            return path;
        }

        public String getVisitorId() {
            return visitorId;
        }

        public String getType() {
            return type;
        }

        public SoftReference<SendResourceListener> getRefListener() {
            return refListener;
        }
    }

    /**
     * A FIFO of pending uploads; clearQueue drops them without notifying their listeners and does
     * not affect an upload already running.
     */
    private static Queue<SendResourceInfo> orderQueue = new ArrayDeque<>();

    public static void clearQueue() {
        orderQueue.clear();
    }

    /**
     * True from the poll until that upload ends; while it is true, new send calls only add to the
     * queue.
     */
    private static boolean isSending = false;
    public static void sendImageMessage(final String path, final String visitorId, SendResourceListener listener) {
        orderQueue.offer(new SendResourceInfo(path, visitorId, IMAGE, listener));
        sendResourceMessage();
    }

    public static void sendFileMessage(final String path, final String visitorId, SendResourceListener listener) {
        orderQueue.offer(new SendResourceInfo(path, visitorId, FILE, listener));
        sendResourceMessage();
    }

    public static void sendVoiceMessage(final String path, final String visitorId, SendResourceListener listener) {
        orderQueue.offer(new SendResourceInfo(path, visitorId, VOICE, listener));
        sendResourceMessage();
    }

    public static void sendVideoMessage(final String path, final String visitorId, SendResourceListener listener) {
        orderQueue.offer(new SendResourceInfo(path, visitorId, VIDEO, listener));
        sendResourceMessage();
    }

    /**
     * For example, if three images are sent quickly, the first starts and the other two wait; each
     * completion resets the flag and re-enters here to poll the next.
     */
    private static void sendResourceMessage() {
        if (isSending) {
            return;
        }
        if (orderQueue.size() > 0) {
            isSending = true;
            SendResourceInfo info = orderQueue.poll();
            // The listener may arrive as null here if its soft reference was cleared.
            sendResourceMessage(info.getPath(), info.getVisitorId(), info.getType(), info.getRefListener().get());
        }
    }

    private final static String VISITOR_ID = "visitorId";
    private static final String IMAGE = "image";
    private static final String FILE = "file";
    private static final String VOICE = "voice";
    private static final String VIDEO = "video";
    private static final String FILE_TYPE = "fileType";
    private static final String FILE_TYPE_VOICE_DEFINE = "wav";
    private static final String FILE_TYPE_VIDEO_DEFINE = "mp4";

    private static void sendResourceMessage(String path,
                                            String visitorId,
                                            String type,
                                            final SendResourceListener listener) {
        // An empty path is reported, and the method moves on to the next queued item so that one
        // bad entry does not stall the queue.
        if (TextUtils.isEmpty(path)) {
            if (null != listener) {
                listener.onFailure(new RuntimeException(path + "path is null or empty"));
            }
            isSending = false;
            sendResourceMessage();
            return;
        }
        final File file = new File(path);
        if (file.exists() && !file.isDirectory()) {
            // generatorSignature is given an empty map, and visitorId and, for voice or video,
            // fileType are put into the map it returns afterwards.
            Map<String, String> maps = HttpParameterUtils.generatorSignature(new HashMap<String, String>());
            maps.put(VISITOR_ID, visitorId);
            String url = Api.BASE_URL;
            // Only the four type constants are ever queued, so one case always matches and the
            // bare BASE_URL default is not used.
            switch (type) {
                case IMAGE:
                    url = Api.BASE_URL + "/api/app/message/image";
                    break;
                case VOICE:
                    url = Api.BASE_URL + "/api/app/message/voice";
                    maps.put(FILE_TYPE, FILE_TYPE_VOICE_DEFINE);
                    break;
                case VIDEO:
                    // 视频以文件字段上传
                    type = FILE;
                    url = Api.BASE_URL + "/api/app/message/video";
                    maps.put(FILE_TYPE, FILE_TYPE_VIDEO_DEFINE);
                    break;
                case FILE:
                    url = Api.BASE_URL + "/api/app/message/file";
                    break;
            }
            if (null != listener) {
                // A progress of (0, 0) is reported before the request is built, so the listener
                // can show the upload as started.
                listener.onProgress(0f, 0);
            }
            final TRequestUtil tRequestUtil = TOkhttpUtil.okHttpUploadFile(url, file, type, MultipartBody.FORM.toString(), maps, new HttpParameterUtils.OnlineCallBackJSONObject() {
                @Override
                public void onFailure(Call call, Exception e) {
                    if (null != listener) {
                        // Only an exact "Socket closed" message becomes the session-closed text;
                        // every other failure, including a null exception, gets the general
                        // network or file-size message.
                        if (e != null && TStringUtils.isNotEmpty(e.getMessage()) && e.getMessage().equals("Socket closed"))
                        {
                            listener.onFailure(new RuntimeException("发送失败，会话已关闭"));
                        }
                        else
                        {
                            listener.onFailure(new RuntimeException("发送失败，请检查网络或文件大小是否超出限制"));
                        }
                    }
                    // Clearing the flag before recursing lets the next queued upload start after a
                    // failure.
                    isSending = false;
                    sendResourceMessage();
                }

                @Override
                public void onProgress(float progress, long total) {
                    // The super calls keep the base callback's own handling before the listener is
                    // forwarded the values.
                    super.onProgress(progress, total);
                    if (null != listener) {
                        listener.onProgress(progress, total);
                    }
                }

                @Override
                public void onSuccess(JSONObject data, Boolean isData) {
                    super.onSuccess(data, isData);
                    if (null != listener) {
                        // The response JSON is turned into a ResourceInfo before it is handed to
                        // the listener.
                        listener.onSuccess(ResourceInfo.fromJson(data));
                    }
                    isSending = false;
                    sendResourceMessage();
                }
            });
            // The list is created lazily and set back to null by cancelAllRequest, so the next
            // upload recreates it; handles are never removed when an upload ends, only when all
            // are cancelled.
            if (tRequestUtilList == null) {
                tRequestUtilList = new ArrayList<TRequestUtil>();
            }
            tRequestUtilList.add(tRequestUtil);
        } else {
            if (null != listener) {
                listener.onFailure(new RuntimeException(path + " is not exist or is directory"));
            }
            isSending = false;
            sendResourceMessage();
        }
    }

    private static List<TRequestUtil> tRequestUtilList = null;

    /**
     * Cancels every stored handle and then drops the list; the pending queue is emptied separately
     * by clearQueue.
     */
    public static void cancelAllRequest() {
        if (tRequestUtilList != null) {
            int size = tRequestUtilList.size();
            for (int i = 0; i < size; i++) {
                TRequestUtil tRequestUtil = tRequestUtilList.get(i);
                tRequestUtil.cancelAllRequest();
            }
            tRequestUtilList.clear();
            tRequestUtilList = null;
        }
    }
}
