/*
 * Dispatches lifecycle events to ApplicationObserver's onCreate, onResume and onStop; other events
 * do nothing.
 */
package com.syronix.appfactory.base;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class ApplicationObserver_LifecycleAdapter implements GeneratedAdapter {

    final ApplicationObserver observer;

    ApplicationObserver_LifecycleAdapter(ApplicationObserver observer) {
        this.observer = observer;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger validator) {
        // With no MethodCallsLogger, every matching event calls the observer; with one, a call
        // goes through only when approveCall allows it for that method name.
        boolean hasLogic = validator != null;
        // ON_ANY passes return at once because the observer has no handler for them.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogic || validator.approveCall("onCreate", 1)) {
                observer.onCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogic || validator.approveCall("onResume", 1)) {
                observer.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogic || validator.approveCall("onStop", 1)) {
                observer.onStop();
            }
        }
    }
}
