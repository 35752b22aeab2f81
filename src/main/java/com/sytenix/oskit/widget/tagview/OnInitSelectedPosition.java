/*
 * Reports whether the tag at a given position counts as selected.
 */
package com.sytenix.oskit.widget.tagview;

public interface OnInitSelectedPosition {

    boolean isSelectedPosition(int position);
}
