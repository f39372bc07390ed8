/*
 * Holds one view, made in the constructor, that LoadingSpinView.create adds to its overlay; the
 * helper keeps no other state.
 */
package com.syronix.design.spin;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 加载视图的内容：铺满的底板（contentView）中间一个转圈
 */
public class LoadingHelper {
    public final FrameLayout contentView;

    public LoadingHelper(Context context) {
        contentView = new FrameLayout(context);
        // Clickable, so touches on the layer are consumed and do not reach the views under it.
        contentView.setClickable(true);
        ProgressBar spin = new ProgressBar(context);
        contentView.addView(spin, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
