/*
 * setAdapter creates every adapter item at once, with no view reuse, inside the inner Columns
 * group and wires each one to the click listener; the ScrollView then scrolls that single child.
 * Columns reads columnCount and itemMargin while it measures, so the setters request a new layout.
 * Every scroll change reports to the scroll listener the first visible index and the visible
 * count, found by scanning the children in adapter order.
 */
package com.galtafen.view.staggeredgridview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ScrollView;

/**
 * A scrolling grid that lays its adapter's views in columns, each next view under the shortest
 * column, the item margin apart.
 */
public class StaggeredGridView extends ScrollView {

	public interface OnItemClickListener {
		void onItemClick(StaggeredGridView parent, View view, int position, long id);
	}

	public interface OnScrollListener {
		void onScrollStateChanged(ViewGroup view, int scrollState);

		void onScroll(ViewGroup view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private final Columns columns;
	/**
	 * Two columns unless setColumnCount changes it.
	 */
	private int columnCount = 2;
	/**
	 * In pixels; used between columns, above each item and once below the tallest column.
	 */
	private int itemMargin;
	private OnItemClickListener onItemClickListener;
	private OnScrollListener onScrollListener;

	public StaggeredGridView(Context context) {
		super(context);
		columns = new Columns(context);
		addView(columns, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
		columns.requestLayout();
	}

	public void setItemMargin(int itemMargin) {
		this.itemMargin = itemMargin;
		columns.requestLayout();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		onScrollListener = listener;
	}

	public void setAdapter(final ListAdapter adapter) {
		// Clears the previous items; each view is requested with a null convertView, so the
		// adapter builds it fresh.
		columns.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Captured per item, so each click reports that item's own position and id.
			final int position = i;
			final View item = adapter.getView(i, null, columns);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(StaggeredGridView.this, item, position, adapter.getItemId(position));
					}
				}
			});
			columns.addView(item);
		}
	}

	/** The number of items that show at least in part in the scrolled window. */
	public int getVisibleItemCount() {
		int visible = 0;
		for (int i = 0; i < columns.getChildCount(); i++) {
			View item = columns.getChildAt(i);
			// An item counts when any part overlaps the window; with scrollY 100 and height 500,
			// an item spanning 50 to 120 counts, since 120 > 100 and 50 < 600.
			if (item.getBottom() > getScrollY() && item.getTop() < getScrollY() + getHeight()) {
				visible++;
			}
		}
		return visible;
	}

	private int firstVisibleItem() {
		for (int i = 0; i < columns.getChildCount(); i++) {
			// Takes the first child in adapter order whose bottom lies below the top of the
			// window, and returns 0 when there are no children or none qualify.
			if (columns.getChildAt(i).getBottom() > getScrollY()) {
				return i;
			}
		}
		return 0;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			// Called on every change of scroll offset.
			onScrollListener.onScroll(this, firstVisibleItem(), getVisibleItemCount(), columns.getChildCount());
		}
	}

	/** Measures each item at the column width and places it under the shortest column. */
	private class Columns extends ViewGroup {
		/**
		 * Filled in onMeasure and read in onLayout, one entry per child.
		 */
		private int[] lefts = new int[0];
		private int[] tops = new int[0];

		Columns(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// For example, width 1000, margin 20 and two columns give (1000 - 20) / 2 = 490 px
			// columns, and the second column starts at 510.
			int columnWidth = Math.max(0, (width - itemMargin * (columnCount - 1)) / columnCount);
			int[] heights = new int[columnCount];
			lefts = new int[getChildCount()];
			tops = new int[getChildCount()];
			for (int i = 0; i < getChildCount(); i++) {
				View item = getChildAt(i);
				// An unspecified height lets each item choose its own height at the fixed column
				// width.
				item.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				// On a tie, the lowest-numbered column wins.
				int shortest = 0;
				for (int c = 1; c < columnCount; c++) {
					if (heights[c] < heights[shortest]) {
						shortest = c;
					}
				}
				lefts[i] = shortest * (columnWidth + itemMargin);
				// For two empty columns and items 300 and 200 tall with margin 20: item 0 goes to
				// column 0 at top 20 and ends at 320, item 1 goes to column 1 at top 20 and ends
				// at 220, so item 2 goes to column 1 at top 240.
				tops[i] = heights[shortest] + itemMargin;
				heights[shortest] = tops[i] + item.getMeasuredHeight();
			}
			int height = 0;
			for (int h : heights) {
				height = Math.max(height, h);
			}
			// The extra margin leaves space below the tallest column.
			setMeasuredDimension(width, height + itemMargin);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// The length check keeps layout within the arrays when children were added after the
			// last measure.
			for (int i = 0; i < getChildCount() && i < tops.length; i++) {
				View item = getChildAt(i);
				item.layout(lefts[i], tops[i], lefts[i] + item.getMeasuredWidth(), tops[i] + item.getMeasuredHeight());
			}
		}
	}
}
