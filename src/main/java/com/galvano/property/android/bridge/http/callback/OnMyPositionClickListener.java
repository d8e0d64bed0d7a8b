/*
 * Callback for a click in a grouped list, given group and child positions.
 */
package com.galvano.property.android.bridge.http.callback;

public interface OnMyPositionClickListener {
    void onItemClick(int groupPosition, int childPosition);
}
