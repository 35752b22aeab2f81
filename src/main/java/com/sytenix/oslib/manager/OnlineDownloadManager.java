/*
 * Saves remote files into a sytenix folder under the public Downloads directory and reports the
 * outcome with toasts. download takes the file name from its argument or from the URL through
 * getName, getValueByName and toFileName. It records the URL in the shared mapDownload so a repeat
 * request is refused, then hands the transfer to TOkhttpUtil through downloadByOkhttp, whose
 * callbacks remove the URL again. checkDownloadStatus walks mapDownload and, through checkStatus,
 * looks up each stored id in the system DownloadManager, restarting failed entries over OkHttp and
 * clearing finished ones.
 */
package com.sytenix.oslib.manager;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.timclientlib.common.http.TCallBackUtil;
import com.sytenix.timclientlib.common.http.TOkhttpUtil;
import com.sytenix.timclientlib.utils.TToastUtils;
import com.sytenix.timclientlib.utils.TcbusFileUtil;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;

/**
 * Downloads files into a "sytenix" folder under the public Downloads directory, keyed by URL in
 * mapDownload to block duplicate requests.
 */
public class OnlineDownloadManager {

    /**
     * This is a folder name, not a URL; every method that builds a destination joins it to the
     * Downloads path.
     */
    private static String DOWNLOAD_BASE_URL = "sytenix";

    /**
     * Creates Downloads/sytenix once: an existing directory returns early, and a mkdirs exception
     * is swallowed, so later writes simply fail if the folder cannot be made. context is not used.
     */
    private static void initBasePath(Context context) {
        File downloadSavePath = new File(Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), DOWNLOAD_BASE_URL);
        if (downloadSavePath.exists() && downloadSavePath.isDirectory()) {
            return;
        }
        try {
            downloadSavePath.mkdirs();
        } catch (Exception exception) {

        }
    }

    private static String getValueByName(String url, String name) {
        String value = "";
        int index = url.indexOf("?");
        String end = url.substring(index + 1);
        String[] arr = end.split("&");
        for (String s : arr) {
            if (s.contains(name)) {
                value = s.replace(name + "=", "");
                break;
            }
        }

        return value;
    }

    private static String toFileName(String name) {
        // Keeps the text after the last "/" or "\", so "dir\sub/report.pdf" becomes "report.pdf"
        // and the name cannot point outside the sytenix folder. Empty, "." or ".." fall back to a
        // random UUID.
        String fileName = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
            return UUID.randomUUID().toString();
        }
        return fileName;
    }

    /**
     * Tries the fileName query value first, then fileKey, then TcbusFileUtil.md5Encode of the last
     * path segment. Empty input, input without a slash, or any exception yields a random UUID.
     */
    public static String getName(String url) {
        if (TextUtils.isEmpty(url)) {
            return UUID.randomUUID().toString();
        }
        if (!url.contains("/")) {
            return UUID.randomUUID().toString();
        }
        try {
            String name = getValueByName(url, "fileName");
            if (TextUtils.isEmpty(name)) {
                name = getValueByName(url, "fileKey");
            }
            if (TextUtils.isEmpty(name)) {
                name = TcbusFileUtil.md5Encode(url.substring(url.lastIndexOf("/") + 1));
            }

            return toFileName(name);
        } catch (Exception e) {
            return UUID.randomUUID().toString();
        }
    }

    private static Map<String, Long> mapDownload = new ConcurrentHashMap<>();

    public static long download(Context context, String url, String name) {
        initBasePath(context);
        if (TextUtils.isEmpty(name)) {
            name = getName(url);
        }
        // Also applied to caller-supplied names, stripping any path parts before the name is used
        // in the destination.
        name = toFileName(name);

        // A URL stays in mapDownload while its download runs, so a second tap only toasts.
        if (mapDownload.containsKey(url)) {
            TToastUtils.showShortToast(context, context.getString(R.string.sytenix_file_downloading));
            return 0;
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverRoaming(true);
        request.setTitle(name);
        request.setDescription(context.getString(R.string.sytenix_file_downloading));
        File filePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),
                DOWNLOAD_BASE_URL + File.separator + name);
        request.setDestinationUri(Uri.fromFile(filePath));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setVisibleInDownloadsUi(false);
        request.allowScanningByMediaScanner();
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // 0: the download runs over OkHttp, so it has no DownloadManager id.
        mapDownload.put(url, 0L);
        downloadByOkhttp(context, url, name);
        // Callers get 0 both here and when the URL is already in progress.
        return 0;
    }

    private static void downloadByOkhttp(Context context, String url, String name) {
        File downloadSavePath = new File(Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), DOWNLOAD_BASE_URL);
        // Writes to Downloads/sytenix/name; when it ends, the URL is removed from mapDownload so it
        // can be downloaded again.
        TOkhttpUtil.okHttpDownloadFile(url, new TCallBackUtil.TCallBackFile(downloadSavePath.getAbsolutePath(), name) {
            @Override
            public void onFailure(Call call, Exception e) {
                // Removing the entry before toasting lets the same URL be requested again after a
                // failure.
                mapDownload.remove(url);
                TToastUtils.showShortToast(context, context.getString(R.string.sytenix_file_download_failure));
            }

            @Override
            public void onResponse(File response) {
                mapDownload.remove(url);
                // A null file still clears the entry but shows no toast.
                if (response != null) {
                    TToastUtils.showLongToast(context, context.getString(R.string.sytenix_file_download_success_and_save, response.getPath()));
                }
            }
        });
    }

    /**
     * Reads the first row DownloadManager returns for reference. A failed row restarts over OkHttp
     * with the row title as file name, a running row toasts progress, and a successful row drops
     * key from mapDownload and toasts the Downloads/sytenix path. Other statuses and an empty
     * result leave the entry in place; the cursor is closed after the switch.
     */
    private static void checkStatus(Context context, String key, long reference) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(reference);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String name = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
            switch (downloadStatus) {
                case DownloadManager.STATUS_FAILED:
                    downloadByOkhttp(context, key, name);
                    break;
                case DownloadManager.STATUS_RUNNING:
                    TToastUtils.showLongToast(context, context.getString(R.string.sytenix_file_download_progree, name));
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    mapDownload.remove(key);
                    File filePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), DOWNLOAD_BASE_URL + File.separator + name);
                    TToastUtils.showShortToast(context,context.getString(R.string.sytenix_file_download_success_and_save,filePath.getPath()));
                    break;
                default:
                    break;
            }
        }
        cursor.close();
    }

    /**
     * mapDownload is a ConcurrentHashMap, so entries removed by checkStatus or by OkHttp callbacks
     * during this loop do not throw ConcurrentModificationException.
     */
    public static void checkDownloadStatus(Context context) {
        if (mapDownload.size() > 0) {
            Iterator<Map.Entry<String, Long>> entries = mapDownload.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, Long> entry = entries.next();
                String key = entry.getKey();
                checkStatus(context, key, entry.getValue());
            }
        }
    }
}
