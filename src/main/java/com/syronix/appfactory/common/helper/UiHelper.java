/*
 * Static UI helpers for activities: a two-button phone-registration dialog, an agreement line
 * whose two character ranges open web pages, the web-page launcher those ranges use, a
 * screen-coordinate hit test for views, and an EditText hint sized with a span. Each method builds
 * its views or spans and attaches them in one call, and the methods share no state.
 */
package com.syronix.appfactory.common.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.homework.core.VoidAction;
import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.web.ZybWebActivity;

/**
 * @Description 处理UI的帮助类
 */
public class UiHelper {

    public static void showPhoneRegisterDialog(final Activity activity, final VoidAction action) {
        if (activity == null) {
            return;
        }
        // The dialog is final so both click listeners can close it; cancel only dismisses, while
        // register dismisses first and then runs the optional action.
        final Dialog dialog = new Dialog(activity, R.style.TransparentDialog);
        LinearLayout contentView = (LinearLayout) View.inflate(activity, R.layout.dialog_phone_register, null);
        Button cancle = (Button) contentView.findViewById(R.id.bt_cancle);
        Button register = (Button) contentView.findViewById(R.id.bt_register);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (action != null) {
                    action.call();
                }
            }
        });
        // Outside taps do not close the dialog, so it ends only through its buttons or the back
        // key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(contentView);
        // The dialog is shown only while the activity is not finishing; otherwise it is built but
        // never displayed.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 从html中取出协议标记，拼接成spannablestring
     */
    public static void setAgreementText(final Activity activity, TextView tv) {
        if (activity == null || tv == null) {
            return;
        }
        // The clickable ranges are fixed character offsets into the text parsed from this string
        // resource, so editing or translating the resource changes which characters respond.
        Spanned fromHtml = Html.fromHtml(String.format(activity.getString(R.string.third_party_login_hint_new)));
        SpannableStringBuilder span = new SpannableStringBuilder(fromHtml);
        // 这里的7，11是指你要响应的起始位子和结束的位子
        span.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding updateDrawState without calling super replaces the default link
                // styling, so each range is drawn grey and without an underline.
                ds.setColor(0xff999999);
            }

            @Override
            public void onClick(View widget) {
                openWebPage(activity, "https://www.app.example/agreement/terms.html");
            }
        }, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The second range covers characters 12 to 26 (the end index 27 is exclusive) and opens
        // the privacy page.
        span.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(0xff999999);
            }

            @Override
            public void onClick(View widget) {
                openWebPage(activity, "https://www.app.example/agreement/privacy.html");
            }
        }, 12, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(span);
        // 响应点击的View必须设置这个
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // 去掉点击时有背景颜色
        tv.setHighlightColor(0xffffffff);
    }

    public static void openWebPage(Activity activity, String url) {
        // Opens the URL in ZybWebActivity with the extra ZybWideViewport set to true; activity is
        // used directly, so it must not be null.
        Intent intent = ZybWebActivity.createIntent(activity, url);
        intent.putExtra("ZybWideViewport", true);
        activity.startActivity(intent);
    }

    /**
     * 判断点击坐标是否在某个view上
     */
    public static boolean isPointInView(View v, float x, float y) {
        if (v == null) {
            return false;
        }
        int[] location = new int[2];
        // The bounds come from screen coordinates, so x and y must be raw screen positions, not
        // positions relative to the view, and the edges count as inside. For example, a view at
        // screen (100, 200) measuring 50 by 30 accepts x from 100 to 150 and y from 200 to 230.
        v.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        // The measured size is used, so an unmeasured view has width and height 0 and only its
        // top-left point matches.
        int right = left + v.getMeasuredWidth();
        int bottom = top + v.getMeasuredHeight();
        if (y >= top && y <= bottom && x >= left && x <= right) {
            return true;
        }
        return false;
    }

    /**
     * 设置编辑框的hint的字体大小
     */
    public static void setHintWithSize(EditText editText, String hintText, int size) {
        SpannableString ss = new SpannableString(hintText);

        // 控制字体大小
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size, true);
        // The size span covers the whole hint; the true passed to its constructor makes size a dip
        // value, so the hint scales with screen density.
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Set the hint text.
        editText.setHint(new SpannedString(ss));
    }
}
