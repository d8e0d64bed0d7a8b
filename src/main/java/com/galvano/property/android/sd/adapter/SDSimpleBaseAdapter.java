/*
 * Generic list adapter base: subclasses supply a layout id and a bind step. getView inflates a row
 * only when no recycled view is given, then always binds the item. It also tracks one selected
 * position, which subclasses can read while binding.
 */
package com.galvano.property.android.sd.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的列表适配器：子类给出条目布局并绑定数据，复用convertView。
 * 记录一个选中位置，初始为-1（没有选中）。
 */
public abstract class SDSimpleBaseAdapter<T> extends BaseAdapter {

    /**
     * Never null after construction, because setData puts an empty list in place of null.
     */
    protected List<T> mListModel = new ArrayList<T>();
    protected Activity mActivity;
    protected LayoutInflater mInflater;
    protected int mSelectedPosition = -1;

    public SDSimpleBaseAdapter(List<T> listModel, Activity activity) {
        setData(listModel);
        this.mActivity = activity;
        this.mInflater = activity.getLayoutInflater();
    }

    /**
     * 换数据，null当作空列表；不会自动刷新
     */
    public void setData(List<T> listModel) {
        if (listModel != null) {
            // The list is kept by reference, so changes made to it elsewhere show up after
            // notifyDataSetChanged.
            this.mListModel = listModel;
        } else {
            this.mListModel = new ArrayList<T>();
        }
    }

    public int getmSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Pass notify false to set the position now and refresh later along with other changes.
     */
    public void setmSelectedPosition(int position, boolean notify) {
        this.mSelectedPosition = position;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mListModel.size();
    }

    @Override
    public T getItem(int position) {
        // Throws IndexOutOfBoundsException for positions outside 0 to getCount()-1.
        return mListModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout is chosen only when inflating, so a recycled row keeps the layout it was
            // first inflated with, even if getLayoutId would now choose another for this position.
            // attachToRoot is false so the list adds the row itself, using the parent's layout
            // params.
            convertView = mInflater.inflate(getLayoutId(position, convertView, parent), parent, false);
        }
        bindData(position, convertView, parent, getItem(position));
        return convertView;
    }

    public abstract int getLayoutId(int position, View convertView, ViewGroup parent);

    public abstract void bindData(int position, View convertView, ViewGroup parent, T model);
}
