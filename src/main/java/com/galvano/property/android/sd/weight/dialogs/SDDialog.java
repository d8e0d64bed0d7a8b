package com.galvano.property.android.sd.weight.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvano.property.android.R;
import com.galvano.property.android.sd.manager.SDActivityManager;

/**
 * 图标、标题、两行内容、取消和确定按钮的提示对话框。
 * 不需要Context，show()时显示在SDActivityManager当前的Activity上（在其UI线程创建，js回调里也可调用）。
 * 点击取消或确定先回调监听器，再关闭对话框。
 */
public class SDDialog {

    private String textTitle;
    private int imageViewResId;
    private String textFirstContent;
    private String textSecondContent;
    private String textCancel = "取消";
    private String textConfirm = "确定";
    private SDDialogListener mListener;
    private Dialog mDialog;

    public SDDialog() {
    }

    public SDDialog setTextTitle(String text) {
        this.textTitle = text;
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

    public SDDialog setTextConfirm(String text) {
        this.textConfirm = text;
        return this;
    }

    public SDDialog setmListener(SDDialogListener listener) {
        this.mListener = listener;
        return this;
    }

    public void show() {
        final Activity activity = SDActivityManager.getInstance().getLastActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createDialog(activity).show();
            }
        });
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private Dialog createDialog(Activity activity) {
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.sd_dialog_tip);

        ImageView ivIcon = (ImageView) mDialog.findViewById(R.id.dialog_iv_icon);
        TextView tvTitle = (TextView) mDialog.findViewById(R.id.dialog_tv_title);
        TextView tvFirst = (TextView) mDialog.findViewById(R.id.dialog_tv_content_first);
        TextView tvSecond = (TextView) mDialog.findViewById(R.id.dialog_tv_content_second);
        TextView tvCancel = (TextView) mDialog.findViewById(R.id.dialog_tv_cancel);
        TextView tvConfirm = (TextView) mDialog.findViewById(R.id.dialog_tv_confirm);

        if (imageViewResId != 0) {
            ivIcon.setImageResource(imageViewResId);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
        setTextOrHide(tvTitle, textTitle);
        setTextOrHide(tvFirst, textFirstContent);
        setTextOrHide(tvSecond, textSecondContent);
        tvCancel.setText(textCancel);
        tvConfirm.setText(textConfirm);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickCancel(v, SDDialog.this);
                }
                dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickConfirm(v, SDDialog.this);
                }
                dismiss();
            }
        });
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onDismiss(SDDialog.this);
                }
            }
        });
        return mDialog;
    }

    private static void setTextOrHide(TextView textView, String text) {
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
