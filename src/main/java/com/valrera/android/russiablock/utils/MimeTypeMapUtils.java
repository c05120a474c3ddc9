/*
 * Maps URLs and file paths to MIME types by their extension and turns local assets or files into
 * WebResourceResponse objects for the X5 WebView. requestToResource first asks getMimeTypeFromUrl,
 * which relies on getFileExtensionFromUrl, and only serves types listed in that switch.
 */
package com.valrera.android.russiablock.utils;

import android.text.TextUtils;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.valrera.android.russiablock.ValreRaApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MimeTypeMapUtils {

    /**
     * 取路径的后缀名（去掉 # 和 ? 之后的部分）
     * @param path 路径
     * @return 小写后缀名，没有时为空字符串
     */
    public static String getFileExtensionFromUrl(String path) {
        path = path.toLowerCase();
        if (!TextUtils.isEmpty(path)) {
            int pointIndex = path.lastIndexOf('#');
            // A '#' or '?' at index 0 is kept, since only positive positions are cut.
            if (pointIndex > 0) {
                path = path.substring(0, pointIndex);
            }
            pointIndex = path.lastIndexOf('?');
            if (pointIndex > 0) {
                path = path.substring(0, pointIndex);
            }
            if (path.lastIndexOf('/') >= 0) {
                path = path.substring(path.lastIndexOf('/') + 1);
            }
            if (!path.isEmpty()) {
                pointIndex = path.lastIndexOf('.');
                // A name with no dot returns an empty string, and a trailing dot also gives an
                // empty extension.
                if (pointIndex >= 0) {
                    return path.substring(pointIndex + 1);
                }
            }
        }
        return "";
    }


    public static String getMimeTypeFromUrl(String url) {
        String ext = getFileExtensionFromUrl(url);

        String result = "";
        // Unlisted extensions leave result empty, which requestToResource treats as not handled.
        switch (ext) {
            case "eot":
                result = "application/vnd.ms-fontobject";
                break;
            case "otf":
                result = "application/x-font-otf";
                break;
            case "svg":
                result = "image/svg+xml";
                break;
            case "ttf":
                result = "application/x-font-ttf";
                break;
            case "woff":
            case "woff2":
                result = "application/x-font-woff";
                break;
            case "webp":
                result = "image/webp";
                break;
            case "xml":
                result = "application/rss+xml";
                break;
            case "ico":
                result = "image/x-icon";
                break;
            case "css":
                result = "text/css";
                break;
            case "gif":
                result = "image/gif";
                break;
            case "jpg":
            case "jpeg":
                result = "image/jpeg";
                break;
            case "png":
                result = "image/png";
                break;
            case "bmp":
                result = "image/bmp";
                break;
            case "js":
                result = "application/x-javascript";
                break;
            case "swf":
                result = "application/x-shockwave-flash";
                break;
            case "htm":
            case "html":
                result = "text/html";
                break;
            case "txt":
            case "text":
            case "conf":
                result = "text/plain";
                break;
        }

        return result;
    }
    private static final String ASSET_URL = "file:///android_asset/";

    public static WebResourceResponse requestToResource(String url) {
        String mimeType = getMimeTypeFromUrl(url);
        if (TextUtils.isEmpty(mimeType)) {
            return null;
        }
        try {
            // Asset URLs are opened from the APK assets using the part after the prefix as the
            // asset path; everything else is treated as a plain file path.
            if (url.startsWith(ASSET_URL)) {
                InputStream asset = ValreRaApplication.mApplication.getAssets().open(url.substring(ASSET_URL.length()));
                // The open stream is passed into the response and not closed here; the charset is
                // UTF-8 for every type, images and fonts included.
                return new WebResourceResponse(mimeType, "UTF-8", asset);
            }
            File file = new File(url);
            if (!file.exists()) {
                return null;
            }
            return new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
