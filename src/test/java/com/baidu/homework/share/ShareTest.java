package com.baidu.homework.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.baidu.homework.common.net.RequestCallback;
import com.baidu.homework.core.NetworkFacade;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.baidu.homework.core.NetworkConfigBase;
import com.syronix.appfactory.common.helper.ShareHelper;
import com.syronix.appserver.AppServer;
import com.tencent.connect.common.AssistActivity;
import com.tencent.connect.share.QQShare;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share panel opened from a page, and each channel run to its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private AppServer server;
    private ZybWebActivity page;
    private final List<String> events = new ArrayList<>();
    private final ShareUtils.ShareListener listener = new ShareUtils.ShareListener() {
        public void onPlatformStart(ShareUtils.SharePlatform platform) {
            events.add("start " + platform);
        }

        public void onPlatformSuccess(ShareUtils.SharePlatform platform) {
            events.add("success " + platform);
        }

        public void onPlatformError(ShareUtils.SharePlatform platform, int errorCode, String msg) {
            events.add("error " + platform + " " + errorCode);
        }

        public void onPlatformCancel(ShareUtils.SharePlatform platform) {
            events.add("cancel " + platform);
        }

        public void onSuccess() {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = AppServer.start(0);
        // a phone with its storage mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        NetworkFacade.setProvider(new NetworkConfigBase() {
            @Override
            public String getBaseUrl() {
                return server.getBaseUrl();
            }

            @Override
            public void handleRequest(Request request, RequestCallback callback) {
            }
        });
        File files = new File(RuntimeEnvironment.getApplication().getCacheDir(), "served");
        files.mkdirs();
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        FileOutputStream out = new FileOutputStream(new File(files, "pic.png"));
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.setProperty("appserver.files", files.getPath());
        page = Robolectric.buildActivity(ZybWebActivity.class,
                ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://www.app.example/page.html")).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("appserver.files");
        server.stop();
    }

    static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Opens the panel as the page's share does, with the channels asked for (null: the default). */
    GridView panel(ShareUtils.ShareMode mode, Integer... types) throws Exception {
        ShareHelper.showShareDialog(ShareUtils.ShareBuilder.create().setActivity(page).setTitle("标题")
                .setSummary("摘要").setTargetUrl("https://www.app.example/p?id=1")
                .setImageUrl(server.getBaseUrl() + "/files/pic.png").setDescription("分享的文字")
                .setMode(mode).setListener(listener).setShareTypes(types.length == 0 ? null : Arrays.asList(types)));
        idle();
        return (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_list01);
    }

    static void tap(GridView grid, String name) {
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.contentEquals(((ShareCallback) adapter.getItem(i)).getTitle())) {
                grid.performItemClick(adapter.getView(i, null, grid), i, i);
                return;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void pageShareButtonOpensThePanelWithTheDefaultChannelsAndCancelClosesIt() throws Exception {
        page.onCustomAction(0);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListAdapter channels = ((GridView) dialog.findViewById(R.id.share_list01)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < channels.getCount(); i++) {
            names.add(((ShareCallback) channels.getItem(i)).getTitle().toString());
        }
        assertEquals(Arrays.asList("QQ", "QQ空间", "微信", "朋友圈", "复制链接"), names);
        dialog.findViewById(R.id.common_share_cancel_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void copyLinkPutsTheLinkOnTheClipboardAndReportsTheShare() throws Exception {
        tap(panel(ShareUtils.ShareMode.SHARE_NG), "复制链接");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://www.app.example/p?id=1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        waitFor(() -> !server.sharedUrls.isEmpty());
        assertEquals(Arrays.asList("https://www.app.example/p?id=1"), server.sharedUrls);
    }

    @Test
    public void qqLinkGoesToTheQqAppAndItsAnswerReachesTheListener() throws Exception {
        tap(panel(ShareUtils.ShareMode.SHARE_NG), "QQ");
        Intent assist = shadowOf(page).getNextStartedActivity();
        assertEquals(AssistActivity.class.getName(), assist.getComponent().getClassName());
        Activity go = Robolectric.buildActivity(AssistActivity.class, assist).setup().get();
        ShadowActivity.IntentForResult qq = shadowOf(go).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", qq.intent.getPackage());
        assertEquals("标题", qq.intent.getStringExtra(QQShare.SHARE_TO_QQ_TITLE));
        assertEquals("https://www.app.example/p?id=1&sharePath=2", qq.intent.getStringExtra(QQShare.SHARE_TO_QQ_TARGET_URL));
        assertEquals(Arrays.asList("start QQ_FRIEND"), events);

        shadowOf(go).receiveResult(qq.intent, Activity.RESULT_OK, new Intent().putExtra("key_response", "{\"ret\":0}"));
        assertEquals(Arrays.asList("start QQ_FRIEND", "success QQ_FRIEND"), events);
        assertTrue(go.isFinishing());
        waitFor(() -> !server.sharedUrls.isEmpty());
        assertEquals(Arrays.asList("https://www.app.example/p?id=1"), server.sharedUrls);
    }

    @Test
    public void qzoneCancelledInTheQqAppIsACancel() throws Exception {
        tap(panel(ShareUtils.ShareMode.SHARE_NG), "QQ空间");
        Activity go = Robolectric.buildActivity(AssistActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult qq = shadowOf(go).getNextStartedActivityForResult();
        assertEquals(qzoneRequest(), qq.requestCode);
        shadowOf(go).receiveResult(qq.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("start QQ_CIRCLE", "cancel QQ_CIRCLE"), events);
    }

    static int qzoneRequest() {
        return com.tencent.tauth.Tencent.REQUEST_QZONE_SHARE;
    }

    @Test
    public void wechatWithoutTheWechatAppSaysSoAndReportsAnError() throws Exception {
        tap(panel(ShareUtils.ShareMode.SHARE_NG), "微信");
        waitFor(() -> events.size() > 1);
        assertEquals(Arrays.asList("start WEIXIN_FRIEND", "error WEIXIN_FRIEND -1"), events);
        assertEquals("您还没有安装微信", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.syronix.design.R.id.uxc_toast_message)).getText().toString());
    }
}
