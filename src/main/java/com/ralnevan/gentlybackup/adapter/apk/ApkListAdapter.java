/*
 * Binds ApkInfo entries to list rows that show the app's name, package name, size text and a
 * thumbnail loaded from a local file. Each row also has an uninstall button. getView stores the
 * row position as that button's tag, and onClick reads it back to find the entry. onClick then
 * starts the uninstall through AppUtils and reports the position to the CallBack passed to the
 * constructor.
 */
package com.ralnevan.gentlybackup.adapter.apk;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevan.gentlybackup.BaseApplication;
import com.ralnevan.gentlybackup.R;
import com.ralnevan.gentlybackup.adapter.base.SimpleAdapter;
import com.ralnevan.gentlybackup.scan.apk.ApkInfo;
import com.ralnevan.gentlybackup.utils.AppUtils;

import java.util.List;

public class ApkListAdapter extends SimpleAdapter<ApkInfo> {

    private CallBack callBack;

    /**
     * Told the position of a row once its uninstall has been started; nothing in this adapter
     * removes the entry from data.
     */
    public interface CallBack {
        void uninstall(int position);
    }

    /**
     * callBack is stored without a null check, and onClick calls it on every uninstall click, so
     * it must not be null.
     */
    public ApkListAdapter(Context context, List<ApkInfo> data, CallBack callBack) {
        super(context, data);
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.uninstall: {
                // The tag is set to an Integer in getView, so this unboxing cast holds for buttons
                // bound by this adapter.
                int position = (int) v.getTag();
                ApkInfo apkInfo = data.get(position);
                // The cast means context must be an Activity for the uninstall to start.
                AppUtils.uninstallApp((Activity) context, apkInfo.getPackageName());
                callBack.uninstall(position);
                break;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_apk_list, parent, false);
            // The listener is attached only when a row is first inflated; a recycled row already
            // carries it.
            convertView.findViewById(R.id.uninstall).setOnClickListener(this);
        }
        ((TextView) convertView.findViewById(R.id.app_name)).setText(getItem(position).getName());
        ((TextView) convertView.findViewById(R.id.app_package_name)).setText(getItem(position).getPackageName());
        ((TextView) convertView.findViewById(R.id.app_size)).setText(getItem(position).getSize());
        BaseApplication.imageLoader.displayImage("file://" + getItem(position).getApkThumb(), (ImageView) convertView.findViewById(R.id.app_img));
        // The tag is written again on every bind because convertView may be a recycled row that
        // last showed another position.
        convertView.findViewById(R.id.uninstall).setTag(position);
        return convertView;
    }
}
