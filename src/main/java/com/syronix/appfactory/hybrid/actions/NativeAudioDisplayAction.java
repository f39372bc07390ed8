package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.kid.media.MediaPlayerManager;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAudioDisplayAction extends WebAction {

    @Override
    public void onAction(Activity activity, JSONObject jb, HybridWebView.ReturnCallback callback) throws JSONException {
        if (jb == null || activity == null) {
            return;
        }
        try {
            int mAction = jb.optInt("playStatus");
            String url = jb.optString("url");
            int isLoop = jb.optInt("loop");
            int isInterrupt = jb.optInt("interrupt");
            if (mAction == -1) {
                if (TextUtils.isEmpty(url)) {
                    MediaPlayerManager.getInstance().stopAll(null);
                } else {
                    MediaPlayerManager.getInstance().stop(url, null);
                }
                callback.call("{}");
            } else if (mAction == 0) {
                MediaPlayerManager.getInstance().pause(url);
                callback.call("{}");
            } else if (mAction == 1) {
                if (isInterrupt == 1) {
                    MediaPlayerManager.getInstance().stopAll(callback);
                }
                MediaPlayerManager.getInstance().play(activity, url, isLoop == 1, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
