/*
 * Runs HTTP calls to two configurable servers, each on a new thread, and reports the outcome
 * through a callback. post, init and checkUpdate follow one pattern: open a connection with
 * 45-second timeouts, send the request, read the whole body into memory only on status 200, then
 * pass it to onRequestOk. Any other status or any exception leads to onRequestError instead. mvt
 * sends its payload in the User-Agent header and ignores both the response and every error.
 */
package com.valrera.android.russiablock.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestHelper {

    /**
     * Read once when the class loads. Actions are appended by plain concatenation, so a value set
     * through the property needs a trailing slash like the default has.
     */
    public static final String BASE_URL = System.getProperty("russiablock.base_url", "https://server.example/");
    /**
     * Used only by mvt and follows the same trailing-slash rule as BASE_URL.
     */
    public static final String BASE_URL_EVENT = System.getProperty("russiablock.event_url", "http://events.server.example:8092/");

    // 定义一个接口用来处理返回结果
    public interface RequestCallback {
        /**
         * Runs on the worker thread, not the main thread, so a receiver must switch threads before
         * it touches the UI. The body is decoded with the platform default charset.
         */
        void onRequestOk(String result);
        /**
         * Runs on the worker thread after a non-200 status or any exception, including one thrown
         * by onRequestOk. Any exception it throws itself is swallowed.
         */
        void onRequestError();
    }

    /**
     * Sends reqData as a JSON body to BASE_URL plus action and returns at once. The result arrives
     * later through the callback, which may be null when no reply is wanted. A null reqData throws
     * inside the thread and ends in onRequestError.
     */
    public static void post(final String action, final String reqData, final RequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = "";
                try {
                    String userAgent = "";
                    try {
                        userAgent = System.getProperty("http.agent");
                    } catch (Exception e) {
                    }
                    if (TextUtils.isEmpty(userAgent)) {
                        userAgent = "Android";
                    }
                    String path = BASE_URL + action;
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setReadTimeout(45000);    //设置读取超时时间
                    conn.setConnectTimeout(45000);    //设置连接超时时间
                    conn.setRequestProperty("Connection", "keep-alive");
                    conn.setRequestProperty("X-Online-Host", url.getHost());
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setDoOutput(true);//允许输出
                    conn.setDoInput(true);
                    DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
                    // Closing the stream finishes the body before the status is read below.
                    ds.write(reqData.getBytes());
                    ds.close();
                    // getResponseCode sends the request and blocks until headers arrive or the
                    // timeout expires. Any status other than 200, such as 204 or 404, skips the
                    // body and falls through to the error callback.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // 取得服务器端返回的输入流
                        InputStream inStream = conn.getInputStream();
                        // 创建输出流对象
                        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                        // 每次读取一段字节流
                        byte[] buffer = new byte[1024];
                        // 每次读取到的字节的长度
                        int len = 0;
                        // 当读取的字节的长度不为-1时
                        while ((len = inStream.read(buffer)) != -1) {
                            // Copies only the len bytes actually read. For example, a last read of
                            // 300 bytes appends 300 bytes, not the full 1024-byte buffer with 724
                            // stale ones.
                            outStream.write(buffer, 0, len);
                        }
                        // 关闭输入流
                        inStream.close();
                        // 关闭 输出流
                        outStream.close();
                        // The body is fully buffered before decoding, so a multi-byte character
                        // split across two reads still decodes intact.
                        result = new String(outStream.toByteArray());
                        if (callback != null) {
                            // If this throws, the catch below absorbs it and onRequestError then
                            // runs too, so one request can reach both callbacks.
                            callback.onRequestOk(result);
                        }
                        // Skips the error path. Reaching the code below means either a non-200
                        // status or an exception.
                        return;
                    }
                } catch (Exception e) {
                }
                // Guarded separately so that an exception from the error callback cannot escape
                // the thread.
                try {
                    if (callback != null) {
                        callback.onRequestError();
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Same flow as post, but with a fixed path: the config-check endpoint with query parameter
     * s=1.
     */
    public static void init(final String reqData, final RequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = "";
                try {
                    String userAgent = "";
                    try {
                        userAgent = System.getProperty("http.agent");
                    } catch (Exception e) {
                    }
                    if (TextUtils.isEmpty(userAgent)) {
                        userAgent = "Android";
                    }
                    String path = BASE_URL + "forest/check/conf?s=1";
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setReadTimeout(45000);    //设置读取超时时间
                    conn.setConnectTimeout(45000);    //设置连接超时时间
                    conn.setRequestProperty("Connection", "keep-alive");
                    conn.setRequestProperty("X-Online-Host", url.getHost());
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setDoOutput(true);//允许输出
                    conn.setDoInput(true);
                    DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
                    ds.write(reqData.getBytes());
                    ds.close();
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // 取得服务器端返回的输入流
                        InputStream inStream = conn.getInputStream();
                        // 创建输出流对象
                        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                        // 每次读取一段字节流
                        byte[] buffer = new byte[1024];
                        // 每次读取到的字节的长度
                        int len = 0;
                        // 当读取的字节的长度不为-1时
                        while ((len = inStream.read(buffer)) != -1) {
                            outStream.write(buffer, 0, len);
                        }
                        // 关闭输入流
                        inStream.close();
                        // 关闭 输出流
                        outStream.close();
                        // 将读取到的，转换成字符串，返回数据
                        result = new String(outStream.toByteArray());
                        if (callback != null) {
                            // As in post, an exception here also triggers onRequestError.
                            callback.onRequestOk(result);
                        }
                        return;
                    }
                } catch (Exception e) {
                }
                try {
                    if (callback != null) {
                        callback.onRequestError();
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Fetches the update config with GET and versioncode as the v query parameter. The value is
     * appended without URL encoding, so the caller passes a plain decimal version code.
     */
    public static void checkUpdate(final String versioncode, final RequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = "";
                try {
                    String userAgent = "";
                    try {
                        userAgent = System.getProperty("http.agent");
                    } catch (Exception e) {
                    }
                    if (TextUtils.isEmpty(userAgent)) {
                        userAgent = "Android";
                    }
                    String action = "forest/update/config?v="+versioncode;
                    String path = BASE_URL + action;
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // GET has no body, so no output stream is opened. The getResponseCode call
                    // below is what sends the request.
                    conn.setRequestMethod("GET");
                    conn.setReadTimeout(45000);    //设置读取超时时间
                    conn.setConnectTimeout(45000);    //设置连接超时时间
                    conn.setRequestProperty("Connection", "keep-alive");
                    conn.setRequestProperty("X-Online-Host", url.getHost());
                    conn.setRequestProperty("Content-Type", "application/json");
                    // Unlike post and init, this sets a User-Agent: the system agent, or "Android"
                    // when it is empty, followed by the app and device fields from GetUAParam.
                    conn.setRequestProperty("User-Agent", userAgent + UnityNative.GetUAParam());
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // 取得服务器端返回的输入流
                        InputStream inStream = conn.getInputStream();
                        // 创建输出流对象
                        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                        // 每次读取一段字节流
                        byte[] buffer = new byte[1024];
                        // 每次读取到的字节的长度
                        int len = 0;
                        // 当读取的字节的长度不为-1时
                        while ((len = inStream.read(buffer)) != -1) {
                            outStream.write(buffer, 0, len);
                        }
                        // 关闭输入流
                        inStream.close();
                        // 关闭 输出流
                        outStream.close();
                        // 将读取到的，转换成字符串，返回数据
                        result = new String(outStream.toByteArray());
                        if (callback != null) {
                            callback.onRequestOk(result);
                        }
                        return;
                    }
                } catch (Exception e) {
                }
                try {
                    if (callback != null) {
                        callback.onRequestError();
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    // mvt统计
    public static void mvt(final String params) {
        // No callback and no retry. Every failure, from a bad URL to a timeout, is silently
        // dropped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String userAgent = "";
                    try {
                        userAgent = System.getProperty("http.agent");
                    } catch (Exception e) {
                    }
                    if (TextUtils.isEmpty(userAgent)) {
                        userAgent = "Android";
                    }
                    String path = BASE_URL_EVENT + "forest/mvt";
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // POST with no body written; getResponseCode alone sends the request.
                    conn.setRequestMethod("POST");
                    conn.setReadTimeout(45000);    //设置读取超时时间
                    conn.setConnectTimeout(45000);    //设置连接超时时间
                    conn.setRequestProperty("Connection", "keep-alive");
                    conn.setRequestProperty("X-Online-Host", url.getHost());
                    conn.setRequestProperty("Content-Type", "application/json");
                    // The event data travels in the User-Agent header after the device fields,
                    // separated by " | ". params is the bracketed string built by UnityNative, for
                    // example [action=LV,a=1].
                    conn.setRequestProperty("User-Agent", userAgent + UnityNative.GetUAParam()	 + " | " + params);
                    // Called only to send the request and wait for the reply; the status is
                    // discarded.
                    conn.getResponseCode();
                } catch (Exception e) {
                }
            }
        }).start();
    }
}
