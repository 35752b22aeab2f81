package com.sytenix.timclientlib.common.http;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Asynchronous HTTP calls on one shared client.
 */
public class TOkhttpUtil {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");
    private static final OkHttpClient sClient = new OkHttpClient();

    /**
     * The params go into the query string.
     */
    public static void okHttpGet(String url, Map<String, String> params, TCallBackUtil callBack) {
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        request(new Request.Builder().url(builder.build()).build(), callBack);
    }

    /**
     * The params are posted as a form.
     */
    public static void okHttpPost(String url, Map<String, String> params, TCallBackUtil callBack) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        request(new Request.Builder().url(url).post(builder.build()).build(), callBack);
    }

    public static void okHttpPostJson(String url, String json, TCallBackUtil callBack) {
        okHttpPostJson(url, json, null, callBack);
    }

    public static void okHttpPostJson(String url, String json, Map<String, String> headerMap, TCallBackUtil callBack) {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, json));
        if (headerMap != null) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        request(builder.build(), callBack);
    }

    /**
     * Posts the file as the part named fileKey beside the params, reporting upload progress as a
     * fraction of the file's size.
     */
    public static TRequestUtil okHttpUploadFile(String url, final File file, String fileKey, String fileType,
                                                Map<String, String> params, final TCallBackUtil callBack) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MediaType.parse(fileType));
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        RequestBody fileBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return STREAM;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long total = file.length();
                long written = 0;
                long read;
                try (Source source = Okio.source(file)) {
                    Buffer buffer = new Buffer();
                    while ((read = source.read(buffer, 8192)) != -1) {
                        sink.write(buffer, read);
                        written += read;
                        callBack.onProgressHandler(total == 0 ? 1f : (float) written / total, total);
                    }
                }
            }
        };
        builder.addFormDataPart(fileKey, file.getName(), fileBody);
        return request(new Request.Builder().url(url).post(builder.build()).build(), callBack);
    }

    public static void okHttpDownloadFile(String url, TCallBackUtil.TCallBackFile callBack) {
        request(new Request.Builder().url(url).build(), callBack);
    }

    private static TRequestUtil request(Request request, TCallBackUtil callBack) {
        return new TRequestUtil(sClient, request, callBack).execute();
    }
}
