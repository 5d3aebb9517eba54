/*
 * Reads every audio row from external MediaStore on a new thread and groups the tracks by parent
 * folder. It then sorts the folders, and the tracks within each folder, newest first by file
 * modification time, and reports the result through the callback. archiveMusicInfo then converts
 * that result into one MusicFolderInfo per folder, keeping the sorted folder order. Each folder's
 * cover comes from its first track. The callback runs on the worker thread, and an empty query
 * reports null instead of a result.
 */
package com.ralnevan.gentlybackup.scan.music;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.ralnevan.gentlybackup.entity.FileType;
import com.ralnevan.gentlybackup.utils.ThumbUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MusicScannerModelImpl implements MusicScannerModel {
    private static final String TAG = MusicScannerModelImpl.class.getSimpleName();
    /**
     * Used to report a non-empty scan. The empty case calls the method parameter instead.
     */
    private OnScanMusicFinish mOnScanmusicFinish;


    @Override
    public void startScanMusic(Context context, OnScanMusicFinish onScanmusicFinish) {
        mOnScanmusicFinish = onScanmusicFinish;
        new Thread(() -> {
            // A null projection, selection and sort order request all columns of all audio rows in
            // the provider's default order.
            Cursor cursor = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null, null, null, null);
            // No rows means no folders, so the callback gets null, and archiveMusicInfo in turn
            // maps that to null view data.
            if (cursor.getCount() == 0) {
                cursor.close();
                if (onScanmusicFinish != null) {
                    onScanmusicFinish.onFinish(null);
                }
            } else {
                //保存音频所在的文件夹
                ArrayList<File> musicFolderList = new ArrayList<File>();
                //保存音乐文件信息
                HashMap<String, ArrayList<MusicInfo>> musicListMap = new HashMap<>();
                while (cursor.moveToNext()) {
                    //得到文件路径
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    //通过路径创建File对象
                    File musicFile = new File(path);
                    //获取文件夹名
                    File musicFolderFile = musicFile.getParentFile();
                    //判断如果里面没有就添加进去
                    if (!musicFolderList.contains(musicFolderFile)) {
                        musicFolderList.add(musicFolderFile);
                    }
                    MusicInfo musicInfo = new MusicInfo();
                    musicInfo.setMusicFile(musicFile.getAbsolutePath());
                    musicInfo.setMusicName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)));
                    musicInfo.setArtistName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                    musicInfo.setAlbumName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
                    // A cover is produced for every track from its file name and path, one call
                    // per row on the worker thread.
                    musicInfo.setMusicCover(ThumbUtils.coverSaveToPath(context, musicFile.getName(),
                            musicFile.getAbsolutePath(), FileType.music));
                    Log.i("musicInfo", musicInfo.toString());
                    // The folder's absolute path is the map key. archiveMusicInfo later rebuilds
                    // the same key from each File in the folder list.
                    String musicFolderPath = musicFolderFile.getAbsolutePath();
                    ArrayList<MusicInfo> musicList = musicListMap.get(musicFolderPath);
                    // The first track seen in a folder creates that folder's list, so every key
                    // maps to a non-empty list.
                    if (musicList == null) {
                        musicList = new ArrayList<>();
                        musicListMap.put(musicFolderPath, musicList);
                    }
                    musicList.add(musicInfo);
                }
                // The cursor is closed before sorting, because every needed value has already been
                // copied into MusicInfo objects.
                cursor.close();
                //将音频所在的文件夹按时间戳降序排列
                sortByFileLastModified(musicFolderList);
                //将音频文件在文件夹里按时间戳降序排列
                Set<String> folderPathSet = musicListMap.keySet();
                // Sorting works through the key set because each list is sorted in place and never
                // replaced in the map.
                for (String folderPath: folderPathSet) {
                    sortByMusicInfoLastModified(musicListMap.get(folderPath));
                }
                MusicScanResult musicScanResult = new MusicScanResult();
                musicScanResult.setMusicFolderList(musicFolderList);
                musicScanResult.setMusicListMap(musicListMap);
                // Runs on the worker thread, after both sorts have finished.
                mOnScanmusicFinish.onFinish(musicScanResult);
            }
        }).start();
    }


    @Override
    public MusicViewData archiveMusicInfo(Context context, MusicScanResult musicScanResult) {
        if (musicScanResult == null) {
            return null;
        }
        List<File> musicFolderList = musicScanResult.getMusicFolderList();
        Map<String, ArrayList<MusicInfo>> musicListMap = musicScanResult.getMusicListMap();
        // A null or empty folder list, or a missing map, yields null, the same as no scan result.
        if (musicFolderList == null || musicFolderList.size() <= 0 || musicListMap == null) {
            return null;
        }
        List<MusicFolderInfo> musicFolderInfoList = new ArrayList<>();

        for (int i = 0, size = musicFolderList.size(); i < size; i++) {
            File musicFolderFile = musicFolderList.get(i);
            MusicFolderInfo musicFolderInfo = new MusicFolderInfo();
            musicFolderInfo.setFolderParent(musicFolderFile.getAbsolutePath());
            musicFolderInfo.setFolderName(musicFolderFile.getName());
            // Uses the same absolute path that served as the key during the scan, e.g. folder
            // /sdcard/Music is looked up under "/sdcard/Music".
            List<MusicInfo> musicInfoList = musicListMap.get(musicFolderFile.getAbsolutePath());
            // The folder cover is the first track's cover, which after sorting is the most
            // recently modified file in that folder.
            musicFolderInfo.setFrontCover(musicInfoList.get(0).getMusicCover());
            musicFolderInfo.setMusicInfoList(musicInfoList);
            musicFolderInfoList.add(musicFolderInfo);
        }
        MusicViewData musicViewData = new MusicViewData();
        musicViewData.setMusicFolderInfoList(musicFolderInfoList);

        return musicViewData;
    }


    /**
     * 按照修改文件时间给list排序
     */
    private void sortByFileLastModified(List<File> fileList) {
        // Sorts in descending lastModified order, e.g. a folder at 2000 ms sorts before one at
        // 1000 ms. Missing files report 0 and sort last, and ties keep their order because
        // Collections.sort is stable.
        Collections.sort(fileList, new Comparator<File>() {
            public int compare(File file, File newFile) {
                if (file.lastModified() > newFile.lastModified()) {
                    return -1;
                } else if (file.lastModified() < newFile.lastModified()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * 按照修改文件时间给list排序
     */
    private void sortByMusicInfoLastModified(List<MusicInfo> musicInfoList) {
        Collections.sort(musicInfoList, new Comparator<MusicInfo>() {
            public int compare(MusicInfo musicInfo, MusicInfo newMusicInfo) {
                // Applies the same newest-first rule to tracks, using a File built from each
                // stored absolute path. lastModified is read from disk again on every comparison.
                if (new File(musicInfo.getMusicFile()).lastModified() > new File(newMusicInfo.getMusicFile()).lastModified()) {
                    return -1;
                } else if (new File(musicInfo.getMusicFile()).lastModified() < new File(newMusicInfo.getMusicFile()).lastModified()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

}
