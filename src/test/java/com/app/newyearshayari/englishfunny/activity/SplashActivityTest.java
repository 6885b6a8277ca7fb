/*
 * Tests the splash screen under Robolectric: each test launches it with an intent, then checks the
 * dialog it shows, whether it finishes, and what it writes to the "myprefadmob" preferences.
 * Fixtures calls change the host, going offline or installing a package, before launch, and
 * Fixtures.idle runs the work a button click queued so that finishing can be observed.
 */
package com.app.newyearshayari.englishfunny.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * setup() drives the activity through creation and resume, so any dialog it raises is showing
     * when this returns.
     */
    private SplashActivity launch(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /**
     * Checks only the most recently shown dialog, so it must run right after the launch that
     * raised it.
     */
    private AlertDialog assertDialog(String title, String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle());
        assertEquals(message, shadowOf(dialog).getMessage());
        return dialog;
    }

    @Test
    public void startOnThisRootedHostRefusesTheDeviceAndOkayEndsTheApp() {
        SplashActivity activity = launch(new Intent());

        AlertDialog dialog = assertDialog("New Year Shayari", "Application Not Supported in this Device.");
        // The refused device gets no next screen started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without idling, the click's queued work may not have run and isFinishing could still be
        // false.
        Fixtures.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineShowsTheConnectionErrorAndOkayClosesTheScreen() {
        Fixtures.offline();
        SplashActivity activity = launch(new Intent());

        AlertDialog dialog = assertDialog("Error", "check your Internet connection");
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Fixtures.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void partnerIdsAreStoredOnlyWhenThePartnerAppIsInstalledAndSendsThem() {
        SharedPreferences prefs = Fixtures.app().getSharedPreferences("myprefadmob", 0);
        Intent fromPartner = new Intent().putExtra("RegisterId", 7).putExtra("DeviceId", 8)
                .putExtra("UniqueId", "u-9").putExtra("OfferId", 10);

        launch(fromPartner);
        // Without the package installed, the extras are ignored, yet zeros and an empty string are
        // still written.
        assertPartnerIds(prefs, 0, 0, "", 0);

        Fixtures.install("com.dailytaskapp");
        launch(fromPartner);
        assertPartnerIds(prefs, 7, 8, "u-9", 10);

        // A plain intent overwrites the stored ids back to zeros.
        launch(new Intent());
        assertPartnerIds(prefs, 0, 0, "", 0);
    }

    /**
     * The defaults -1 and null differ from every expected value, so a key that was never written
     * fails.
     */
    private void assertPartnerIds(SharedPreferences prefs, int registerId, int deviceId, String uniqueId, int offerId) {
        assertEquals(registerId, prefs.getInt("RegisterId", -1));
        assertEquals(deviceId, prefs.getInt("DeviceId", -1));
        assertEquals(uniqueId, prefs.getString("UniqueId", null));
        assertEquals(offerId, prefs.getInt("OfferId", -1));
    }
}
