/*
 * A PtrFrameLayout that, after setRefreshEnable(true), checks its content view on every touch
 * event and disables itself when that view has just moved up to be fully hidden. Touch events are
 * always passed on to PtrFrameLayout afterwards.
 */
package com.syronix.kid.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class KidPtrFrameLayout extends PtrFrameLayout {
    private boolean firstTouch = true;
    private boolean refreshEnabled = false;
    private int lastTop = 0;

    public KidPtrFrameLayout(Context context) {
        super(context);
    }

    public KidPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KidPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    //子视图上移至完全隐藏时禁用下拉刷新
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (refreshEnabled) {
            final View child = getContentView();
            if (child != null) {
                // The first tracked event only seeds lastTop, so no comparison is made against the
                // initial 0.
                if (firstTouch) {
                    lastTop = child.getTop();
                    firstTouch = false;
                }

                // Disables the whole layout only when the child's top equals minus its height and
                // the top was lower at the last event, e.g. height 300 with the top moving from
                // -280 to -300. This class never calls setEnabled(true).
                if (child.getTop() == -child.getHeight() && lastTop > child.getTop()) {//上移至完全隐藏时
                    setEnabled(false);
                }
                lastTop = child.getTop();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only switches the hiding check on or off; it does not call setEnabled itself.
     */
    public void setRefreshEnable(boolean isEnable) {
        this.refreshEnabled = isEnable;
    }
}
