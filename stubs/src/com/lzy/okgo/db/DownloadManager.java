// Stand-in for the OkGo HTTP library, written for this project on top of OkHttp 3.
package com.lzy.okgo.db;

import android.content.Context;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Download records, kept as JSON in the SharedPreferences file "okgo_download",
 * or in memory only while OkGo has not been initialised.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private static final String PREFS = "okgo_download";
    private static final String KEY = "records";

    private final Gson gson = new Gson();
    private String memory = "[]";

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Records live as JSON in preferences here, unlike OkGo, which keeps them in a SQLite table.
     */
    public synchronized List<Progress> getAll() {
        Context context = OkGo.getInstance().getContext();
        String json = context == null ? memory
                : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "[]");
        Progress[] records = gson.fromJson(json, Progress[].class);
        return records == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(records));
    }

    /** Saves a record, replacing the one with the same tag. */
    public synchronized void replace(Progress progress) {
        List<Progress> all = getAll();
        all.removeIf(p -> Objects.equals(p.tag, progress.tag));
        all.add(progress);
        String json = gson.toJson(all);
        Context context = OkGo.getInstance().getContext();
        if (context == null) {
            memory = json;
        } else {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, json).apply();
        }
    }
}
