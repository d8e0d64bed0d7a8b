// Stand-in for com.lzy.imagepicker.bean.ImageItem (the ImagePicker library), which no package
// registry serves. One picked image, known by its file path.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * 一张图片：文件路径相同即为同一张。
 */
public class ImageItem implements Serializable {

    public String path; //图片的路径

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageItem)) {
            return false;
        }
        ImageItem other = (ImageItem) o;
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public String toString() {
        return "ImageItem{path='" + path + "'}";
    }
}
