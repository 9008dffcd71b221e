/*
 * Sends form POSTs through one shared OkHttpClient; enqueue runs each call on OkHttp's own threads
 * and calls the callback there, not on the main thread.
 */
package com.lenovo.myapplication.ui.util;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkhttpUtil {

    private static final OkHttpClient client = new OkHttpClient();

    //以表单异步发送 POST 请求，结果交给 callback
    public static void sendPostUrl(String url, FormBody.Builder builder, Callback callback) {
        // The system property jisuapi.url (for instance http://127.0.0.1:PORT) stands in place of
        // the API's host, so that the tests reach the stand-in server.
        String base = System.getProperty("jisuapi.url");
        if (base != null) {
            url = url.replace("https://api.jisuapi.com", base);
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        client.newCall(request).enqueue(callback);
    }
}
