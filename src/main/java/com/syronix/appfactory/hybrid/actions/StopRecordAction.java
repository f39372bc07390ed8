/*
 * Stops audio recording for a web page and replies with the stop status, the file path and the
 * duration in seconds. The action registers itself as the state listener before stopping. The
 * reply is sent when onReset fires, or right away when stopRecording reports a nonzero status. In
 * both cases the reply goes through RecordStatusHandler, which reads the static status.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.common.audio.AudioFileUtils;
import com.syronix.appfactory.common.audio.AudioRecordManager;
import com.syronix.appfactory.common.audio.RecordStateListener;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONException;
import org.json.JSONObject;

public class StopRecordAction extends WebAction implements RecordStateListener {

    /**
     * This is static so the static nested handler can read the result of the latest stopRecording
     * call.
     */
    private static int status;
    private RecordStatusHandler handler;

    @Override
    public void onAction(Activity activity, JSONObject params, final HybridWebView.ReturnCallback callback)  throws JSONException {
        AudioRecordManager audioRecordManager = AudioRecordManager.getInstance();
        audioRecordManager.setStateListener(this);
        // The handler is created with no explicit Looper, so it uses the Looper of the thread
        // running onAction. A new handler replaces the previous one on every call.
        handler = new RecordStatusHandler(callback, activity);
        status = audioRecordManager.stopRecording();
        // nothing was recording: no writer will reset, so the page is answered now
        if (status != 0) {
            onReset();
        }
    }

    @Override
    public void onReset() {
        // Message 100 is the only code handleMessage acts on.
        handler.sendEmptyMessage(100);
    }

    public static class RecordStatusHandler extends Handler {
        private WeakReference<Activity> activityRef;
        private HybridWebView.ReturnCallback callback;

        public RecordStatusHandler(HybridWebView.ReturnCallback callback, Activity activity) {
            this.callback = callback;
            // The activity is held weakly. If it has been collected, the handler drops the reply
            // rather than keeping the activity alive.
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) {
                return;
            }

            if (callback == null) {
                return;
            }

            if (msg.what == 100) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("status", status);
                    result.put("file", AudioRecordManager.getInstance().getFilePath());

                    //将音频文件时长由 毫秒 转成 秒
                    float duration = AudioFileUtils.getAudioDuration(AudioRecordManager.getInstance().getFilePath());
                    // Milliseconds are converted to seconds with two decimals, HALF_UP. For
                    // example, 1235 ms becomes 1.235 and then 1.24. Float.toString keeps the
                    // BigDecimal at the float's short decimal form.
                    result.put("duration", new BigDecimal(Float.toString(duration)).divide(new BigDecimal(Float.toString(1000.0F)), 2, RoundingMode.HALF_UP));
                    callback.call(result);
                } catch (JSONException e) {

                }
            }
        }
    }
}
