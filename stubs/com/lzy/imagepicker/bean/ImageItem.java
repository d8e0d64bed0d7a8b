// Stand-in for com.lzy.imagepicker.bean.ImageItem (the ImagePicker library), which no package
// registry serves. One picked image, known by its file path.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * 一张图片，以文件路径表示。
 */
public class ImageItem implements Serializable {

    public String path; //图片的路径

    @Override
    public String toString() {
        return "ImageItem{path='" + path + "'}";
    }
}
