/*
 * Supplies the app's hooks to the shared networking layer: the base URL, per-request passport
 * parameters and cookies, cache encoding, error-callback handling, the HTTP stack and URL
 * building. The passport keys from PassportSession go two ways under the same names: into requests
 * as URL parameters (appendParams, collectTypeArgs) and into the web cookie store (setCookies).
 * Each of these is gated by login state or by a registration request. Error callbacks are routed
 * to LoginManager or to dialogs. buildUrl swaps in an IP from the DNS resolver, and in docker
 * environments the constructor also gives that resolver a host override.
 */
package com.syronix.appfactory.base;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.homework.activity.base.ZybBaseActivity;
import com.baidu.homework.common.net.RequestCallback;
import com.baidu.homework.common.net.core.HttpCache;
import com.baidu.homework.common.net.core.NetState;
import com.baidu.homework.common.net.model.v1.common.InputBase;
import com.baidu.homework.common.skin.manager.SkinManager;
import com.baidu.homework.common.ui.dialog.LoadingDialog;
import com.baidu.homework.common.utils.DefaultCookies;
import com.baidu.homework.common.utils.EncodeUtils;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.baidu.homework.core.App;
import com.baidu.homework.core.NetworkConfigBase;
import com.syronix.appfactory.activity.init.UserAgentConfig;
import com.syronix.appfactory.activity.user.passport.PassportSession;
import com.syronix.appfactory.common.CommonPreference;
import com.syronix.appfactory.common.cache.AppCacheManager;
import com.syronix.appfactory.common.login.LoginManager;
import com.syronix.appfactory.common.net.model.v1.UserRegister;
import com.syronix.common.web.CookieHelper;
import com.syronix.net.OkHttpNetClient;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HurlStack;
import com.dradenor.host.HttpDnsHostResolver;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkConfig extends NetworkConfigBase {

    /**
     * Reused by setCookies, which clears and refills it on each call, so it only ever holds the
     * last call's default, skin and tips cookies.
     */
    private final List<String> cookies;

    public NetworkConfig() {
        this.cookies = new ArrayList();
        if (App.isAppForeground()) {
            String baseUrl = ServerConfig.getBaseUrl();
            if (baseUrl.contains("docker")) {
                int index = baseUrl.indexOf("//");
                baseUrl = baseUrl.substring(index + 2);
                HttpDnsHostResolver.setHostOverride(baseUrl);
            }
        }
    }

    @Override
    public String getBaseUrl() {
        return ServerConfig.getBaseUrl();
    }

    @Override
    public void appendParams(InputBase param, ArrayList<String> cookie, StringBuilder paramBuilder) {
        // The USS key is sent for a registration request or when logged in. An empty key adds
        // nothing. It goes raw into the cookie list and URL-encoded into the query string.
        final boolean registerRelated = ((param instanceof UserRegister.Input)
                || LoginManager.getInstance().isLoggedIn());
        if (registerRelated) {
            String key = PassportSession.getInstance().getPassportUss();
            if (!TextUtils.isEmpty(key)) {
                cookie.add("ZYBUSS=" + key);
                paramBuilder.append("&ZYBUSS=");
                paramBuilder.append(EncodeUtils.urlEncode(key));
            }
        }
        // The IPS CAS key follows the same pattern, but it is gated by the session holding one
        // rather than by login state.
        if ((param instanceof UserRegister.Input) || PassportSession.getInstance().hasPassportIpsCas()) {
            String key = PassportSession.getInstance().getPassportIpsCas();
            if (!TextUtils.isEmpty(key)) {
                cookie.add("ZYBIPSCAS=" + key);
                paramBuilder.append("&ZYBIPSCAS=");
                paramBuilder.append(EncodeUtils.urlEncode(key));
            }
        }
    }

    @Override
    public String decodeString(String key) {
        return AppCacheManager.getInstance().decodeString(key);
    }

    @Override
    public <T> T encode(T pRes) {
        return AppCacheManager.getInstance().encode(pRes);
    }

    @Override
    public <T> T encodeWithFlag(T pRes, boolean isReload) {
        return AppCacheManager.getInstance().encodeWithFlag(pRes, isReload);
    }

    @Override
    public void handleRequest(com.android.volley.Request request, RequestCallback requestCallback) {
        // Callbacks are compared by identity, so only these exact constants match. Any other
        // callback falls through every branch and does nothing here.
        if (requestCallback == RequestCallback.CLEAR_CACHE) {
            try {
                HttpCache.clear();
                AppCacheManager.getInstance().clear();
            } catch (NoClassDefFoundError e) {
            }
        } else if (requestCallback == RequestCallback.LOGIN_EXPIRED) {
            // Expiry handling runs before the failure broadcast is sent.
            LoginManager.getInstance().handleLoginExpired(request.getUrl(),
                    requestCallback.getErrorInfo(), true, true);
            LoginManager.getInstance().sendLoginFailureBroadcast();

        } else if (requestCallback == RequestCallback.RELOGIN_REQUIRED) {
            showReloginDialog(requestCallback.getErrorInfo());
        } else if (requestCallback == AppErrors.LOGIN_LIMITED) {
            // The identity match means this constant is the same object as requestCallback.
            showLoginLimitDialog(AppErrors.LOGIN_LIMITED.getErrorInfo());
        } else if (requestCallback == AppErrors.BIND_PHONE_REQUIRED) {
            LoginManager.getInstance().handleBindPhone(
                    requestCallback.getErrorInfo(), true);
        }
    }

    /**
     * Shows a one-button dialog on the current activity, or nothing when there is none. Unlike the
     * relogin dialog, it runs on the caller's thread.
     */
    private void showLoginLimitDialog(String msg) {
        Activity activity = BaseApplication.getCurrentActivity();
        if (null != activity) {
            (new LoadingDialog()).showDialog(activity,
                    "登录限制", "", "知道了", null,
                    msg);
        }
    }

    /**
     * Posts an empty message to a main-looper Handler, so the dialog is built on the UI thread
     * whatever thread delivered the callback.
     */
    private void showReloginDialog(final String message) {
        (new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Activity top = App.getTopActivity();
                // Only a ZybBaseActivity carries the extras used as the showing flag, so other top
                // activities get no dialog.
                if (top != null && top instanceof ZybBaseActivity) {
                    ZybBaseActivity activity = (ZybBaseActivity) top;

                    //过滤掉正在展示弹窗
                    if (!Boolean.TRUE.equals(activity.getExtra("RELOGIN_DIALOG_SHOWING")) &&
                            !activity.isFinishing() &&
                            LoginManager.getInstance().isLoggedIn() &&
                            !isSkipped(activity)) {
                        // While the dialog shows, this flag makes later calls skip the activity.
                        activity.putExtra("RELOGIN_DIALOG_SHOWING", true);
                        showDialog(activity);
                    }
                }
            }

            // Both buttons reset the showing flag before dismissing, so a later relogin callback
            // can show the dialog again. The right button also starts login from this activity.
            private void showDialog(final ZybBaseActivity activity) {
                final LoadingDialog dialog = new LoadingDialog();
                dialog.showDialog(activity, "", "取消", "重新登录", new LoadingDialog.ButtonClickListener() {
                    @Override
                    public void OnLeftButtonClick() {
                        activity.putExtra("RELOGIN_DIALOG_SHOWING", false);
                        dialog.dismissDialog();
                    }

                    @Override
                    public void OnRightButtonClick() {
                        activity.putExtra("RELOGIN_DIALOG_SHOWING", false);
                        dialog.dismissDialog();
                        LoginManager.getInstance().startLogin(activity);
                    }
                }, message);
            }

            private boolean isSkipped(Activity activity) {
                return false;
            }

        }).sendEmptyMessage(0);
    }

    @Override
    public void collectTypeArgs(Type type, List<String> args) {
        // Mirrors appendParams for type-keyed requests with the same gating. Here the keys become
        // URL-encoded name=value entries, and tips entries from preferences are added.
        if (type == UserRegister.class || LoginManager.getInstance().isLoggedIn()) {
            String key = PassportSession.getInstance().getPassportUss();
            if (!TextUtils.isEmpty(key)) {
                args.add("ZYBUSS=" + EncodeUtils.urlEncode(key));
            }
        }

        if (type == UserRegister.class || PassportSession.getInstance().hasPassportIpsCas()) {
            String key = PassportSession.getInstance().getPassportIpsCas();
            if (!TextUtils.isEmpty(key)) {
                args.add("ZYBIPSCAS=" + EncodeUtils.urlEncode(key));
            }
        }
        // "__tips__=2" is added only when the tips2 preference is set. A tips count is added only
        // when positive, e.g. 3 adds "__tipsno__=3" and 0 adds nothing.
        if (PreferenceUtils.getBoolean(CommonPreference.KEY_TIPS2)) {
            args.add("__tips__=2");
        }
        int tipsno = PreferenceUtils.getInt(CommonPreference.KEY_TIPSNO);
        if (tipsno > 0) {
            args.add("__tipsno__=" + tipsno);
        }
    }

    @Override
    public void setCookies(String url) {
        String buss = PassportSession.getInstance().getPassportUss();
        String ipscas = PassportSession.getInstance().getPassportIpsCas();
        // base ends in ";" so a domain attribute can be appended directly. Logged in, a key k
        // gives "ZYBUSS=k;path=/;domain=…;".
        StringBuilder base = new StringBuilder();
        base.append(";path=/;");
        boolean loginOut = !LoginManager.getInstance().isLoggedIn();
        // An expiry in 1970 makes the cookie store delete the passport cookies once logged out.
        if (loginOut) {
            base = base.append("expires=Thu, 01-Jan-1970 00:00:10 GMT;");
        }
        // Each passport cookie is written on its own: one cookie string sets one cookie.
        try {
            // A null key is concatenated as the text "null".
            for (String bduss : new String[]{"ZYBUSS=" + buss + base, "ZYBIPSCAS=" + ipscas + base}) {
                CookieHelper.getInstance().setCookie(url, bduss + "domain=hostgamma.example;");
                CookieHelper.getInstance().setCookie(url, bduss + "domain=hostepsilon.example;");
                CookieHelper.getInstance().setCookie(url, bduss + "domain=hostalpha.example;");
                CookieHelper.getInstance().setCookie(url, bduss + "domain=hostbeta.example;");
                CookieHelper.getInstance().setCookie(url, bduss + "domain=hostdelta.example;");
            }
        } catch (NullPointerException e) {

        }

        // Clearing first keeps repeated calls from piling up duplicate entries.
        this.cookies.clear();
        this.cookies.addAll(Arrays.asList(DefaultCookies.COOKIES));
        this.cookies.add("feSkinName=" + SkinManager.getSkinName());
        boolean isNetConnect = NetState.isConnected();
        boolean tips2 = PreferenceUtils.getBoolean(CommonPreference.KEY_TIPS2);
        String tips;
        // Offline without tips2, "__tips__" gets a past expiry and is removed. Offline with tips2,
        // it is set to 2. Online it is always 1, whatever tips2 holds.
        if (!isNetConnect && !tips2) {
            tips = "__tips__=1" + ";" + "expires=Thu, 01-Jan-1970 00:00:10 GMT";
        } else if (!isNetConnect && tips2) {
            tips = "__tips__=2";
        } else {
            tips = "__tips__=1";
        }
        this.cookies.add(tips);
        int tips2No = PreferenceUtils.getInt(CommonPreference.KEY_TIPSNO);
        String tipsno = "__tipsno__=" + tips2No;
        // A count of zero or less still writes the cookie, but with the past expiry so that the
        // store deletes it.
        if (tips2No <= 0) {
            tipsno = tipsno + ";" + "expires=Thu, 01-Jan-1970 00:00:10 GMT";
        }

        this.cookies.add(tipsno);

        try {
            for (String cookie : this.cookies) {
                // Entries carry no trailing ";", so the format appends path and domain, e.g.
                // "__tipsno__=0;expires=…;path=/;domain=…;".
                CookieHelper.getInstance().setCookie(url, String.format("%s;path=/;domain=hostgamma.example;", cookie));
                CookieHelper.getInstance().setCookie(url, String.format("%s;path=/;domain=hostepsilon.example;", cookie));
                CookieHelper.getInstance().setCookie(url, String.format("%s;path=/;domain=hostalpha.example;", cookie));
                CookieHelper.getInstance().setCookie(url, String.format("%s;path=/;domain=hostbeta.example;", cookie));
                CookieHelper.getInstance().setCookie(url, String.format("%s;path=/;domain=hostdelta.example;", cookie));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    @Override
    public BaseHttpStack createHttpStack() {
        // Every request's User-Agent is replaced with UserAgentConfig.userAgent. Removing first
        // matters because addHeader appends, and without it two headers would be sent.
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request build = request.newBuilder()
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", UserAgentConfig.userAgent)
                        .build();
                return chain.proceed(build);
            }
        };
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(interceptor);
        OkHttpClient client = builder.build();
        // The OkHttp client is wrapped in a Volley-compatible stack.
        return new OkHttpNetClient(client);
    }

    @Override
    public String buildUrl(com.android.volley.Request request, String url) {
        String ip = HttpDnsHostResolver.resolveHostIp(url);
        // A non-empty result from the resolver replaces the URL's host. Otherwise the default
        // build runs.
        if (!TextUtils.isEmpty(ip)) {
            return url.replaceFirst("//" + Uri.parse(url).getHost(), "//" + ip);
        }
        return super.buildUrl(request, url);
    }

    /**
     * No rewriter is supplied here, and host substitution is done in buildUrl instead.
     */
    @Override
    public HurlStack.UrlRewriter createUrlRewriter() {
        return null;
    }
}
