/*
 * Dispatches lifecycle events to one HybridContainerObserver by matching the event and calling the
 * single method for it. ON_CREATE, ON_START, ON_RESUME and ON_DESTROY are handled; any other
 * event, and every ON_ANY pass, does nothing.
 */
package com.syronix.appfactory.hybrid.constraint;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

/**
 * 这个类是 需要生命周期的类注解之后，注解处理器自动生成的类
 */
public class HybridContainerObserver_LifecycleAdapter implements GeneratedAdapter {
    final HybridContainerObserver observer;

    // 接受要分发生命周期的 observer
    HybridContainerObserver_LifecycleAdapter(HybridContainerObserver observer) {
        this.observer = observer;
    }

    /**
     * 相当于 生命周期监听（观察者模式）
     * 这里面会在不同的生命周期回调 observer 对应的方法
     * @param owner 生命周期的持有者
     *
     * @param event 生命周期事件
     *
     * @param onAny 是否为 ON_ANY 回调
     *
     * @param logger 记录已调用的方法，可为 null
     */
    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The observer has no ON_ANY method, so the ON_ANY pass of a dispatch returns at once.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // When a logger is given, the call runs only if approveCall allows it by this name and
            // type 2; with no logger, every matching event calls the observer.
            if (!hasLogger || logger.approveCall("onCreate", 2)) {
                observer.onCreate(owner);
            }
            return;
        } if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 2)) {
                observer.onStart(owner);
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 2)) {
                observer.onResume(owner);
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 2)) {
                observer.onDestroy(owner);
            }
            return;
        }
    }
}
