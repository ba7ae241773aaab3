package fr.ralmezo.monpotager.view.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView of a garden square: it blocks layout requests while its image is set, so that
 * changing the picture of one square does not lay the whole grid out again.
 */
public class BlockingImageView extends ImageView {

	private boolean blockLayout;

	public BlockingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		blockLayout = true;
		super.setImageDrawable(drawable);
		blockLayout = false;
	}

	@Override
	public void requestLayout() {
		if (!blockLayout) {
			super.requestLayout();
		}
	}
}
