/*
 * Lists album folders with the music folder row layout: folder name, parent path with the internal
 * storage prefix swapped for a localized label, and a center-cropped cover image. The cover is
 * decoded at a fixed 60dp square, and rows have no click handling.
 */
package com.ralnevan.gentlybackup.adapter.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevan.gentlybackup.BaseApplication;
import com.ralnevan.gentlybackup.R;
import com.ralnevan.gentlybackup.adapter.base.SimpleAdapter;
import com.ralnevan.gentlybackup.scan.album.AlbumFolderInfo;
import com.ralnevan.gentlybackup.utils.DensityUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.List;

public class AlbumFolderAdapter extends SimpleAdapter<AlbumFolderInfo> {

    private int imageSize;
    public AlbumFolderAdapter(Context context, List<AlbumFolderInfo> data) {
        super(context, data);
        // Decode target for the cover, 60dp converted to pixels once at construction.
        imageSize = DensityUtils.dp2px(60);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_music_folder, parent, false);
            ((ImageView) convertView.findViewById(R.id.music_folder_img)).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ((TextView) convertView.findViewById(R.id.music_folder_name)).setText(getItem(position).getFolderName());
        ((TextView) convertView.findViewById(R.id.music_folder_parent)).setText(getItem(position).getFolderParent().replace("storage/emulated/0", context.getString(R.string.internal_storage)));
        BaseApplication.imageLoader.displayImage("file://" + getItem(position).getFrontCover(), (ImageView) convertView.findViewById(R.id.music_folder_img), new ImageSize(imageSize, imageSize));
        return convertView;
    }
}
