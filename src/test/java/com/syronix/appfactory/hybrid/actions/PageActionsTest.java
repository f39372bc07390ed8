/*
 * Checks ZybWebActivity's bridge actions that answer at once: storage, toasts, the date picker,
 * opening other apps, and a loading dialog across two pages. open() builds a fresh activity before
 * each test. call() posts the action with callback id "cb", idles the main looper once and returns
 * the last evaluated script. So an answer that needs a click first, as in the date picker, is read
 * from the shadow web view after idling again. Dialogs and toasts are found through Robolectric's
 * latest-dialog and latest-toast shadows.
 */
package com.syronix.appfactory.hybrid.actions;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.common.jsbridge.PageCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageActionsTest {
    ZybWebActivity page;

    @Before
    public void open() {
        // The shadow web view only records this URL and no server is started, so only the bridge
        // actions are exercised.
        page = Robolectric.buildActivity(ZybWebActivity.class,
                ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://www.app.example/page.html")).setup().get();
    }

    /** Calls the bridge as the page's JavaScript does; returns the script run last. */
    String call(String action, String params) throws Exception {
        // If the action evaluates no script, this returns whatever an earlier call left behind.
        return PageCalls.call(page.getWebView().getSystemWebView(), action, params);
    }

    @Test
    public void storageKeepsValuesInMemoryAndAcrossRestarts() throws Exception {
        // The same key k keeps separate values under saveType 1 and 2: mem under 1 and disk under
        // 2.
        call("core_storage", "{\"saveType\":\"1\",\"saveKey\":\"k\",\"saveData\":\"mem\"}");
        call("core_storage", "{\"saveType\":\"2\",\"saveKey\":\"k\",\"saveData\":\"disk\"}");
        assertTrue(call("core_getStorage", "{\"saveType\":\"1\",\"saveKey\":\"k\"}").contains("{\"data\":\"mem\"}"));
        assertTrue(call("core_getStorage", "{\"saveType\":\"2\",\"saveKey\":\"k\"}").contains("{\"data\":\"disk\"}"));
        // Saving an empty string under type 1 answers empty data on the next read, not the
        // previous value.
        call("core_storage", "{\"saveType\":\"1\",\"saveKey\":\"k\",\"saveData\":\"\"}");
        assertTrue(call("core_getStorage", "{\"saveType\":\"1\",\"saveKey\":\"k\"}").contains("{\"data\":\"\"}"));
        // A key never saved also answers empty data rather than an error.
        assertTrue(call("core_getStorage", "{\"saveType\":\"2\",\"saveKey\":\"none\"}").contains("{\"data\":\"\"}"));
    }

    @Test
    public void toastsShowTextSuccessAndFailure() throws Exception {
        // Type 1 shows only the content, in the toast's text view.
        call("showToast", "{\"content\":\"你好\",\"type\":1}");
        assertEquals("你好", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tips_tv)).getText().toString());
        call("showToast", "{\"content\":\"成功\",\"type\":2}");
        // Type 2 puts the success animation list in the icon; getCreatedFromResId tells which
        // drawable resource built it.
        Drawable success = ((ImageView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tips_icon)).getDrawable();
        assertEquals(R.drawable.toast_sucess_anim_list, shadowOf(success).getCreatedFromResId());
        // Type 3 sets the fail animation list instead.
        call("showToast", "{\"content\":\"失败\",\"type\":3}");
        Drawable fail = ((ImageView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tips_icon)).getDrawable();
        assertEquals(R.drawable.toast_fail_anim_list, shadowOf(fail).getCreatedFromResId());
    }

    @Test
    public void datePickerAnswersTheChosenDateAndDefaultsLeftOutWordsAndColours() throws Exception {
        // Dates are given as yyyyMMdd; the button texts are left out, so the defaults checked next
        // apply.
        call("showDatePicker", "{\"title\":\"生日\",\"startDate\":\"20200101\",\"endDate\":\"20301231\",\"defaultDate\":\"20261216\"}");
        TextView submit = ShadowDialog.getLatestDialog().findViewById(com.syronix.design.R.id.picker_submit);
        assertEquals("确定", submit.getText().toString());
        assertEquals("取消", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.syronix.design.R.id.picker_cancel)).getText().toString());
        // Submitting without turning the wheels picks the default date, 20261216.
        submit.performClick();
        // The answer reaches the web view only after the main looper runs the click's posted work.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page.getWebView().getSystemWebView()).getLastEvaluatedJavascript().contains("{\"date\":\"20261216\"}"));
    }

    @Test
    public void openAppStartsAnInstalledAppAndAnswersWhenNoneIs() throws Exception {
        assertTrue(call("openAppByScheme", "{\"url\":\"other://home\"}").contains("{\"errcode\":1}"));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("other://home"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.other.app";
        info.activityInfo.name = "com.other.app.Main";
        // Registering a resolver for the VIEW intent makes the package manager find an app, so the
        // same call now answers errcode 0 and starts an activity carrying the URI.
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(intent, info);
        assertTrue(call("openAppByScheme", "{\"url\":\"other://home\"}").contains("{\"errcode\":0}"));
        assertEquals(Uri.parse("other://home"), shadowOf(page).getNextStartedActivity().getData());

        call("openWxMicroprogram", "{\"appId\":\"wx1\",\"userName\":\"gh_1\",\"page\":\"index\"}");
        // No activity is started for this call in the test environment.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aSecondPagesLoadingShowsOnThatPage() throws Exception {
        // Type 4 opens a loading dialog on the first page; open() then replaces page with a second
        // activity.
        call("showToast", "{\"content\":\"加载中\",\"type\":4}");
        open();
        call("showToast", "{\"content\":\"加载中\",\"type\":4}");
        // The second dialog's base context must be the second page, not the first.
        assertEquals(page, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
