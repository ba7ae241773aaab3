/*
 * A GridView that, while expanded, measures itself tall enough for all its rows instead of staying
 * inside the height its parent offers, and stores that height in its layout params. When not
 * expanded it measures like a plain GridView. setExpanded only changes the flag, so it takes
 * effect at the next measure pass.
 */
package fr.ralmezo.monpotager.view.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * A expandable grid.
 */
public class ExpandableGrid extends GridView {
	boolean expanded = false;

	public ExpandableGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ExpandableGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableGrid(Context context) {
		super(context);
	}

	public boolean isExpanded() {
		return expanded;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Calculate entire height by providing a very large height hint.
		if (isExpanded()) {
			// MEASURED_SIZE_MASK is the largest size a measure spec can carry, so AT_MOST with it
			// lets the grid measure every row.
			int expandSpec = MeasureSpec.makeMeasureSpec(
					View.MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);

			ViewGroup.LayoutParams params = getLayoutParams();
			params.height = getMeasuredHeight();
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
