/*
 * Confirm dialog whose content is one centred TextView built in code; setTextContent returns this
 * for chaining.
 */
package com.galvano.property.android.sd.weight.dialogs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galvano.property.android.R;

/**
 * 显示一段文字内容的确认对话框
 */
public class SDDialogConfirm extends SDDialogCustom {

    private String textContent;

    public SDDialogConfirm() {
    }

    public SDDialogConfirm setTextContent(String text) {
        this.textContent = text;
        return this;
    }

    @Override
    protected View createContentView(Context context) {
        TextView tvContent = new TextView(context);
        tvContent.setGravity(Gravity.CENTER);
        // The value 16 is in sp, the default unit of setTextSize(float).
        tvContent.setTextSize(16);
        tvContent.setTextColor(context.getResources().getColor(R.color.color_text2));
        // Null content leaves an empty line; the view is never hidden.
        tvContent.setText(textContent);
        return tvContent;
    }
}
