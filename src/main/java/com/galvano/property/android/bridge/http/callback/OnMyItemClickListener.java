/*
 * Callback for a click on a flat list item, given its position.
 */
package com.galvano.property.android.bridge.http.callback;

public interface OnMyItemClickListener {
    void onItemClick(int position);
}
