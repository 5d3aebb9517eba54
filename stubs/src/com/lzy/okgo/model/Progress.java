// Stand-in for the OkGo HTTP library, written for this project on top of OkHttp 3.
package com.lzy.okgo.model;

import java.io.Serializable;

/** State of one download; stored as JSON by DownloadManager. */
public class Progress implements Serializable {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag, url, folder, fileName, filePath;
    /** -1 when the server did not send a length. */
    public long totalSize;
    public long currentSize;
    /** 0..1 */
    public float fraction;
    /** bytes per second */
    public long speed;
    public int status = NONE;
}
