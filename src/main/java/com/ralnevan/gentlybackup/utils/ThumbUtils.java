/*
 * Saves thumbnail images as files in an ".image_cache" folder under the app's cache directory and
 * returns their absolute paths. Each public save method first checks whether its target file
 * already exists and, if it does, returns that path without decoding anything. Otherwise it builds
 * a Bitmap (an audio file's embedded cover, a video frame, or a drawn Drawable) and hands it to
 * bitmapToPath, which writes it. Audio and video names are rewritten to end in ".jpg", so those
 * images are stored as JPEG, and a failed cover or frame falls back to a bundled image.
 */
package com.ralnevan.gentlybackup.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.ralnevan.gentlybackup.R;
import com.ralnevan.gentlybackup.entity.FileType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具
 */
public class ThumbUtils {

    /**
     * 获取图片存放的路径
     *
     * @param context
     * @return
     */
    public static String getDir(Context context) {
        // Only builds the path; the folder itself is created later by bitmapToPath.
        File thumbPath = new File(getDiskCacheDir(context), ".image_cache");
        return thumbPath.getAbsolutePath();
    }

    /**
     * bitmap转换为path
     *
     * @param context
     * @param filename 文件名称
     * @param bitmap   要保存的图片
     * @return
     */
    public static String bitmapToPath(Context context, String filename, Bitmap bitmap) {
        // 文件根目录
        File destDir = new File(getDiskCacheDir(context), ".image_cache");
        // mkdir makes only the ".image_cache" level, not any missing parent.
        if (!destDir.exists()) {
            destDir.mkdir();
        }
        // 文件存放的新路径
        filename = filename.replace(" ", "_");
        // 创建子文件夹
        if (filename.contains("/")) {
            // Only the segment before the first "/" becomes a subfolder: "a/b.jpg" creates "a",
            // and "a/b/c.jpg" still creates only "a".
            File rootDir = new File(destDir, filename.substring(0, filename.indexOf("/")));
            // 如果文件夹不存在
            if (!rootDir.exists()) {
                rootDir.mkdir();
            }
        }
        File destFile = new File(destDir, filename);
        // 文件存在，则直接返回路径
        if (destFile.exists()) {
            return destFile.getAbsolutePath();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(destFile);
            Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
            // The format is picked by substring, not by extension: "x.jpg" gives JPEG, while
            // "x.jpeg" and "x.png" give PNG. The quality of 100 has no effect for PNG.
            if (filename.contains(".jpg")) {
                format = Bitmap.CompressFormat.JPEG;
            }
            bitmap.compress(format, 100, out);
            out.flush();
            out.close();
            return destFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // FileNotFoundException is caught first and comes from opening the stream, so this
            // branch runs only after the stream opened and out is not null; the partial file is
            // then removed.
            e.printStackTrace();
            try {
                out.close();
            } catch (IOException ignored) {
            }
            destFile.delete();
        }
        // Reached only after a caught exception; callers get an empty string rather than null.
        return "";
    }

