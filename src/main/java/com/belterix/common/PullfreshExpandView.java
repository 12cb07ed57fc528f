/*
 * An ExpandableListView subclass that adds only the two constructors, so it can be created in code
 * or inflated from a layout.
 */
package com.belterix.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 组和成员列表（ExpandAda 通过它收起其他组）
 */
public class PullfreshExpandView extends ExpandableListView {

	public PullfreshExpandView(Context context) {
		super(context);
	}

	public PullfreshExpandView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
