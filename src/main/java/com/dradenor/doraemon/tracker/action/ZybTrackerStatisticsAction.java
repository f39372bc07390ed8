package com.dradenor.doraemon.tracker.action;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.stat.NStat;
import com.baidu.homework.common.ui.widget.HybridWebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * zybTrackerStatisticsAction：页面的统计事件，事件名取 event，其余参数作为属性交给 NStat
 */
public class ZybTrackerStatisticsAction extends WebAction {

    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) throws JSONException {
        List<String> attrs = new ArrayList<>();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!"event".equals(key)) {
                attrs.add(key);
                // optString turns non-string values into text, e.g. {"event":"click","n":3} gives
                // attrs [n, 3].
                attrs.add(params.optString(key));
            }
        }
        // A missing event key gives an empty event name rather than null.
        NStat.onEvent(params.optString("event"), attrs.toArray(new String[0]));
    }
}
