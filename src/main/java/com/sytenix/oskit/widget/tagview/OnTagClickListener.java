/*
 * Click callback given the FlowTagLayout, the clicked view and its position.
 */
package com.sytenix.oskit.widget.tagview;

import android.view.View;

public interface OnTagClickListener {

    void onItemClick(FlowTagLayout parent, View view, int position);
}
