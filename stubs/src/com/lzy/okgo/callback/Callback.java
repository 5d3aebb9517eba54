// Stand-in for the OkGo HTTP library, written for this project on top of OkHttp 3.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {
    /** Called first, on the thread that calls execute. */
    void onStart(Request<T, ? extends Request> request);
    void onSuccess(Response<T> response);
    void onCacheSuccess(Response<T> response);
    void onError(Response<T> response);
    void onFinish();
    void uploadProgress(Progress progress);
    void downloadProgress(Progress progress);

    /** Called on the worker thread; the value becomes the body of the Response given to onSuccess. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
