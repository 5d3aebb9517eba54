/*
 * Receives JSON lists of music, video, image or app entries over HTTP and queues each entry with
 * DownloadFileManager. The four public methods share one flow. Each reads the body, parses it with
 * Gson into a list of the matching info type, and posts a TransferReady event with the list size
 * on the default EventBus. For each entry it then builds a file URL and a cover URL from
 * ServerConfig.ip and ServerConfig.port and works out a local target folder. It skips entries that
 * isInsideExternalStorage rejects and starts a download for the rest. Each method replies with a
 * small JSON string holding a code and a message.
 */
package com.ralnevan.gentlybackup.httpserver;

import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralnevan.gentlybackup.entity.FileType;
import com.ralnevan.gentlybackup.entity.TransferReady;
import com.ralnevan.gentlybackup.scan.album.AlbumInfo;
import com.ralnevan.gentlybackup.scan.apk.ApkInfo;
import com.ralnevan.gentlybackup.scan.music.MusicInfo;
import com.ralnevan.gentlybackup.scan.video.VideoInfo;
import com.yanzhenjie.andserver.http.RequestBody;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FileDownloadController {
    /**
     * Returns code 402 if the body cannot be parsed as a list and 401 on an IOException in the
     * outer block, such as while reading the body. Otherwise it returns 200 once every entry has
     * been queued or skipped.
     */
    String music(RequestBody requestBody) {
        Gson gson = new Gson();
        List<MusicInfo> musicInfoList = null;
        try {
            // The whole body is read into a String before parsing, and an IOException here jumps
            // to the outer catch.
            String json = requestBody.string();
            try {
                // The anonymous TypeToken subclass keeps the generic List<MusicInfo> type at
                // runtime, so Gson builds MusicInfo objects. Any parse exception is caught and
                // reported as 402 with its message.
                musicInfoList = gson.fromJson(json, new TypeToken<List<MusicInfo>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                return "{\"code\":402,\"message\":\"" + e.getMessage() + "\"}";
            }

            // The count is the size of the parsed list, posted before any filtering, so entries
            // skipped later by the storage check are still counted.
            EventBus.getDefault().post(new TransferReady(FileType.music, musicInfoList.size()));

            for (MusicInfo musicInfo : musicInfoList) {
                String downloadPath = "http://" + ServerConfig.ip + ":" + ServerConfig.port +
                        musicInfo.getMusicFile().replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");

                String coverPath = "http://" + ServerConfig.ip + ":" + ServerConfig.port +
                        musicInfo.getMusicCover().replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");

                // Target directory; paths outside internal storage (e.g. SD card) are remapped under it
                StringBuilder downloadFolder = new StringBuilder(musicInfo.getMusicFile().substring(0, musicInfo.getMusicFile().lastIndexOf("/")));
                // The folder is the source file's parent, cut at the last slash. Outside the root,
                // the folder is split on "/", and /storage/sdcard1/Music/Pop gives "", storage,
                // sdcard1, Music, Pop. Appending from index 2 yields
                // /storage/emulated/0/sdcard1/Music/Pop/, which ends in a slash that an unmapped
                // folder lacks.
                if (!downloadFolder.toString().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    String[] arr = downloadFolder.toString().split("/");
                    downloadFolder = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
                    for (int i = 2; i < arr.length; i++) {
                        downloadFolder.append(arr[i]);
                        downloadFolder.append("/");
                    }
                }
                Log.d("内存卡转内部存储目录", downloadFolder.toString());

                // An entry whose folder plus name resolves outside external storage, for example
                // through ../ segments in the name, is dropped, and the reply does not mention it.
                if (!isInsideExternalStorage(downloadFolder.toString(), musicInfo.getMusicName())) {
                    continue;
                }
                // The arguments are passed in this order: type, display name, cover URL, file URL,
                // local folder.
                DownloadFileManager.getInstance().startDownload(FileType.music, musicInfo.getMusicName(), coverPath, downloadPath, downloadFolder.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "{\"code\":401,\"message\":\"" + e.getMessage() + "\"}";
        }
        return "{\"code\":200,\"message\":\"success\"}";
    }

    /**
     * Same flow as music, with getVideoFile as the source path and getVideoThumb as the cover
     * path.
     */
    String video(RequestBody requestBody) {
        Gson gson = new Gson();
        List<VideoInfo> videoInfoList = null;
        try {
            String json = requestBody.string();
            try {
                videoInfoList = gson.fromJson(json, new TypeToken<List<VideoInfo>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                return "{\"code\":402,\"message\":\"" + e.getMessage() + "\"}";
            }

            EventBus.getDefault().post(new TransferReady(FileType.video, videoInfoList.size()));

            for (VideoInfo videoInfo : videoInfoList) {
                String downloadPath = "http://" + ServerConfig.ip + ":" + ServerConfig.port +
                        videoInfo.getVideoFile().replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");

                String coverPath = "http://" + ServerConfig.ip + ":" + ServerConfig.port +
                        videoInfo.getVideoThumb().replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");

                StringBuilder downloadFolder = new StringBuilder(videoInfo.getVideoFile().substring(0, videoInfo.getVideoFile().lastIndexOf("/")));
                if (!downloadFolder.toString().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    String[] arr = downloadFolder.toString().split("/");
                    downloadFolder = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
                    for (int i = 2; i < arr.length; i++) {
                        downloadFolder.append(arr[i]);
                        downloadFolder.append("/");
                    }
                }
                Log.d("内存卡转内部存储目录", downloadFolder.toString());

                if (!isInsideExternalStorage(downloadFolder.toString(), videoInfo.getVideoName())) {
                    continue;
                }
                DownloadFileManager.getInstance().startDownload(FileType.video, videoInfo.getVideoName(), coverPath, downloadPath, downloadFolder.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "{\"code\":401,\"message\":\"" + e.getMessage() + "\"}";
        }
        return "{\"code\":200,\"message\":\"success\"}";
    }

    /**
     * Same flow as music, but the cover URL is also built from getImageFile, so it equals the
     * download URL.
     */
    String image(RequestBody requestBody) {
        Gson gson = new Gson();
        List<AlbumInfo> albumInfoList = null;
        try {
            String json = requestBody.string();
            try {
                albumInfoList = gson.fromJson(json, new TypeToken<List<AlbumInfo>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                return "{\"code\":402,\"message\":\"" + e.getMessage() + "\"}";
            }

            EventBus.getDefault().post(new TransferReady(FileType.album, albumInfoList.size()));

            for (AlbumInfo albumInfo : albumInfoList) {
                String downloadPath = "http://" + ServerConfig.ip + ":" + ServerConfig.port +
                        albumInfo.getImageFile().replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");

                String coverPath = "http://" + ServerConfig.ip + ":" + ServerConfig.port +
                        albumInfo.getImageFile().replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");

                StringBuilder downloadFolder = new StringBuilder(albumInfo.getImageFile().substring(0, albumInfo.getImageFile().lastIndexOf("/")));
                if (!downloadFolder.toString().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    String[] arr = downloadFolder.toString().split("/");
                    downloadFolder = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
                    for (int i = 2; i < arr.length; i++) {
                        downloadFolder.append(arr[i]);
                        downloadFolder.append("/");
                    }
                }
                Log.d("内存卡转内部存储目录", downloadFolder.toString());

                if (!isInsideExternalStorage(downloadFolder.toString(), albumInfo.getImageName())) {
                    continue;
                }
                DownloadFileManager.getInstance().startDownload(FileType.album, albumInfo.getImageName(), coverPath, downloadPath, downloadFolder.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "{\"code\":401,\"message\":\"" + e.getMessage() + "\"}";
        }
        return "{\"code\":200,\"message\":\"success\"}";
    }

    /**
     * Same flow as music, using getPath and getApkThumb. The one difference is that folders
     * outside the root are rebuilt under BACKUP-APP, so /storage/sdcard1/apps becomes
     * <root>/BACKUP-APP/sdcard1/apps/. Folders already under the root are kept as they are.
     */
    String apk(RequestBody requestBody) {
        Gson gson = new Gson();
        List<ApkInfo> apkInfoList = null;
        try {
            String json = requestBody.string();
            try {
                apkInfoList = gson.fromJson(json, new TypeToken<List<ApkInfo>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                return "{\"code\":402,\"message\":\"" + e.getMessage() + "\"}";
            }

            EventBus.getDefault().post(new TransferReady(FileType.apk, apkInfoList.size()));

            for (ApkInfo apkInfo : apkInfoList) {
                String downloadPath = "http://" + ServerConfig.ip + ":" + ServerConfig.port +
                        apkInfo.getPath().replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");

                String coverPath = "http://" + ServerConfig.ip + ":" + ServerConfig.port +
                        apkInfo.getApkThumb().replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");

                StringBuilder downloadFolder = new StringBuilder(apkInfo.getPath().substring(0, apkInfo.getPath().lastIndexOf("/")));
                if (!downloadFolder.toString().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    String[] arr = downloadFolder.toString().split("/");
                    downloadFolder = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath() + "/BACKUP-APP/");
                    for (int i = 2; i < arr.length; i++) {
                        downloadFolder.append(arr[i]);
                        downloadFolder.append("/");
                    }
                }
                Log.d("内存卡转内部存储目录", downloadFolder.toString());

                if (!isInsideExternalStorage(downloadFolder.toString(), apkInfo.getName())) {
                    continue;
                }
                DownloadFileManager.getInstance().startDownload(FileType.apk, apkInfo.getName(), coverPath, downloadPath, downloadFolder.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "{\"code\":401,\"message\":\"" + e.getMessage() + "\"}";
        }
        return "{\"code\":200,\"message\":\"success\"}";
    }

    /**
     * Both sides are canonicalised, so . and .. segments are resolved before the comparison; name
     * is joined to dir only when it is non-null. A match needs the exact root or the root followed
     * by the separator, which keeps a sibling such as /storage/emulated/01 from passing for
     * /storage/emulated/0. An IOException counts as outside.
     */
    private static boolean isInsideExternalStorage(String dir, String name) {
        try {
            String base = Environment.getExternalStorageDirectory().getCanonicalPath();
            File target = name == null ? new File(dir) : new File(dir, name);
            String path = target.getCanonicalPath();
            return path.equals(base) || path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
