/*
 * A base for list adapters that keeps a Context and a backing list and answers count, item and id
 * queries from that list. Subclasses supply getView and onClick. addData and setData change the
 * list, call the optional updateData hook, and then call notifyDataSetChanged. The hook therefore
 * runs before the views are told to refresh.
 */
package com.ralnevan.gentlybackup.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleAdapter<T> extends BaseAdapter implements View.OnClickListener {

    protected Context context;
    protected List<T> data;

    public SimpleAdapter(Context context, List<T> data) {
        this.context = context;
        // A null list becomes an empty ArrayList so that getCount works. A non-null list is kept
        // by reference, so later outside changes to it show up here.
        this.data = data == null ? new ArrayList<T>() : data;
        // Runs inside the superclass constructor, so an override sees the subclass's own field
        // initializers not yet applied.
        initData();
    }

    public void initData() {
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        // Positions at or past the end give null, but a negative position still reaches data.get
        // and throws.
        if (position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    private updateData updateData;

    public interface updateData {
        void updateData();
    }


    public void addData(List<T> dataBeanList) {
        data.addAll(dataBeanList);
        if (updateData != null) {
            updateData.updateData();
        }
        notifyDataSetChanged();
    }

    public void addData(T dataBeanList) {
        data.add(dataBeanList);
        if (updateData != null) {
            updateData.updateData();
        }
        notifyDataSetChanged();
    }

    public void setData(List<T> data) {
        this.data = data;
        if (updateData != null) {
            updateData.updateData();
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data == null ? new ArrayList<T>() : data;
    }

    public void setUpdateData(updateData updateData) {
        this.updateData = updateData;
    }

    /**
     * The cast to T is unchecked. When clickable is true, this adapter becomes the listener, so
     * the subclass's onClick gets the click.
     */
    protected <T extends View> T findViewById(View parent, int id, boolean clickable) {
        T view = parent.findViewById(id);
        if (clickable) {
            view.setOnClickListener(this);
        }
        return view;
    }
}
