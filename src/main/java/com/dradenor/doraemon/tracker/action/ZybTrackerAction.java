/*
 * Turns the web page's JSON parameters into an EventData through Gson, stamps it with the current
 * time and records it through EventRecorder under the calling activity.
 */
package com.dradenor.doraemon.tracker.action;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.dradenor.doraemon.datapool.DataPage;
import com.dradenor.doraemon.datapool.EventData;
import com.dradenor.doraemon.tracker.DoraemonTracker;
import com.dradenor.doraemon.tracker.store.EventRecorder;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * zybTrackerData：页面的打点（ty 类型、id、ext，与上报的 EventData 同名）记入当前页面，随页面一起上报
 */
public class ZybTrackerAction extends WebAction {

    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) throws JSONException {
        EventData event = new Gson().fromJson(params.toString(), EventData.class);
        // Any time sent by the page is overwritten with the device clock.
        event.setTime(System.currentTimeMillis());
        DataPage page = DoraemonTracker.instance.getDataPool().getDataPages().get(activity);
        // An event without a pid is tied to the activity's open page; with no open page, the pid
        // stays null.
        if (event.getPid() == null && page != null) {
            event.setPid(page.getPid());
        }
        EventRecorder.instance.recordPageEvent(activity, event);
    }
}
