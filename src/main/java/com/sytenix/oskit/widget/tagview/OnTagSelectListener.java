/*
 * Selection callback given the FlowTagLayout and a list of selected positions.
 */
package com.sytenix.oskit.widget.tagview;

import java.util.List;

public interface OnTagSelectListener {

    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
