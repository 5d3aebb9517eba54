/*
 * Shows one row per received-download summary: a label and icon picked by file type, plus two
 * counter lines built from string resources around the entry's numbers. Rows are display only, and
 * the click handler does nothing.
 */
package com.ralnevan.gentlybackup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevan.gentlybackup.R;
import com.ralnevan.gentlybackup.adapter.base.SimpleAdapter;
import com.ralnevan.gentlybackup.entity.ReceivedDownloadBean;

import java.util.List;

public class ReceivedDownloadAdapter extends SimpleAdapter<ReceivedDownloadBean> {
    public ReceivedDownloadAdapter(Context context, List<ReceivedDownloadBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_received_download, parent, false);
        }
        // A file type outside these four cases leaves the label and icon that a recycled view last
        // showed.
        switch (getItem(position).getFileType()) {
            case music:
                ((TextView) convertView.findViewById(R.id.download_category_name)).setText(R.string.music);
                ((ImageView) convertView.findViewById(R.id.thumb)).setImageResource(R.mipmap.category_music);
                break;
            case album:
                ((TextView) convertView.findViewById(R.id.download_category_name)).setText(R.string.album);
                ((ImageView) convertView.findViewById(R.id.thumb)).setImageResource(R.mipmap.category_photo);
                break;
            case video:
                ((TextView) convertView.findViewById(R.id.download_category_name)).setText(R.string.video);
                ((ImageView) convertView.findViewById(R.id.thumb)).setImageResource(R.mipmap.category_video);
                break;
            case apk:
                ((TextView) convertView.findViewById(R.id.download_category_name)).setText(R.string.apk);
                ((ImageView) convertView.findViewById(R.id.thumb)).setImageResource(R.mipmap.category_app);
                break;

        }
        // Each counter line is a prefix resource, the number and a unit resource joined together,
        // e.g. a downloaded count of 5 yields the downloaded prefix, "5" and the item suffix.
        String downloaded = context.getString(R.string.downloaded)+getItem(position).getDownloaded()+context.getString(R.string.item);
        ((TextView) convertView.findViewById(R.id.downloaded)).setText(downloaded);
        String downloadReceived = context.getString(R.string.download_received)+getItem(position).getDownloadReceived()+context.getString(R.string.item);
        ((TextView) convertView.findViewById(R.id.download_received)).setText(downloadReceived);
        return convertView;
    }

    /**
     * Rows have no click behaviour.
     */
    @Override
    public void onClick(View v) {

    }


}
