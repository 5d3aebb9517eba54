// Stand-in for the OkServer download library, written for this project on top of OkHttp 3.
package com.lzy.okserver.download;

import com.lzy.okgo.model.Progress;
import java.io.File;

/** Registered on a DownloadTask; a task keeps one listener per tag. Called on the main thread. */
public abstract class DownloadListener {
    public final Object tag;

    public DownloadListener(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(Progress progress);
    public abstract void onProgress(Progress progress);
    public abstract void onError(Progress progress);
    public abstract void onFinish(File file, Progress progress);
    public abstract void onRemove(Progress progress);
}
