/*
 * Sets a GridView's height to the sum of its row heights, so the grid can sit inside a scrolling
 * parent at full height instead of scrolling on its own.
 */
package com.weltalor.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 放在滚动容器里的网格按内容撑开高度。
 */
public class Utility {

    public static void setGridViewHeightBasedOnChildren(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        // getNumColumns can be AUTO_FIT (-1) before layout, so at least one column is assumed to
        // keep the division valid.
        int columns = Math.max(gridView.getNumColumns(), 1);
        int count = adapter.getCount();
        // The division rounds up, so 7 items in 3 columns give 3 rows.
        int rows = (count + columns - 1) / columns;
        int totalHeight = 0;
        for (int row = 0; row < rows; row++) {
            // Only the first cell of each row is measured, so each row is taken to be as tall as
            // its first item.
            View item = adapter.getView(row * columns, null, gridView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        if (rows > 1) {
            // Spacing falls only between rows, so 3 rows add two gaps.
            totalHeight += gridView.getVerticalSpacing() * (rows - 1);
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight + gridView.getPaddingTop() + gridView.getPaddingBottom();
        gridView.setLayoutParams(params);
    }
}
