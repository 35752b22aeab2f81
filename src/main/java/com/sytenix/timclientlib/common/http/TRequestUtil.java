package com.sytenix.timclientlib.common.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One asynchronous request and its callback; a reply that is not 2xx is a failure.
 */
public class TRequestUtil {
    private final Call call;
    private final TCallBackUtil callBack;

    TRequestUtil(OkHttpClient client, Request request, TCallBackUtil callBack) {
        this.call = client.newCall(request);
        this.callBack = callBack;
    }

    TRequestUtil execute() {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailureHandler(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (r.isSuccessful()) {
                        callBack.onSuccessHandler(call, r);
                    } else {
                        callBack.onFailureHandler(call, new IOException("HTTP " + r.code()));
                    }
                }
            }
        });
        return this;
    }

    public void cancelAllRequest() {
        call.cancel();
    }
}
