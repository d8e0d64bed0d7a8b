/*
 * Shows a popup with three NumberPickerView columns, each with its own title, between a left and a
 * right text button. Callers set the titles, the button texts and each column's range and start
 * value. The right button reads the content of all three columns at tap time and passes them to
 * the listener in date, hour, minute order, while the left button passes only its view. Clicks are
 * ignored while no listener is set.
 */
package com.galvano.property.android.sd.weight.pop_pickerview;

import android.view.View;
import android.widget.TextView;

import com.galvano.property.android.R;

public class SDPickerViewPop extends SDPWindowBase {

    private TextView tv_left;
    private TextView tv_right;
    /**
     * The title and picker fields are public, so callers can configure these views directly as
     * well as through the setters.
     */
    public TextView picker_title_01;
    public TextView picker_title_02;
    public TextView picker_title_03;
    public NumberPickerView picker_date;
    public NumberPickerView picker_hour;
    public NumberPickerView picker_min;
    public PicekerViewActionPopListener mListener;
    private int layId;

    public SDPickerViewPop() {
        init();
    }

    public void setmListener(PicekerViewActionPopListener mListener) {
        this.mListener = mListener;
    }

    private void init() {
        setContentView(R.layout.sd_pop_pickerview);
        tv_left = (TextView) getContentView().findViewById(R.id.tv_left);
        tv_right = (TextView) getContentView().findViewById(R.id.tv_right);
        picker_title_01 = (TextView) getContentView().findViewById(R.id.picker_title_no1);
        picker_title_02 = (TextView) getContentView().findViewById(R.id.picker_title_no2);
        picker_title_03 = (TextView) getContentView().findViewById(R.id.picker_title_no3);
        picker_date = (NumberPickerView) getContentView().findViewById(R.id.picker_date);
        picker_hour = (NumberPickerView) getContentView().findViewById(R.id.picker_hour);
        picker_min = (NumberPickerView) getContentView().findViewById(R.id.picker_min);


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
                    // Values are read when the button is pressed, so the listener gets what each
                    // column shows at that moment, not the start values set earlier.
                    mListener.onClickRight(view,getPickerDate(),getPickerHour(),getPickerMin());
                }
            }
        });


    }

    /**
     * layId is only stored and returned; nothing here inflates it.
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


    public void setPickerLeft(String s) {
        picker_title_01.setText(s);
    }

    public void setPickerMid(String s) {
        picker_title_02.setText(s);
    }

    public void setPickerRight(String s) {
        picker_title_03.setText(s);
    }

    /**
     * Sets the column's bounds first and its current value last. For example, 0, 23, 8 gives a
     * column running from 0 to 23 that starts at 8.
     */
    public void setPickerDate(int min,int max,int value) {
        picker_date.setMinValue(min);
        picker_date.setMaxValue(max);
        picker_date.setValue(value);
    }
    /**
     * Here the maximum is set before the minimum, unlike the other two setters; the value is still
     * set last.
     */
    public void setPickerHour(int min,int max,int value) {
        picker_hour.setMaxValue(max);
        picker_hour.setMinValue(min);
        picker_hour.setValue(value);
    }
    public void setPickerMin(int min,int max,int value) {
        picker_min.setMinValue(min);
        picker_min.setMaxValue(max);
        picker_min.setValue(value);
    }

    /**
     * Returns the picker's content for its current value rather than the raw int, so the string
     * depends on the content the picker was given.
     */
    public String getPickerDate() {
        return picker_date.getContentByCurrValue();
    }

    public String getPickerHour() {
        return picker_hour.getContentByCurrValue();
    }

    public String getPickerMin() {
        return picker_min.getContentByCurrValue();
    }


    /**
     * pickerView按钮点击回调
     */
    public interface PicekerViewActionPopListener {
        void onClickLeft(View v);
        /**
         * str0, str1 and str2 come from the date, hour and minute pickers in that order.
         */
        void onClickRight(View v,String str0,String str1, String str2);
    }
}
