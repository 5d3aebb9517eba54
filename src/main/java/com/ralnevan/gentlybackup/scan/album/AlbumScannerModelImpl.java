/*
 * Scans device images through MediaStore on a worker thread, groups them by parent folder and
 * turns the grouping into display data. startScanImage queries the image table and builds a folder
 * list and a map from folder path to images. It sorts both newest first by file modification time,
 * then hands an AlbumScanResult to the stored callback on that same worker thread.
 * archiveAlbumInfo then makes one AlbumFolderInfo per folder, keeping the sorted order.
 */
package com.ralnevan.gentlybackup.scan.album;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumScannerModelImpl implements AlbumScannerModel {

    private static final String TAG = AlbumScannerModelImpl.class.getSimpleName();

    /**
     * Read only when a scan thread finishes, so a callback passed by a later call also receives
     * the results of scans still running.
     */
    private OnScanImageFinish mOnScanImageFinish;

    @Override
    public void startScanImage(final Context context, OnScanImageFinish onScanImageFinish) {

        mOnScanImageFinish = onScanImageFinish;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Orders rows by bucket name for the query only; the final order comes from the
                // modification-time sorts below.
                String sortOrder = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME;
                Cursor cursor = context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
                Log.i(TAG, "-----onLoadFinished-----");
                // An empty table is reported as null rather than as an empty result, and
                // archiveAlbumInfo also maps a null result to null.
                if (cursor.getCount() == 0) {
                    cursor.close();
                    if(mOnScanImageFinish != null)
                        mOnScanImageFinish.onFinish(null);
                } else {
                    List<File> folderList = new ArrayList<>();
                    Map<String, ArrayList<AlbumInfo>> albumInfoListMap = new HashMap<>();
                    while (cursor.moveToNext()) {
                        // DATA holds the image's filesystem path, and its parent directory is the
                        // folder the image is grouped under.
                        File file = new File(cursor.getString(cursor.getColumnIndex(
                                MediaStore.Images.ImageColumns.DATA)));
                        String image_name = cursor.getString(cursor.getColumnIndex(
                                MediaStore.Images.ImageColumns.DISPLAY_NAME));
                        File folder = file.getParentFile();
                        // List.contains uses File equality, so each folder appears once, in
                        // first-seen order until it is sorted.
                        if (!folderList.contains(folder)) {
                            folderList.add(folder);
                        }

                        // The absolute path is the map key that archiveAlbumInfo later looks up
                        // with the same call.
                        String folderPath = folder.getAbsolutePath();
                        //获取所属文件夹的子文件列表
                        ArrayList<AlbumInfo> albumInfoList = albumInfoListMap.get(folderPath);
                        if (albumInfoList == null) {
                            albumInfoList = new ArrayList<>();
                            albumInfoListMap.put(folderPath, albumInfoList);
                        }
                        AlbumInfo albumInfo = new AlbumInfo();
                        albumInfo.setImageFile(file.getAbsolutePath());
                        albumInfo.setImageName(image_name);
                        Log.d("AlbumInfo", albumInfo.toString());
                        albumInfoList.add(albumInfo);
                    }
                    cursor.close();

                    //完成扫描    ， 对扫描数据进行排序操作
                    //根据文件夹最后修改时间进行逆序排序
                    sortByFileLastModified(folderList);
                    //根据图片最后修改时间进行逆序排序
                    for (String key : albumInfoListMap.keySet()) {
                        // Sorts the lists inside the map in place, so nothing has to be put back
                        // into the map.
                        List<AlbumInfo> list = albumInfoListMap.get(key);
                        sortByAlbumLastModified(list);
                    }
                    AlbumScanResult albumScanResult = new AlbumScanResult();
                    albumScanResult.setAlbumFolderList(folderList);
                    albumScanResult.setAlbumImageListMap(albumInfoListMap);
                    //通知完成扫描结果
                    mOnScanImageFinish.onFinish(albumScanResult);
                }
            }
        }).start();
    }

    @Override
    public AlbumViewData archiveAlbumInfo(Context context, AlbumScanResult imageScanResult) {

        if (imageScanResult == null)
            return null;

        //文件夹-图片列表的映射处理
        List<File> albumFolderList = imageScanResult.getAlbumFolderList();
        Map<String, ArrayList<AlbumInfo>> albumImageListMap = imageScanResult.getAlbumImageListMap();
        // An empty or missing part yields null, the same signal as an empty scan.
        if (albumFolderList == null || albumFolderList.size() <= 0 || albumImageListMap == null) {
            //没有图片，返回空数据
            return null;
        }
        //有数据，文件夹-图片数据整理，映射转换
        List<AlbumFolderInfo> imageFolderInfoList = new ArrayList<>();
        for (int i = 0, len = albumFolderList.size(); i < len; i++) {
            File folderFile = albumFolderList.get(i);
            //初始化文件夹数据
            AlbumFolderInfo albumFolderInfo = new AlbumFolderInfo();
            // Receives the folder's own absolute path, which is also the key for its images below.
            albumFolderInfo.setFolderParent(folderFile.getAbsolutePath());
            albumFolderInfo.setFolderName(folderFile.getName());

            // Never empty for results built by the scanner, because a folder is listed only after
            // one of its images is read; after sorting, entry 0 is the newest image and becomes
            // the cover.
            List<AlbumInfo> albumInfoList = albumImageListMap.get(folderFile.getAbsolutePath());
            //设置文件夹封面
            albumFolderInfo.setFrontCover(albumInfoList.get(0).getImageFile());

            albumFolderInfo.setImageInfoList(albumInfoList);

            imageFolderInfoList.add(albumFolderInfo);
        }

        AlbumViewData albumViewData = new AlbumViewData();
        albumViewData.setAlbumFolderInfoList(imageFolderInfoList);
        return albumViewData;
    }

    /**
     * Descending by lastModified: a folder modified at 2000 ms comes before one at 1000 ms, and a
     * missing file reads 0 and sorts last.
     */
    private void sortByFileLastModified(List<File> files) {
        //文件排序(根据lastModified排序)
        Collections.sort(files, (o1, o2) -> {
            if (o1.lastModified() > o2.lastModified()) return -1;
            else if (o1.lastModified() < o2.lastModified()) return 1;
            else return 0;
        });
    }

    /**
     * Same descending order for images, reading each file's lastModified on every comparison.
     */
    private void sortByAlbumLastModified(List<AlbumInfo> fileIMages) {
        //文件排序(根据lastModified排序)
        Collections.sort(fileIMages, (o1, o2) -> {
            if (new File(o1.getImageFile()).lastModified() > new File(o2.getImageFile()).lastModified()) return -1;
            else if (new File(o1.getImageFile()).lastModified() < new File(o2.getImageFile()).lastModified()) return 1;
            else return 0;
        });
    }
}
