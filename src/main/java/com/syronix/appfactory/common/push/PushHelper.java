/*
 * Wraps the Umeng push service obtained from ServiceLocator. init calls its registerMe. register
 * builds a PushConfig from app string resources for Umeng and the vendor channels, installs
 * AppPushMessageHandler for incoming messages, and supplies the user identity used as the alias.
 */
package com.syronix.appfactory.common.push;

import android.app.Application;

import com.baidu.homework.common.services.ServiceLocator;
import com.dradenor.umeng.IUmengPush;
import com.dradenor.umeng.PushConfig;
import com.dradenor.umeng.PushUserInfo;
import com.syronix.appfactory.R;
import com.syronix.appfactory.base.BaseApplication;

/**
 * 推送注册（同意隐私协议后），页面打开时把推送 token 重新绑定到当前用户
 */
public class PushHelper {

    public static void init() {
        ServiceLocator.get(IUmengPush.class).registerMe();
    }

    /**
     * 注册友盟推送，别名为 cuid，别名类型为 包名_cuid
     */
    public static void register(final Application application) {
        // Argument order must match PushConfig's constructor: Umeng app key and message secret
        // first, then the Mi, Meizu and Oppo pairs.
        ServiceLocator.get(IUmengPush.class).registerPush(new PushConfig(application,
                application.getString(R.string.umeng_app_key), application.getString(R.string.umeng_message_secret),
                application.getString(R.string.push_mi_app_id), application.getString(R.string.push_mi_app_key),
                application.getString(R.string.push_meizu_app_id), application.getString(R.string.push_meizu_app_key),
                application.getString(R.string.push_oppo_app_key), application.getString(R.string.push_oppo_app_secret),
                new AppPushMessageHandler(), new PushUserInfo() {
                    @Override
                    public String getAliasPrefix() {
                        return application.getPackageName();
                    }

                    @Override
                    public String getAlias() {
                        // Reads the cuid on each call rather than a value captured at
                        // registration.
                        return BaseApplication.getCuid();
                    }

                    @Override
                    public int getUserType() {
                        // Every registration reports user type 0.
                        return 0;
                    }
                }));
    }
}
