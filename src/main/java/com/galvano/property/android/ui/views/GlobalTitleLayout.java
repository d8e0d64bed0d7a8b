/*
 * A title bar view that inflates its own layout into itself, reads optional XML attributes for the
 * title, back icon and colors, and offers setters for the title, background and right-side
 * controls. The constructor calls init, and every setter depends on the child views that init
 * looks up. The back button finishes the hosting Activity unless a caller replaces its listener.
 * The right side has a text button and a separate image button: overloads that take text drive the
 * first, and overloads that take a resource id drive the second.
 */
package com.galvano.property.android.ui.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvano.property.android.R;

/**
 * 全局标题栏
 */

public class GlobalTitleLayout extends RelativeLayout {
    private ImageView backButton;
    private TextView titleText;
    private TextView rightButton;//右边TEXT
    private ImageView rightImageButton;//右边图片
    private RelativeLayout relativeLayout; //背景布局

    /**
     * Opaque black in ARGB, kept unless the XML gives a non-empty title together with a color.
     */
    private int mBgColor = 0xFF000000;//背景颜色 黑
    private int mTitleColor = 0xFF000000;//标题文字颜色 黑

    public GlobalTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        //加载布局
        View view = LayoutInflater.from(context).inflate(R.layout.multip_global_title, this, true);
        String title = null;
        boolean isShowBackIcon = true;//左边返回图片 显示

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GlobalTitleLayout);
        if (a != null) {
            title = a.getString(R.styleable.GlobalTitleLayout_global_title);//标题
            // The show_back flag and both colors are read only when a title is given. For example,
            // with no title attribute the back icon stays shown and both colors stay black; with
            // title "Home" and no show_back, the back icon is hidden, because that attribute
            // defaults to false here.
            if (!TextUtils.isEmpty(title)) {
                isShowBackIcon = a.getBoolean(R.styleable.GlobalTitleLayout_global_title_show_back, false);//是否显示返回图标
                mBgColor = a.getColor(R.styleable.GlobalTitleLayout_global_title_bg_color, 0xFF000000);//背景颜色
                mTitleColor = a.getColor(R.styleable.GlobalTitleLayout_global_title_color, 0xFF000000);//标题文字颜色
            }
        }
        if (view != null) {
            backButton = (ImageView) view.findViewById(R.id.global_title_back);
            titleText = (TextView) view.findViewById(R.id.global_title_text);
            rightButton = (TextView) view.findViewById(R.id.global_title_button);
            rightImageButton = (ImageView) view.findViewById(R.id.global_title_image_button);
            relativeLayout = (RelativeLayout) view.findViewById(R.id.global_title_bg);
            if (title != null) {
                setTitle(title, mTitleColor);
            }
            setBgBroundColor(mBgColor);
            setBackButtonVisibility(isShowBackIcon);
            backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a context that is itself an Activity gets finished; with any other
                    // context the click does nothing.
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        activity.finish();
                    }
                }
            });
        }
        if (a != null) {
            // Returns the TypedArray to the framework's pool, which must happen after all
            // attributes have been read.
            a.recycle();
        }
    }

    /**
     * 设置控件背景颜色
     */
    public void setBgBroundColor(int color) {
        relativeLayout.setBackgroundColor(color);
    }

    public void setTitle(CharSequence title, int textColor) {
        if (title != null) {
            titleText.setText(title);
            titleText.setTextColor(textColor);
            titleText.setMaxLines(1);
            // Keeps the title to a single line at most ten ems wide.
            titleText.setMaxEms(10);
        }
    }

    public void setRightButton(CharSequence text, int color, OnClickListener onRightButtonClickListener) {
        // Both text and listener must be non-null; otherwise the call is ignored and the button
        // keeps its earlier state.
        if (onRightButtonClickListener != null && text != null) {
            rightButton.setVisibility(VISIBLE);
            rightButton.setText(text);
            rightButton.setTextColor(color);
            rightButton.setOnClickListener(onRightButtonClickListener);
        }
    }

    public void setRightButton(CharSequence text, OnClickListener onRightButtonClickListener) {
        if (onRightButtonClickListener != null && text != null) {
            rightButton.setVisibility(VISIBLE);
            rightButton.setText(text);
            rightButton.setOnClickListener(onRightButtonClickListener);
        }
    }

    public void setLeftImageButton(int resId) {
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(resId);
    }

    public void setRightButton(CharSequence text) {
        if (text != null) {
            rightButton.setVisibility(VISIBLE);
            rightButton.setText(text);
        }
    }

    public void setRightButton(int resId) {
        rightImageButton.setVisibility(View.VISIBLE);
        // The drawable is set as the background, so it stretches to the view's bounds instead of
        // being scaled like an image source.
        rightImageButton.setBackgroundResource(resId);
    }

    public void setRightButton(int resId, OnClickListener onRightButtonClickListener) {
        rightImageButton.setVisibility(View.VISIBLE);
        rightImageButton.setBackgroundResource(resId);
        if (onRightButtonClickListener != null) {
            rightImageButton.setOnClickListener(onRightButtonClickListener);
        }
    }

    public void setRightButtonOnClickListener(OnClickListener onRightButtonClickListener) {
        if (onRightButtonClickListener != null) {
            // Affects only the text button; the image button gets its listener through
            // setRightButton(int, OnClickListener).
            rightButton.setOnClickListener(onRightButtonClickListener);
        }
    }

    public void setOnBackButtonClickListener(OnClickListener onBackButtonClickListener) {
        if (onBackButtonClickListener != null) {
            // Replaces the default listener, so the Activity is no longer finished when back is
            // tapped.
            backButton.setOnClickListener(onBackButtonClickListener);
        }
    }

    public void setBackButtonVisibility(boolean visibility) {
        if (visibility) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden back icon takes up no space in the layout.
            backButton.setVisibility(View.GONE);
        }
    }
}
