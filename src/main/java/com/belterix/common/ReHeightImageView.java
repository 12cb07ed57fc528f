/*
 * An ImageView that is always exactly as tall as it is wide.
 */
package com.belterix.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 高度随宽度变化的ImageView（正方形缩略图）
 */
public class ReHeightImageView extends ImageView {

	public ReHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		// After the normal measure pass, the height is replaced by the width, so a view 120 pixels
		// wide becomes 120 by 120.
		setMeasuredDimension(width, width);
	}
}
