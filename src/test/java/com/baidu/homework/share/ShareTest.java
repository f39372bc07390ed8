/*
 * Exercises the share panel and each share channel from a ZybWebActivity page opened in setUp. A
 * local AppServer serves a generated PNG and records reported share links in sharedUrls. Tests
 * open the panel through ShareHelper or the page's JavaScript bridge and tap a channel by its
 * title. They then act as the outside app: QQ's result goes to AssistActivity, WeChat's answer is
 * sent through WechatAnswers, and Weibo's sign-in result goes back to its screen. Each listener
 * callback is logged as text in events, so the order of start, success, error and cancel can be
 * asserted as a list. WeChat counts as present only after installWechat registers a package.
 */
package com.baidu.homework.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.baidu.homework.common.net.RequestCallback;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.core.NetworkFacade;
import com.baidu.homework.share.views.WeiboShareActivity;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.baidu.homework.core.NetworkConfigBase;
import com.syronix.appfactory.common.helper.ShareHelper;
import com.syronix.appserver.AppServer;
import com.syronix.common.jsbridge.PageCalls;
import com.syronix.yayaenglish.wxapi.WechatAnswers;
import com.syronix.design.title.CommonTitleBar;
import com.tencent.connect.common.AssistActivity;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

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
    /**
     * Listener calls in the order they happened, such as "start QQ_FRIEND". Error entries keep the
     * code but drop the message.
     */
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

        // onSuccess is not logged, so events holds only the per-platform calls.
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
        // Writes a 40 by 30 PNG filled with one colour into cache/served and names that folder in
        // the appserver.files property. Tests address the file as /files/pic.png on the server and
        // also read it directly from disk.
        File files = new File(RuntimeEnvironment.getApplication().getCacheDir(), "served");
        files.mkdirs();
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        FileOutputStream out = new FileOutputStream(new File(files, "pic.png"));
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.setProperty("appserver.files", files.getPath());
        // Built after the property and the provider are set, so everything the page does at setup
        // already sees them.
        page = Robolectric.buildActivity(ZybWebActivity.class,
                ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://www.app.example/page.html")).setup().get();
    }

    @After
    public void tearDown() {
        // Cleared so that later test classes in the same JVM do not see this folder.
        System.clearProperty("appserver.files");
        server.stop();
    }

    /**
     * Twenty passes 10 ms apart, about 200 ms. Each pass runs the main looper so work finished on
     * other threads can post back and run.
     */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Polls up to 300 times, 10 ms apart, about 3 s. It returns quietly on timeout, so the
     * caller's next assertion is what fails.
     */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Opens the panel as the page's share does, with the channels asked for (null: the default). */
    GridView panel(ShareUtils.ShareMode mode, Integer... types) throws Exception {
        // Title, summary, link, server-hosted image and text are the fields the channel tests
        // check. idle lets the dialog build before its grid is read from the latest dialog.
        ShareHelper.showShareDialog(ShareUtils.ShareBuilder.create().setActivity(page).setTitle("标题")
                .setSummary("摘要").setTargetUrl("https://www.app.example/p?id=1")
                .setImageUrl(server.getBaseUrl() + "/files/pic.png").setDescription("分享的文字")
                .setMode(mode).setListener(listener).setShareTypes(types.length == 0 ? null : Arrays.asList(types)));
        idle();
        return (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_list01);
    }

    static String toast() {
        // Reads the text from the message view inside the latest toast's own layout, found by that
        // id.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.syronix.design.R.id.uxc_toast_message)).getText().toString();
    }

    /**
     * Finds the item whose ShareCallback title equals name and clicks its view at that position.
     * An absent title fails the test with the name as the message.
     */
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
        // the page's bar config rebuilds the bar's custom items and keeps the share button
        PageCalls.load(page.getWebView().getSystemWebView());
        PageCalls.call(page.getWebView().getSystemWebView(), "core_windowConfig", "{\"showShareBtn\":1,\"customText\":\"保存\",\"customTextColor\":\"#00ff00\"}");
        TextView share = page.getTitleBar().getRightButton();
        // isShown needs the button and all its parents to be visible, so this checks that the
        // rebuilt bar still shows the share button.
        assertTrue(share.isShown());
        share.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListAdapter channels = ((GridView) dialog.findViewById(R.id.share_list01)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < channels.getCount(); i++) {
            names.add(((ShareCallback) channels.getItem(i)).getTitle().toString());
        }
        // The default channels in panel order: QQ, QQ Zone, WeChat, Moments and copy link.
        assertEquals(Arrays.asList("QQ", "QQ空间", "微信", "朋友圈", "复制链接"), names);
        dialog.findViewById(R.id.common_share_cancel_button).performClick();
        // Cancel closes the dialog at once, without any looper idling.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void copyLinkPutsTheLinkOnTheClipboardAndReportsTheShare() throws Exception {
        tap(panel(ShareUtils.ShareMode.SHARE_NG), "复制链接");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the target link unchanged, without the sharePath parameter that the
        // QQ and WeChat links get.
        assertEquals("https://www.app.example/p?id=1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        // The share is reported to the server asynchronously, so the test waits for sharedUrls to
        // fill before comparing.
        waitFor(() -> !server.sharedUrls.isEmpty());
        assertEquals(Arrays.asList("https://www.app.example/p?id=1"), server.sharedUrls);
    }

    @Test
    public void pagesShareCallGoesThroughTheAppBridgeToItsChannelAndAnswersThePage() throws Exception {
        android.webkit.WebView web = page.getWebView().getSystemWebView();
        // Posts core_share straight through the bridge, with typeArr [2] as the one channel. The
        // test expects that channel to resolve to WEIXIN_FRIEND, and it fails because no WeChat is
        // installed.
        PageCalls.post(web, "core_share",
                "{\"shareTitle\":\"标题\",\"shareUrl\":\"https://www.app.example/p?id=2\",\"typeArr\":[2],"
                        + "\"shareImg\":\"" + server.getBaseUrl() + "/files/pic.png\"}", "cb");
        // Waits until the page has been answered by JavaScript that names callback cb.
        waitFor(() -> shadowOf(web).getLastEvaluatedJavascript().contains("\"cb\""));
        assertEquals("您还没有安装微信", toast());
        // The page receives status 0 and the platform as WEIXIN_FRIEND's ordinal, so reordering
        // SharePlatform changes what pages are told.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("{\"status\":0,\"platform\":"
                + ShareUtils.SharePlatform.WEIXIN_FRIEND.ordinal() + "}"));
    }

    @Test
    public void qqLinkGoesToTheQqAppAndItsAnswerReachesTheListener() throws Exception {
        tap(panel(ShareUtils.ShareMode.SHARE_NG), "QQ");
        // A QQ share first starts AssistActivity. Building that activity from the started intent
        // makes it launch QQ for a result.
        Intent assist = shadowOf(page).getNextStartedActivity();
        assertEquals(AssistActivity.class.getName(), assist.getComponent().getClassName());
        Activity go = Robolectric.buildActivity(AssistActivity.class, assist).setup().get();
        ShadowActivity.IntentForResult qq = shadowOf(go).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", qq.intent.getPackage());
        assertEquals("标题", qq.intent.getStringExtra(QQShare.SHARE_TO_QQ_TITLE));
        // The QQ link gains sharePath=2, while copy link keeps the bare URL.
        assertEquals("https://www.app.example/p?id=1&sharePath=2", qq.intent.getStringExtra(QQShare.SHARE_TO_QQ_TARGET_URL));
        // Only start is logged until QQ answers.
        assertEquals(Arrays.asList("start QQ_FRIEND"), events);

        // A key_response with ret 0 is QQ's success. Afterwards the assist activity finishes and
        // the bare link is reported to the server.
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
        // QQ Zone uses the QZone request code, and a cancelled result becomes onPlatformCancel
        // with no error.
        assertEquals(com.tencent.tauth.Tencent.REQUEST_QZONE_SHARE, qq.requestCode);
        shadowOf(go).receiveResult(qq.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("start QQ_CIRCLE", "cancel QQ_CIRCLE"), events);
    }

    @Test
    public void wechatWithoutTheWechatAppSaysSoAndReportsAnError() throws Exception {
        tap(panel(ShareUtils.ShareMode.SHARE_NG), "微信");
        waitFor(() -> events.size() > 1);
        // No WeChat package is registered, so the share ends at start followed by error -1, with
        // no activity started.
        assertEquals(Arrays.asList("start WEIXIN_FRIEND", "error WEIXIN_FRIEND -1"), events);
        assertEquals("您还没有安装微信", toast());
    }

    /** The certificate WeChat is signed with, as the WeChat SDK checks it. */
    static final String WECHAT_SIGNATURE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    void installWechat() {
        installWechat(0);
    }

    /** A WeChat whose open SDK level is that (0: not told). */
    void installWechat(int openSdkVersion) {
        // The package carries the open SDK level in its application metadata and the certificate
        // above as its only signature.
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new android.content.pm.ApplicationInfo();
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", openSdkVersion);
        wechat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature(WECHAT_SIGNATURE)};
        shadowOf(page.getPackageManager()).installPackage(wechat);
    }

    /** WeChat's answer to a share, sent to the app's entry activity the way WeChat sends it. */
    void answerFromWechat(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        // Uses the configured WeChat app id so the answer is routed to this app's handler.
        WechatAnswers.send(resp, ShareConfig.getInstance().getWxAppId());
    }

    /** The message the WeChat SDK hands to WeChat for the last share. */
    Bundle sentToWechat() throws Exception {
        // Each call takes one started activity off the queue, so successive shares in one test
        // each read their own message.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        return shadowOf(page).getNextStartedActivity().getExtras();
    }

    @Test
    public void wechatLinkIsSentToWechatAndItsAnswerReachesTheListener() throws Exception {
        installWechat();
        tap(panel(ShareUtils.ShareMode.SHARE_NG), "微信");
        Bundle sent = sentToWechat();
        assertEquals("标题", sent.getString("_wxobject_title"));
        assertEquals("摘要", sent.getString("_wxobject_description"));
        // The WeChat link gains sharePath=4, where QQ's gained 2.
        assertEquals("https://www.app.example/p?id=1&sharePath=4", sent.getString("_wxwebpageobject_webpageUrl"));
        // WXSceneSession marks a chat share rather than a Moments share.
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.getInt("_wxapi_sendmessagetowx_req_scene"));

        answerFromWechat(BaseResp.ErrCode.ERR_OK);
        assertEquals(Arrays.asList("start WEIXIN_FRIEND", "success WEIXIN_FRIEND"), events);
        waitFor(() -> !server.sharedUrls.isEmpty());
        assertEquals(Arrays.asList("https://www.app.example/p?id=1"), server.sharedUrls);
    }

    @Test
    public void wechatImageFileMusicAndMiniProgramRequestsCarryTheSharesFields() throws Exception {
        installWechat();
        // Takes ShareUtils from the ServiceLocator and calls its WeChat methods directly, without
        // the panel.
        ShareUtils share = com.baidu.homework.common.services.ServiceLocator.get(ShareUtils.class);
        File picture = new File(page.getCacheDir(), "served/pic.png");
        share.shareBigImageToWx(page, picture, "", listener);
        Bundle image = sentToWechat();
        // The image message carries both the image bytes and the file's path.
        assertTrue(image.getByteArray("_wximageobject_imageData").length > 0);
        assertEquals(picture.getPath(), image.getString("_wximageobject_imagePath"));

        share.shareFileToWx(page, picture, "", listener);
        Bundle file = sentToWechat();
        assertEquals(picture.getPath(), file.getString("_wxfileobject_filePath"));
        // A file share uses the file's name as its title.
        assertEquals("pic.png", file.getString("_wxobject_title"));

        share.shareAudioToWX(page, "歌", "简介", picture, "https://www.app.example/m", "https://www.app.example/m.mp3", "", listener);
        Bundle music = sentToWechat();
        assertEquals("歌", music.getString("_wxobject_title"));
        assertEquals("https://www.app.example/m", music.getString("_wxmusicobject_musicUrl"));
        assertEquals("https://www.app.example/m.mp3", music.getString("_wxmusicobject_musicDataUrl"));

        // A mini-program share also goes to a chat and carries the user name, the path and the web
        // page URL.
        share.shareProgramToWx(page, "gh_app", "小程序", "简介", picture, "https://www.app.example/p", "pages/index", listener);
        Bundle program = sentToWechat();
        assertEquals("gh_app", program.getString("_wxminiprogram_username"));
        assertEquals("pages/index", program.getString("_wxminiprogram_path"));
        assertEquals("https://www.app.example/p", program.getString("_wxminiprogram_webpageurl"));
        assertEquals(SendMessageToWX.Req.WXSceneSession, program.getInt("_wxapi_sendmessagetowx_req_scene"));
    }

    @Test
    public void pagesImageShareReachesACurrentWechatThroughTheFileProvider() throws Exception {
        // With this SDK level in the package metadata, the page's image must reach WeChat as a
        // content URI rather than a plain path.
        installWechat(0x27000D00);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // shareStyle 1 with imgBase64 sends the PNG as a data URL. The bytes read back through the
        // provider must equal the bytes that were encoded.
        PageCalls.post(page.getWebView().getSystemWebView(), "core_share", "{\"shareStyle\":1,\"typeArr\":[2],"
                + "\"imgBase64\":\"data:image/png;base64," + android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.NO_WRAP) + "\"}", "cb");
        android.net.Uri image = android.net.Uri.parse(sentToWechat().getString("_wximageobject_imagePath"));
        // The URI's authority is the package name followed by .fileprovider.
        assertEquals(page.getPackageName() + ".fileprovider", image.getAuthority());
        try (java.io.InputStream in = page.getContentResolver().openInputStream(image)) {
            assertTrue(Arrays.equals(png.toByteArray(), com.google.common.io.ByteStreams.toByteArray(in)));
        }
    }

    @Test
    public void wechatCancelledByTheUserIsACancel() throws Exception {
        installWechat();
        tap(panel(ShareUtils.ShareMode.SHARE_NG), "微信");
        // The answer is sent only after the share has reached WeChat, which matches the real
        // order.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        answerFromWechat(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals(Arrays.asList("start WEIXIN_FRIEND", "cancel WEIXIN_FRIEND"), events);
    }

    @Test
    public void momentsNeedAWechatThatSupportsThem() throws Exception {
        installWechat();
        // installWechat() records level 0, which is not enough for Moments. The share stops with
        // the toast and no activity is started.
        tap(panel(ShareUtils.ShareMode.SHARE_NG), "朋友圈");
        waitFor(() -> events.size() > 1);
        assertEquals("当前微信版本不支持分享到朋友圈", toast());
        assertTrue(shadowOf(page).peekNextStartedActivity() == null);
    }

    WeiboShareActivity postOnWeibo(String text) throws Exception {
        return postOnWeibo(text, false);
    }

    /**
     * Shares the text to Weibo from the panel and posts it from the Weibo screen (turned first, if
     * asked), signing in first.
     */
    WeiboShareActivity postOnWeibo(String text, boolean turned) throws Exception {
        // Asks for the Weibo channel alone, with text as the description and the server-hosted
        // image.
        ShareHelper.showShareDialog(ShareUtils.ShareBuilder.create().setActivity(page).setTargetUrl("https://www.app.example/p?id=1")
                .setImageUrl(server.getBaseUrl() + "/files/pic.png").setDescription(text).setMode(ShareUtils.ShareMode.SHARE_NG)
                .setListener(listener).setShareTypes(Arrays.asList(ShareUtils.SHARE_TYPE_WEIBO)));
        idle();
        tap((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_list01), "新浪微博");
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        // Builds the Weibo screen from the intent the panel started. When turned, recreate()
        // rebuilds it as a rotation would, and the text and image must still show afterwards.
        org.robolectric.android.controller.ActivityController<WeiboShareActivity> screen = Robolectric.buildActivity(WeiboShareActivity.class,
                shadowOf(page).getNextStartedActivity()).setup();
        if (turned) {
            screen.recreate();
        }
        WeiboShareActivity weibo = screen.get();
        assertEquals(text, ((TextView) weibo.findViewById(R.id.common_weibo_share_tv)).getText().toString());
        assertTrue(((ImageView) weibo.findViewById(R.id.common_weibo_share_iv)).getDrawable() != null);

        ((CommonTitleBar) weibo.findViewById(R.id.title_bar)).getRightButton().performClick();
        // not signed in: the Weibo app is asked to sign in, and answers with a token
        ShadowActivity.IntentForResult signIn = shadowOf(weibo).getNextStartedActivityForResult();
        // The sign-in request goes to the Weibo app. The returned extras give uid, token and
        // expiry in seconds, all as strings.
        assertEquals("com.sina.weibo", signIn.intent.getPackage());
        Bundle token = new Bundle();
        token.putString("uid", "1001");
        token.putString("access_token", "weibo-token");
        token.putString("expires_in", "3600");
        shadowOf(weibo).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtras(token));
        // Idling lets the post that follows sign-in finish and reach the listener.
        idle();
        return weibo;
    }

    @Test
    public void weiboScreenShowsTheShareAndPostsItAfterSigningIn() throws Exception {
        // A successful post finishes the Weibo screen and logs start then success.
        assertTrue(postOnWeibo("分享的文字").isFinishing());
        assertEquals(Arrays.asList("start WEIBO", "success WEIBO"), events);
    }

    @Test
    public void weiboRefusingThePostSaysWhy() throws Exception {
        // 150 characters, more than the 140 the error toast names. The post is refused, the screen
        // stays open and error -1 is logged.
        char[] longText = new char[150];
        Arrays.fill(longText, '字');
        assertFalse(postOnWeibo(new String(longText)).isFinishing());
        assertEquals(Arrays.asList("start WEIBO", "error WEIBO -1"), events);
        assertEquals("分享到新浪微博失败, 输入文字太长，请确认不超过140个字符", toast());
    }

    /** The off-screen page the snapshot loads, as a child of the screen's content. */
    HybridWebView snapshotPage() {
        // The snapshot view is added last under the content view, wrapped in a ScrollView. Null
        // means it has been removed or was never added.
        ViewGroup content = page.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof ScrollView ? (HybridWebView) ((ScrollView) last).getChildAt(0) : null;
    }

    @Test
    public void pageSnapshotIsSharedAsTheImage() throws Exception {
        // sourceType 1 makes directShare load targetUrl in an off-screen view and share the
        // captured image to QQ.
        ShareHelper.directShare(ShareUtils.ShareBuilder.create().setActivity(page).setTargetUrl("https://www.app.example/card")
                .setSourceType(1).setListener(listener).setShareTypes(Arrays.asList(ShareUtils.SHARE_TYPE_QQ)));
        HybridWebView off = snapshotPage();
        android.webkit.WebView system = off.getSystemWebView();
        assertEquals("https://www.app.example/card", shadowOf(system).getLastLoadedUrl());
        // no page renders here: the page's content gives the view its height, as a page would
        off.setMinimumHeight(900);
        idle();
        // The page's finish is signalled directly. The 600 ms of looper time then lets the capture
        // run and start the QQ share.
        shadowOf(system).getWebViewClient().onPageFinished(system, "https://www.app.example/card");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        // After the capture the off-screen view has been taken down again.
        assertTrue(snapshotPage() == null);
        Intent assist = shadowOf(page).getNextStartedActivity();
        // The QQ intent travels inside the assist intent and names the local file of the image.
        Intent qq = assist.getParcelableExtra(AssistActivity.KEY_QQ_INTENT);
        File image = new File(qq.getStringExtra(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL));
        byte[] jpeg = java.nio.file.Files.readAllBytes(image.toPath());
        // JPEG files begin with the bytes FF D8, so the snapshot was saved as JPEG. It decodes 320
        // pixels wide.
        assertEquals(0xFF, jpeg[0] & 0xFF);
        assertEquals(0xD8, jpeg[1] & 0xFF);
        assertEquals(320, android.graphics.BitmapFactory.decodeFile(image.getPath()).getWidth());
    }

    @Test
    public void pageSnapshotGivesUpAfterTwentySeconds() throws Exception {
        ShareHelper.directShare(ShareUtils.ShareBuilder.create().setActivity(page).setTargetUrl("https://www.app.example/card")
                .setSourceType(1).setListener(listener).setShareTypes(Arrays.asList(ShareUtils.SHARE_TYPE_QQ)));
        // At 19 s the snapshot view is still waiting. The twentieth second removes it, shows the
        // failure toast and starts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(19));
        assertTrue(snapshotPage() != null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(snapshotPage() == null);
        assertEquals("图片生成失败，请稍后重试", toast());
        assertTrue(shadowOf(page).peekNextStartedActivity() == null);
    }

    @Test
    public void pagesImageShareTakesNoFileFromTheAppsPrivateFolders() throws Exception {
        installWechat();
        File own = new File(page.getFilesDir(), "notes.jpg");
        java.nio.file.Files.write(own.toPath(), new byte[]{1, 2, 3});
        PageCalls.post(page.getWebView().getSystemWebView(), "core_share", "{\"shareStyle\":1,\"typeArr\":[2],\"shareUrl\":\"file://"
                + own.getPath() + "\"}", "cb");
        idle();
        Intent sent = shadowOf(page).getNextStartedActivity();
        // Either nothing is sent, or what is sent does not carry that private path.
        assertTrue(sent == null || !own.getPath().equals(sent.getStringExtra("_wximageobject_imagePath")));
    }

    @Test
    public void weiboScreenTurnedStillReportsThePost() throws Exception {
        // The Weibo screen is recreated before posting, and the post still ends in success and
        // finishing.
        assertTrue(postOnWeibo("分享的文字", true).isFinishing());
        assertEquals(Arrays.asList("start WEIBO", "success WEIBO"), events);
    }
}
