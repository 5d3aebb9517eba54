/*
 * Sets up process-wide services once, when the app process starts: AndServer, OkGo, the download
 * manager and the shared image loader. It then reads the install-help page from the assets. It
 * also copies the assets' web folder to the app's external files directory and records where the
 * phone and PC installers end up. Other code reads these static fields, which are filled only
 * after onCreate has run.
 */
package com.ralnevan.gentlybackup;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralnevan.gentlybackup.httpserver.DownloadFileManager;
import com.ralnevan.gentlybackup.utils.FileUtils;
import com.yanzhenjie.andserver.AndServer;

import java.io.File;

public class BaseApplication extends Application {

    /** 图片加载器 */
    public static ImageLoader imageLoader;
    /** 已连接手机的信息 "ip:..;name:..;end;" */
    public static String connectedPhone;
    /** 安装帮助页面 web/index.html */
    public static String hepInstallPage;
    /** 手机端与电脑端安装包的位置，位于复制到存储中的 web 目录 */
    public static String phoneInstallPath;
    /**
     * Path of the PC installer, in the same copied web folder as the phone installer.
     */
    public static String pcInstallPath;

    @Override
    public void onCreate() {
        super.onCreate();
        AndServer.init(this);
        OkGo.getInstance().init(this);
        DownloadFileManager.getInstance().init(this);

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        // Stored as the page's text, so it can be served without reading the assets again.
        hepInstallPage = FileUtils.readAssertResource(this, "web/index.html");
        // The web folder goes to the app's folder on external storage, which needs no permission.
        String storage = getExternalFilesDir(null).getAbsolutePath();
        FileUtils.putAssetsToSDCard(this, "web", storage);
        // Both paths are only built as strings from the copy target above; nothing checks that
        // phone.apk or pc_setup.exe exist there.
        phoneInstallPath = storage + File.separator + "web" + File.separator + "phone.apk";
        pcInstallPath = storage + File.separator + "web" + File.separator + "pc_setup.exe";
    }
}
