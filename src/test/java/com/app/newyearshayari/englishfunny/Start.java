/*
 * Builds the launcher activity named by the package manager, runs it through setup, then polls it
 * until it starts another screen, shows a dialog or runs out of time, and prints which of these
 * happened.
 */
package com.app.newyearshayari.englishfunny;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start: launches the manifest's MAIN/LAUNCHER activity in Robolectric, lets the main
 * looper and Volley's threads finish (10 s at most), and prints what the screen then shows.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent's component holds only a class name, so the class is loaded by that
        // name and narrowed to Activity, which fails at once if the manifest names a class that is
        // not an activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launcher.getSimpleName());
        long end = System.currentTimeMillis() + 10_000;
        Intent next = null;
        AlertDialog dialog = null;
        // The loop ends at the first of three events: the 10 000 ms deadline, a started activity
        // or a visible alert dialog. Each pass runs the main looper's queued work before checking.
        while (System.currentTimeMillis() < end && next == null && dialog == null) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Sleeping lets background threads post their answers to the main looper, which the
            // next idle() then runs.
            Thread.sleep(50);
        }
        // A dialog is reported before a started screen, so when both appear in the same pass only
        // the dialog is printed.
        if (dialog != null) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        } else if (next != null) {
            System.out.println("Opened: " + next.getComponent().getShortClassName());
        } else {
            System.out.println("Still showing " + launcher.getSimpleName());
        }
    }
}
