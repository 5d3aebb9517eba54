/*
 * Binds VideoFolderInfo entries to rows showing the folder name, its parent path and a front cover
 * image loaded from a local file. In the parent path, "storage/emulated/0" is replaced with the
 * internal storage label. For example, "/storage/emulated/0/Movies" is shown as "/" followed by
 * that label and then "/Movies".
 */
package com.ralnevan.gentlybackup.adapter.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevan.gentlybackup.BaseApplication;
import com.ralnevan.gentlybackup.R;
import com.ralnevan.gentlybackup.adapter.base.SimpleAdapter;
import com.ralnevan.gentlybackup.scan.video.VideoFolderInfo;

import java.util.List;

public class VideoFolderAdapter extends SimpleAdapter<VideoFolderInfo> {

    public VideoFolderAdapter(Context context, List<VideoFolderInfo> data) {
        super(context, data);
    }

    /**
     * Rows get no click listener from this adapter, so the body is left empty.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A layout is inflated only when no recycled row is handed in; otherwise the existing row
        // is rebound.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_video_folder, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.video_folder_name)).setText(getItem(position).getFolderName());
        ((TextView) convertView.findViewById(R.id.video_folder_parent)).setText(getItem(position).getFolderParent().replace("storage/emulated/0", context.getString(R.string.internal_storage)));
        BaseApplication.imageLoader.displayImage("file://" + getItem(position).getFrontCover(), (ImageView) convertView.findViewById(R.id.video_folder_img));
        return convertView;
    }


}
