// Stand-in for the OkGo HTTP library, written for this project on top of OkHttp 3.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private final OkHttpClient client = new OkHttpClient();
    private volatile Context context;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context, used to store the download records. */
    public void init(Application application) {
        context = application;
    }

    /** null when OkGo was not initialised */
    public Context getContext() {
        return context;
    }

    /** shared by all requests and downloads */
    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
