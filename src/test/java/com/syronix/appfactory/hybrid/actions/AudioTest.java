/*
 * Exercises the page's audio bridge actions on a ZybWebActivity. Recording goes through
 * startRecord and stopRecord, with ShadowAudioRecord feeding generated samples, and playback goes
 * through nativeAudioDisplay with ShadowMediaPlayer. Each call posts an action with callback name
 * "cb" through PageCalls. The answer is read as the last JavaScript evaluated on the system web
 * view, so only the newest answer is visible. Recording runs off the main thread in real time, so
 * the tests mix Thread.sleep with idling or stepping the main looper until the expected text
 * appears.
 */
package com.syronix.appfactory.hybrid.actions;

import android.Manifest;
import android.os.Looper;

import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.appfactory.common.audio.AudioRecordManager;
import com.syronix.common.jsbridge.PageCalls;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    /**
     * A fresh page for each test, built by open() before the test runs.
     */
    ZybWebActivity page;

    @Before
    public void open() {
        page = Robolectric.buildActivity(ZybWebActivity.class,
                ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://www.app.example/page.html")).setup().get();
        // the device's decoder: an MP3 of 48 kbit/s lasts its bytes * 8 / 48 ms; a sound 500 ms
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // The recorded file's path is read on each lookup, not once, because it is only known
            // after a recording. Worked numbers: a 12,000-byte recording gives 12000 * 8 / 48 =
            // 2000 ms. Any other source, such as a sound to play, lasts 500 ms.
            String recorded = AudioRecordManager.getInstance().getFilePath();
            return new ShadowMediaPlayer.MediaInfo(source.equals(DataSource.toDataSource(recorded))
                    ? (int) (new File(recorded).length() * 8 / 48) : 500, 0);
        });
    }

    String last() {
        // Null until the page has been answered once, which is why runUntil checks for null before
        // calling contains.
        return shadowOf(page.getWebView().getSystemWebView()).getLastEvaluatedJavascript();
    }

    String call(String action, String params) throws Exception {
        return call(action, params, null);
    }

    /** Calls the bridge as the page does; with want, runs the main looper only until an answer holds it. */
    String call(String action, String params, String want) throws Exception {
        // "cb" names the callback the page is answered through, so every answer script contains
        // "cb".
        PageCalls.post(page.getWebView().getSystemWebView(), action, params, "cb");
        if (want != null) {
            runUntil(want);
        } else {
            // Without want, idle() runs every task that is due now, and the page keeps whichever
            // answer came last.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return last();
    }

    /** Runs the main looper's tasks one by one until the page's last answer holds want. */
    void runUntil(String want) {
        // getNextScheduledTaskTime is zero when nothing is queued, which ends the loop. Running
        // one task at a time stops right at the first answer holding want, before later tasks such
        // as volume reports replace it as the last answer.
        while ((last() == null || !last().contains(want)) && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void recordingEndsInAnMp3WhoseDurationThePageIsTold() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The sample index carries over between reads, so the sine wave stays continuous
            // across buffers.
            int t;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, t++) {
                    // Amplitude 8000 with period 2π × 4 ≈ 25 samples, about 318 Hz at the 8000 Hz
                    // rate the page asks for.
                    data[offset + i] = (short) (8000 * Math.sin(t / 4.0));
                }
                try {
                    // At 8000 samples per second, size samples last size / 8 ms, so reads keep
                    // real-time pace; for example, 1600 samples sleep 200 ms.
                    Thread.sleep(size / 8);
                } catch (InterruptedException ignored) {
                }
                return size;
            }
        });
        assertTrue(call("startRecord", "{\"sampleRate\":8000,\"numberOfChannels\":1,\"isListenVolume\":1,\"listenFrequency\":5}").contains("{\"success\":0}"));
        boolean volume = false;
        // Forty rounds of 50 ms record about 2 s. The flag is OR-ed because the last answer may be
        // a different report by the time a round ends.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            volume |= last().contains("onMicVolume");
        }
        assertTrue(volume);
        call("stopRecord", "{}", "duration");
        // Encoding may still be running after the looper is empty, so this retries up to 200 × 25
        // ms (about 5 s) for the duration answer.
        for (int i = 0; i < 200 && !last().contains("duration"); i++) {
            Thread.sleep(25);
            runUntil("duration");
        }
        String reply = last();
        // The answer object lies between the first '{' and the last '}' of the callback script.
        JSONObject answer = new JSONObject(reply.substring(reply.indexOf('{'), reply.lastIndexOf('}') + 1));
        assertEquals(0, answer.getInt("status"));
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(answer.getString("file"))) {
            in.read(head);
        }
        // A first byte of 0xFF followed by the top three bits set is the MPEG audio frame sync, so
        // the file starts directly with an MP3 frame.
        assertTrue((head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0);
        double seconds = answer.getDouble("duration");
        // About 2 s is recorded; the 1 to 4 s bounds leave slack for sleep and thread timing in
        // the duration the provider computes from the file size.
        assertTrue("duration " + seconds, seconds > 1.0 && seconds < 4.0);

        // a second stop has no recording and still answers
        assertTrue(call("stopRecord", "{}").contains("\"status\":1"));
    }

    @Test
    public void soundsPlayFinishAndStopWithTheirCodes() throws Exception {
        // "push" names a sound the app can play without a URL; code 200 acknowledges the start.
        String r = call("nativeAudioDisplay", "{\"playStatus\":1,\"url\":\"push\"}");
        assertTrue(r, r.contains("\"code\":200"));
        // One second of looper time passes the 500 ms duration the provider reports, so the
        // completion answer with code 202 arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(last().contains("\"code\":202"));

        assertTrue(call("nativeAudioDisplay", "{\"playStatus\":1,\"url\":\"https://www.app.example/a.mp3\",\"loop\":1}").contains("\"code\":200"));
        // Stopping with playStatus 0 answers an empty object; the regex extracts the string passed
        // to the callback after "cb".
        assertEquals("{}", new JSONObject(call("nativeAudioDisplay", "{\"playStatus\":0,\"url\":\"https://www.app.example/a.mp3\"}")
                .replaceAll(".*\"cb\",\"(.*)\"\\);$", "$1")).toString());
        // A sound with interrupt set cuts off the looping a.mp3; runUntil stops at the code 403
        // answer, which names that URL, before any later answer replaces it.
        assertTrue(call("nativeAudioDisplay", "{\"playStatus\":1,\"url\":\"push\",\"interrupt\":1}", "\"code\":403").contains("a.mp3,"));
        // A name that matches no sound is answered with code 500.
        assertTrue(call("nativeAudioDisplay", "{\"playStatus\":1,\"url\":\"nosuchsound\"}").contains("\"code\":500"));
    }

    @Test
    public void aListenFrequencyOfZeroStillReportsTheVolume() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // A constant level of 4000 makes every buffer carry a nonzero volume.
                java.util.Arrays.fill(data, offset, offset + size, (short) 4000);
                try {
                    Thread.sleep(size / 8);
                } catch (InterruptedException ignored) {
                }
                return size;
            }
        });
        call("startRecord", "{\"sampleRate\":8000,\"numberOfChannels\":1,\"isListenVolume\":1,\"listenFrequency\":0}");
        boolean volume = false;
        // Unlike the first recording test, this stops polling as soon as one volume report is
        // seen.
        for (int i = 0; i < 40 && !volume; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            volume = last().contains("onMicVolume");
        }
        // Recording is stopped and its duration answer awaited before the assertion, so a failure
        // still leaves no recording running.
        call("stopRecord", "{}");
        for (int i = 0; i < 200 && !last().contains("duration"); i++) {
            Thread.sleep(25);
            runUntil("duration");
        }
        assertTrue(volume);
    }
}
