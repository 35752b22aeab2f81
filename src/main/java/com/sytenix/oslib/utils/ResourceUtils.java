/*
 * Builds download URLs for chat files, rewrites relative img and video sources in message HTML
 * into signed bot media URLs, and wraps that HTML in a full page for a WebView. getUri and
 * getUriKey pick the endpoint from the sender type. htmlEncoding is the HTML path: it passes the
 * body through handleImageStr, then places it between h5Container and h5ContainerEnd, so the click
 * script sees every rewritten src.
 */
package com.sytenix.oslib.utils;

import android.text.TextUtils;

import com.sytenix.oslib.Api;
import com.sytenix.oslib.common.OnlineMessageSenderType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the file URLs and the HTML wrapper used to show rich messages in a WebView, with image
 * and video taps routed to the native "sytenix" bridge.
 */
public class ResourceUtils {

    /**
     * Query parameter names shared by every URL these methods build.
     */
    private static final String FILE_KEY = "fileKey";
    private static final String FILE_NAME = "fileName";
    private static final String PROVIDER = "provider";
    private static final String IS_THUMBNAIL = "isThumbnail";
    private static final String IS_DOWNLOAD = "isDownload";

    /**
     * Prefix test, so "https" sources also count as absolute.
     */
    private static final String HTTP = "http";
    /**
     * Each img and video gets a click handler that hands its src to sytenix.viewImage or
     * sytenix.videoPlay, so the page must expose a "sytenix" JavaScript object.
     */
    private static final String jsForImage = "<script>\n" +
        "    var imgs = document.getElementsByTagName(\"img\");\n" +
        "    for(var i = 0;i<imgs.length;i++){\n" +
        "        const src = imgs.item(i).getAttribute('src')\n" +
        "        imgs.item(i).addEventListener('click', () => {\n" +
        "          sytenix.viewImage(src)\n" +
        "        })" +
        "    }\n" +
        "    var videos = document.getElementsByTagName(\"video\");\n" +
        "    for(var i = 0;i<videos.length;i++){\n" +
        "        const src = videos.item(i).getAttribute('src')\n" +
        "        videos.item(i).addEventListener('click', () => {\n" +
        "          sytenix.videoPlay(src)\n" +
        "        })" +
        "    }\n" +
        "</script>";
    /**
     * html 容器头部
     */
    public static final String h5Container = "<!DOCTYPE html>\n" +
        "<html>\n\n" +
        "<head>\n" +
        "  <meta charset=\"utf-8\">\n" +
        "  <meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no, width=device-width,viewport-fit=cover\">\n" +
        "  <meta name=\"format-detection\" content=\"telphone=no, email=no\" />\n" +
        "  <meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\" />\n" +
        "  <meta-data android:name=\"android.max_aspect\" android:value=\"ratio_float\" />\n" +
        "  <title>sytenix</title>\n" +
        "  <style type=\"text/css\">\n" +
        "   img{\n" +
        "      width: 100% !important;\n" +
        "   }\n" +
        "   video{\n" +
        "      height: 75vw;\n" +
        "      width: 95vw;\n" +
        "      background-color: #000;\n" +
        "   }\n" +
        "  body{\n" +
        "     display: flex;\n" +
        "     flex-wrap: wrap;\n" +
        "   }  </style>\n" +
        "</head>\n\n\n\n<body>\n";
    /**
     * The script sits after all body content, so its tag lookups already see every img and video
     * in the message.
     */
    public static final String h5ContainerEnd = "</body>\n" + jsForImage + "\n</html>";

    private static final String UTF8 = "UTF-8";

    /**
     * senderType 4 uses the bot media endpoint and any other value the message file endpoint, both
     * with the key and name URL-encoded.
     */
    public static String getUri(String fileKey, String fileName, String provider, boolean isThumbnail, int senderType, boolean isImage) {
        // The signature is appended verbatim as a whole query part, so it must already be in query
        // form.
        String signature = HttpParameterUtils.generatorSignature();
        String uri = "";
        String encodeFileKey = fileKey;
        String encodeFileName = fileName;
        try {
            // Null or empty values skip encoding, and if encoding throws the raw value is kept. A
            // null is later joined into the URL as the text "null". Example: "a b/c.png" becomes
            // "a+b%2Fc.png".
            if (!TextUtils.isEmpty(encodeFileKey)) {
                encodeFileKey = URLEncoder.encode(encodeFileKey, UTF8);
            }
        } catch (Exception e){

        }
        try {
            if (!TextUtils.isEmpty(encodeFileName)) {
                encodeFileName = URLEncoder.encode(encodeFileName, UTF8);
            }
        } catch (Exception e){

        }
        switch (senderType) {
            case OnlineMessageSenderType.ROBOT:
            {
                // Provider is inserted unencoded and isDownload is fixed at false.
                uri = Api.BASE_URL + "/bot_media"
                    + "?"
                    + FILE_KEY + "=" + encodeFileKey
                    + "&"
                    + FILE_NAME + "=" + encodeFileName
                    + "&"
                    + PROVIDER + "=" + provider
                    + "&"
                    + IS_DOWNLOAD + "=" + false
                    + "&"
                    + signature;
                // isThumbnail is only added for images, and it comes after the signature.
                if (isImage) {
                    uri = uri
                        + "&"
                        + IS_THUMBNAIL + "=" + isThumbnail;
                }
                break;
            }
            default:
                // This endpoint carries only key, name and signature, so provider, isThumbnail and
                // isImage have no effect here.
                uri = Api.BASE_URL + "/api/app/message/file"
                    + "?"
                    + FILE_KEY + "=" + encodeFileKey
                    + "&"
                    + FILE_NAME + "=" + encodeFileName
                    + "&"
                    + signature;
                break;
        }
        return uri;
    }

