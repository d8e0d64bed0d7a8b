package com.galvano.property.android.sd.utils;

import android.widget.TextView;

/**
 * Sets a TextView's text; null content shows as empty text.
 */
public class SDViewBinder {

    public static void setTextView(TextView textView, String content) {
        textView.setText(content);
    }
}
