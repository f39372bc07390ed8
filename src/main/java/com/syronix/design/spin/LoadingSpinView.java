/*
 * create is the only way to make one. It wraps the helper's contentView in a new view with the
 * loading_spin id and adds it, hidden and filling the parent, to the given parent; show and
 * dismiss then toggle its visibility.
 */
package com.syronix.design.spin;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syronix.design.R;

/**
 * 盖在页面上的加载视图，初始隐藏
 */
public class LoadingSpinView extends FrameLayout {

    private LoadingSpinView(Context context) {
        super(context);
    }

    public static LoadingSpinView create(ViewGroup parent, LoadingHelper helper) {
        LoadingSpinView view = new LoadingSpinView(parent.getContext());
        view.setId(R.id.loading_spin);
        // A view can have only one parent, so each helper serves a single spin view.
        view.addView(helper.contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setVisibility(GONE);
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public void show(Object... args) {
        setVisibility(VISIBLE);
        // Moves it to the top of the parent's children so it also covers siblings added after
        // create.
        bringToFront();
    }

    public void dismiss() {
        setVisibility(GONE);
    }
}
