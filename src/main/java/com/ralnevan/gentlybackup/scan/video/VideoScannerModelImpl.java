/*
 * Walks external storage for video files by extension and groups them by parent folder. It then
 * sorts the folders, and each folder's videos, newest first and hands the result to a callback
 * from a background thread. archiveVideoInfo then turns that result into one folder entry per
 * folder, with the newest video's thumbnail as the cover. startScanVideo must run first, since
 * archiving only reads the lists and map that the scan produced.
 */
package com.ralnevan.gentlybackup.scan.video;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.ralnevan.gentlybackup.utils.ThumbUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each scan fills its own folder list and map, so a scan neither repeats nor shares another's.
 */
public class VideoScannerModelImpl implements VideoScannerModel {

    /**
     * Set on each startScanVideo call and read by the worker thread when its scan ends.
     */
    private OnScanVideoFinish mOnScanVideoFinish;

    /**
     * 搜索目录下所有的视频文件
     */
    private List<File> getVideoFile(final List<File> list, File file) {
        // listFiles is used only for its filter. The filter recurses into directories and appends
        // matches to list, so list is one accumulator shared by the whole walk and is also the
        // return value.
        file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                String name = file.getName();
                // The extension runs from the last dot, inclusive, so "clip.MP4" gives ".MP4",
                // which matches case-insensitively; a name with no dot is never added.
                int i = name.lastIndexOf('.');
                // Directories are descended whatever their name, even when it contains a dot.
                if (file.isDirectory() || i < 0) {
                    if(file.isDirectory()){
                        getVideoFile(list, file);
                    }
                } else {
                    String s = name.substring(i);
                    if (s.equalsIgnoreCase(".mp4")
                            || s.equalsIgnoreCase(".3gp")
                            || s.equalsIgnoreCase(".wmv")
                            || s.equalsIgnoreCase(".ts")
                            || s.equalsIgnoreCase(".rmvb")
                            || s.equalsIgnoreCase(".mov")
                            || s.equalsIgnoreCase(".m4v")
                            || s.equalsIgnoreCase(".avi")
                            || s.equalsIgnoreCase(".m3u8")
                            || s.equalsIgnoreCase(".3gpp")
                            || s.equalsIgnoreCase(".3gpp2")
                            || s.equalsIgnoreCase(".mkv")
                            || s.equalsIgnoreCase(".flv")
                            || s.equalsIgnoreCase(".divx")
                            || s.equalsIgnoreCase(".f4v")
                            || s.equalsIgnoreCase(".rm")
                            || s.equalsIgnoreCase(".asf")
                            || s.equalsIgnoreCase(".ram")
                            || s.equalsIgnoreCase(".mpg")
                            || s.equalsIgnoreCase(".v8")
                            || s.equalsIgnoreCase(".swf")
                            || s.equalsIgnoreCase(".m2v")
                            || s.equalsIgnoreCase(".asx")
                            || s.equalsIgnoreCase(".ra")
                            || s.equalsIgnoreCase(".ndivx")
                            || s.equalsIgnoreCase(".xvid")) {
                        list.add(file);
                        return true;
                    }
                }
                return false;
            }
        });
        return list;
    }

    @Override
    public void startScanVideo(final Context context, OnScanVideoFinish onScanVideoFinish) {

        this.mOnScanVideoFinish = onScanVideoFinish;

        // The walk and thumbnail work run on a new thread, so onFinish, and whatever the listener
        // does, also runs on that thread, not on the caller's.
        new Thread(() -> {
            ArrayList<File> videoFolderList = new ArrayList<>();
            HashMap<String, ArrayList<VideoInfo>> videoListMap = new HashMap<>();
            List<File> videoFiles = new ArrayList<>();

            // getVideoFile fills the passed list in place and returns it, so the reassignment
            // keeps the same list.
            videoFiles = getVideoFile(videoFiles, Environment.getExternalStorageDirectory()); //遍历内存卡，搜索所有视频文件

            for (File video : videoFiles) {
                File videoFolder = video.getParentFile();
                // contains uses File.equals, so each parent folder is listed once, in the order
                // its first video was found.
                if (!videoFolderList.contains(videoFolder)) {
                    videoFolderList.add(videoFolder);
                }
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setVideoFile(video.getAbsolutePath());
                videoInfo.setVideoName(video.getName());
                String videoThumb = ThumbUtils.videoThumbSaveToPath(context, video.getName(),
                        video.getAbsolutePath());
                videoInfo.setVideoThumb(videoThumb);
                // The key is the parent's absolute path, the same string archiveVideoInfo later
                // looks up for each folder in videoFolderList.
                String folderPath = videoFolder.getAbsolutePath();
                ArrayList<VideoInfo> videoList = videoListMap.get(folderPath);
                if (videoList == null) {
                    videoList = new ArrayList<>();
                    videoListMap.put(folderPath, videoList);
                }
                videoList.add(videoInfo);
                Log.i("videoInfo", videoInfo.toString());
            }

            //根据最后一次修改时间对文件夹排序
            sortByFileLastModified(videoFolderList);
            //根据最后一次修改时间对视频排序
            for (String folderKey : videoListMap.keySet()) {
                // Each list is sorted in place, so the lists already stored in the map come out
                // ordered without being put back.
                sortByVideoLastModified(videoListMap.get(folderKey));
            }

            VideoScanResult videoScanResult = new VideoScanResult();
            videoScanResult.setVideoFolderList(videoFolderList);
            videoScanResult.setVideoListMap(videoListMap);
            // Called even when no videos were found, with an empty folder list, which
            // archiveVideoInfo turns into null.
            mOnScanVideoFinish.onFinish(videoScanResult);

        }).start();
    }

    @Override
    public VideoViewData archiveVideoInfo(Context context, VideoScanResult scanResult) {

        // Null is returned for a missing result, an empty folder list or a missing map, so the
        // view may receive null.
        if(scanResult == null) {
            return null;
        }

        List<File> videoFolderList = scanResult.getVideoFolderList();
        Map<String, ArrayList<VideoInfo>> videoListMap = scanResult.getVideoListMap();
        if(videoFolderList == null || videoFolderList.size() <= 0 || videoListMap == null) {
            return null;
        }

        List<VideoFolderInfo> videoFolderInfoList = new ArrayList<>();

        int folderLenght = videoFolderList.size();               // 目录数
        for (int i = 0; i < folderLenght; i++) {
            File folder = videoFolderList.get(i);
            VideoFolderInfo videoFolderInfo = new VideoFolderInfo();
            videoFolderInfo.setFolderParent(folder.getAbsolutePath());
            videoFolderInfo.setFolderName(folder.getName());
            // Every listed folder was added together with at least one video under the same path
            // key. For a result from startScanVideo this list therefore always has an element, and
            // get(0) is its newest video after sorting.
            List<VideoInfo> videoInfoList = videoListMap.get(folder.getAbsolutePath());
            videoFolderInfo.setFrontCover(videoInfoList.get(0).getVideoThumb());
            videoFolderInfo.setVideoInfoList(videoInfoList);

            videoFolderInfoList.add(videoFolderInfo);
        }

        VideoViewData videoViewData = new VideoViewData();
        videoViewData.setVideoFolderInfos(videoFolderInfoList);
        return videoViewData;
    }

    /**
     * 根据文件的最后修改时间进行排序
     * @param list 文件列表
     */
    private void sortByFileLastModified(List<File> list) {
        // Orders by the folder's own modification time, not its videos', newest first. A folder at
        // 2000 ms comes before one at 1000 ms, and equal times keep their order because
        // Collections.sort is stable.
        Collections.sort(list, (f1, f2) -> {
            if (f1.lastModified() > f2.lastModified()) {
                return -1;
            } else if (f1.lastModified() < f2.lastModified()) {
                return 1;
            } else {
                return 0;
            }
        });
    }

    /**
     * 根据视频的最后修改时间进行排序
     * @param list 视频列表
     */
    private void sortByVideoLastModified(List<VideoInfo> list) {
        // Same newest-first order for videos, reading each file's modification time from disk on
        // every comparison.
        Collections.sort(list, (f1, f2) -> {
            if (new File(f1.getVideoFile()).lastModified() > new File(f2.getVideoFile()).lastModified()) {
                return -1;
            } else if (new File(f1.getVideoFile()).lastModified() < new File(f2.getVideoFile()).lastModified()) {
                return 1;
            } else {
                return 0;
            }
        });
    }
}
