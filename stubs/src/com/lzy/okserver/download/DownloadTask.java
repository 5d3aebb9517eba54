// Stand-in for the OkServer download library, written for this project on top of OkHttp 3.
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import java.io.*;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * One download, run on a shared pool of 3 threads. Listeners are called on the main looper
 * with a copy of the progress taken when the event happened.
 */
public class DownloadTask {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "OkDownload");
        thread.setDaemon(true);
        return thread;
    });
    private static final long INTERVAL_MS = 300;
    private static final Gson GSON = new Gson();

    public Progress progress;

    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    private boolean saved;
    private Object running; // token of the current run; null when idle
    private Call call;

    public DownloadTask(Progress progress, boolean saved) {
        this.progress = progress;
        this.saved = saved;
    }

    /** Saves the record in DownloadManager; later status changes are saved too. */
    public synchronized DownloadTask save() {
        saved = true;
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    /** Adds a listener, replacing one registered with the same tag. */
    public DownloadTask register(DownloadListener listener) {
        synchronized (listeners) {
            listeners.put(listener.tag, listener);
        }
        return this;
    }

    public synchronized void start() {
        if (running != null
                || progress.status == Progress.FINISH && progress.filePath != null && new File(progress.filePath).exists()) {
            return;
        }
        Object token = new Object();
        running = token;
        setStatus(Progress.WAITING);
        Progress snapshot = copy();
        notifyListeners(l -> l.onStart(snapshot));
        POOL.execute(() -> download(token));
    }

    /** Stops a waiting or running download; its status becomes PAUSE. */
    public synchronized void pause() {
        if (running == null) {
            return;
        }
        running = null;
        if (call != null) {
            call.cancel();
            call = null;
        }
        setStatus(Progress.PAUSE);
    }

    public synchronized void restart() {
        pause();
        if (progress.filePath != null) {
            new File(progress.filePath).delete();
        }
        progress.fileName = progress.filePath = null;
        progress.totalSize = progress.currentSize = progress.speed = 0;
        progress.fraction = 0;
        progress.status = Progress.NONE;
        start();
    }

    private void download(Object token) {
        synchronized (this) {
            if (running != token) {
                return;
            }
            setStatus(Progress.LOADING);
        }
        try {
            List<String> segments = HttpUrl.get(progress.url).pathSegments();
            // The file name comes only from the URL's last path segment, or "download" when that
            // segment is empty, while OkServer first tries the response's Content-Disposition
            // header.
            String name = segments.get(segments.size() - 1);
            File folder = new File(progress.folder);
            File file = new File(folder, name.isEmpty() ? "download" : name);
            Call current = OkGo.getInstance().getOkHttpClient()
                    .newCall(new okhttp3.Request.Builder().url(progress.url).build());
            synchronized (this) {
                if (running != token) {
                    return;
                }
                call = current;
            }
            try (Response response = current.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                folder.mkdirs();
                progress.fileName = file.getName();
                progress.filePath = file.getAbsolutePath();
                progress.totalSize = response.body().contentLength();
                // Each run writes the file again from byte zero, since currentSize is reset here
                // and FileOutputStream truncates the file, so start after pause downloads
                // everything anew, unlike OkServer, which resumes from the saved size with a Range
                // request.
                progress.currentSize = progress.speed = 0;
                progress.fraction = 0;
                long lastTime = System.currentTimeMillis();
                long lastSize = 0;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        synchronized (this) {
                            if (running != token) {
                                return;
                            }
                            out.write(buffer, 0, n);
                            progress.currentSize += n;
                            if (progress.totalSize > 0) {
                                progress.fraction = (float) progress.currentSize / progress.totalSize;
                            }
                            long now = System.currentTimeMillis();
                            if (now - lastTime >= INTERVAL_MS) {
                                progress.speed = (progress.currentSize - lastSize) * 1000 / (now - lastTime);
                                lastTime = now;
                                lastSize = progress.currentSize;
                                Progress snapshot = copy();
                                notifyListeners(l -> l.onProgress(snapshot));
                            }
                        }
                    }
                }
                synchronized (this) {
                    if (running != token) {
                        return;
                    }
                    long now = System.currentTimeMillis();
                    if (now > lastTime) {
                        progress.speed = (progress.currentSize - lastSize) * 1000 / (now - lastTime);
                    }
                    progress.totalSize = progress.currentSize;
                    progress.fraction = 1;
                    running = null;
                    call = null;
                    setStatus(Progress.FINISH);
                    Progress snapshot = copy();
                    notifyListeners(l -> l.onFinish(file, snapshot));
                }
            }
        } catch (Exception e) { // IOException, bad url, missing folder, ...
            synchronized (this) {
                if (running == token) {
                    running = null;
                    call = null;
                    setStatus(Progress.ERROR);
                    Progress snapshot = copy();
                    notifyListeners(l -> l.onError(snapshot));
                }
            }
        }
    }

    private void setStatus(int status) {
        progress.status = status;
        if (saved) {
            DownloadManager.getInstance().replace(progress);
        }
    }

    private Progress copy() {
        return GSON.fromJson(GSON.toJson(progress), Progress.class);
    }

    private void notifyListeners(Consumer<DownloadListener> event) {
        List<DownloadListener> targets;
        synchronized (listeners) {
            targets = new ArrayList<>(listeners.values());
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (DownloadListener listener : targets) {
                event.accept(listener);
            }
        });
    }
}
