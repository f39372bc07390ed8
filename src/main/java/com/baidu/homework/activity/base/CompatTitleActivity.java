package com.baidu.homework.activity.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syronix.design.title.CommonTitleBar;

/**
 * An activity with the common title bar above its content; the bar's back button calls
 * onLeftButtonClicked.
 */
public class CompatTitleActivity extends BaseActivity {
    private CommonTitleBar titleBar;

    public void setContentLayout(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new CommonTitleBar(this);
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftButtonClicked(v);
            }
        });
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(View.inflate(this, layoutResID, null), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentLayout(layoutResID);
    }

    public CommonTitleBar getTitleBar() {
        return titleBar;
    }

    public void setTitleBarVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(String text) {
        titleBar.getTitleTextView().setText(text);
    }

    public void setTitleLineVisible(boolean visible) {
        titleBar.getDividerView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void onLeftButtonClicked(View view) {
        onBackPressed();
    }
}
