/*
 * Manages file downloads for one connected phone on top of OkGo and OkDownload, and keeps a
 * per-phone TransferData list of transfer records that is loaded from local storage and saved back
 * to it by phone name. Calls must run in order: init supplies the Context, setData loads the list
 * and restores saved download tasks, startDownload records a file and then starts, resumes or
 * reports its task, and destroy writes the list back. Download state reaches the rest of the app
 * only as TransferItem events on the default EventBus, each keyed by file URL.
 */
package com.ralnevan.gentlybackup.httpserver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralnevan.gentlybackup.entity.FileType;
import com.ralnevan.gentlybackup.entity.TransferData;
import com.ralnevan.gentlybackup.entity.TransferItem;
import com.ralnevan.gentlybackup.utils.SaveEntityUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 文件下载管理器
 */
public class DownloadFileManager {

    /**
     * Created lazily; volatile so that a thread which sees it non-null also sees a fully built
     * object under the double-checked locking in getInstance.
     */
    private static volatile DownloadFileManager downloadManager;//单例

    /**
     * Set by init and used to load and save records and to send media scan broadcasts, so init
     * must run before setData, destroy or any finished download.
     */
    private Context context;

    /**
     * Holds the records for the current phone; it is null until setData runs, replaced on each
     * setData call, and written to storage only by destroy.
     */
    private TransferData transferData;

