/*
 * Gates the app behind a privacy-agreement dialog and a runtime-permission dialog, then runs a
 * VoidAction callback, except where the user declines the agreement or is sent to system settings.
 * checkPrivacyPermissions picks the path: pending consent shows the agreement dialog first, and
 * agreeing leads on to the permission dialog if permissions are missing; otherwise the permission
 * dialog shows directly. The permission dialog asks the system through AndPermission or, once a
 * permission is marked always denied, offers to open settings. Every dialog goes through one
 * static DialogUtil, and consent and the always-denied flag persist in preferences.
 */
package com.syronix.appfactory.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.homework.common.ui.dialog.DialogBuilder;
import com.baidu.homework.common.ui.dialog.LoadingDialog;
import com.baidu.homework.common.ui.dialog.core.AlertController;
import com.baidu.homework.common.ui.dialog.core.DialogModifier;
import com.baidu.homework.common.ui.util.ScreenUtil;
import com.baidu.homework.common.utils.DeviceUtils;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.baidu.homework.core.VoidAction;
import com.yanzhenjie.permission.AndPermission;
import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.protocol.PermissionUserProtocolActivity;
import com.syronix.appfactory.common.CommonPreference;
import com.syronix.appfactory.common.PermissionPreference;
import com.syronix.appfactory.common.helper.AssetConfigLoader;
import com.syronix.appfactory.common.helper.ToastUtil;
import com.syronix.appfactory.common.net.model.v1.AgreementModel;
import com.syronix.design.dialog.DialogUtil;
import com.dradenor.permission.PermissionHelper;

import java.util.List;

public class PrivacyPermissionHelper {

    /**
     * Requested on SDK 28 and below, except on one device brand checked in getRequiredPermissions.
     */
    public static final String[] FULL_PERMISSIONS = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    // SDK 28 以上或 readboy 设备只申请存储权限
    public static final String[] STORAGE_PERMISSIONS = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Loaded once at class initialization; it supplies the title, button labels, HTML content and
     * link list for the agreement dialog.
     */
    static AgreementModel agreementModel = AssetConfigLoader.loadAgreement();


    private static String protocolHtml = "";
    /**
     * Shared by every dialog here, so each dismissDialog call in the button handlers goes through
     * this same object.
     */
    private static DialogUtil dialog = new DialogUtil();

    /**
     * Example: SDK 28 on any other brand yields the three-permission array; SDK 29, or the named
     * brand at any level, yields only the storage pair.
     */
    public static final String[] getRequiredPermissions() {
        if (Build.VERSION.SDK_INT <= 28 && !DeviceUtils.isBrand("readboy")) {
            return FULL_PERMISSIONS;
        } else {
            return STORAGE_PERMISSIONS;
        }
    }

    public static void checkPrivacyPermissions(final Activity activity, final VoidAction callback) {
        // With no activity no dialog can be shown, so the callback runs at once and the caller's
        // flow continues.
        if (activity == null) {
            if (callback != null) {
                callback.call();
            }
            return;
        }

        // A nonzero adx_foregroundType extra in the launching intent skips both dialogs.
        if (activity.getIntent().getIntExtra("adx_foregroundType", 0) != 0) {
            if (callback != null) {
                callback.call();
            }
            return;
        }

        if (isAgreementPending()) {
            showPrivacyDialog(activity, callback);
        } else {
            if (!hasPermissions(activity)) {
                // Consent is checked again once the permission dialog finishes, so the agreement
                // dialog still appears if consent is pending by then.
                showPermissionDialog(getRequiredPermissions(), activity, new VoidAction() {
                    @Override
                    public void call() {
                        if (isAgreementPending()) {
                            showPrivacyDialog(activity, callback);
                        } else {
                            if (callback != null) {
                                callback.call();
                            }
                        }
                    }
                });
            } else if (callback != null) {
                callback.call();
            }
        }

    }

