/*
 * Configures and starts audio recording for a web page and replies with the start state. When the
 * page asks for it, a frame callback also pushes the microphone loudness to the page as
 * "onMicVolume" JavaScript events. The frame callback throttles itself using lastReportTime. The
 * loudness is computed on the main thread.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.common.audio.AudioConfig;
import com.syronix.appfactory.common.audio.AudioFrameCallback;
import com.syronix.appfactory.common.audio.AudioRecordManager;
import com.syronix.widget.CacheHybridWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class StartRecordAction extends WebAction {
    /**
     * This holds the time of the last posted volume event. It is written from the frame callback's
     * thread and compared against each new frame.
     */
    long lastReportTime = 0;
    /**
     * This holds the last computed RMS loudness. It is written only by computeVolume on the main
     * thread, and it keeps its old value when a frame has no samples.
     */
    private int volume;

    @Override
    public void onAction(Activity activity, JSONObject params, final HybridWebView.ReturnCallback callback) throws JSONException {
        final Handler handler = new Handler(Looper.getMainLooper());
        final JSONObject result = new JSONObject();

        //设置录音信息
        int sampleRate = params.optInt("sampleRate");
        int audioChannels = params.optInt("numberOfChannels");
        int bitRate = params.optInt("encodeBitRate");
        int isListenMicVolume = params.optInt("isListenVolume");
        // a frequency of 0 keeps the default of once a second
        int frequency = params.optInt("listenFrequency", 1);
        // Example: a listenFrequency of 4 gives a minimum gap of 1000 / 4 = 250 ms between events.
        // Mapping 0 to 1 also prevents a division by zero below.
        final int listenFrequency = frequency == 0 ? 1 : frequency;

        AudioConfig.getInstance().configure(
                sampleRate,
                0,
                bitRate,
                0,
                audioChannels);

        if (isListenMicVolume == 1) {
            // The frame callback is installed only when isListenVolume is 1. Otherwise no volume
            // events are sent.
            AudioRecordManager.getInstance().setAudioCallback(new AudioFrameCallback() {
                @Override
                public void onFrame(final short[] buf, int channels, int bytesPerChannel, final int samples) {
                    long currTime = System.currentTimeMillis();
                    // Frames arriving within the interval are dropped. With frequency 1, a frame
                    // 900 ms after the last report is skipped, and one 1001 ms after it is
                    // reported.
                    if (currTime - lastReportTime <= 1000 / listenFrequency) {
                        return;
                    } else {
                        // The work is posted to the main looper because the WebView is touched in
                        // run(). The same result object is reused and overwritten by every post.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                computeVolume(buf, samples);
                                try {
                                    result.put("errNo", 0);
                                    // Dividing the RMS by 20 scales it down. For example, an RMS
                                    // of 2000 is sent as 100.
                                    result.put("volume", volume / 20);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                ((CacheHybridWebView) callback.getWebView()).sendJsEvent("onMicVolume", result.toString());
                            }
                        });
                        lastReportTime = System.currentTimeMillis();
                    }
                }
            });
        }

        int state = AudioRecordManager.getInstance().startRecording(activity);
        JSONObject data = new JSONObject();
        // Start states 0 and 1 are passed through unchanged. Any other value is reported as 2.
        if (state == 0 || state == 1) {
            data.put("success", state);
        } else {
            data.put("success", 2);
        }
        callback.call(data);
    }

    /**
     * This computes the root mean square of the first samples values. Example: {3, 4} gives
     * sqrt((9 + 16) / 2) = sqrt(12.5), which becomes 3. Each square of a short fits in an int,
     * because 32768² is below Integer.MAX_VALUE.
     */
    private void computeVolume(short[] buf, int samples) {
        double sum = 0.0D;
        for(int i = 0; i < samples; i++) {
            sum += (buf[i] * buf[i]);
        }

        if (samples > 0) {
            volume = (int)Math.sqrt(sum / samples);
        }
    }
}
