/*
 * start() resolves the package's launcher intent and builds that activity through launch(). When
 * the agree property is set, it clicks two dialog buttons, then follows each activity the current
 * one started, building each in turn. It stops when none is left or the next one does not resolve
 * in the package manager. It then prints the decor view tree with print(), and any showing
 * dialog's tree. Next it draws both into one bitmap, dimming the screen and centring the dialog
 * over it, and saves that as PNG. main() runs the same test as a plain Java program.
 */
package com.syronix.jinli;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would (its Application, then its launcher activity), prints the view
 * tree of what shows and writes target/screen.png. With -Dagree=true it agrees to the privacy
 * terms, skips the permission request and follows to the screen that opens next.
 * Run: mvn -B test -Dtest=AppRunner [-Dagree=true]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {

    public static void main(String[] args) {
        // The exit code is 0 when every test passed and 1 otherwise.
        System.exit(JUnitCore.runClasses(AppRunner.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The launch intent's component names the launcher activity class, which launch() loads by
        // name.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = launch(intent);
        // Boolean.getBoolean reads a system property and is true only when its value is "true",
        // ignoring case.
        if (Boolean.getBoolean("agree")) {
            // click() does nothing when the button is absent, so the run goes on if no such dialog
            // shows.
            click(R.id.iknow_alert_dialog_button2);
            click(R.id.tv_agree_next);
            Intent next;
            // getNextStartedActivity removes each intent it returns, so the loop sees each start
            // once and moves on to the newest activity.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                // A null resolve means no activity is declared for the intent in this build; the
                // loop stops and prints the class it would open.
                if (activity.getPackageManager().resolveActivity(next, 0) == null) {
                    System.out.println("Next screen, not in the build yet: " + next.getComponent().getClassName());
                    break;
                }
                activity = launch(next);
            }
        }
        // The latest dialog may come from an earlier activity, so it is only printed and drawn if
        // still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean dialogShows = dialog != null && dialog.isShowing();
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "");
        if (dialogShows) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView(), "");
        }
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so a decor view not yet laid out still gets
        // a 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialogShows) {
            View dialogView = dialog.getWindow().getDecorView();
            // Black at alpha 0x99 (153 of 255) dims the screen behind the dialog.
            canvas.drawColor(0x99000000);
            canvas.save();
            // Centres the dialog. For example, a 720 px bitmap, which is 360dp at xhdpi, and a 600
            // px dialog give an x offset of 60.
            canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f, (bitmap.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/screen.png");
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume and makes it visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling runs work posted during startup, such as dialogs shown from a posted task.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Only the latest dialog is searched, and only while it shows and contains the view.
     */
    private static void click(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
            dialog.findViewById(id).performClick();
        }
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // Ids with no resource entry make getResourceEntryName throw, and the number is
            // printed instead.
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                line.append(" #").append(view.getId());
            }
        }
        // Only non-empty text is printed, in quotes after the class and id.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of nesting adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
