/*
 * Builds the fragment's view as a vertical stack: a title bar sized to its content, then the
 * subclass layout stretched over the rest. Subclasses supply the layout id and set up their views
 * in initViews, which runs once both parts are in place.
 */
package com.syronix.design.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syronix.design.title.CommonTitleBar;

/**
 * A fragment with the common title bar above the layout of getLayoutId; rootView holds both.
 */
public abstract class CompatTitleFragment extends Fragment {
    protected View rootView;
    private CommonTitleBar titleBar;

    protected abstract int getLayoutId();

    protected abstract void initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new CommonTitleBar(getActivity());
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the inflated layout take all the height the title bar
        // leaves. Attach is false because addView does the attaching.
        root.addView(inflater.inflate(getLayoutId(), root, false), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        rootView = root;
        // Runs after rootView and titleBar are set, so initViews can look up views in rootView and
        // use getTitleBar.
        initViews(inflater, container, savedInstanceState);
        return rootView;
    }

    public CommonTitleBar getTitleBar() {
        return titleBar;
    }
}
