/*
 * Maps URI paths to classes and opens the matching page for a result. Registrars fill a static
 * path-to-class table through register. setUri stores the parsed URI on the singleton, and
 * openForResult then looks up its path and copies each query parameter into the Intent as a String
 * extra. setUri must be called before openForResult.
 */
package com.syronix.kid.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syronix.appfactory.common.helper.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Router {

    private static volatile Router instance;
    private Uri uri;
    String path;
    Intent intent;
    private static Map<String, Class<?>> routes = new HashMap<>();
    private Router() {};

    public static Router getInstance() {
        if(instance == null) {
            synchronized(Router.class) {
                if(instance == null) {
                    instance = new Router();
                }
            }
        }
        return instance;
    }

    /**
     * 注册路由表
     */
    public void register(RouteRegistrar registrar) {
        registrar.register(routes);
    }

    public Router setUri(String uriString) {
        this.uri = Uri.parse(uriString);
        return this;
    }

    /**
     * 解析页面
     */
    Class<?> resolveTarget() {

        path = uri.getPath();
        return routes.get(path);
    }

    /**
     * 解析参数
     */
    Intent appendQueryParams(Intent intent) {
        Set<String> queryNames = uri.getQueryParameterNames();
        for(String name : queryNames) {
            String value = uri.getQueryParameter(name);
            intent.putExtra(name, value);
        }
        return intent;
    }

    /**
     * 跳转
     */
    public void openForResult(Context context, int requestCode) {
        Class<?> targetClass = resolveTarget();
        // An unregistered path shows a toast and starts nothing; the context must be an Activity,
        // because it is cast in order to start for a result.
        if (targetClass == null) {
            ToastUtil.showToast("本地没有这个页面！");
            return;
        } else {
            intent = new Intent(context,resolveTarget());
            intent = appendQueryParams(intent);
            ((Activity)context).startActivityForResult(intent,requestCode,null);
        }

    }
}
