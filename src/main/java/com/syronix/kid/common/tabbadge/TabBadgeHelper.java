/*
 * Draws a badge on a bottom tab from a BadgeStatus. applyBadge picks the badge's size, margins,
 * text and background shape from the status type, then pins the view to the top-right corner of
 * the R.id.tab_main sibling in its RelativeLayout. setActivity holds the index activity weakly and
 * getActivity returns it; that activity's applyTabStatus looks up a tab's status TextView and
 * passes it here. Widths for text badges come from measureTextWidth, which measures at 10sp with
 * the application's display metrics.
 */
package com.syronix.kid.common.tabbadge;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.homework.common.ui.util.ScreenUtil;
import com.baidu.homework.core.App;
import com.syronix.jinli.R;
import com.syronix.kid.index.DynamicIndexActivity;

import java.lang.ref.WeakReference;

public class TabBadgeHelper {

    /**
     * Weak, so this static field does not keep a destroyed activity alive.
     */
    private static WeakReference<DynamicIndexActivity> activityRef;

    /**
     * 角标状态
     * type：0 圆点，1 数字，2 文字
     */
    public static class BadgeStatus {
        /**
         * 0 hides the badge; any other value shows it.
         */
        public int visible;
        /**
         * Parsed with Color.parseColor, so it must be a form that method accepts, such as #RRGGBB;
         * otherwise applyBadge throws.
         */
        public String color;
        public int type;
        /**
         * Shown only for type 1.
         */
        public int count;
        /**
         * Shown only for type 2.
         */
        public String text;
        public int tabIndex;

        public BadgeStatus(int tabIndex, int visible, String color, int type, int count, String text) {
            this.tabIndex = tabIndex;
            this.visible = visible;
            this.color = color;
            this.type = type;
            this.count = count;
            this.text = text;
        }
    }

    public static void setActivity(DynamicIndexActivity activity) {
        TabBadgeHelper.activityRef = new WeakReference<>(activity);
    }

    /**
     * Returns null before setActivity has run or after the activity has been garbage collected.
     */
    public static DynamicIndexActivity getActivity() {
        if (activityRef == null) {
            return null;
        }
        return activityRef.get();
    }

    /**
     * A null or invisible status hides the view and returns before any layout params change. Any
     * type other than 0, 1 or 2 leaves width, height and margins at zero and the text empty.
     */
    public static void applyBadge(BadgeStatus badgeStatus, TextView statusView) {
        if (badgeStatus == null) {
            statusView.setVisibility(View.GONE);
            return;
        }

        if (badgeStatus.visible == 0) {
            statusView.setVisibility(View.GONE);
            return;
        } else {
            statusView.setVisibility(View.VISIBLE);
        }

        int w = 0, h = 0;
        int topMargin = 0, rightMargin = 0;
        String content = "";

        GradientDrawable bgDrawable = new GradientDrawable();
        // Dot: an 11dp circle with a 2dp white ring, placed with no margins so it stays inside the
        // corner.
        if (badgeStatus.type == 0) {
            bgDrawable.setShape(GradientDrawable.OVAL);
            bgDrawable.setColor(Color.parseColor(badgeStatus.color));
            bgDrawable.setStroke(ScreenUtil.dp2px(2.0f), Color.WHITE);

            w = ScreenUtil.dp2px(11.0f);
            h = ScreenUtil.dp2px(11.0f);
            topMargin = 0;
            rightMargin = 0;

        } else if (badgeStatus.type == 1) {

            content = badgeStatus.count + "";

            // One digit, e.g. count 5: a 14dp square whose 7dp negative top and right margins
            // center it on the tab's top-right corner; with 7dp corner radius it becomes a circle.
            if (badgeStatus.count < 10) {
                w = ScreenUtil.dp2px(14.0f);
                h = ScreenUtil.dp2px(14.0f);
                topMargin = -ScreenUtil.dp2px(7.0f);
                rightMargin = -ScreenUtil.dp2px(7.0f);
            } else if (badgeStatus.count < 100) {
                // Two digits, e.g. count 42: the width is the measured width of "42" at 10sp plus
                // 8dp padding, and a rightMargin of -w/2 puts the badge's horizontal center on the
                // corner.
                w = (int) measureTextWidth(content, 10) + ScreenUtil.dp2px(8.0f);
                h = ScreenUtil.dp2px(14.0f);
                topMargin = -ScreenUtil.dp2px(7.0f);
                rightMargin = -w / 2;
            } else {
                content = "";
                w = (int) measureTextWidth(content, 10) + ScreenUtil.dp2px(8.0f);
                h = ScreenUtil.dp2px(14.0f);
                topMargin = -ScreenUtil.dp2px(7.0f);
                rightMargin = -w / 2;
            }

            bgDrawable.setShape(GradientDrawable.RECTANGLE);
            bgDrawable.setColor(Color.parseColor(badgeStatus.color));
            bgDrawable.setCornerRadius(ScreenUtil.dp2px(7.0f));

            //圆角矩形

        } else if (badgeStatus.type == 2) {
            content = badgeStatus.text;
            // Text badges are sized like two-digit counts: measured text width plus 8dp, 14dp
            // high, and centered horizontally on the corner.
            w = (int) measureTextWidth(content, 10) + ScreenUtil.dp2px(8.0f);
            h = ScreenUtil.dp2px(14.0f);
            topMargin = -ScreenUtil.dp2px(7.0f);
            rightMargin = -w / 2;

            bgDrawable.setShape(GradientDrawable.RECTANGLE);
            bgDrawable.setColor(Color.parseColor(badgeStatus.color));
            // Radii come as x,y pairs in the order top-left, top-right, bottom-right, bottom-left,
            // which is why the final pair is the zeroed one.
            bgDrawable.setCornerRadii(new float[]{
                    ScreenUtil.dp2px(7.0f),
                    ScreenUtil.dp2px(7.0f),
                    ScreenUtil.dp2px(7.0f),
                    ScreenUtil.dp2px(7.0f),
                    ScreenUtil.dp2px(7.0f),
                    ScreenUtil.dp2px(7.0f),
                    0.0f,
                    0.0f});
            //圆角矩形 左下角直角
        }
        // ALIGN_TOP and ALIGN_RIGHT tie the badge to R.id.tab_main, so the parent of statusView
        // must be a RelativeLayout that also holds that view. The negative margins then push the
        // badge past that corner.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.setMargins(0, topMargin, rightMargin, 0);
        params.addRule(RelativeLayout.ALIGN_TOP, R.id.tab_main);
        params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tab_main);
        statusView.setLayoutParams(params);
        statusView.setText(content);
        statusView.setBackground(bgDrawable);
    }


    /**
     * sizeDip is scaled by scaledDensity, so the result follows the user's font-size setting; at a
     * scaledDensity of 3.0, size 10 is measured at 30px.
     */
    public static float measureTextWidth(String content, int sizeDip) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(sizeDip * App.getApplication().getResources().getDisplayMetrics().scaledDensity);
        return paint.measureText(content);
    }

}
