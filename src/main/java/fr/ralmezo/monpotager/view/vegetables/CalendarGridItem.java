package fr.ralmezo.monpotager.view.vegetables;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Grid cell layout whose height follows its width, so that month cells stay square.
 */
public class CalendarGridItem extends LinearLayout {

	public CalendarGridItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Uses the width spec for both dimensions to keep the item square
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

}