    /**
     * 音乐的封面图片保存path
     *
     * @param context
     * @param saveName  - 文件名称
     * @param musicPath - 音乐文件路径
     */
    public static String coverSaveToPath(Context context, String saveName, String musicPath, FileType type) {
        // The ".jpg" name makes bitmapToPath store the cover as JPEG, and the cache check below
        // uses that same name.
        String thumbFileName = thumbFileName(saveName);
        // 图片存放目录
        String thumbPath = ThumbUtils.getDir(context);
        File thumbFile = new File(thumbPath, thumbFileName);
        // 判断本地图库有没有该图片
        if (thumbFile.exists()) {
            return thumbFile.getAbsolutePath();
        }
        Bitmap thumb;
        MediaMetadataRetriever media = new MediaMetadataRetriever(); //  实例化MediaMetadataRetriever对象
        try {
            media.setDataSource(musicPath);
            byte[] picture = media.getEmbeddedPicture(); //  用字节数组记录该音频的专辑图片
            // An audio file with no cover makes getEmbeddedPicture return null, so picture.length
            // throws and the catch below supplies a default icon. An unreadable path fails in
            // setDataSource and takes the same route.
            thumb = BitmapFactory.decodeByteArray(picture, 0, picture.length);
        } catch (Exception e) {
            e.printStackTrace();
            // A music type gets the music category icon, and every other type gets the launcher
            // icon.
            switch (type) {
                case music:
                    thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.category_music);
                    break;
                default:
                    thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                    break;
            }
        } finally {
            try {
                // Runs in finally so the retriever is released whether or not the cover was read.
                media.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ThumbUtils.bitmapToPath(context, thumbFileName, thumb);
    }

    /**
     * The thumbnail's name: "song.mp3" gives "song.jpg", and a name with no dot gets ".jpg" added.
     */
    private static String thumbFileName(String saveName) {
        // lastIndexOf strips only the last extension: "a.b.mp3" becomes "a.b.jpg".
        int dot = saveName.lastIndexOf(".");
        return (dot < 0 ? saveName : saveName.substring(0, dot)) + ".jpg";
    }

    /**
     * 获取缓存目录
     *
     * @param context
     * @return
     */
    public static File getDiskCacheDir(Context context) {
        // The external cache is used when storage is mounted or is built in (not removable). An
        // unmounted removable card sends files to the internal cache instead.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            return context.getExternalCacheDir();
        }
        return context.getCacheDir();
    }

    /**
     * 保存视频封面
     *
     * @param context   上下文
     * @param saveName  待保存的名称
     * @param videoPath 视频地址
     * @return
     */
    public static String videoThumbSaveToPath(Context context, String saveName, String videoPath) {
        String thumbFileName = thumbFileName(saveName);
        // 图片存放目录
        String thumbPath = ThumbUtils.getDir(context);
        File thumbFile = new File(thumbPath, thumbFileName);
        // 判断本地图库有没有该图片
        if (thumbFile.exists()) {
            return thumbFile.getAbsolutePath();
        }
        // The MINI_KIND frame is cut down to 100 x 100 before saving.
        Bitmap thumb = getVideoThumbnail(context, videoPath, 100, 100, MediaStore.Images.Thumbnails.MINI_KIND);
        return ThumbUtils.bitmapToPath(context, thumbFileName, thumb);
    }

    /**
     * 获取视频封面图片
     *
     * @param context   上下文对象
     * @param videoPath 视频的路径
     * @param width     指定输出视频缩略图的宽度
     * @param height    指定输出视频缩略图的高度度
     * @param kind      参照MediaStore.Images.Thumbnails类中的常量MINI_KIND和MICRO_KIND。
     *                  其中，MINI_KIND: 512 x 384，MICRO_KIND: 96 x 96
     * @return 指定大小的视频缩略图
     */
    public static Bitmap getVideoThumbnail(Context context, String videoPath, int width, int height, int kind) {
        try {
            // 获取视频的缩略图
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
            // extractThumbnail center-crops and scales the frame to width x height, and
            // OPTIONS_RECYCLE_INPUT recycles the full-size frame. A null frame falls through to
            // the default image.
            if (bitmap != null)
                return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } catch (Exception e) {
            Log.e("视频缩略图获取失败，失败原因", e.getMessage());
        }
        // 获取失败时使用默认图片
        Bitmap bitmap;
        try {
            // The default is this bundled asset, or the launcher icon if the asset cannot be
            // opened; neither is scaled to width and height.
            InputStream inputStream = context.getResources().getAssets().open("web/img/home_video.png");
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e1) {
            e1.printStackTrace();
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }
        return bitmap;
    }

    /**
     * drawable 写入文件
     *
     * @param context  上下文
     * @param filename 文件名称
     * @param drawable that resource
     */
    public static String apkThumbSaveToPath(Context context, String filename, Drawable drawable) {
        // The filename is used unchanged, so its extension decides PNG or JPEG in bitmapToPath. A
        // drawable with no intrinsic size reports -1, and createBitmap then throws.
        File file = new File(getDir(context), filename);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        // 将drawable 内容画到画布中
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // A non-opaque drawable gets ARGB_8888 to keep its transparency, and an opaque one gets
        // the smaller RGB_565. The bounds equal the bitmap size, so the drawing fills it exactly.
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return ThumbUtils.bitmapToPath(context, filename, bitmap);
    }
}
