/*
 * Runs under Robolectric and first checks, before any activity is built, that HybridManager's
 * shared web config is already an AppHybridBridge. It then opens a page with HybridPageTest's
 * helpers and sends core_openWindow with land set to 1.
 */
package com.syronix.appfactory.activity.web;

import com.syronix.appfactory.hybrid.AppHybridBridge;
import com.syronix.web.HybridManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's bridge is the web config from the start: a page's landscape window opens the landscape screen it names. */
@RunWith(RobolectricTestRunner.class)
public class HybridBridgeStartTest {

    @Test
    public void startInstallsTheAppBridgeAndItsLandscapeScreenOpens() throws Exception {
        assertTrue(HybridManager.getInstance().getWebConfig() instanceof AppHybridBridge);
        ZybWebActivity activity = HybridPageTest.open(ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://www.app.example/page.html"));
        HybridPageTest.call(activity, "core_openWindow", "{\"url\":\"https://www.app.example/video.html\",\"land\":1}");
        // The launched screen is read from the opening page's next started activity, and it must
        // be LandscapeWebActivity rather than another page screen.
        assertEquals(LandscapeWebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
