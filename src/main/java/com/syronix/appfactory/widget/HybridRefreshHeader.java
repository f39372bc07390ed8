package com.syronix.appfactory.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.a.a_2;
import in.srain.cube.views.ptr.d;

/**
 * Refresh header holding one Lottie animation view, created by every constructor.
 */
public class HybridRefreshHeader extends FrameLayout implements d {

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

    /**
     * Loops indefinitely, loading its data from ceshi.json and its images from the assets folder
     * images.
     */
    private void initAnimation(Context context){
        animationView = new LottieAnimationView(context);
        animationView.setImageAssetsFolder("images");
        animationView.setAnimation("ceshi.json");
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        addView(animationView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public void a(PtrFrameLayout frame) {
        animationView.d();
    }

    @Override
    public void b(PtrFrameLayout frame) {
        animationView.b();
    }

    @Override
    public void a(PtrFrameLayout frame, boolean isUnderTouch, byte status, a_2 ptrIndicator) {
    }

    @Override
    public void a(PtrFrameLayout frame, boolean success) {
        // Only a successful completion makes this call. A failed one leaves the animation
        // untouched.
        if (success) {
            animationView.d();
        }
    }

    @Override
    public void c(PtrFrameLayout frame) {
    }

}
