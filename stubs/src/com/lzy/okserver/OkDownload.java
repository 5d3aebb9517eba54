// Stand-in for the OkServer download library, written for this project on top of OkHttp 3.
package com.lzy.okserver;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadTask;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OkDownload {
    private static final OkDownload INSTANCE = new OkDownload();

    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    private volatile String folder;

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /** Folder for the tasks created afterwards. */
    public OkDownload setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    public DownloadTask getTask(String tag) {
        return tasks.get(tag);
    }

    /** Creates a task for the request's url and keeps it under its tag (replacing any older one). */
    public static DownloadTask request(String tag, Request request) {
        // Always makes a new task here, unlike OkServer, which returns the task already held for
        // the tag.
        Progress progress = new Progress();
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.folder = INSTANCE.folder;
        progress.status = Progress.NONE;
        DownloadTask task = new DownloadTask(progress, false);
        INSTANCE.tasks.put(tag, task);
        return task;
    }

    /**
     * Creates a task, not started, for each saved record unless the map already has one with that tag.
     * Returns the task held for each record.
     */
    public static List<DownloadTask> restore(List<Progress> records) {
        List<DownloadTask> result = new ArrayList<>();
        for (Progress progress : records) {
            INSTANCE.tasks.putIfAbsent(progress.tag, new DownloadTask(progress, true));
            result.add(INSTANCE.tasks.get(progress.tag));
        }
        return result;
    }

    public void pauseAll() {
        for (DownloadTask task : tasks.values()) {
            task.pause();
        }
    }
}
