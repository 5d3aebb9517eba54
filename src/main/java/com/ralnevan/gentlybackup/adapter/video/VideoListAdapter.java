/*
 * Binds VideoInfo entries to rows showing the video name, its file path and a thumbnail. In the
 * file path, "storage/emulated/0" is replaced with the internal storage label. The thumbnail path
 * is loaded as a file URI.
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
import com.ralnevan.gentlybackup.scan.video.VideoInfo;

import java.util.List;

public class VideoListAdapter extends SimpleAdapter<VideoInfo> {

    public VideoListAdapter(Context context, List<VideoInfo> data) {
        super(context, data);
    }

    /**
     * No row view registers this adapter as its listener, so clicks are never routed here.
     */
    @Override
    public void onClick(View v) {
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A layout is inflated only when no recycled row is supplied.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_video_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.video_name)).setText(getItem(position).getVideoName());
        ((TextView) convertView.findViewById(R.id.video_path)).setText(getItem(position).getVideoFile().replace("storage/emulated/0", context.getString(R.string.internal_storage)));
        BaseApplication.imageLoader.displayImage("file://" + getItem(position).getVideoThumb(), (ImageView) convertView.findViewById(R.id.video_img));
        return convertView;
    }


}