    /**
     * Shows a dialog that cannot be cancelled with the HTML agreement text. Declining finishes the
     * activity and never runs the callback. Agreeing records consent, dismisses, and then either
     * runs the callback or moves on to the permission dialog when permissions are missing.
     */
    public static void showPrivacyDialog(final Activity activity, final VoidAction callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final DialogBuilder dialogBuilder = dialog.createBuilder(activity);
        View view = RelativeLayout.inflate(activity, R.layout.permission_user_privacy_dialog, null);
        TextView aptText = view.findViewById(R.id.apt_text);
        aptText.setText(buildProtocolText(activity));
        aptText.setMovementMethod(LinkMovementMethod.getInstance());
        dialogBuilder.view(view).title(agreementModel.title).leftButton(agreementModel.actionButtons.cancleButton.title).rightButton(agreementModel.actionButtons.agreeButton.title).cancelable(false).canceledOnTouchOutside(false).modifier(new DialogModifier() {
            @Override
            protected void customModify(AlertController controller, View dialog) {
                // Adjusts the padding of the custom content area and restyles the second button
                // with the agree background.
                dialog.findViewById(R.id.iknow_alert_dialog_custom_content).setPadding(ScreenUtil.dp2px(20f), 0, ScreenUtil.dp2px(14.5f), 0);
                dialog.findViewById(R.id.iknow_alert_dialog_button2).setBackgroundResource(R.drawable.uxc_button_selector_pay_a);
            }
        }).clickListener(new LoadingDialog.ButtonClickListener() {
            @Override
            public void OnLeftButtonClick() {
                if (dialog != null) {
                    dialog.dismissDialog();
                }
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }

            @Override
            public void OnRightButtonClick() {
                // The guard makes the application's onPrivacyAgreed hook run only on the first
                // consent, not on later agreements.
                if (isAgreementPending()) {
                    PreferenceUtils.putString(CommonPreference.KEY_PERMISSION_AGREEMENT, "1");
                    BaseApplication.getInstance().onPrivacyAgreed();
                }
                if (dialog != null) {
                    dialog.dismissDialog();
                }
                if (hasPermissions(activity)) {
                    if (callback != null) {
                        callback.call();
                    }
                } else {
                    showPermissionDialog(getRequiredPermissions(), activity, callback);
                }
            }
        }).show();
    }

    /**
     * Checks the same array getRequiredPermissions returns, so the result follows the SDK and
     * brand choice.
     */
    public static boolean hasPermissions(Activity activity) {
        return PermissionHelper.hasPermissionsViaHelper(activity, getRequiredPermissions());
    }

    /**
     * The permissions argument is used only by the retry button; the explanation text is fixed.
     */
    public static void showPermissionDialog(final String[] permissions, final Activity activity, final VoidAction callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        DialogBuilder dialogBuilder = dialog.createBuilder(activity);
        View view = RelativeLayout.inflate(activity, R.layout.permission_check_dialog, null);
        TextView permission_title = view.findViewById(R.id.permission_title);
        TextView tv_agree_next = view.findViewById(R.id.tv_agree_next);
        TextView tv_agree_click = view.findViewById(R.id.tv_agree_click);


        String rb = "我们非常重视您的个人信息及隐私保护，为了更好地保障您的个人权益，现向您申请以下权限： \n" +
                "1、为保障您的账户和交易安全，我们需要读取您的设备识别信息（IMEI等），用于标识用户的唯一性； \n" +
                "2、为确保各项功能正常使用，我们需要您的设备存储权限，用于拍照搜题、分享笔记等。";
        ((TextView) view.findViewById(R.id.apt_text)).setText(rb);

        // After any permission has been recorded as always denied, the second button opens system
        // settings instead of prompting again, and the first still continues the flow.
        if (PreferenceUtils.getBoolean(PermissionPreference.INIT_PERMISSION_ALWAYS_DENY)) {
            permission_title.setText("");
            tv_agree_next.setText("");
            tv_agree_click.setText("");

            tv_agree_next.setOnClickListener(view1 -> onNextStepClicked(callback, view1));
            tv_agree_click.setOnClickListener(view1 -> openSettingsClicked(activity, view1));
        } else {
            permission_title.setText("");
            tv_agree_next.setText("");
            tv_agree_click.setText("");

            tv_agree_next.setOnClickListener(view1 -> onSkipClicked(callback, view1));
            tv_agree_click.setOnClickListener(view1 -> onRetryClicked(permissions, activity, callback, view1));
        }
        dialogBuilder.view(view).cancelable(false).canceledOnTouchOutside(false).show();
    }

    private static void onNextStepClicked(VoidAction callback, View v) {
        if (dialog != null) {
            dialog.dismissDialog();
        }

        if (callback != null) {
            callback.call();
        }
    }

    /**
     * Only dismisses the dialog and opens settings with request code 100; the callback is not run
     * here.
     */
    private static void openSettingsClicked(final Activity activity, View v) {
        if (dialog != null) {
            dialog.dismissDialog();
        }

        try {
            PermissionHelper.requestPermission(activity, 100);
        } catch (Exception e) {
            // Any exception while opening settings becomes a toast asking the user to change the
            // setting by hand.
            ToastUtil.showToast(
                    "设置打开失败，请手动到设置页面修改！"
            );
        }
    }

