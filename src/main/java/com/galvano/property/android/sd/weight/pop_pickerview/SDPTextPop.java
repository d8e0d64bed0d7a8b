/*
 * Shows a popup with a list of PopText names between a left and a right text button, and keeps the
 * last tapped row as the current selection. Tapping a row stores its name and position in this
 * object, tells the listener, moves the highlight and redraws the list. The right button then
 * hands that stored pair to the listener, while the left button passes only its view. setLvDate
 * fills the list after construction. The listener must be set before rows can be selected, because
 * row taps do nothing while it is null.
 */
package com.galvano.property.android.sd.weight.pop_pickerview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvano.property.android.R;
import com.galvano.property.android.sd.adapter.SDSimpleBaseAdapter;
import com.galvano.property.android.sd.entity.PopText;
import org.xutils.common.util.LogUtil;
import com.galvano.property.android.sd.utils.SDViewBinder;
import com.galvano.property.android.sd.weight.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SDPTextPop extends SDPWindowBase {

    private TextView tv_left;
    private TextView tv_right;

    /**
     * Starts at 0, and sSelectStr starts at null, so a right-button tap before any row tap or
     * setter call reports position 0 with a null name.
     */
    private int sSelectPos;
    private String sSelectStr;
    private ListView lv_pop;
    private PopWindowAdapter adapter;
    private List<PopText> listBean = new ArrayList<>();
    public PicekerViewActionPopListener mListener;
    private Activity mActivity;
    private int layId;

    public SDPTextPop(Activity mActivity) {
        this.mActivity = mActivity;
        init();
    }

    public String getsSelectStr() {
        return sSelectStr;
    }

    public int getsSelectPos() {
        return sSelectPos;
    }

    public void setsSelectPos(int sSelectPos) {
        this.sSelectPos = sSelectPos;
    }

    public void setsSelectStr(String sSelectStr) {
        this.sSelectStr = sSelectStr;
    }

    public void setmListener(PicekerViewActionPopListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Runs from the constructor after mActivity is assigned, because the adapter built below needs
     * the activity to inflate rows and read colors.
     */
    private void init() {
        setContentView(R.layout.sd_pop_text);
        tv_left = (TextView) getContentView().findViewById(R.id.tv_left);
        tv_right = (TextView) getContentView().findViewById(R.id.tv_right);
        lv_pop = (ListView) getContentView().findViewById(R.id.lv_pop);
        // The adapter starts on the empty listBean, so no rows appear until setLvDate supplies
        // data.
        adapter = new PopWindowAdapter(listBean, mActivity);
        lv_pop.setAdapter(adapter);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClickLeft(view);
                }
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    LogUtil.d(getsSelectStr());
                    mListener.onClickRight(view, getsSelectStr(), getsSelectPos());
                }
            }
        });
    }


    /**
     * layId is only stored and returned here; nothing in this class inflates it.
     */
    public int getView() {
        return layId;
    }

    public void setView(int layId) {
        this.layId = layId;
    }

    public void setTextLeft(String str) {
        tv_left.setText(str);
    }

    public void setTextRight(String str) {
        tv_right.setText(str);
    }

    /**
     * Replaces the list reference rather than copying into it, so the adapter uses the caller's
     * own list and later changes to it show after the next notifyDataSetChanged.
     */
    public void setLvDate(List<PopText> list) {
        listBean = list;

        adapter.setData(listBean);
        adapter.notifyDataSetChanged();
    }

    /**
     * 条目回调
     */
    public interface SDLvItemDataListener {

        void setItem(String item);

    }


    class PopWindowAdapter extends SDSimpleBaseAdapter<PopText> {

        public PopWindowAdapter(
                List<PopText> listModel, Activity activity) {
            super(listModel, activity);
        }

        @Override
        public int getLayoutId(int position, View convertView,
                               ViewGroup parent) {
            return R.layout.sd_item_pop_lv;
        }

        @Override
        public void bindData(final int position, View convertView,
                             ViewGroup parent, final PopText model) {

            TextView tv_address = ViewHolder.get(R.id.tv_address,
                    convertView);

            if (model == null) {
                return;
            }
            SDViewBinder.setTextView(tv_address, model.getName());
            // The selected row is drawn at size 15 with color_text2 and every other row at 13 with
            // color_text4. Both branches set color and size because a recycled row view keeps the
            // styling of the row it showed before.
            if (position == getmSelectedPosition()) {
                tv_address.setTextColor(mActivity.getResources().getColor(R.color.color_text2));
                tv_address.setTextSize(15);
            } else {
                tv_address.setTextColor(mActivity.getResources().getColor(R.color.color_text4));
                tv_address.setTextSize(13);
            }


            // A new click listener is set on each bind and captures this row's position and model,
            // so a recycled view always reports the row it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The selection fields are set before setItem so the listener can already read
                    // them through the getters; the highlight moves and the list redraws only
                    // afterwards.
                    if (mListener != null) {
                        LogUtil.d(model.getName());
                        setsSelectStr(model.getName());
                        setsSelectPos(position);
                        mListener.setItem(model.getName(), position);
                        setmSelectedPosition(position, true);
                        notifyDataSetChanged();
                    }
                }
            });
        }

    }


    /**
     * pickerView按钮点击回调
     */
    public interface PicekerViewActionPopListener {
        void onClickLeft(View v);

        void onClickRight(View v, String select, int num);

        void setItem(String select, int num);
    }

}
