/*
 * Places child views in rows that wrap at the available width, and keeps tag selection in each
 * child's own selected state. When a child is added, onViewAdded sets its initial selection from
 * OnInitSelectedPosition by index and installs a click handler that toggles the state and then
 * notifies the listeners. onMeasure and onLayout share placeChildren: measuring uses it only for
 * the size, while layout places the children using the sizes stored by measureChildren, so it
 * depends on a measure pass having run first.
 */
package com.sytenix.oskit.widget.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its tag views out left to right in rows that wrap at its width. A tap toggles a tag's
 * selection and is reported to the click listener, then the selected positions to the select
 * listener. OnInitSelectedPosition marks the tags that start selected as they are added.
 */
public class FlowTagLayout extends ViewGroup {
    private OnTagClickListener mOnTagClickListener;
    private OnTagSelectListener mOnTagSelectListener;
    /**
     * Consulted only inside onViewAdded, so it must be set before children are added to affect
     * their starting state.
     */
    private OnInitSelectedPosition mOnInitSelectedPosition;

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
        mOnTagSelectListener = onTagSelectListener;
    }

    public void setOnInitSelectedPosition(OnInitSelectedPosition onInitSelectedPosition) {
        mOnInitSelectedPosition = onInitSelectedPosition;
    }

    /**
     * Gives indexes in child order, GONE children included; with four children where 1 and 3 are
     * selected the result is [1, 3].
     */
    public List<Integer> getSelectedList() {
        List<Integer> selected = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                selected.add(i);
            }
        }
        return selected;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Uses the child's index at the moment it is added.
        child.setSelected(mOnInitSelectedPosition != null && mOnInitSelectedPosition.isSelectedPosition(indexOfChild(child)));
        // Replaces any click listener the child already had.
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is toggled first, so both listeners below see the new selection.
                v.setSelected(!v.isSelected());
                if (mOnTagClickListener != null) {
                    // The index is looked up at click time, so it reflects children added or
                    // removed since.
                    mOnTagClickListener.onItemClick(FlowTagLayout.this, v, indexOfChild(v));
                }
                if (mOnTagSelectListener != null) {
                    mOnTagSelectListener.onItemSelect(FlowTagLayout.this, getSelectedList());
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ViewGroup.measureChildren skips GONE children, which placeChildren skips as well.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit nothing wraps, and all children share one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize;
        int[] size = placeChildren(maxWidth, false);
        // An exact width is kept as given; otherwise the width is the widest row, and the height
        // is resolved against the parent's height spec.
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? widthSize : size[0],
                resolveSize(size[1], heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the final width, so the rows wrap the same way as in measuring when that width
        // matches the measured one.
        placeChildren(r - l, true);
    }

    /**
     * Walks the rows within maxWidth, laying the children out when layout is true, and gives the
     * width and height used, padding included.
     */
    private int[] placeChildren(int maxWidth, boolean layout) {
        // x positions run from the left padding up to this right edge.
        int right = maxWidth - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // Wraps only if the row already holds a child, so a child wider than the row sits
            // alone at the left edge. Example: width 100, no padding, widths 60 and 50: 60+50 >
            // 100, so the second child starts a new row at y equal to the first row's height.
            if (x + width > right && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + width, y + height);
            }
            x += width;
            rowHeight = Math.max(rowHeight, height);
            // Tracks the right edge of the widest row, left padding included.
            usedWidth = Math.max(usedWidth, x);
        }
        // Example: rows 30 and 20 high with no padding give a height of 50.
        return new int[]{usedWidth + getPaddingRight(), y + rowHeight + getPaddingBottom()};
    }
}
