/*
 * Robolectric tests of two view helpers: FlowTagLayout's row wrapping, initial selection and click
 * and selection reporting, and DoubleClickUtil's refusal of a repeated click on the same view.
 */
package com.sytenix.oskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.sytenix.oskit.widget.tagview.FlowTagLayout;
import com.sytenix.threepart.tools.DoubleClickUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tag layout and the double click guard.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewTest {

    @Test
    public void tagsWrapIntoRowsAndReportClicksAndSelections() {
        FlowTagLayout layout = new FlowTagLayout(RuntimeEnvironment.getApplication());
        // Only position 1 starts selected, which is why getSelectedList reports [1] before any
        // click.
        layout.setOnInitSelectedPosition(position -> position == 1);
        List<String> clicks = new ArrayList<>();
        List<List<Integer>> selections = new ArrayList<>();
        layout.setOnTagClickListener((parent, view, position) -> clicks.add(position + ":" + view.isSelected()));
        layout.setOnTagSelectListener((parent, selected) -> selections.add(selected));
        for (int i = 0; i < 3; i++) {
            layout.addView(new View(RuntimeEnvironment.getApplication()), new ViewGroup.LayoutParams(40, 20));
        }
        // Three 40 by 20 children in at most 100 pixels. Two fit in the first row, 80 wide, and
        // the third wraps to a second row at left 0 and top 20, which gives a layout 80 wide and
        // 40 high.
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        assertEquals(80, layout.getMeasuredWidth());
        assertEquals(40, layout.getMeasuredHeight());
        assertEquals(40, layout.getChildAt(1).getLeft());
        assertEquals(0, layout.getChildAt(2).getLeft());
        assertEquals(20, layout.getChildAt(2).getTop());

        assertEquals(Arrays.asList(1), layout.getSelectedList());
        layout.getChildAt(2).performClick();
        layout.getChildAt(1).performClick();
        // Clicking tag 2 selects it, so the click listener sees true and the selection becomes [1,
        // 2]. Clicking the already selected tag 1 clears it, leaving [2]. Tags toggle
        // independently, and each click reports the full selected list.
        assertEquals(Arrays.asList("2:true", "1:false"), clicks);
        assertEquals(Arrays.asList(Arrays.asList(1, 2), Arrays.asList(2)), selections);
    }

    @Test
    public void aSecondClickWithinOneAndAHalfSecondsIsRefused() {
        View view = new View(RuntimeEnvironment.getApplication());
        assertFalse(DoubleClickUtil.isFastClick(view));
        assertTrue(DoubleClickUtil.isFastClick(view));
        // The guard reads the previous click time from the view's tag. Setting the tag 1600 ms in
        // the past puts that click outside the 1.5 second window, so the next click is accepted
        // again.
        view.setTag(System.currentTimeMillis() - 1600);
        assertFalse(DoubleClickUtil.isFastClick(view));
    }
}
