/*
 * Gives pressed feedback through setPressed, which the view system calls on press and release.
 * Alpha is set only on direct children, so deeper descendants dim only as part of their parent.
 */
package com.baidu.homework.share.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 带有状态的线性布局，按下时子视图变为半透明
 */
public class StateLinearLayout extends LinearLayout {
    private List<View> excludedViews;

    public StateLinearLayout(Context context) {
        super(context);
    }

    public StateLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            setChildrenAlpha(0.6f);
        } else {
            setChildrenAlpha(1);
        }
    }


    /**
     * Children listed in excludedViews keep their alpha; a null list means every child is changed.
     */
    private void setChildrenAlpha(float alpha) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (null == excludedViews || !excludedViews.contains(child)) {
                getChildAt(i).setAlpha(alpha);
            }

        }
    }


}
