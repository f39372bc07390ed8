/*
 * Adds drag-to-dismiss to a photo viewer. The layout takes over vertical finger moves from its
 * first child, a TouchImageView, but only while that image is not zoomed in. It moves its content
 * with the finger through scrollY and fades the parent RelativeLayout's background as the drag
 * grows. On release it either exits or animates the content back to rest. downY, dragOffset and
 * baseOffset are shared by the touch handlers and the animators, so a drag that starts during a
 * reset continues from where the content currently is.
 */
package com.syronix.appfactory.common.photo.core;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.homework.common.utils.KeyboardUtils;

/**
 * 描述：拖拽实现容器
 */

public class FingerPanGroup extends LinearLayout {

    private float downY;
    private TouchImageView touchImage;
    private float dragOffset;
    private float baseOffset;
    /**
     * Static, so every instance shares it. It is added to the image height to form the denominator
     * of the background fade.
     */
    public static int dragDistance = 500;
    private AlphaChangeListener alphaListener;
    private ExitListener exitListener;
    private int touchSlop;
    /**
     * True only while animateReset's animator runs. Its update and end callbacks change state only
     * when this flag is set.
     */
    private boolean isResetting = false;

    public FingerPanGroup(Context context) {
        this(context, null);
    }

    public FingerPanGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * With bgColor 0 the red, green and blue parts below are all 0, so the faded background is
     * black at varying alpha.
     */
    int bgColor = 0;
    int bgRed = Color.red(bgColor);
    int bgGreen = Color.green(bgColor);
    int bgBlue = Color.blue(bgColor);

    public FingerPanGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
    }

    private void initTouchSlop() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child must be a TouchImageView, or this cast throws ClassCastException. If the
        // layout has no children, touchImage stays null and dragging is disabled.
        touchImage = (TouchImageView) getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = false;
        switch (event.getAction() & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN falls through to MOVE on purpose. On DOWN the travel is 0, so it never
                // intercepts there.
                downY = event.getRawY();
            case MotionEvent.ACTION_MOVE:
                // only take over vertical drags while the image is not zoomed in
                if (touchImage != null && touchImage.getCurrentZoom() <= touchImage.getMinZoom() &&
                        Math.abs(event.getRawY() - downY) > touchSlop * 2) {
                    // Requires more than twice the slop. For example, with a slop of 8 px the
                    // finger must travel more than 16 px vertically.
                    intercept = true;
                }
                break;
        }

        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
            // The fall-through from DOWN calls updateDrag with zero travel, so dragOffset starts
            // at baseOffset.
            case MotionEvent.ACTION_MOVE:
                if(getContext() instanceof Activity){
                    KeyboardUtils.hideSoftInput((Activity)getContext());
                }
                if (touchImage != null) {
                    updateDrag(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // When an exit listener is set, a far enough drag calls onExit directly with no
                // out animation. Without one, onRelease animates.
                if (exitListener != null) {
                    if (shouldDismiss()) {
                        exitListener.onExit();
                    }else {
                        animateReset();
                    }
                }else {
                    onRelease();
                }
                break;
        }

        return true;
    }

    public void onRelease() {
        if (shouldDismiss()) {
            animateOut(dragOffset);
        } else {
            animateReset();
        }
    }

    private boolean shouldDismiss() {
        // A fixed 300 px in either direction, independent of dragDistance and of the view size.
        return Math.abs(dragOffset) > 300;
    }

    private void updateDrag(MotionEvent event) {
        // baseOffset is the position left by an interrupted reset, so a new drag continues from
        // there instead of jumping back to 0.
        dragOffset = event.getRawY() - downY + baseOffset;
        // Example: dragDistance 500, image height 1000, offset 300 gives 1 - 300/1500 = 0.8. That
        // becomes a background alpha of 204. The clamps keep the result within 0..1.
        float alpha = 1 - Math.abs(dragOffset / (dragDistance + touchImage.getHeight()));
        if (alpha > 1) {
            alpha = 1;
        } else if (alpha < 0) {
            alpha = 0;
        }

        // The parent must be a RelativeLayout, or this cast throws. Its background is recolored
        // only if it already has one.
        RelativeLayout pager = (RelativeLayout) getParent();
        if (pager != null && pager.getBackground() != null) {
            pager.setBackgroundColor(Color.argb((int) (255 * alpha), bgRed, bgGreen, bgBlue));
        }
        if (alphaListener != null) {
            alphaListener.onDragOffset(dragOffset);
        }
        // Negative scroll moves the content along with the finger. For example, a 300 px drag down
        // gives scrollY -300.
        setScrollY(-(int) (dragOffset));
    }

    public void animateOut(float offset) {
        // The argument only chooses the direction. Both animations start from the dragOffset field
        // and run 150 ms linearly to one full height down or up, then call finishDrag.
        if (offset > 0) {
            ValueAnimator animator = ValueAnimator.ofFloat(dragOffset, getHeight());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    setScrollY(-(int) value);
                }
            });

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    finishDrag();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            animator.setDuration(150);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        } else {
            ValueAnimator animator = ValueAnimator.ofFloat(dragOffset, -getHeight());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    setScrollY(-(int) value);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    finishDrag();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            animator.setDuration(150);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        }
    }

    public void animateReset() {
        // Animates dragOffset back to 0 over 150 ms. Each frame also writes baseOffset so that a
        // touch arriving mid-reset picks up the current position.
        ValueAnimator animator = ValueAnimator.ofFloat(dragOffset, 0);

        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isResetting) {
                    dragOffset = (float) animation.getAnimatedValue();
                    baseOffset = dragOffset;
                    setScrollY(-(int) dragOffset);
                }
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isResetting = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the reset completes, it restores an opaque black background and reports
                // offset 0 with alpha 1 through finishDrag.
                if (isResetting) {
                    dragOffset = 0;

                    RelativeLayout pager = (RelativeLayout) getParent();
                    if (pager != null && pager.getBackground() != null) {
                        pager.setBackgroundColor(Color.BLACK);
                    }

                    invalidate();
                    finishDrag();
                }
                isResetting = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.start();
    }

    public void setOnAlphaChangeListener(AlphaChangeListener listener) {
        alphaListener = listener;
    }

    /**
     * Called when an out or reset animation ends. It reports the final offset, then a full alpha
     * of 1.
     */
    private void finishDrag() {
        if (alphaListener != null) {
            alphaListener.onDragOffset(dragOffset);
            alphaListener.onAlphaChanged(1);
        }
    }

    public void setOnExitListener(ExitListener listener){
        exitListener = listener;
    }

    /**
     * onDragOffset receives the offset on every drag step and at animation end. In this class
     * onAlphaChanged is only ever called with 1.
     */
    public interface AlphaChangeListener {
        void onAlphaChanged(float newAlpha);

        void onDragOffset(float offset);
    }

    /**
     * Used on release past the 300 px threshold, in place of the built-in out animation.
     */
    public interface ExitListener{
        void onExit();
    }
}
