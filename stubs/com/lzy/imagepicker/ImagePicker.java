// Stand-in for com.lzy.imagepicker.ImagePicker (the ImagePicker library), which no package
// registry serves. It keeps the picker's settings and the result codes and extra keys that the
// picker screens and their callers share.
package com.lzy.imagepicker;

/**
 * 图片选择器的设置（单例）。
 */
public class ImagePicker {

    /** 选择页点“完成”后返回的结果码 */
    public static final int RESULT_CODE_ITEMS = 1004;
    /** 预览页返回时的结果码 */
    public static final int RESULT_CODE_BACK = 1005;

    /** 选择页返回的图片列表 ArrayList<ImageItem> */
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    /** 交给预览页、预览页返回的图片列表 ArrayList<ImageItem> */
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
    /** 预览页先显示的位置 */
    public static final String EXTRA_SELECTED_IMAGE_POSITION = "selected_image_position";

    private static ImagePicker mInstance;

    private boolean multiMode = true; //多选模式
    private int selectLimit = 9;      //最多选择的张数

    private ImagePicker() {
    }

    public static synchronized ImagePicker getInstance() {
        if (mInstance == null) {
            mInstance = new ImagePicker();
        }
        return mInstance;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }
}
