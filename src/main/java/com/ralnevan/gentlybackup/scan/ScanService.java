/*
 * Bound service that runs album, music, video and APK scans and reports each outcome through a
 * CallBack. A client binds, gets the service from ScanBinder and calls setCallBack, which stores
 * the callback and at once starts all four scans. Each successful result is written to the
 * matching static field before the success callback is called. A null result triggers the failure
 * callback instead.
 */
package com.ralnevan.gentlybackup.scan;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ralnevan.gentlybackup.scan.album.AlbumFolderInfo;
import com.ralnevan.gentlybackup.scan.album.AlbumScannerPresenterImpl;
import com.ralnevan.gentlybackup.scan.album.AlbumView;
import com.ralnevan.gentlybackup.scan.album.AlbumViewData;
import com.ralnevan.gentlybackup.scan.apk.ApkScannerPresenterImpl;
import com.ralnevan.gentlybackup.scan.apk.ApkViewData;
import com.ralnevan.gentlybackup.scan.music.MusicFolderInfo;
import com.ralnevan.gentlybackup.scan.music.MusicScannerPresenterImpl;
import com.ralnevan.gentlybackup.scan.music.MusicView;
import com.ralnevan.gentlybackup.scan.music.MusicViewData;
import com.ralnevan.gentlybackup.scan.video.VideoFolderInfo;
import com.ralnevan.gentlybackup.scan.video.VideoScannerPresenterImpl;
import com.ralnevan.gentlybackup.scan.video.VideoView;
import com.ralnevan.gentlybackup.scan.video.VideoViewData;

/**
 * @Description: 扫描全部数据后台服务
 */
public class ScanService extends Service {

    /**
     * Stored for reference; the scan listeners call the callback that was passed to the
     * setCallBack call that started them, captured at that point.
     */
    private CallBack callBack;

    /**
     * One success method and one failure method per scan type: success when the scan delivered
     * data, failure when it delivered null.
     */
    public interface CallBack {
        void album();
        void albumFailed();
        void music();
        void musicFailed();
        void video();
        void videoFailed();
        void apk();
        void apkFailed();
    }

    /**
     * Latest successful results, shared by all instances; a failed scan leaves the previous value
     * in place, and album results are written from a background thread.
     */
    public static AlbumViewData albumViewData;
    public static MusicViewData musicViewData;
    public static VideoViewData videoViewData;
    public static ApkViewData apkViewData;

    /**
     * Gives a bound client direct access to this service instance.
     */
    public class ScanBinder extends Binder {
        public ScanService getService() {
            return ScanService.this;
        }
    }

    public ScanService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder for each bind, and each one returns this same service.
        return new ScanBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Each call starts a fresh set of four scans that report to the callback given in that call;
     * nothing here orders the four types, and album results arrive on a worker thread.
     */
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;

        // 启动各个类型扫描
        AlbumScannerPresenterImpl albumScannerPresenter = new AlbumScannerPresenterImpl(new AlbumView() {
            @Override
            public void switchAlbumFolder(AlbumFolderInfo albumFolderInfo) {}

            @Override
            public void refreshAlbumData(AlbumViewData albumViewData_result) {
                // Null means the album scan found no images or nothing could be assembled from
                // them.
                if(albumViewData_result != null) {
                    albumViewData = albumViewData_result;
                    callBack.album();
                } else {
                    callBack.albumFailed();
                }
            }
        });
        albumScannerPresenter.startScanImage(getApplicationContext());

        MusicScannerPresenterImpl musicScannerPresenter = new MusicScannerPresenterImpl(new MusicView() {
            @Override
            public void switchMusicFolder(MusicFolderInfo musicFolderInfo) {}

            @Override
            public void refreshMusicData(MusicViewData musicViewData_result) {
                if(musicViewData_result != null) {
                    musicViewData = musicViewData_result;
                    callBack.music();
                } else {
                    callBack.musicFailed();
                }
            }
        });
        musicScannerPresenter.startScanMusic(getApplicationContext());

        VideoScannerPresenterImpl videoScannerPresenter = new VideoScannerPresenterImpl(new VideoView() {
            @Override
            public void switchVideoFolder(VideoFolderInfo videoFolderInfo) {}

            @Override
            public void refreshVideoData(VideoViewData videoViewData_result) {
                if(videoViewData_result != null) {
                    videoViewData = videoViewData_result;
                    callBack.video();
                } else {
                    callBack.videoFailed();
                }
            }
        });
        videoScannerPresenter.startScanVideo(getApplicationContext());

        ApkScannerPresenterImpl apkScannerPresenter = new ApkScannerPresenterImpl(apkViewData_result -> {
            if(apkViewData_result != null) {
                apkViewData = apkViewData_result;
                callBack.apk();
            } else {
                callBack.apkFailed();
            }
        });
        apkScannerPresenter.startScanApk(getApplicationContext());
    }
}