    private static void onSkipClicked(VoidAction callback, View v) {
        if (dialog != null) {
            dialog.dismissDialog();
        }

        if (callback != null) {
            callback.call();
        }
    }

    /**
     * Dismisses before the runtime request so the system prompt is not stacked under this dialog.
     */
    private static void onRetryClicked(final String[] permissions, final Activity activity, final VoidAction callback, View v) {
        if (dialog != null) {
            dialog.dismissDialog();
        }

        requestPermissions(permissions, activity, callback);
    }

    /**
     * Converts the agreement's HTML content to styled text and adds one clickable span per
     * textLink entry. The span takes the entry's color and opens its link in the protocol
     * activity. Each search starts just after the previous start, so successive entries attach to
     * successive matches in order.
     */
    private static SpannableStringBuilder buildProtocolText(final Activity activity) {
        protocolHtml = agreementModel.content;
        // 为每个协议链接设置颜色和点击跳转
        Spanned spanned = android.text.Html.fromHtml(protocolHtml);
        String text = spanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);
        for (int i = 0, index = 0; i < agreementModel.textLink.size(); i++) {
            int start; // 链接开始位置
            int end; // 链接结束位置
            // The anonymous span reads this copy later, when it is drawn or clicked, after the
            // loop index has moved on.
            int finalI = i;
            start = text.indexOf("", index + 1);
            end = text.indexOf("", start);
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor(agreementModel.textLink.get(finalI).color));//链接字体颜色
                }

                @Override
                public void onClick(View widget) {
                    startProtocolPage(activity, agreementModel.textLink.get(finalI).link);
                }
            }, index = start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ssb;
    }


    /**
     * Both outcomes of the AndPermission runtime request are routed to handlers that keep the flow
     * moving.
     */
    private static void requestPermissions(final String[] permissions, final Activity activity, final VoidAction callback) {
        AndPermission.with(activity).runtime().permission(permissions).onGranted(grantPermissions -> {
            onPermissionGranted(permissions, activity, callback, grantPermissions);
        }).onDenied(deniedPermissions -> {
            onPermissionDenied(permissions, activity, callback, deniedPermissions);
        }).start();
    }

    /**
     * Granted and denied results are handled the same way: update the always-denied flag, then
     * continue through the callback.
     */
    private static void onPermissionGranted(final String[] permissions, final Activity activity, final VoidAction callback, List<String> grantPermissions) {
        markAlwaysDenied(permissions, activity);
        if (callback != null) {
            callback.call();
        }
    }

    /**
     * A denial does not stop the flow; the callback still runs once the always-denied check has
     * been made.
     */
    private static void onPermissionDenied(final String[] permissions, final Activity activity, final VoidAction callback, List<String> deniedPermissions) {
        markAlwaysDenied(permissions, activity);
        if (callback != null) {
            callback.call();
        }
    }

    /**
     * Sets the persistent flag as soon as one permission is both missing and reported always
     * denied by AndPermission, then stops looping. The flag is never cleared here. Example: with
     * the storage pair, READ granted and WRITE denied with "don't ask again", the loop skips READ,
     * matches WRITE and stores true.
     */
    public static void markAlwaysDenied(final String[] permissions, final Activity activity) {
        // 任一权限未授予且被永久拒绝时记录标记
        for (String permission : permissions) {
            if (!PermissionHelper.hasPermissionsViaHelper(activity, permission)) {
                if (AndPermission.hasAlwaysDeniedPermission(activity, permission)) {
                    PreferenceUtils.putBoolean(PermissionPreference.INIT_PERMISSION_ALWAYS_DENY, true);
                    break;
                }
            }
        }
    }

    /**
     * Opens the protocol activity for a link taken from the agreement's textLink list.
     */
    public static void startProtocolPage(Activity activity, String protocolUrl) {
        activity.startActivity(PermissionUserProtocolActivity.createIntent(activity, protocolUrl));
    }


    // true while the privacy terms still wait for the user's consent
    public static boolean isAgreementPending() {
        // Only the string "1", which the agree button writes, counts as consent; any other stored
        // value, null included, keeps consent pending.
        return !"1".equals(PreferenceUtils.getString(CommonPreference.KEY_PERMISSION_AGREEMENT));
    }
}
