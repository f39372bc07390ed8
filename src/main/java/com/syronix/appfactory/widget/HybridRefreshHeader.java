/*
 * Pull-to-refresh header that shows a looping Lottie animation and drives it from the
 * PtrFrameLayout's UI callbacks. Every constructor builds the same animation view, loading
 * "ceshi.json" with its images from the "images" asset folder, and adds it as a child. Playback
 * starts when a pull is prepared and is cancelled on reset and on refresh completion. Position
 * changes and refresh begin leave it untouched, so it keeps running through the refresh.
 */
package com.syronix.appfactory.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class HybridRefreshHeader extends FrameLayout implements PtrUIHandler {

    private LottieAnimationView animationView;

    public HybridRefreshHeader(Context context) {
        super(context);
        initAnimation(context);
    }

    public HybridRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation(context);
    }

    public HybridRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimation(context);
    }

    private void initAnimation(Context context){
        animationView = new LottieAnimationView(context);
        animationView.setImageAssetsFolder("images");
        animationView.setAnimation("ceshi.json");
        // With infinite repeats, the animation runs until one of the cancel callbacks below stops
        // it.
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        addView(animationView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        animationView.cancelAnimation();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        animationView.playAnimation();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        animationView.cancelAnimation();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
    }

}
