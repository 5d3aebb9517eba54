// Stand-in for the OkGo HTTP library, written for this project on top of OkHttp 3.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;
import java.io.IOException;
import okhttp3.Call;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    /** Sets the HTTP method and body. */
    protected abstract okhttp3.Request.Builder method(okhttp3.Request.Builder builder);

    /**
     * Runs the call on OkHttp's threads. onStart is called here; onSuccess or onError,
     * then onFinish, are posted to the main looper.
     */
    public void execute(Callback<T> callback) {
        callback.onStart(this);
        okhttp3.Request request;
        try {
            request = method(new okhttp3.Request.Builder().url(url).tag(tag)).build();
        } catch (RuntimeException e) {
            finish(callback, null, e);
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(callback, null, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    finish(callback, callback.convertResponse(response), null);
                } catch (Throwable t) {
                    finish(callback, null, t);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void finish(Callback<T> callback, T body, Throwable error) {
        Response<T> response = new Response<>(body, error);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
            callback.onFinish();
        });
    }
}
