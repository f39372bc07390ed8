package com.syronix.appfactory.base;

import com.baidu.homework.common.services.ServiceLocator;
import com.baidu.homework.share.ShareUtils;
import com.baidu.homework.share.ShareUtils_Impl;
import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebSettings;

import app.login.AppConfig;

import com.baidu.android.db.core.DatabaseManager;
import com.baidu.android.db.core.TableSchema;
import com.baidu.homework.common.services.ServiceLocator;
import com.baidu.homework.common.stat.NStatDelegate;
import com.baidu.homework.common.stat.StatProxy;
import com.baidu.homework.common.stat.NStat;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.baidu.homework.core.App;
import com.dradenor.saas.login.SaasLoginSdk;
import com.dradenor.tracking.AutoTrackerCallback;
import com.dradenor.umeng.IUmengPush;
import com.dradenor.umeng.IUmengPush_Impl;
import com.syronix.android.db.model.SystemDownloadTaskModel;
import com.syronix.appfactory.common.dns.HostPreloader;
import com.syronix.appfactory.R;
import com.syronix.timing.LoadTimer;
import com.syronix.appfactory.activity.init.UserAgentConfig;
import com.syronix.appfactory.activity.user.passport.PassportSession;
import com.syronix.kid.router.AppRouteRegistrar;
import com.syronix.kid.router.Router;
import com.syronix.appfactory.common.CommonPreference;
import com.syronix.appfactory.common.helper.DownloadUtil;
import com.syronix.appfactory.common.push.PushHelper;
import com.syronix.appfactory.receiver.PushNotifier;
import com.syronix.appfactory.hybrid.AppHybridBridge;
import com.syronix.web.HybridManager;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The app's Application: sets up the process-wide state the rest of the code reads statically,
 * and keeps track of the activity on top.
 */
public class BaseApplication extends Application {

    public static BaseApplication application;
    /** Whether the OAID SDK may be asked for the device's advertising id (after privacy consent). */
    public static boolean enableOaid;

    private static Activity currentActivity;
    private static int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        new App(this).init(new App.DefaultAppEnvironment() {
            @Override
            public String getDeviceId() {
                return getCuid();
            }

            @Override
            public String getSessionToken() {
                return getCuid();
            }

            @Override
            public boolean isEnabled() {
                return isDebug();
            }

            @Override
            public int getVersionCode() {
                return BaseApplication.getVersionCode();
            }

            @Override
            public String getChannel() {
                return BaseApplication.getChannel();
            }

            @Override
            public boolean isDebugMode() {
                return isDebug();
            }

            @Override
            public Activity getTopActivity() {
                return currentActivity;
            }

            @Override
            public String getExtraToken() {
                return "";
            }

            @Override
            public boolean isAppForeground() {
                return startedActivities > 0;
            }
        });
        // the saved login, which every request carries
        PassportSession.getInstance().loadCredentials();
        // requests made before the launcher opens (the push token upload) carry the user agent too
        UserAgentConfig.userAgent = WebSettings.getDefaultUserAgent(this);
        // the debug screen's server choice, and the network provider every request goes through
        ServerConfig.initNetwork();
        // the app's own screens that pages open by path (navigateTo)
        Router.getInstance().register(new AppRouteRegistrar());
        // the sign-in kit's server and QR page are on the app's server
        AppConfig.Holder.instance.baseUrl = ServerConfig.getBaseUrl();
        AppConfig.Holder.instance.qrCodeUrl = ServerConfig.getBaseUrl() + "/static/cas-fe/#/qrCode";
        // the share panel behind ShareUtils
        ServiceLocator.register(ShareUtils.class, ShareUtils_Impl.class);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
        ArrayList<Class<? extends TableSchema>> tables = new ArrayList<>();
        tables.add(SystemDownloadTaskModel.class);
        DatabaseManager.init(this, tables);
        // the channel of the download progress notifications
        DownloadUtil.createChannel();
        SaasLoginSdk.init(this, getString(R.string.saas_app_token), getString(R.string.saas_app_id));
        NStat.init(this, new NLogConfigProvider());
        LoadTimer.startTiming(true);
        HostPreloader.launchIfAllowed();
        ProcessLifecycleOwner.init(this);
        // the app's bridge for the pages; it also loads the route table and adds the ApplicationObserver
        HybridManager.getInstance().setWebConfig(new AppHybridBridge(this));
        StatProxy.setDelegate(new NStatDelegate());
        registerActivityLifecycleCallbacks(new AutoTrackerCallback());
        ServiceLocator.register(IUmengPush.class, IUmengPush_Impl.class);
        PushNotifier.createChannel(this);
        if ("1".equals(PreferenceUtils.getString(CommonPreference.KEY_PERMISSION_AGREEMENT))) {
            onPrivacyAgreed();
        }
    }

    /**
     * Runs once the user agrees to the privacy terms, in that start or a later one.
     */
    public void onPrivacyAgreed() {
        PushHelper.register(this);
    }

    public static BaseApplication getInstance() {
        return application;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    /**
     * The path after the site in a page's Referer header: this app's package name.
     */
    public static String getRefererSuffix() {
        return application.getPackageName();
    }

    /**
     * A random id made on the first start and kept in the app's preferences.
     */
    public static String getCuid() {
        SharedPreferences prefs = application.getSharedPreferences("device", Context.MODE_PRIVATE);
        String cuid = prefs.getString("cuid", null);
        if (cuid == null) {
            cuid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cuid", cuid).apply();
        }
        return cuid;
    }

    public static boolean isDebug() {
        return (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * True while the debug screen points the app at a server other than the online one.
     */
    public static boolean isDebugEnvironment() {
        return ServerConfig.getHostEnv() != ServerConfig.HostEnv.ONLINE;
    }

    public static boolean isReleaseBuild() {
        return !isDebug();
    }

    /**
     * The channel the build was made for, from the manifest's UMENG_CHANNEL meta-data.
     */
    public static String getChannel() {
        try {
            ApplicationInfo info = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? "" : info.metaData.getString("UMENG_CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isChannel(String channel) {
        return getChannel().equals(channel);
    }

    private static PackageInfo packageInfo() {
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    /** No plugins ship with this app. */
    public static boolean isPluginEnabled() {
        return false;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static Activity getTopActivity() {
        return currentActivity;
    }
}
