/*
 * Base activity that adds shared behaviour on top of ZybBaseActivity. It runs login-gated
 * callbacks, forwards activity results to the Weibo callback, the Tencent SDK and PayManager,
 * replays deferred tasks held in a static list, samples heap use on every resume and applies
 * default slide transitions. Deferred tasks are posted through a Handler created in onResume and
 * cancelled in onPause, so they only run while some BaseActivity is in the foreground. Because the
 * list is static, the resumed activity takes the tasks over by rebinding each task's weak activity
 * reference. Per-page state is dropped in finish and onDestroy.
 */
package com.baidu.homework.activity.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.net.NetManager;
import com.baidu.homework.common.ui.dialog.LoadingDialog;
import com.baidu.homework.core.VoidAction;
import com.baidu.homework.share.WeiboResponseListener;
import com.sina.weibo.sdk.a.a.a_2;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.common.login.LoginManager;
import com.baidu.homework.common.ui.dialog.CommonDialog;
import com.syronix.jinli.R;
import com.syronix.pay.PayManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends ZybBaseActivity implements WeiboResponseListener {

    public boolean isActive; // Activity能否被操作

    /**
     * Callbacks keyed by request code, fired from onActivityResult only when the user is logged in
     * at that moment.
     */
    private SparseArray<VoidAction> loginCallbacks = new SparseArray<VoidAction>();
    private SparseArray<VoidAction> pendingCallbacks = new SparseArray<VoidAction>();

    private int lastRequestCode = -1;

    protected List<WebAction> webActions = new ArrayList<WebAction>();
    private CommonDialog dialog;

    public boolean isSlideEnabled() {
        return true;
    }

    /**
     * Lazily creates one CommonDialog per activity; getLoadingDialog returns this same instance.
     */
    public CommonDialog getDialog() {
        if (dialog == null) {
            dialog = new CommonDialog(this);
        }
        return dialog;
    }

    @Override
    public LoadingDialog getLoadingDialog() {
        return getDialog();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 恢复推迟的操作
        if (pendingTasks != null && pendingTasks.size() > 0) {
            // A new Handler is bound to this activity's thread, and every shared task is
            // re-pointed at this activity before reposting, since the previous owner dropped its
            // handler in onPause.
            handler = new Handler();
            for (PendingTask pendingTask : pendingTasks) {
                pendingTask.activityRef = new WeakReference<BaseActivity>(this);
            }
            postPendingTasks();
        }

        // 内存使用率统计
        Runtime runtime = Runtime.getRuntime();
        // Heap use as a fraction of the maximum: 48 MB used of a 256 MB max gives 0.1875.
        float curRate = (runtime.totalMemory() - runtime.freeMemory()) * 1.0f / runtime.maxMemory();
        if (curRate > peakMemoryUsage) {
            peakMemoryUsage = curRate;
        }
        // Running mean with a pre-incremented count: a mean of 0.2 over 1 sample plus a new 0.4
        // gives (0.2 * 1 + 0.4) / 2 = 0.3, and the count becomes 2.
        averageMemoryUsage = (averageMemoryUsage * memorySampleCount + curRate) / ++memorySampleCount;
        // Reset so that the next finish applies the default slide unless another transition is set
        // before then.
        transitionOverridden = false;
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
        objectStore.clear();
        NetManager.unregister(this);
        if (pageParams != null) {
            pageParams.clear();
            pageParams = null;
        }
    }

    private boolean transitionOverridden;

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
        transitionOverridden = true;
    }

    @Override
    public void finish() {
        super.finish();
        // Any overridePendingTransition call since the last resume, including the one made in
        // startActivityForResult, suppresses this default slide.
        if (!transitionOverridden) {
            this.overridePendingTransition(R.anim.common_activity_slide_in_left, R.anim.common_activity_slide_out_right);
        }
        objectStore.clear();
        NetManager.unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        removePendingTasks();
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (weiboCallback != null) {
            weiboCallback.a(requestCode, resultCode, data);
            weiboCallback = null;
        }
        boolean isLoggedIn = LoginManager.getInstance().isLoggedIn();
        // Each callback is removed before it runs, so it fires at most once; if the user is not
        // logged in, it stays registered for a later result with the same code.
        VoidAction action = loginCallbacks.get(requestCode);
        if (action != null && isLoggedIn) {
            loginCallbacks.remove(requestCode);
            action.call();
        }
        action = pendingCallbacks.get(requestCode);
        if (action != null && isLoggedIn) {
            pendingCallbacks.remove(requestCode);
            action.call();
        }
        if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        // JD pay and Alipay contract results come back to the activity that started the payment.
        PayManager.getInstance().onActivityResult(resultCode, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    private static ArrayList<PendingTask> pendingTasks;
    private static float peakMemoryUsage;
    private static float averageMemoryUsage;
    private static int memorySampleCount;

    private Handler handler;
    private IUiListener qqListener;

    // 重新投递推后的任务
    void postPendingTasks() {
        if (pendingTasks == null) {
            return;
        }

        if (handler != null && pendingTasks.size() > 0) {
            for (PendingTask pendingTask : pendingTasks) {
                // Remaining delay is the requested delay minus the time since creation: 300 ms
                // requested with 120 ms elapsed reposts after 180 ms, and an expired task is
                // posted at once.
                long delayMillis = pendingTask.delayMillis - (System.currentTimeMillis() - pendingTask.createdTime);
                if (delayMillis > 0) {
                    handler.removeCallbacks(pendingTask.task);
                    handler.postDelayed(pendingTask.task, delayMillis);
                } else {
                    handler.post(pendingTask.task);
                }
            }
        }
    }

    private void removePendingTasks() {
        if (pendingTasks != null && handler != null && pendingTasks.size() > 0) {
            for (PendingTask pendingTask : pendingTasks) {
                handler.removeCallbacks(pendingTask.task);
            }

        }
        // Dropping the handler makes postPendingTasks do nothing until onResume creates a new one.
        handler = null;
    }

    public static class PendingTask {
        private int taskId;
        Runnable task;
        WeakReference<BaseActivity> activityRef;
        long delayMillis;
        long createdTime;

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PendingTask)) {
                return false;
            }
            PendingTask pendingTask = (PendingTask) o;
            // Equality uses taskId only, so list lookups treat tasks with the same id as one.
            return taskId == pendingTask.taskId;
        }
    }

    public long defaultDelay = 300;

    private SparseArray<Object> objectStore = new SparseArray<Object>();
    private ArrayMap<String, String> pageParams;

    private int requestCodeLimit = 1 << 4;

    private a_2 weiboCallback;

    /**
     * Parameters of the page, kept until the activity ends.
     */
    public void putPageParam(String key, String value) {
        if (pageParams == null) {
            pageParams = new ArrayMap<String, String>();
        }
        pageParams.put(key, value);
    }

    @Override
    public void onResponse(a_2 weiboCallback) {
        // Stores the callback; the next onActivityResult calls it once and then clears it.
        this.weiboCallback = weiboCallback;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        try {
            super.startActivityForResult(intent, requestCode, options);
        } catch (ActivityNotFoundException e) {
            // 统一处理ActivityNotFoundException异常
            e.printStackTrace();
            // In debug builds the exception is rethrown; otherwise it is only printed, and the
            // slide transition below is still applied.
            if (BaseApplication.isDebug()) {
                throw e;
            }
        }
        overridePendingTransition(R.anim.common_activity_slide_in_right, R.anim.common_activity_slide_out_left);
    }


}
