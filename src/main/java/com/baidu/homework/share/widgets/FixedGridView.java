/*
 * Lets a GridView grow to the height of all its rows instead of scrolling inside a bounded height,
 * while the width is measured as GridView normally does.
 */
package com.baidu.homework.share.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView that measures itself tall enough to show all its rows
 */
public class FixedGridView extends GridView {

	Context context;

	public FixedGridView(Context context) {
		super(context);
		this.context = context;
	}

	public FixedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so the size must fit in the remaining
		// 30. MAX_VALUE >> 2 is the largest such size, and AT_MOST lets the grid take as much
		// height as its rows need up to that limit.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
