/*
 * NumberPicker that can be declared in layouts, with a helper that returns the text shown for the
 * current value.
 */
package com.galvano.property.android.sd.weight.pop_pickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 数字滚轮，可在布局里直接使用
 */
public class NumberPickerView extends NumberPicker {

    public NumberPickerView(Context context) {
        super(context);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 当前值显示的文字：设置了displayedValues时取对应项，否则就是数字本身
     */
    public String getContentByCurrValue() {
        String[] displayedValues = getDisplayedValues();
        if (displayedValues != null) {
            // displayedValues is indexed from zero while values start at getMinValue(); with min 5
            // and value 7 this reads index 2.
            return displayedValues[getValue() - getMinValue()];
        }
        return String.valueOf(getValue());
    }
}
