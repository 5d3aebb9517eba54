/*
 * Fills a grid with album images, each a center-cropped square about a quarter of the screen wide.
 * The square size is computed once in the constructor and used both for the view's layout params
 * and as the decode target, so loaded bitmaps match the cell size.
 */
package com.ralnevan.gentlybackup.adapter.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralnevan.gentlybackup.BaseApplication;
import com.ralnevan.gentlybackup.R;
import com.ralnevan.gentlybackup.adapter.base.SimpleAdapter;
import com.ralnevan.gentlybackup.scan.album.AlbumInfo;
import com.ralnevan.gentlybackup.utils.DensityUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.List;

public class AlbumGridAdapter extends SimpleAdapter<AlbumInfo> {

    private int imageSize;

    public AlbumGridAdapter(Context context, List<AlbumInfo> data) {
        super(context, data);
        // A quarter of the screen width minus 4dp of spacing, e.g. 1080 px gives 270 px before the
        // 4dp is subtracted.
        imageSize = DensityUtils.getScreenW(context) / 4;
        imageSize -= DensityUtils.dp2px(4);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_album_grid, parent, false);
            ((ImageView) convertView.findViewById(R.id.album)).setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Size is applied only on inflation; recycled cells keep it.
            convertView.findViewById(R.id.album).getLayoutParams().width = imageSize;
            convertView.findViewById(R.id.album).getLayoutParams().height = imageSize;
        }
        BaseApplication.imageLoader.displayImage("file://" + getItem(position).getImageFile(), (ImageView) convertView.findViewById(R.id.album), new ImageSize(imageSize, imageSize));
        return convertView;
    }
}
