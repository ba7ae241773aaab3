package fr.ralmezo.monpotager.view.potager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The height spec is taken from the width, so cells stay square whatever the number of columns.
 */
public class PotagerGridItem extends RelativeLayout {
	
	public PotagerGridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec); // This is the key that will make the height equivalent to its width
    }
}
