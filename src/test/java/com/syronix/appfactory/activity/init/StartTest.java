/*
 * Walks the app's first launch. launch builds InitActivity from a launcher intent, the privacy
 * dialog and then the permission dialog are answered through click, and each test checks which
 * screen is started next. click acts on the most recently shown dialog, so the clicks must follow
 * the order in which the dialogs appear. startResolved resolves an intent through the package
 * manager, so a screen that a library starts can be built and driven like the app's own.
 */
package com.syronix.appfactory.activity.init;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syronix.appfactory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The intent carries MAIN, the LAUNCHER category and the app's package, the same kind of
     * intent a home-screen tap sends.
     */
    static InitActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.syronix.jinli");
        ActivityController<InitActivity> controller = Robolectric.buildActivity(InitActivity.class, launcher);
        return controller.setup().get();
    }

    /**
     * Looks the id up in ShadowDialog.getLatestDialog(), so it only reaches views of the last
     * dialog shown.
     */
    static void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void agreeingOpensTheHomeScreenAndIsNotAskedAgain() {
        InitActivity activity = launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertEquals("用户协议和隐私政策", ((TextView) privacy.findViewById(R.id.iknow_alert_dialog_title_text)).getText().toString());

        // Button2 is the agreeing button, and the privacy dialog must be closed right after the
        // click.
        click(R.id.iknow_alert_dialog_button2);
        assertFalse(privacy.isShowing());
        // permissions are not granted yet: the permission dialog follows; skipping goes on
        click(R.id.tv_agree_next);
        // Skipping the permissions still starts DynamicIndexActivity and finishes InitActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.syronix.kid.index.DynamicIndexActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The reset stops getLatestDialog from returning the first launch's dialog. On the second
        // launch the latest dialog must be the permission dialog, which shows the privacy answer
        // was kept.
        ShadowDialog.reset();
        launch();
        View permission = ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree_next);
        assertNotNull(permission);
    }

    /** Starts the screen the app's manifest resolves the intent to, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity startResolved(Intent intent) {
        // resolveActivity matches the intent against the app's manifest. For an activity alias,
        // targetActivity names the real class; otherwise name does.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        String name = info.targetActivity != null ? info.targetActivity : info.name;
        try {
            // A class that cannot be found is turned into an AssertionError, so the test fails
            // instead of having to declare a checked exception.
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void requestingThePermissionsGoesOnToTheHomeScreen() throws Exception {
        InitActivity activity = launch();
        click(R.id.iknow_alert_dialog_button2);
        click(R.id.tv_agree_click);
        // the permission library asks from its own thread, through its own screen
        for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
        }
        Activity request = startResolved(shadowOf(activity).getNextStartedActivity());
        ShadowActivity.PermissionsRequest asked = shadowOf(request).getLastRequestedPermission();
        // the system's permission screen answers
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(request).getNextStartedActivity().getAction());
        // Permissions are granted in the shadow application before the result arrives. The result
        // array is new int[n], all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // entry reads as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        request.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        Intent next = null;
        // Idles the main looper each round so work posted after the result can run, again for
        // about 2 seconds at most.
        for (int i = 0; i < 200 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(com.syronix.kid.index.DynamicIndexActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusingClosesTheApp() {
        InitActivity activity = launch();
        // Button1 refuses: InitActivity finishes and starts no other screen.
        click(R.id.iknow_alert_dialog_button1);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
