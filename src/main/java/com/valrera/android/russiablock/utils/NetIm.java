/*
 * Downloads a file over HTTP on a new background thread per call, writes it to the given path and
 * checks its MD5. NetCallBack receives throttled progress updates and one final boolean result;
 * abort sets a flag that the copy loop checks before each chunk, deleting the partial file.
 */
package com.valrera.android.russiablock.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetIm {

    /**
     * volatile so the download thread sees a call to abort made from another thread. Nothing here
     * clears it, so later downloads through the same instance stop at their first chunk.
     */
    private volatile boolean abort = false;

    public void downloadApk(final String  filePath, final String downloadUrl, final String md5, final NetCallBack callBack) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        URL url = new URL(downloadUrl);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("GET");
                        conn.setReadTimeout(120000);
                        conn.setConnectTimeout(120000);
                        conn.setRequestProperty("Connection",  "keep-alive");
                        conn.setRequestProperty("X-Online-Host", url.getHost());
                        File file = new File(filePath);
                        String userAgent = "";
                        try {
                            userAgent = System.getProperty("http.agent");
                        } catch (Exception e) {}
                        if(TextUtils.isEmpty(userAgent)) {
                            userAgent = "Android";
                        }
                        conn.setRequestProperty("User-Agent", userAgent + " | " + "token");
                        InputStream is = conn.getInputStream();
                        // getContentLength gives -1 when the server sends no length, and that
                        // value is passed on as max.
                        long size = conn.getContentLength();
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        long lastTime = System.currentTimeMillis();
                        byte[] buf = new byte[4096];
                        int len = -1;
                        int total = 0;
                        while ((len = is.read(buf)) != -1) {
                            // On abort the streams are closed and the partial file deleted, and no
                            // result callback is made.
                            if (abort) {
                                try{

                                    is.close();
                                    conn.disconnect();
                                    fileOutputStream.flush();
                                    fileOutputStream.close();
                                    if(file.exists()) {
                                        file.delete();
                                    }
                                } catch (Throwable e){}
                                return;
                            }
                            fileOutputStream.write(buf, 0, len);
                            total += len;
                            try {
                                // Progress is reported at most about every 500 ms, on this
                                // download thread rather than the main thread.
                                if(System.currentTimeMillis() - lastTime > 500) {
                                    lastTime = System.currentTimeMillis();
                                    callBack.onProgress(total, size);
                                }
                            } catch (Exception e) {}
                        }

                        try{
                            // This final update makes sure the listener sees the full byte count
                            // even if the last chunk came within 500 ms.
                            callBack.onProgress(total, size);
                        } catch (Exception e) {}
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        if (is != null) {
                            is.close();
                        }
                        String fileMd5 = FileUtils.fetchFileMD5(file);
                        // FileUtils returns lowercase hex and equals is case-sensitive, so md5
                        // must be lowercase to match; a mismatch reports false but keeps the file.
                        if (md5.equals(fileMd5)) {
                            // These calls are not wrapped like the progress ones; if the callback
                            // throws, the catch below deletes the file and reports false again.
                            callBack.onResultCall(true);
                        } else {
                            callBack.onResultCall(false);
                        }
                    } catch (Exception e) {
                        // Any failure, including a null md5 or an unreachable host, deletes
                        // whatever was written and reports false.
                        File file = new File(filePath);
                        if(file.exists()) {
                            file.delete();
                        }
                        try{
                            callBack.onResultCall(false);
                        } catch (Exception ign){}
                    }
                }
            }).start();
        } catch (Throwable e){}
    }
    public void abort()
    {
        abort = true;
    }
    /**
     * 回调接口
     * 
     */
    public interface NetCallBack {
        /**
         * 请求结果
         */
        void onResultCall(boolean result);

        void onProgress(long total, long max);
    }
}
