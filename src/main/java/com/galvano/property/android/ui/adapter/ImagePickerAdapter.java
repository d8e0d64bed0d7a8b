/*
 * RecyclerView adapter for the selected images, plus a trailing add cell while fewer than
 * maxImgCount images are held. setImages copies the given list and getImages returns a copy, so
 * callers never hold the adapter's own list. Each holder stores the position to report when
 * tapped, IMAGE_ITEM_ADD for the add cell, and passes it to the single listener.
 */
package com.galvano.property.android.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galvano.property.android.R;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片列表，未选满时最后多一个"添加"格子
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {

    /**
     * Negative, so it can't collide with a real image index.
     */
    public static final int IMAGE_ITEM_ADD = -1; //点击"添加"格子时回调的位置

    private int maxImgCount; //最多可选图片数
    private Context mContext;
    private ArrayList<ImageItem> mData;
    private LayoutInflater mInflater;
    private OnRecyclerViewItemClickListener listener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public ImagePickerAdapter(Context mContext, List<ImageItem> data, int maxImgCount) {
        this.mContext = mContext;
        this.maxImgCount = maxImgCount;
        this.mInflater = LayoutInflater.from(mContext);
        setImages(data);
    }

    public void setImages(List<ImageItem> data) {
        // data must not be null; because of the copy, later changes to the caller's list don't
        // show until setImages is called again.
        mData = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        return new ArrayList<>(mData);
    }

    /**
     * 是否显示"添加"格子
     */
    private boolean showAdd() {
        // With a maximum of 9, eight images give nine rows including the add cell; nine images
        // give nine rows and no add cell.
        return mData.size() < maxImgCount;
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPicViewHolder(mInflater.inflate(R.layout.list_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return showAdd() ? mData.size() + 1 : mData.size();
    }

    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iv_img;
        private int clickPosition;

        public SelectedPicViewHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
        }

        public void bind(int position) {
            //设置条目的点击事件
            itemView.setOnClickListener(this);
            // Only the index just past the data can be the add cell, and that row exists only
            // while showAdd() is true.
            if (position == mData.size()) {
                //最后一个是"添加"格子
                Glide.clear(iv_img);
                iv_img.setImageResource(android.R.drawable.ic_input_add);
                // Set on every bind because one holder is reused between image rows and the add
                // row.
                clickPosition = IMAGE_ITEM_ADD;
            } else {
                Glide.with(mContext).load(mData.get(position).path).into(iv_img);
                clickPosition = position;
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports the position captured at bind time, not the adapter position at the
                // moment of the click.
                listener.onItemClick(v, clickPosition);
            }
        }
    }
}
