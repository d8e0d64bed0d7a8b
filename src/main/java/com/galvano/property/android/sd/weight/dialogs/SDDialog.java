/*
 * Tip dialog built on SDDialogCustom. Setters record the icon, title, two content lines and button
 * texts, and each returns this for chaining. createContentView inflates sd_dialog_tip from those
 * values. The title and confirm setters defer to the parent, while the cancel text is written
 * straight to the parent's textCancel field.
 */
package com.galvano.property.android.sd.weight.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvano.property.android.R;

/**
 * 图标、标题、两行内容、取消和确定按钮的提示对话框。
 * 不需要Context，show()时显示在SDActivityManager当前的Activity上（见SDDialogCustom）。
 * 点击取消或确定先回调监听器，再关闭对话框。
 */
public class SDDialog extends SDDialogCustom {

    /**
     * 0 means no icon, and createContentView then hides the ImageView.
     */
    private int imageViewResId;
    private String textFirstContent;
    private String textSecondContent;

    public SDDialog() {
    }

    /**
     * Overridden only to narrow the return type, so chained calls keep access to SDDialog methods.
     */
    @Override
    public SDDialog setTextTitle(String text) {
        super.setTextTitle(text);
        return this;
    }

    public SDDialog setImageViewResId(int resId) {
        this.imageViewResId = resId;
        return this;
    }

    public SDDialog settextFirstContent(String text) {
        this.textFirstContent = text;
        return this;
    }

    public SDDialog settextSecondContent(String text) {
        this.textSecondContent = text;
        return this;
    }

    public SDDialog setTextCancel(String text) {
        this.textCancel = text;
        return this;
    }

    @Override
    public SDDialog setTextConfirm(String text) {
        super.setTextConfirm(text);
        return this;
    }

    /**
     * Wraps the listener in the parent's listener type and passes SDDialog.this instead of the
     * dialog argument, so callbacks receive this subtype. A null listener is wrapped as it is and
     * throws on the first callback.
     */
    public SDDialog setmListener(final SDDialogListener listener) {
        super.setmListener(new SDDialogCustomListener() {
            @Override
            public void onDismiss(SDDialogCustom dialog) {
                listener.onDismiss(SDDialog.this);
            }

            @Override
            public void onClickConfirm(View v, SDDialogCustom dialog) {
                listener.onClickConfirm(v, SDDialog.this);
            }

            @Override
            public void onClickCancel(View v, SDDialogCustom dialog) {
                listener.onClickCancel(v, SDDialog.this);
            }
        });
        return this;
    }

    @Override
    protected View createContentView(Context context) {
        // Inflated with a null root, so the layout params on the layout's own root are not
        // applied.
        View content = LayoutInflater.from(context).inflate(R.layout.sd_dialog_tip, null);
        ImageView ivIcon = (ImageView) content.findViewById(R.id.dialog_iv_icon);
        if (imageViewResId != 0) {
            ivIcon.setImageResource(imageViewResId);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
        setTextOrHide((TextView) content.findViewById(R.id.dialog_tv_content_first), textFirstContent);
        setTextOrHide((TextView) content.findViewById(R.id.dialog_tv_content_second), textSecondContent);
        return content;
    }

    private static void setTextOrHide(TextView textView, String text) {
        // TextUtils.isEmpty treats null and empty text alike and hides the view; text of only
        // whitespace is still shown.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }

    public interface SDDialogListener {
        void onDismiss(SDDialog dialog);

        void onClickConfirm(View v, SDDialog dialog);

        void onClickCancel(View v, SDDialog dialog);
    }
}
