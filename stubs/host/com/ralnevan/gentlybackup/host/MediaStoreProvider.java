/*
 * Host stand-in for Robolectric (tests and the start only): Android's media database, which
 * Robolectric lacks. It answers MediaStore queries for images and audio with the files found
 * under external storage, leaving out hidden folders and the apps' folder "Android", as the
 * device's media scanner does. Registered for the authority "media".
 */
package com.ralnevan.gentlybackup.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");
    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "flac", "wav", "ogg", "amr");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only whether the URI has an "audio" segment matters here: projection, selection, its
        // arguments and sortOrder are ignored, so every caller gets all five columns and every
        // matching file in folder order, unlike Android's MediaStore, which filters and sorts.
        boolean audio = uri.getPathSegments().contains("audio");
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.ALBUM});
        add(cursor, Environment.getExternalStorageDirectory(), audio ? AUDIO : IMAGES);
        return cursor;
    }

    private void add(MatrixCursor cursor, File folder, List<String> extensions) {
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            if (name.startsWith(".") || file.getPath().equals(Environment.getExternalStorageDirectory() + "/Android")) {
                continue;
            }
            if (file.isDirectory()) {
                add(cursor, file, extensions);
            } else if (extensions.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase())) {
                // ARTIST is always "<unknown>" and ALBUM is the parent folder's name, where the
                // device's media scanner reads both from the file's tags.
                cursor.addRow(new Object[]{file.getAbsolutePath(), name, file.getParentFile().getName(), "<unknown>", file.getParentFile().getName()});
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
