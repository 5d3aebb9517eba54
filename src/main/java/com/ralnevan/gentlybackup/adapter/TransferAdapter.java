/*
 * Renders one row per transfer item: file name, a status line, a progress bar, a thumbnail and the
 * raw download type string. The download type decides the status line. "FINISH" shows the save
 * path with the internal storage prefix replaced by a localized label, "ERROR" shows zero progress
 * and zero speed, and anything else, including null, shows live percentage and speed.
 */
package com.ralnevan.gentlybackup.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnevan.gentlybackup.BaseApplication;
import com.ralnevan.gentlybackup.R;
import com.ralnevan.gentlybackup.adapter.base.SimpleAdapter;
import com.ralnevan.gentlybackup.entity.TransferItem;
import com.ralnevan.gentlybackup.utils.FileUtils;

import java.util.List;

public class TransferAdapter extends SimpleAdapter<TransferItem>{
    public TransferAdapter(Context context, List<TransferItem> data) {
        super(context, data);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_transfer, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.file_name)).setText(getItem(position).getFilename());
        // Built up front for the in-progress case, e.g. progress 42 gives "42%", six spaces, then
        // the speed formatted by FileUtils.getPrintSize and "/s".
        String progressText = getItem(position).getProgress() + "%      " + FileUtils.getPrintSize(getItem(position).getSpeed()) + "/s";
        // Null checks come first so an item without a type falls through to the live progress
        // text.
        if (getItem(position).getDownloadType() != null && getItem(position).getDownloadType().equals("FINISH")) {
            // Any exception while building the path text, such as a null save path, is logged with
            // the path, and the status line keeps its previous text.
            try {
                ((TextView) convertView.findViewById(R.id.file_progress_text)).setText(getItem(position).getFileSavePath().replace("storage/emulated/0", context.getString(R.string.internal_storage)));
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("出现异常的文件保存地址", "" + getItem(position).getFileSavePath());
            }
        } else if (getItem(position).getDownloadType() != null && getItem(position).getDownloadType().equals("ERROR")) {
            ((TextView) convertView.findViewById(R.id.file_progress_text)).setText("0%      0MB/s");
        } else {
            ((TextView) convertView.findViewById(R.id.file_progress_text)).setText(progressText);
        }
        // An errored item always shows an empty bar, whatever progress it last recorded.
        if (getItem(position).getDownloadType() != null && getItem(position).getDownloadType().equals("ERROR")) {
            ((ProgressBar) convertView.findViewById(R.id.file_progress)).setProgress(0);
        } else {
            ((ProgressBar) convertView.findViewById(R.id.file_progress)).setProgress(getItem(position).getProgress());
        }
        BaseApplication.imageLoader.displayImage(getItem(position).getThumbUrl(), (ImageView) convertView.findViewById(R.id.thumb));
        // With a null type the label is not reset, so a recycled row keeps its previous type text.
        if (getItem(position).getDownloadType() != null) {
            ((TextView) convertView.findViewById(R.id.file_type)).setText(getItem(position).getDownloadType());
        }
        return convertView;
    }
}
