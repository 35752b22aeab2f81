/*
 * Fetches client info for a sender and sender type, caching each result and merging concurrent
 * requests for the same key. The first caller for a key creates a waiting list in map and issues
 * one GET; later callers before the response only join that list. On success the result is cached
 * in mapUser and every waiting listener still reachable gets it; on failure they get the error and
 * nothing is cached, so the next call retries.
 */
package com.sytenix.oslib.manager;

import com.sytenix.oslib.Api;
import com.sytenix.oslib.listener.GetOnlineClientInfoListener;
import com.sytenix.oslib.model.bean.OnlineClientInfo;
import com.sytenix.oslib.utils.HttpParameterUtils;
import com.sytenix.timclientlib.common.http.TOkhttpUtil;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import okhttp3.Call;

public class OnlineSessionManager {

    /**
     * A cache keyed by sender and sender type joined with "_"; nothing here evicts entries.
     */
    private static Map<String, OnlineClientInfo> mapUser = new HashMap<>();

    /**
     * A key is present only while its request is in flight; the listeners are held softly, so
     * collected ones are skipped.
     */
    private static Map<String, List<SoftReference<GetOnlineClientInfoListener>>> map = new HashMap<>();

    private static final String SENDER = "sender";
    private static final String SENDER_TYPE = "senderType";

    /**
     * 获取用户信息
     */
    public static void getClientInfo(String sender, final int senderType, GetOnlineClientInfoListener listener) {
        // The listener is used without a null check, so callers must pass one.
        if (TStringUtils.isEmpty(sender)) {
            listener.onError(new RuntimeException("sender is null"));
            return;
        }
        // For example, sender "a1" with senderType 2 gives the key "a1_2".
        final String key = sender + "_" + senderType;

        // A cached key is answered at once, with no request.
        if (mapUser.containsKey(key)) {
            listener.onSuccess(mapUser.get(key));
            return;
        }

        boolean needRequest = false;
        if (!map.containsKey(key)) {
            List<SoftReference<GetOnlineClientInfoListener>> listeners = new ArrayList<>();
            map.put(key, listeners);
            needRequest = true;
        } else {
            needRequest = false;
        }
        // For example, two calls for the same key before the response: the first creates the list
        // and sends the GET, and the second adds its listener and returns, so one request serves
        // both.
        map.get(key).add(new SoftReference(listener));
        if (!needRequest) {
            return;
        }

        Map<String, String> maps = HttpParameterUtils.generatorSignature(new HashMap<String, String>());
        maps.put(SENDER, sender);
        maps.put(SENDER_TYPE, String.valueOf(senderType));
        TOkhttpUtil.okHttpGet(Api.BASE_URL + "/api/app/client_info", maps, new HttpParameterUtils.OnlineCallBackJSONObject() {
            @Override
            public void onFailure(Call call, Exception e) {
                // The key is removed before every waiting listener that has not been collected gets
                // the error, so a call made from inside a callback sends a new request.
                if (map.containsKey(key)) {
                    List<SoftReference<GetOnlineClientInfoListener>> listeners = map.remove(key);
                    for (SoftReference<GetOnlineClientInfoListener> getOnlineClientInfoListener : listeners) {
                        if (null != getOnlineClientInfoListener.get()) {
                            getOnlineClientInfoListener.get().onError(e);
                        }
                    }
                    listeners.clear();
                }
            }

            @Override
            public void onSuccess(JSONObject data, Boolean isData) {
                OnlineClientInfo onlineClientInfo = OnlineClientInfo.fromJson(data);
                // The result is cached before the listeners run, so a call from inside onSuccess
                // for the same key is answered from mapUser.
                mapUser.put(key, onlineClientInfo);
                if (map.containsKey(key)) {
                    List<SoftReference<GetOnlineClientInfoListener>> listeners = map.get(key);
                    for (SoftReference<GetOnlineClientInfoListener> getOnlineClientInfoListener : listeners) {
                        if (null != getOnlineClientInfoListener.get()) {
                            getOnlineClientInfoListener.get().onSuccess(onlineClientInfo);
                        }
                    }
                    map.get(key).clear();
                }
                // The key is removed even if it was missing, which marks the request as finished
                // so later calls go to the cache.
                map.remove(key);
            }
        });
    }
}
