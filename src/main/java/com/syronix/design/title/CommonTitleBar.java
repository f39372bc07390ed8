/*
 * Builds all its children in code when constructed: a white vertical bar holding a 48dp row with
 * the back image button, the centred title, the right_layout area and a hidden right text button,
 * then a divider under the row. Callers reach the parts through getters and change the row's
 * height with setTitleBarHeight.
 */
package com.syronix.design.title;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronix.design.R;

/**
 * 标题栏：左侧返回按钮、居中标题、右侧文字按钮及其左边的区域 right_layout（页面自定义的项），底部分割线
 */
public class CommonTitleBar extends LinearLayout {
    /**
     * The 48dp row; setTitleBarHeight changes only this, not the divider.
     */
    private RelativeLayout bar;
    private ImageButton leftButton;
    private TextView titleTextView;
    private TextView rightButton;
    private View dividerView;

    public CommonTitleBar(Context context) {
        super(context);
        init(context);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        bar = new RelativeLayout(context);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        leftButton = new ImageButton(context);
        leftButton.setId(R.id.title_left_btn);
        leftButton.setImageResource(R.drawable.common_title_back);
        leftButton.setBackgroundColor(Color.TRANSPARENT);
        // A square 48dp tap area at the left, full row height.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dp(48), ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bar.addView(leftButton, lp);

        titleTextView = new TextView(context);
        titleTextView.setId(R.id.title_text);
        titleTextView.setTextColor(Color.BLACK);
        // Sized in sp, so it follows the user's font size.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTextView.setSingleLine(true);
        RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centred on the whole row, not between the buttons, so a long title can run under them.
        tp.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(titleTextView, tp);

        LinearLayout rightLayout = new LinearLayout(context);
        rightLayout.setId(R.id.right_layout);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The rule names the button added after it; RelativeLayout resolves rules by id, not by
        // order. With alignWithParent, when that button is GONE the area lines up with the row's
        // right edge instead.
        rp.addRule(RelativeLayout.LEFT_OF, R.id.title_right_btn);
        rp.alignWithParent = true;
        bar.addView(rightLayout, rp);

        rightButton = new TextView(context);
        rightButton.setId(R.id.title_right_btn);
        rightButton.setGravity(Gravity.CENTER);
        rightButton.setPadding(dp(12), 0, dp(12), 0);
        // Hidden until a page shows it, as BaseCacheHybridActivity does for its share button.
        rightButton.setVisibility(GONE);
        RelativeLayout.LayoutParams bp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bar.addView(rightButton, bp);

        dividerView = new View(context);
        dividerView.setBackgroundColor(Color.parseColor("#e5e5e5"));
        // The height 1 is in raw pixels, not dp, so the line stays one pixel thick on every
        // screen.
        addView(dividerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    private int dp(float value) {
        // Converts dp to px for this view's display, truncating; for example, 48dp at density 2.75
        // is 132px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 高度单位为 dp
     */
    public void setTitleBarHeight(int heightDp) {
        // bar already has layout params from addView in init; requestLayout applies the new
        // height.
        bar.getLayoutParams().height = dp(heightDp);
        bar.requestLayout();
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageButton getLeftButton() {
        return leftButton;
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public View getDividerView() {
        return dividerView;
    }

    public View getTitleBarView() {
        // Returns the whole bar, divider included.
        return this;
    }
}