    public static DownloadFileManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check under the class
        // lock stops two first callers from each creating one.
        if (downloadManager == null) {
            synchronized (DownloadFileManager.class) {
                if (downloadManager == null) {
                    downloadManager = new DownloadFileManager();
                }
            }
        }
        return downloadManager;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        this.context = context;
    }

    /**
     * 从本地加载TransferData
     *
     * @param phoneName 手机端的名字
     */
    public void setData(String phoneName) {
        // Reads the TransferData stored under this phone name; if none is found, a new one with an
        // empty item list is made so startDownload can always iterate over it and add to it.
        TransferData entity = SaveEntityUtils.getEntity(context, phoneName, TransferData.class);
        if (entity != null) {
            transferData = entity;
        } else {
            transferData = new TransferData();
            transferData.setPhoneName(phoneName);
            transferData.setTransferItems(new ArrayList<>());
        }
        // Saved download progress is handed back to OkDownload here, so getTask in startDownload
        // can find tasks from earlier sessions by their URL tag.
        DownloadManager manager = DownloadManager.getInstance();
        List<Progress> all = manager.getAll();
        OkDownload.restore(all);
    }

    /**
     * 开始下载
     */
    public void startDownload(FileType type, String filename, String fileThumbUrl, String fileUrl, String downloadFolderPath) {
        //添加记录
        boolean isNewDownload = true;
        // A record is added only when no existing item has the same file URL, so for a repeated
        // URL the old filename, thumbnail and time stay. setData must have run, since transferData
        // is read here.
        for (TransferItem item : transferData.getTransferItems()) {
            if (fileUrl.equals(item.getFileUrl())) {
                isNewDownload = false;
            }
        }
        if (isNewDownload) {
            TransferItem item = new TransferItem();
            item.setFilename(filename);
            item.setThumbUrl(fileThumbUrl);
            item.setFileUrl(fileUrl);
            item.setFileType(type);
            // Records the time of the first request for this URL, in milliseconds since the epoch.
            item.setTime(System.currentTimeMillis());
            transferData.getTransferItems().add(item);
        }
        // The folder is set on the shared OkDownload instance before the task is created, so it
        // applies to the task made below.
        OkDownload.getInstance().setFolder(downloadFolderPath);
        //创建一个request对象
        GetRequest<File> request = OkGo.get(fileUrl);
        //通过tag添加到队列
        DownloadTask task = OkDownload.getInstance().getTask(fileUrl);
        if (task == null) {
            // For a new task, save() stores its progress in the library's store so a later setData
            // can restore it, and the listener is registered before start() runs.
            OkDownload.request(fileUrl, request)
                    .save()
                    .register(new DownloadListener("DownloadListener") {
                        @Override
                        public void onStart(Progress progress) {
                            TransferItem item = new TransferItem();
                            item.setFileUrl(progress.url);
                            // The switch and the if chain below together decide the state. NONE
                            // becomes PAUSE in the switch and is then overwritten to STOP. PAUSE
                            // stays PAUSE and ERROR stays ERROR. WAITING and LOADING are skipped
                            // by the switch and filled in by the chain. FINISH is FINISH either
                            // way.
                            switch (progress.status) {
                                case Progress.NONE: //默认值
                                case Progress.PAUSE: //暂停
                                    item.setDownloadType("PAUSE");
                                    break;
                                case Progress.ERROR: //下载出错
                                    item.setDownloadType("ERROR");
                                    break;
                                case Progress.WAITING: //等待下载
                                case Progress.LOADING: //正在下载
                                    break;
                                case Progress.FINISH: //下载完毕
                                    item.setDownloadType("FINISH");
                                    break;
                            }
                            if (Progress.NONE == progress.status) {
                                item.setDownloadType("STOP");
                            } else if (Progress.WAITING == progress.status) {
                                item.setDownloadType("WAITING");
                            } else if (Progress.LOADING == progress.status) {
                                item.setDownloadType("LOADING");
                            } else if (Progress.FINISH == progress.status) {
                                item.setDownloadType("FINISH");
                            }

                            EventBus.getDefault().post(item);
                        }

                        @Override
                        public void onProgress(Progress progress) {
                            TransferItem item = new TransferItem();
                            item.setFileUrl(progress.url);
                            switch (progress.status) {
                                case Progress.NONE: //默认值
                                case Progress.PAUSE: //暂停
                                    item.setDownloadType("PAUSE");
                                    break;
                                case Progress.ERROR: //下载出错
                                    item.setDownloadType("ERROR");
                                    break;
                                case Progress.WAITING: //等待下载
                                case Progress.LOADING: //正在下载
                                    break;
                                case Progress.FINISH: //下载完毕
                                    item.setDownloadType("FINISH");
                                    break;
                            }
                            if (Progress.NONE == progress.status) {
                                item.setDownloadType("STOP");
                            } else if (Progress.WAITING == progress.status) {
                                item.setDownloadType("WAITING");
                            } else if (Progress.LOADING == progress.status) {
                                item.setDownloadType("LOADING");
                            } else if (Progress.FINISH == progress.status) {
                                item.setDownloadType("FINISH");
                            }
                            item.setSpeed(progress.speed);
                            // fraction runs from 0 to 1 and the int cast truncates, so a fraction
                            // of 0.456 gives 45. Speed is set only in progress callbacks.
                            item.setProgress((int) (progress.fraction * 100));

                            EventBus.getDefault().post(item);
                        }

                        @Override
                        public void onError(Progress progress) {
                            // In this listener, error events carry only the URL and the state,
                            // with no speed or percentage.
                            TransferItem item = new TransferItem();
                            item.setFileUrl(progress.url);
                            switch (progress.status) {
                                case Progress.NONE: //默认值
                                case Progress.PAUSE: //暂停
                                    item.setDownloadType("PAUSE");
                                    break;
                                case Progress.ERROR: //下载出错
                                    item.setDownloadType("ERROR");
                                    break;
                                case Progress.WAITING: //等待下载
                                case Progress.LOADING: //正在下载
                                    break;
                                case Progress.FINISH: //下载完毕
                                    item.setDownloadType("FINISH");
                                    break;
                            }
                            if (Progress.NONE == progress.status) {
                                item.setDownloadType("STOP");
                            } else if (Progress.WAITING == progress.status) {
                                item.setDownloadType("WAITING");
                            } else if (Progress.LOADING == progress.status) {
                                item.setDownloadType("LOADING");
                            } else if (Progress.FINISH == progress.status) {
                                item.setDownloadType("FINISH");
                            }

                            EventBus.getDefault().post(item);
                        }

                        @Override
                        public void onFinish(File file, Progress progress) {
                            TransferItem item = new TransferItem();
                            item.setFileUrl(progress.url);
                            // Finish events always report FINISH, whatever progress.status holds,
                            // and they add the absolute path of the saved file.
                            item.setDownloadType("FINISH");
                            item.setProgress((int) (progress.fraction * 100));
                            item.setFileSavePath(file.getAbsolutePath());

                            EventBus.getDefault().post(item);

                            //更新媒体库
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        }

                        @Override
                        public void onRemove(Progress progress) {
                        }
                    }).start();
        } else if (task.progress.status == Progress.FINISH) {
            //已下载完毕，直接通知
            TransferItem item = new TransferItem();
            item.setDownloadType("FINISH");
            item.setFileUrl(task.progress.url);
            item.setFileType(type);
            item.setFileSavePath(task.progress.filePath);
            item.setProgress((int) (task.progress.fraction * 100));
            EventBus.getDefault().post(item);
        } else {
            // For an unfinished task, such as one paused by stopDownload or restored by setData, a
            // new listener is attached and restart() runs the task again.
            task.register(new DownloadListener("DownloadListener") {
                @Override
                public void onStart(Progress progress) {
                    TransferItem item = new TransferItem();
                    item.setFileUrl(progress.url);
                    switch (progress.status) {
                        case Progress.NONE: //默认值
                        case Progress.PAUSE: //暂停
                            item.setDownloadType("PAUSE");
                            break;
                        case Progress.ERROR: //下载出错
                            item.setDownloadType("ERROR");
                            break;
                        case Progress.WAITING: //等待下载
                        case Progress.LOADING: //正在下载
                            break;
                        case Progress.FINISH: //下载完毕
                            item.setDownloadType("FINISH");
                            break;
                    }
                    if (Progress.NONE == progress.status) {
                        item.setDownloadType("STOP");
                    } else if (Progress.WAITING == progress.status) {
                        item.setDownloadType("WAITING");
                    } else if (Progress.LOADING == progress.status) {
                        item.setDownloadType("LOADING");
                    } else if (Progress.FINISH == progress.status) {
                        item.setDownloadType("FINISH");
                    }

                    // Unlike the new-task listener, this one also reports the percentage on start
                    // and on error.
                    item.setProgress((int) (progress.fraction * 100));

                    EventBus.getDefault().post(item);
                }

                @Override
                public void onProgress(Progress progress) {
                    TransferItem item = new TransferItem();
                    item.setFileUrl(progress.url);
                    switch (progress.status) {
                        case Progress.NONE: //默认值
                        case Progress.PAUSE: //暂停
                            item.setDownloadType("PAUSE");
                            break;
                        case Progress.ERROR: //下载出错
                            item.setDownloadType("ERROR");
                            break;
                        case Progress.WAITING: //等待下载
                        case Progress.LOADING: //正在下载
                            break;
                        case Progress.FINISH: //下载完毕
                            item.setDownloadType("FINISH");
                            break;
                    }
                    if (Progress.NONE == progress.status) {
                        item.setDownloadType("STOP");
                    } else if (Progress.WAITING == progress.status) {
                        item.setDownloadType("WAITING");
                    } else if (Progress.LOADING == progress.status) {
                        item.setDownloadType("LOADING");
                    } else if (Progress.FINISH == progress.status) {
                        item.setDownloadType("FINISH");
                    }
                    item.setSpeed(progress.speed);
                    item.setProgress((int) (progress.fraction * 100));

                    EventBus.getDefault().post(item);
                }

                @Override
                public void onError(Progress progress) {
                    TransferItem item = new TransferItem();
                    item.setFileUrl(progress.url);
                    switch (progress.status) {
                        case Progress.NONE: //默认值
                        case Progress.PAUSE: //暂停
                            item.setDownloadType("PAUSE");
                            break;
                        case Progress.ERROR: //下载出错
                            item.setDownloadType("ERROR");
                            break;
                        case Progress.WAITING: //等待下载
                        case Progress.LOADING: //正在下载
                            break;
                        case Progress.FINISH: //下载完毕
                            item.setDownloadType("FINISH");
                            break;
                    }
                    if (Progress.NONE == progress.status) {
                        item.setDownloadType("STOP");
                    } else if (Progress.WAITING == progress.status) {
                        item.setDownloadType("WAITING");
                    } else if (Progress.LOADING == progress.status) {
                        item.setDownloadType("LOADING");
                    } else if (Progress.FINISH == progress.status) {
                        item.setDownloadType("FINISH");
                    }

                    item.setProgress((int) (progress.fraction * 100));

                    EventBus.getDefault().post(item);
                }

                @Override
                public void onFinish(File file, Progress progress) {
                    TransferItem item = new TransferItem();
                    item.setFileUrl(progress.url);
                    item.setDownloadType("FINISH");
                    item.setProgress((int) (progress.fraction * 100));
                    item.setFileSavePath(file.getAbsolutePath());

                    EventBus.getDefault().post(item);

                    //更新媒体库
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                }

                @Override
                public void onRemove(Progress progress) {
                }
            }).restart();
        }
    }

    /**
     * 销毁：将TransferItem存到本地
     */
    public void destroy() {
        // Before any setData call there is nothing to save; the list is stored under the phone
        // name, the same key that setData reads.
        if (transferData != null) {
            SaveEntityUtils.saveEntity(context, transferData.getPhoneName(), transferData);
        }
    }

    public TransferData getTransferData() {
        // Returns the same object held here, so changes a caller makes to it are what destroy
        // later saves.
        return transferData;
    }

    /**
     * 停止下载
     */
    public void stopDownload() {
        //这种写法是停止之前所有的下载，包括其他页面的下载，慎用
        OkDownload.getInstance().pauseAll();
    }
}
