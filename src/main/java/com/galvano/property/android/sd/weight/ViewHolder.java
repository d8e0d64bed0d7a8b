/*
 * Caches child views for each row in a SparseArray stored as the row view's tag, so repeated
 * lookups of the same id skip findViewById.
 */
package com.galvano.property.android.sd.weight;

import android.util.SparseArray;
import android.view.View;

/**
 * 在convertView的tag里缓存findViewById的结果
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(int id, View view) {
        // Expects the tag to be empty or already this cache; a tag of any other type throws
        // ClassCastException.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        // A missing id caches null, and the next call searches for it again.
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
