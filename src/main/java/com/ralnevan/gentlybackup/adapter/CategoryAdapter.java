/*
 * Binds a list of Category entries to cells, each with a square thumbnail a third of the screen
 * wide, a name, a size and a select toggle. Both the cell and its toggle are routed to this
 * adapter's onClick, which tells them apart by view id and finds the entry through the position
 * that getView stores as each view's tag. Tapping a cell opens a browsing activity chosen by the
 * entry's file type. Tapping the toggle flips the entry's selection, recounts selected entries
 * over the whole list and passes the count to the CallBack. Entries flagged as transiting show a
 * transiting label and ignore toggle taps.
 */
package com.ralnevan.gentlybackup.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevan.gentlybackup.BaseApplication;
import com.ralnevan.gentlybackup.R;
import com.ralnevan.gentlybackup.activity.album.AlbumFolderActivity;
import com.ralnevan.gentlybackup.activity.apk.ApkListActivity;
import com.ralnevan.gentlybackup.activity.music.MusicFolderActivity;
import com.ralnevan.gentlybackup.activity.video.VideoFolderActivity;
import com.ralnevan.gentlybackup.adapter.base.SimpleAdapter;
import com.ralnevan.gentlybackup.entity.Category;
import com.ralnevan.gentlybackup.utils.DensityUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.List;

public class CategoryAdapter extends SimpleAdapter<Category> {

    /**
     * Edge in pixels of the square thumbnail, fixed at construction as screen width divided by 3
     * with integer division, e.g. 1080 px wide gives 360.
     */
    private int imageSize;
    public CategoryAdapter(Context context, List<Category> data, CallBack callBack) {
        super(context, data);
        // The select branch of onClick calls this without a null check, so a non-null callback is
        // needed whenever the toggles can be tapped.
        this.callBack = callBack;
        imageSize = DensityUtils.getScreenW(context)/3;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.category_layout:
                Intent intent;
                // The tag is the position written in getView, so it indexes data directly; a file
                // type other than the four listed cases starts nothing.
                switch (data.get((Integer) v.getTag()).getFileType()) {
                    case music:
                        intent = new Intent(context, MusicFolderActivity.class);
                        context.startActivity(intent);
                        break;
                    case album:
                        intent = new Intent(context, AlbumFolderActivity.class);
                        context.startActivity(intent);
                        break;
                    case video:
                        intent = new Intent(context, VideoFolderActivity.class);
                        context.startActivity(intent);
                        break;
                    case apk:
                        intent = new Intent(context, ApkListActivity.class);
                        context.startActivity(intent);
                        break;
                }
                break;
            case R.id.select:
                Category category = getItem((Integer) v.getTag());
                // A transiting entry keeps its selection state, and the callback is not fired for
                // that tap.
                if (category.isTransiting()) {
                    return;
                }
                category.setSelect(!category.isSelect());
                // The count is rebuilt over the whole list instead of being adjusted by one, so it
                // stays correct however many toggles occur; e.g. with three selected, deselecting
                // one reports 2.
                int selected = 0;
                for (Category item : data) {
                    if (item.isSelect()) {
                        selected ++;
                    }
                }
                callBack.changeSelectItem(selected);
                ((TextView) v).setText(category.isSelect() ? R.string.select_item : R.string.unselect_item);
                // v carries R.id.select itself, so findViewById returns v and the tapped button is
                // restyled in place without rebinding the list.
                v.findViewById(R.id.select).setBackgroundResource(category.isSelect() ? R.color.colorPrimary : R.color.colorAccentLight);
                break;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_category, parent, false);
            // Sizing happens only when a view is first inflated; recycled views keep these layout
            // params.
            convertView.findViewById(R.id.category_img).getLayoutParams().width = imageSize;
            convertView.findViewById(R.id.category_img).getLayoutParams().height = imageSize;
            // The cell and its toggle share this adapter as listener, and onClick dispatches on
            // their ids.
            convertView.setOnClickListener(this);
            convertView.findViewById(R.id.select).setOnClickListener(this);
        }

        ((TextView) convertView.findViewById(R.id.select)).setText(getItem(position).isSelect() ? R.string.select_item : R.string.unselect_item);
        convertView.findViewById(R.id.select).setBackgroundResource(getItem(position).isSelect() ? R.color.colorPrimary : R.color.colorAccentLight);
        // This runs after the selection styling so that the transiting label and colour override
        // it.
        if (getItem(position).isTransiting()) {
            ((TextView) convertView.findViewById(R.id.select)).setText(R.string.transiting);
            convertView.findViewById(R.id.select).setBackgroundResource(R.color.colorPrimaryWhite);
        }
        ((TextView) convertView.findViewById(R.id.category_name)).setText(getItem(position).getCategoryName());
        ((TextView) convertView.findViewById(R.id.category_size)).setText(getItem(position).getCategorySize());
        BaseApplication.imageLoader.displayImage("file://" + getItem(position).getCategoryThumb(), (ImageView) convertView.findViewById(R.id.category_img), new ImageSize(imageSize, imageSize));
        // Tags are rewritten on every bind because a recycled view may now show a different
        // position.
        convertView.findViewById(R.id.select).setTag(position);
        convertView.setTag(position);
        return convertView;
    }

    private CallBack callBack;
    /**
     * Receives the total number of selected entries after each accepted toggle.
     */
    public interface CallBack {
        void changeSelectItem(int selectedItems);
    }
}
