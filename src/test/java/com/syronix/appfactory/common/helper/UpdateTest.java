/*
 * Runs the update check against a local AppServer whose offer comes from a properties file written
 * for each test, and drives the resulting dialogs, download and install intent through the page's
 * checkUpdate call or UpdateChecker.checkUpdate directly. start must run first in each test: it
 * writes the APK and offer, points the network layer at the server, resets the static
 * UpdateChecker.isUpdating flag and opens the page. tearDown clears the system property and stops
 * the server. Dialogs, started activities and server reports are polled while idling the main
 * looper.
 */
package com.syronix.appfactory.common.helper;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.baidu.homework.common.net.RequestCallback;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.baidu.homework.core.NetworkConfigBase;
import com.baidu.homework.core.NetworkFacade;
import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.appfactory.common.CommonPreference;
import com.syronix.appfactory.common.IndexPreference;
import com.syronix.appserver.AppServer;
import com.syronix.common.jsbridge.PageCalls;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check against the server stand-in: the page's checkUpdate and the silent check the
 * home screen makes, the dialog, the APK download with its MD5, and the install intent.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private AppServer server;
    private ZybWebActivity page;
    private File apk;

    /** Starts the server with an update offer (newest version code vc) and opens a page. */
    private void start(int vc, int forceUp) throws Exception {
        // The APK is a temp file with fixed bytes; the offer lists its path with forward slashes,
        // since a backslash in a properties value is read as an escape.
        apk = File.createTempFile("update", ".apk");
        Files.write(apk.toPath(), "apk bytes".getBytes(StandardCharsets.UTF_8));
        File data = File.createTempFile("server", ".properties");
        Files.write(data.toPath(), ("update.vc=" + vc + "\nupdate.forceUp=" + forceUp + "\nupdate.tipTitle=发现新版本\nupdate.apk="
                + apk.getAbsolutePath().replace("\\", "/") + "\n").getBytes(StandardCharsets.UTF_8));
        // The offer file's path goes into the appserver.data system property before the server
        // starts; tearDown clears it so later tests do not see this offer.
        System.setProperty("appserver.data", data.getPath());
        server = AppServer.start(0);
        NetworkFacade.setProvider(new NetworkConfigBase() {
            @Override
            public String getBaseUrl() {
                return server.getBaseUrl();
            }

            @Override
            public void handleRequest(Request request, RequestCallback callback) {
            }
        });
        // Static state shared across tests, reset before each page opens.
        UpdateChecker.isUpdating = false;
        page = Robolectric.buildActivity(ZybWebActivity.class,
                ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "https://www.app.example/page.html")).setup().get();
        // External storage is reported mounted and the storage permissions granted, the conditions
        // the download runs under here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        System.clearProperty("appserver.data");
        server.stop();
    }

    private void pageCalls(String action) throws Exception {
        PageCalls.post(page.getWebView().getSystemWebView(), action, "{}", "cb");
    }

    /** Idles the main thread until the update dialog shows (or 5 s pass). */
    private Dialog awaitUpdateDialog() throws InterruptedException {
        // Up to 500 rounds of 10 ms (about 5 s); the ok_button check tells the update dialog apart
        // from other dialogs, and null is returned on timeout.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.ok_button) != null) {
                return dialog;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void pageCheckShowsTheUpdateAndInstallsTheDownloadedApk() throws Exception {
        start(2, 0);
        pageCalls("checkUpdate");
        Dialog dialog = awaitUpdateDialog();
        assertNotNull(dialog);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancel_button).getVisibility());
        dialog.findViewById(R.id.ok_button).performClick();
        Intent install = null;
        // Started activities are drained each round, keeping the last non-null one, until an
        // ACTION_VIEW intent appears; its type must be the APK MIME type, and the server must then
        // hold one report carrying vc 1.
        for (int i = 0; i < 500 && (install == null || !Intent.ACTION_VIEW.equals(install.getAction())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(page).getNextStartedActivity();
            install = started != null ? started : install;
            Thread.sleep(10);
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        awaitReports(1);
        assertEquals("1", server.reports.get(0).get("vc"));
    }

    @Test
    public void apkOtherThanTheOneOfferedIsNotInstalled() throws Exception {
        start(2, 0);
        pageCalls("checkUpdate");
        Dialog dialog = awaitUpdateDialog();
        // The APK bytes change after the offer is shown, so the downloaded file no longer matches
        // the one offered; a second dialog, distinct from the update dialog, must show and no
        // started activity may be an ACTION_VIEW install.
        Files.write(apk.toPath(), "changed on the way".getBytes(StandardCharsets.UTF_8));
        dialog.findViewById(R.id.ok_button).performClick();
        Dialog manual = null;
        for (int i = 0; i < 500 && manual == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            manual = latest != dialog && latest != null && latest.isShowing() ? latest : null;
            Thread.sleep(10);
        }
        assertNotNull(manual);
        for (Intent started; (started = shadowOf(page).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_VIEW.equals(started.getAction()));
        }
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndIsKept() throws Exception {
        start(2, 1);
        pageCalls("checkUpdate");
        Dialog dialog = awaitUpdateDialog();
        // With forceUp 1 the cancel button is gone, the dialog cannot be cancelled, and the
        // FORCE_UPDATE preference is stored as true.
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel_button).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(PreferenceUtils.getBoolean(CommonPreference.FORCE_UPDATE));
    }

    /** Idles the main thread until the server holds n update reports. */
    private void awaitReports(int n) throws InterruptedException {
        // Up to 500 rounds of 10 ms; the loop stops once the count reaches n, and the final
        // equality check fails on too few or too many reports.
        for (int i = 0; i < 500 && server.reports.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(n, server.reports.size());
    }

    @Test
    public void ignoredUpdateIsOfferedAgainOnlyAfterTheInterval() throws Exception {
        start(2, 0);
        UpdateChecker.checkUpdate(page, true, false);
        // Closing the dialog must send a report and store a positive last-ignore time; the dialog
        // record is then reset so the next check can be shown to report without opening a dialog.
        awaitUpdateDialog().findViewById(R.id.close_image).performClick();
        awaitReports(1);
        assertTrue(PreferenceUtils.getLong(IndexPreference.KEY_VERSION_LAST_IGNORE_TIME) > 0);

        ShadowDialog.reset();
        UpdateChecker.checkUpdate(page, true, false);
        // answered as ignored again, without asking
        awaitReports(2);
        assertNull(ShadowDialog.getLatestDialog());

        // The ignore time is moved 27 hours into the past, after which the same check must show
        // the dialog again.
        PreferenceUtils.setLong(IndexPreference.KEY_VERSION_LAST_IGNORE_TIME, System.currentTimeMillis() - 27 * 3600 * 1000L);
        UpdateChecker.checkUpdate(page, true, false);
        assertNotNull(awaitUpdateDialog());
    }

    @Test
    public void askedByHandWithNoNewerVersionSaysLatest() throws Exception {
        // With vc 0 the server offers nothing newer, and the check started from the page must show
        // a toast with the user_check_version_newest text.
        start(0, 0);
        pageCalls("checkUpdate");
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(page.getString(R.string.user_check_version_newest),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.syronix.design.R.id.uxc_toast_message)).getText().toString());
    }
}
