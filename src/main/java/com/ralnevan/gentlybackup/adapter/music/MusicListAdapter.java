/*
 * Binds MusicInfo entries to rows showing the track name, the album name and a cover image. The
 * cover path is passed to the shared image loader as a file URI. Rows are inflated only when no
 * recycled view is supplied.
 */
package com.ralnevan.gentlybackup.adapter.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevan.gentlybackup.BaseApplication;
import com.ralnevan.gentlybackup.R;
import com.ralnevan.gentlybackup.adapter.base.SimpleAdapter;
import com.ralnevan.gentlybackup.scan.music.MusicInfo;

import java.util.List;

public class MusicListAdapter extends SimpleAdapter<MusicInfo> {

    public MusicListAdapter(Context context, List<MusicInfo> data) {
        super(context, data);
    }

    /**
     * The rows register no click listener here, so there is nothing to handle.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row skips inflation, and every text and image is overwritten below, so no
        // stale values remain.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_music_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.music_name)).setText(getItem(position).getMusicName());
        ((TextView) convertView.findViewById(R.id.music_album)).setText(getItem(position).getAlbumName());
        BaseApplication.imageLoader.displayImage("file://" + getItem(position).getMusicCover(), (ImageView) convertView.findViewById(R.id.music_img));
        return convertView;
    }


}
