/*
 * Checks statistics end to end. Events raised through NStat and the page tracker are batched and
 * posted to a local AppServer, whose received JSON bodies collect in server.nlogBatches. setUp
 * points the network provider at that server and starts NStat with fixed metadata. That metadata
 * takes its headers and excluded-event list from the TrackerHeaders and EventConfig singletons, so
 * tests can change them. The sent helper pushes a batch out with filler events, then searches the
 * collected batches for the wanted event. Tests that depend on process-wide lifecycle state reset
 * it by reflection before starting activities.
 */
package com.baidu.homework.common.stat;

import android.arch.lifecycle.ProcessLifecycleOwner;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.baidu.homework.activity.live.base.BaseFragment;
import com.baidu.homework.core.NetworkConfigBase;
import com.baidu.homework.core.NetworkFacade;
import com.dradenor.doraemon.config.EventConfig;
import com.dradenor.doraemon.tracker.DoraemonTracker;
import com.dradenor.doraemon.tracker.TrackerHeaders;
import com.dradenor.doraemon.tracker.event.EventBuilder;
import com.dradenor.nlog.meta.NlogMetaProvider;
import com.dradenor.tracking.AutoTrackerCallback;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syronix.appfactory.activity.init.InitActivity;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.common.jsbridge.JsBridge;
import com.syronix.appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Statistics end to end: NStat and page tracking through NlogManager to the collector path of the
 * server stand-in on loopback. The provider gives fixed metadata and, like the app's
 * NLogConfigProvider, TrackerHeaders and EventConfig.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    /**
     * Replaced by a new server in aBatchTheCollectorMissedIsSentLater; tearDown stops whichever
     * server the field holds at the end.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start(0);
        NetworkFacade.setProvider(new NetworkConfigBase() {
            @Override
            public String getBaseUrl() {
                // The field is read on every request, so after a restart batches go to the new
                // server's address.
                return server.getBaseUrl();
            }
        });
        NStat.init(RuntimeEnvironment.getApplication(), new NlogMetaProvider() {
            public String getUserId() {
                return "user-1";
            }

            public String getOsVersion() {
                return "15";
            }

            public String getDeviceId() {
                return "device-1";
            }

            public String getAppVersion() {
                return "1.0";
            }

            public String getChannel() {
                return "test";
            }

            public ConcurrentHashMap<String, String> getHeaders() {
                return TrackerHeaders.INSTANCE.getHeaders();
            }

            // Adds extra=x to every batch; the first test checks it at batch level.
            public void addExtraParams(HashMap<String, Object> params) {
                params.put("extra", "x");
            }

            // Tests add names to this shared list directly. The test that does so clears it at the
            // end, so later tests in the same JVM are not filtered.
            public List<String> getExcludedEvents() {
                return EventConfig.INSTANCE.getEventList();
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject sent(String name) throws InterruptedException {
        // Passes an empty filter, so the event name alone decides the match.
        return sent(name, "");
    }

    /**
     * Fills a batch so that it is sent, and returns the first event called name, holding the text
     * with, that the collector got.
     */
    private JsonObject sent(String name, String with) throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            NStat.onEvent("Tick");
        }
        // Polls up to 2000 times, 10 ms apart, about 20 s. The list is copied on each pass so that
        // batches arriving meanwhile do not disturb the iteration.
        for (int i = 0; i < 2000; i++) {
            for (String batch : new ArrayList<>(server.nlogBatches)) {
                JsonObject body = JsonParser.parseString(batch).getAsJsonObject();
                for (JsonElement event : body.getAsJsonArray("events")) {
                    if (event.getAsJsonObject().get("event").getAsString().equals(name) && event.toString().contains(with)) {
                        // Attaches the whole batch body under batch, so tests can reach
                        // batch-level fields such as userId and headers through the returned
                        // event.
                        event.getAsJsonObject().add("batch", body);
                        return event.getAsJsonObject();
                    }
                }
            }
            Thread.sleep(10);
        }
        // Null after about 20 s. Callers using assertNotNull fail on that assertion; the others
        // fail when they dereference the result.
        return null;
    }

    @Test
    public void eventsReachTheCollectorWithTheProvidersMetadata() throws Exception {
        DoraemonTracker.instance.putCommonParam("oaid", "oaid-1");
        NStat.onEvent("Click", "button", "ok");

        JsonObject event = sent("Click");
        assertEquals("ok", event.getAsJsonObject("params").get("button").getAsString());
        assertEquals("1", event.getAsJsonObject("params").get("NStatType").getAsString());
        JsonObject batch = event.getAsJsonObject("batch");
        assertEquals("user-1", batch.get("userId").getAsString());
        assertEquals("device-1", batch.get("deviceId").getAsString());
        assertEquals("x", batch.get("extra").getAsString());
        assertEquals("oaid-1", batch.getAsJsonObject("headers").get("oaid").getAsString());
        assertEquals("com.syronix.jinli", batch.get("appKey").getAsString());
    }

    @Test
    public void excludedEventsStayAndALoneAttributeIsTheLabel() throws Exception {
        EventConfig.INSTANCE.getEventList().add("Hidden");
        // Hidden is on the excluded list when it is raised, so it must never reach a batch, while
        // Share, raised right after it, does.
        NStat.onEvent("Hidden");
        NStat.onEvent("Share", "wechat");

        JsonObject share = sent("Share");
        // A single extra argument becomes the event's label, and params ends up with just one
        // entry.
        assertEquals("wechat", share.get("label").getAsString());
        assertEquals(1, share.getAsJsonObject("params").size());
        // Checked after Share has arrived, so any Hidden event would already be in the same batch
        // or an earlier one.
        assertFalse(server.nlogBatches.toString().contains("Hidden"));
        EventConfig.INSTANCE.getEventList().clear();
    }

    @Test
    public void aBatchTheCollectorMissedIsSentLater() throws Exception {
        // With the collector down, the batch completed by the ten Ticks cannot be delivered. After
        // the half-second pause a new server starts, and sent waits for the batch to be sent
        // again.
        server.stop();
        NStat.onEvent("Offline");
        for (int i = 0; i < 10; i++) {
            NStat.onEvent("Tick");
        }
        Thread.sleep(500);
        server = AppServer.start(0);

        assertNotNull(sent("Offline"));
    }

    @Test
    public void goingToTheBackgroundAndBackIsCounted() throws Exception {
        // Robolectric starts a new Application for each test in one JVM, and other tests leave
        // their activities resumed: the process-wide counts start afresh, as in a new process.
        Object owner = ProcessLifecycleOwner.getInstance();
        // Sets the fields ending in Count to 0 and the two flags to true, choosing the value by
        // the name's Count suffix.
        for (String name : new String[]{"startedCount", "resumedCount", "isFirstResume", "startPending"}) {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, name.endsWith("Count") ? (Object) 0 : (Object) true);
        }
        // Pushes out whatever earlier setup had queued, then clears the list, so AppShow is looked
        // for only in fresh batches.
        sent("Tick");
        server.nlogBatches.clear();

        ActivityController<InitActivity> controller = Robolectric.buildActivity(InitActivity.class).setup();
        assertNotNull(sent("AppShow"));
        server.nlogBatches.clear();
        controller.pause().stop();
        // ProcessLifecycleOwner dispatches pause and stop only after a 700 ms delay. Advancing the
        // main looper by that much lets the background transition happen before AppHide is
        // expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertNotNull(sent("AppHide"));
    }

    @Test
    public void openingAPageSendsItWithItsTrackingCalls() throws Exception {
        ActivityController<ZybWebActivity> controller = Robolectric.buildActivity(ZybWebActivity.class,
                ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://www.app.example/page.html")).setup();
        // Fetches the JavaScript interface the page registered under BRIDGE_NAME. postMessage is
        // then called by reflection with an action, a JSON payload and a callback id, as page
        // script would.
        Object bridge = shadowOf(controller.get().getWebView().getSystemWebView()).getJavascriptInterface(JsBridge.BRIDGE_NAME);
        Method post = bridge.getClass().getMethod("postMessage", String.class, String.class, String.class);
        // A click on btn-buy with ext grade=3, which must be recorded in this page's DoraemonPage
        // event along with the pid.
        post.invoke(bridge, "zybTrackerData", "{\"ty\":\"click\",\"id\":\"btn-buy\",\"ext\":\"grade=3\"}", "cb1");
        post.invoke(bridge, "zybTrackerStatisticsAction", "{\"event\":\"H5Share\",\"channel\":\"wechat\"}", "cb2");
        // Queued bridge work is run before pause, so the click is part of the page record that
        // pause closes with pageOut.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause();

        // Filtering on btn-buy picks the DoraemonPage record for this page rather than one from
        // another page.
        JsonObject event = sent("DoraemonPage", "btn-buy");
        assertTrue(event.getAsJsonObject("batch").getAsJsonObject("headers").has("sessionId"));
        // The page record arrives as a JSON string inside params and has to be parsed a second
        // time.
        JsonObject page = JsonParser.parseString(event.getAsJsonObject("params").get("page").getAsString()).getAsJsonObject();
        assertEquals(ZybWebActivity.class.getName(), page.get("pid").getAsString());
        assertTrue(page.getAsJsonObject("events").has("pageIn"));
        assertTrue(page.getAsJsonObject("events").has("pageOut"));
        JsonObject click = page.getAsJsonObject("events").getAsJsonObject("click").getAsJsonArray("btn-buy").get(0).getAsJsonObject();
        assertEquals("grade=3", click.get("ext").getAsString());
        assertEquals(ZybWebActivity.class.getName(), click.get("pid").getAsString());
        // The statistics action goes out as its own H5Share event, with the payload's channel
        // field kept in params.
        assertEquals("wechat", sent("H5Share").getAsJsonObject("params").get("channel").getAsString());
    }

    @Test
    public void aTabsPageOutlastsThePauseOfItsActivity() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        BaseFragment tab = new BaseFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(tab, "tab").commitNow();
        // The fragment's page is tracked in before the activity pauses and tracked out only after
        // the pause. The record must still name the fragment and carry its pageOut.
        DoraemonTracker.instance.trackPage(new EventBuilder().setActivity(controller.get()).setFragment(tab), true);
        controller.pause();
        DoraemonTracker.instance.trackPage(new EventBuilder().setActivity(controller.get()).setFragment(tab), false);

        // A fragment page's pid is its class name followed by # and its tag.
        String pid = BaseFragment.class.getName() + "#tab";
        JsonObject event = sent("DoraemonPage", "pageOut");
        JsonObject page = JsonParser.parseString(event.getAsJsonObject("params").get("page").getAsString()).getAsJsonObject();
        assertEquals(pid, page.get("pid").getAsString());
        assertTrue(page.getAsJsonObject("events").getAsJsonObject("pageOut").has(pid));
    }

    @Test
    public void aShownFragmentCounts() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Only the fragment is added, with no tracking call, and that alone is expected to produce
        // a FragmentStart event.
        activity.getSupportFragmentManager().beginTransaction().add(new BaseFragment(), "tab").commitNow();

        JsonObject event = sent("FragmentStart");
        assertEquals(BaseFragment.class.getName(), event.getAsJsonObject("params").get("page").getAsString());
    }

    @Test
    public void aRotatedScreenKeepsItsSession() throws Exception {
        // as above: the activities other tests left open are not this process's
        Field activities = AutoTrackerCallback.class.getDeclaredField("activities");
        activities.setAccessible(true);
        // A static field, so the target object is null.
        activities.set(null, new ArrayList<>());
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        String session = TrackerHeaders.INSTANCE.getHeaders().get("sessionId");
        // recreate() destroys and rebuilds the activity as a rotation would, and the sessionId
        // header must come through unchanged.
        controller.recreate();
        assertNotNull(session);
        assertEquals(session, TrackerHeaders.INSTANCE.getHeaders().get("sessionId"));
    }
}
