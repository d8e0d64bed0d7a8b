/*
 * Base for a dialog with an optional title, a content area filled by the subclass, and cancel and
 * confirm buttons; callers chain the setters and then call show(). show() takes the Activity from
 * SDActivityManager.getLastActivity() and posts to that Activity's UI thread. There createDialog
 * inflates the layout, fills the title and content, and wires the buttons. Each button reports to
 * mListener first and then calls dismiss(), which fires the dismiss listener, so a listener sees
 * onClickConfirm or onClickCancel before onDismiss.
 */
package com.galvano.property.android.sd.weight.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvano.property.android.R;
import com.galvano.property.android.sd.manager.SDActivityManager;

/**
 * 标题、由子类提供的内容区、取消和确定按钮的对话框基类。
 * 不需要Context，show()时显示在SDActivityManager当前的Activity上（在其UI线程创建）。
 * 点击取消或确定先回调监听器，再关闭对话框。
 */
public abstract class SDDialogCustom {

    protected String textTitle;
    /**
     * Only the confirm label has a setter here, so textCancel can be changed only by subclasses or
     * classes in this package.
     */
    protected String textCancel = "取消";
    protected String textConfirm = "确定";
    protected SDDialogCustomListener mListener;
    /**
     * Replaced by each createDialog call, so dismiss() only reaches the most recently built
     * Dialog.
     */
    protected Dialog mDialog;

    public SDDialogCustom setTextTitle(String text) {
        this.textTitle = text;
        return this;
    }

    public SDDialogCustom setTextConfirm(String text) {
        this.textConfirm = text;
        return this;
    }

    public SDDialogCustom setmListener(SDDialogCustomListener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * 内容区的View，放在标题和按钮之间
     */
    protected abstract View createContentView(Context context);

    public void show() {
        final Activity activity = SDActivityManager.getInstance().getLastActivity();
        // When the manager has no Activity, nothing is shown and no callback ever fires.
        if (activity == null) {
            return;
        }
        // Posting keeps Dialog creation on the UI thread, so show() may be called from a worker
        // thread; on the UI thread itself runOnUiThread runs the task at once.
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
        mDialog.setContentView(R.layout.sd_dialog_custom);

        TextView tvTitle = (TextView) mDialog.findViewById(R.id.dialog_tv_title);
        LinearLayout llContent = (LinearLayout) mDialog.findViewById(R.id.dialog_ll_content);
        TextView tvCancel = (TextView) mDialog.findViewById(R.id.dialog_tv_cancel);
        TextView tvConfirm = (TextView) mDialog.findViewById(R.id.dialog_tv_confirm);

        // A null or empty title hides the title view instead of leaving a blank row.
        if (TextUtils.isEmpty(textTitle)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(textTitle);
        }
        // The content view is built with the Activity as its Context; a null return leaves the
        // content area empty.
        View content = createContentView(activity);
        if (content != null) {
            llContent.addView(content);
        }
        tvCancel.setText(textCancel);
        tvConfirm.setText(textConfirm);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickCancel(v, SDDialogCustom.this);
                }
                // Runs after the callback, so the listener sees the dialog still showing; the
                // dialog closes even when no listener is set.
                dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickConfirm(v, SDDialogCustom.this);
                }
                dismiss();
            }
        });
        // Fires for every dismissal, including the back key and both button paths above.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onDismiss(SDDialogCustom.this);
                }
            }
        });
        return mDialog;
    }

    /**
     * Callbacks receive this wrapper rather than the Android Dialog, so a handler can call
     * dismiss() or read the fields through it.
     */
    public interface SDDialogCustomListener {
        void onDismiss(SDDialogCustom dialog);

        void onClickConfirm(View v, SDDialogCustom dialog);

        void onClickCancel(View v, SDDialogCustom dialog);
    }
}
