package com.vellara.customview;

import android.content.Context;
import android.widget.ImageView;

/**
 * ImageView that re-applies the size measured by {@link ImageView#onMeasure(int, int)}.
 */
public class FixedMeasureImageView extends ImageView{
	public FixedMeasureImageView(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Stores exactly the dimensions super.onMeasure just measured, unchanged.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
	}
}
