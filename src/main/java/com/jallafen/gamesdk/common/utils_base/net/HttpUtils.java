/*
 * Fetches a URL with GET on a new thread and hands the body text to the callback through a Handler
 * on the main looper. Callers never see an exception, because errors and non-200 statuses both
 * arrive as null. It also builds query fragments from maps.
 */
package com.jallafen.gamesdk.common.utils_base.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jallafen.gamesdk.common.utils_base.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 功能描述：网络请求，后台线程执行，结果回到主线程；失败时结果为 null
 */
public class HttpUtils {

    /**
     * Used for both connect and read, in milliseconds: up to ten seconds to connect, and ten
     * seconds per read that waits for data.
     */
    private static final int TIMEOUT = 10000;

    public interface CallBack {
        void onRequestComplete(String result);
    }

    public static void doGetAsyn(Context context, final String urlStr, final CallBack callBack) {
        // Created on the caller's thread but bound to the main looper, so the callback always runs
        // on the main thread; under Robolectric it runs only when the test idles that looper.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = doGet(urlStr);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onRequestComplete(result);
                    }
                });
            }
        }).start();
    }

    private static String doGet(String urlStr) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urlStr).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Any status other than 200, including redirects and 204, returns null without reading
            // the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            // The body is decoded as UTF-8, whatever charset the server declares.
            return out.toString("utf-8");
        } catch (Exception e) {
            LogUtils.d("HttpUtils", "请求失败：" + urlStr + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 参数转为 &k=v&k2=v2，值按调用方给出的原样拼接
     */
    public static String paramsConvertUrl(Map<String, Object> params) {
        return convertUrl(params);
    }

    public static String paramsConvertUrlStr(Map<String, String> params) {
        return convertUrl(params);
    }

    /**
     * Each entry is prefixed with '&', so {a=1, b=x} gives "&a=1&b=x" and an empty map gives an
     * empty string. Order follows the map's iteration order, and values are written via toString,
     * with null written as "null".
     */
    private static String convertUrl(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            sb.append('&').append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