    /**
     * Builds the same two URLs as getUri but without URL encoding and without a signature, so the
     * result depends only on the arguments and Api.BASE_URL.
     */
    public static String getUriKey(String fileKey, String fileName, String provider, boolean isThumbnail, int senderType, boolean isImage) {
        String uri = "";
        switch (senderType) {
            case OnlineMessageSenderType.ROBOT:
            {
                uri = Api.BASE_URL + "/bot_media"
                        + "?"
                        + FILE_KEY + "=" + fileKey
                        + "&"
                        + FILE_NAME + "=" + fileName
                        + "&"
                        + PROVIDER + "=" + provider
                        + "&"
                        + IS_DOWNLOAD + "=" + false;
                if (isImage) {
                    uri = uri
                            + "&"
                            + IS_THUMBNAIL + "=" + isThumbnail;
                }
                break;
            }
            default:
                uri = Api.BASE_URL + "/api/app/message/file"
                        + "?"
                        + FILE_KEY + "=" + fileKey
                        + "&"
                        + FILE_NAME + "=" + fileName;
                break;
        }
        return uri;
    }

    /**
     * 正则表达式得到图片信息
     *
     * @param htmlStr
     * @return
     */
    public static String handleImageStr(String htmlStr, String provider) {
        // Matches are found in the original string while replacements go into this copy, so
        // rewriting never shifts the matcher's positions.
        String newHtmlStr = htmlStr;
        // Only tags named img or video start a match.
        String regEx_img = "<(img|video)\\b.*src\\s*=\\s*(.*?)[^>]*?>";
        // 图片标签
        Pattern pattern = Pattern.compile(regEx_img, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(htmlStr);
        // Each match runs from an img or video tag name to a later '>'. Only the src attributes
        // inside it are rewritten.
        while (matcher.find()) {
            // 单个图片str
            String img = matcher.group();
            // 图片url
            Matcher m = Pattern.compile("src\\s*=\\s*[\"|']?(.*?)([\"|']|(?=[\\s>]))").matcher(img);
            // Group 1 is the src value without quotes; it ends at a quote, whitespace or '>'. Group 0
            // also holds the "src=" prefix and a closing quote (not the whitespace or '>'), and that
            // whole text is what gets replaced.
            while (m.find()) {
                if (m.groupCount() >= 2) {
                    String str = m.group(0);
                    String content = m.group(1);
                    // Empty, absolute http(s) and inline data sources are left unchanged; only
                    // relative keys are rewritten to the bot media URL.
                    if (TextUtils.isEmpty(content) || content.startsWith(HTTP) || content.startsWith("data:")) {
                        continue;
                    }
                    // Example: src="img/a.png" gives content img/a.png, encoded as img%2Fa.png. It
                    // becomes
                    // src="BASE/bot_media?fileKey=img%2Fa.png&fileName=&provider=P&isDownload=false&isThumbnail=false&SIG".
                    String encodeName = content;
                    try {
                        encodeName = URLEncoder.encode(content, UTF8);
                    } catch (UnsupportedEncodingException e){

                    }
                    // fileName is sent empty and isThumbnail false, and a signature is requested
                    // for each rewritten source.
                    String uri = Api.BASE_URL + "/bot_media"
                            + "?"
                            + FILE_KEY + "=" + encodeName
                            + "&"
                            + FILE_NAME + "=&"
                            + PROVIDER + "=" + provider + "&"
                            + IS_DOWNLOAD + "=" + false + "&"
                            + IS_THUMBNAIL + "=" + false + "&"
                            + HttpParameterUtils.generatorSignature();
                    // The output is always double-quoted. For an unquoted value such as src=a.png,
                    // group 0 stops before the following space or '>', so only "src=a.png" is
                    // swapped.
                    String newStr = "src=\"" + uri + "\"";
                    // String.replace rewrites every copy of this exact text in the whole HTML,
                    // including copies outside the current tag. A later match with the same src
                    // then finds nothing left to replace.
                    newHtmlStr = newHtmlStr.replace(str, newStr);
                }
            }
        }
        return newHtmlStr;
    }

    /**
     *  html 编码
     * @param str
     * @return
     */
    public static String htmlEncoding(String str, String provider) {
        // str must be non-null, because the matcher is built directly on it.
        return h5Container + handleImageStr(str, provider) + h5ContainerEnd;
    }
}
