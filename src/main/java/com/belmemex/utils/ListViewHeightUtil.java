/*
 * Sets the layout height of a list or grid to the sum of its rows, measuring one adapter view at a
 * time, then adds the spacing between rows and the padding. Without an adapter the height is left
 * unchanged.
 */
package com.belmemex.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Gives a ListView or GridView that sits inside a scroll view the height of all its rows.
 */
public class ListViewHeightUtil {

	public static void setPullLvHeight(AbsListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int columns = 1;
		int spacing = 0;
		if (listView instanceof GridView) {
			GridView gridView = (GridView) listView;
			if (gridView.getNumColumns() < 1) {
				// the column count is worked out on the first measure
				gridView.measure(0, 0);
			}
			// A grid row is as tall as its tallest cell; rows are spaced by vertical spacing for
			// grids and by divider height for lists.
			columns = Math.max(1, gridView.getNumColumns());
			spacing = gridView.getVerticalSpacing();
		} else if (listView instanceof ListView) {
			spacing = ((ListView) listView).getDividerHeight();
		}
		// With no width yet, spec 0 is UNSPECIFIED, so items measure at their natural width.
		int widthSpec = listView.getWidth() > 0 ? View.MeasureSpec.makeMeasureSpec(
				listView.getWidth() / columns, View.MeasureSpec.AT_MOST) : 0;
		int count = adapter.getCount();
		// This is ceiling division: 7 items in 3 columns give (7+2)/3 = 3 rows.
		int rows = (count + columns - 1) / columns;
		int height = 0;
		for (int row = 0; row < rows; row++) {
			int rowHeight = 0;
			for (int i = row * columns; i < count && i < (row + 1) * columns; i++) {
				View item = adapter.getView(i, null, listView);
				item.measure(widthSpec, 0);
				rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
			}
			height += rowHeight;
		}
		// Spacing goes only between rows, so 3 rows of 50 with spacing 4 give 150 + 8 = 158.
		if (rows > 1) {
			height += spacing * (rows - 1);
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}
}
