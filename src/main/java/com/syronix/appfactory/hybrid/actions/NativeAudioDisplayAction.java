/*
 * Controls native audio through MediaPlayerManager from page commands: playStatus -1 stops one URL
 * or all, 0 pauses, 1 plays, and other values do nothing.
 */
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
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) throws JSONException {
        if (params == null || activity == null) {
            return;
        }
        try {
            // optInt turns missing fields into 0, so a request without playStatus is handled as a
            // pause.
            int playStatus = params.optInt("playStatus");
            String url = params.optString("url");
            int isLoop = params.optInt("loop");
            int isInterrupt = params.optInt("interrupt");
            if (playStatus == -1) {
                if (TextUtils.isEmpty(url)) {
                    MediaPlayerManager.getInstance().stopAll(null);
                } else {
                    MediaPlayerManager.getInstance().stop(url, null);
                }
                // Stop and pause answer "{}" right away, while play hands the callback to
                // MediaPlayerManager instead of answering here.
                callback.call("{}");
            } else if (playStatus == 0) {
                MediaPlayerManager.getInstance().pause(url);
                callback.call("{}");
            } else if (playStatus == 1) {
                // interrupt 1 stops all sounds before this URL is played; loop 1 is passed to play
                // as true.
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
