package com.baidu.homework.activity.live.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.dradenor.lib.R;

/**
 * ScrollView whose measured height is capped at maxHeight, taken from mhv_HeightDimen or
 * setMaxHeight.
 */
public class MaxHeightScrollView extends ScrollView {

	private float heightRatio = 0.6f;
	/**
	 * 100000 px acts as no practical cap until an attribute or the setter supplies one.
	 */
	private float maxHeight = 100000;

	/**
	 * Constructs a new instance of {@link com.baidu.homework.activity.live.widget.MaxHeightScrollView} with the given
	 * context.
	 */
	public MaxHeightScrollView(Context context) {
		super(context);
		init();
	}

	/**
	 * Constructs a new instance of {@link com.baidu.homework.activity.live.widget.MaxHeightScrollView} with the given
	 * context and attribute set.
	 */
	public MaxHeightScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		init();
	}

	/**
	 * Constructs a new instance of {@link com.baidu.homework.activity.live.widget.MaxHeightScrollView} with the given
	 * context and attribute set.
	 */
	public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
		init();
	}

	private void init() {
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightView);
		// Only attributes present in XML are visited, so unset ones keep the field defaults. The
		// TypedArray must be recycled afterwards.
		final int N = typedArray.getIndexCount();
		for (int i = 0; i < N; ++i) {
			int attributeIndex = typedArray.getIndex(i);
			if (attributeIndex == R.styleable.MaxHeightView_mhv_HeightRatio) {
				heightRatio = typedArray.getFloat(attributeIndex, 0.6f);
			} else if (attributeIndex == R.styleable.MaxHeightView_mhv_HeightDimen) {
				maxHeight = typedArray.getDimension(attributeIndex, 100000);
			}
		}
		typedArray.recycle();
	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // EXACTLY and AT_MOST clamp the same way, and their mode is passed on. For example, AT_MOST
        // 1200 with maxHeight 800 becomes AT_MOST 800, and EXACTLY 500 stays EXACTLY 500.
        // UNSPECIFIED carries no size, so it becomes AT_MOST maxHeight.
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        //EXACTLY mode.
        if (mode  ==  MeasureSpec.EXACTLY) {
            height = height > maxHeight? (int)maxHeight:height;
        }
        //UNSPECIFIED mode.
        if (mode  ==  MeasureSpec.UNSPECIFIED) {
            height = (int)maxHeight;
            mode = MeasureSpec.AT_MOST;
        }
        //AT_MOST mode.
        if (mode  ==  MeasureSpec.AT_MOST) {
            height = height > maxHeight? (int)maxHeight:height;
        }

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, mode));

    }
	
	/**
	 * The value is in pixels. The setter does not request a layout, so an already measured view
	 * keeps its size until the next measure.
	 */
	public void setMaxHeight(float maxHeight) {
		this.maxHeight = maxHeight;
	}

}
