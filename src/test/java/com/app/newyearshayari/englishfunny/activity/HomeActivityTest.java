/*
 * Checks the home screen: its four buttons, the two dialogs that lead to the store, the overflow
 * menu, the exit prompt and the start of the partner bonus. Ads depend on the stored ids and on
 * the last-shown times that the screen writes back to the same preferences, so tests change those
 * preferences before launch. Dialogs are found as the latest one shown and are driven through
 * their buttons, and the looper is idled after each click so its handlers run before the
 * assertions.
 */
package com.app.newyearshayari.englishfunny.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.newyearshayari.englishfunny.R;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The same store page is expected in two places, with http for the rate intent and https in
     * the shared text.
     */
    private static final String STORE_PAGE = "play.google.com/store/apps/details?id=com.app.newyearshayari.englishfunny";
    private final SharedPreferences prefs = Fixtures.storeAdIdsAsTheSplashDoes();

    private ActivityController<HomeActivity> controller() {
        // The controller is kept so a test can pause and resume the screen; idling lets the ads
        // finish loading.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        Fixtures.idle();
        return controller;
    }

    private HomeActivity launch() {
        return Fixtures.launch(HomeActivity.class);
    }

    private static InterstitialAd interstitial(HomeActivity activity) throws Exception {
        return Fixtures.field(activity, "interstitialAd");
    }

    /**
     * The latest dialog is an appcompat AlertDialog, so its title is read from the appcompat
     * alertTitle view and its message from the platform message view.
     */
    private static AlertDialog assertDialog(String title, String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    /**
     * Clicking runs the button's handler, and idling then lets the dismissal and any started
     * activity take effect.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Fixtures.idle();
    }

    @Test
    public void buttonsOpenTheirScreensAtOnceWhilePausedAndAfterTheLoadedInterstitialCloses() throws Exception {
        ActivityController<HomeActivity> controller = controller();
        HomeActivity activity = controller.get();
        // With both ids stored, the banner is shown and both last-shown times are written at
        // launch.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertNotNull(prefs.getString("last_banner_timing", null));
        assertNotNull(prefs.getString("last_interstial_timing", null));
        assertTrue(interstitial(activity).isLoaded());

        // While the screen is paused a tap opens the favourites at once and leaves the loaded
        // interstitial unused.
        controller.pause();
        activity.findViewById(R.id.btn_favorite).performClick();
        Fixtures.assertOpened(activity, FavouritesActivity.class);
        assertTrue(interstitial(activity).isLoaded());

        // Once resumed, the same kind of tap shows the interstitial, so it stops reporting loaded,
        // and the shayari list opens.
        controller.resume();
        activity.findViewById(R.id.btn_quotes).performClick();
        assertFalse(interstitial(activity).isLoaded());
        Fixtures.assertOpened(activity, ShayariActivity.class);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void atAPhonesSizeTheButtonsGetTheRoomAboveTheBannerUnderADarkToolbar() {
        // visible() attaches the window so that layout runs and the heights can be measured.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        Fixtures.idle();
        assertTrue(activity.findViewById(R.id.btn_quotes).getHeight() > 0);
        assertTrue(activity.findViewById(R.id.btn_rate).getHeight() > 0);
        // At xhdpi one dp is 2 px, so a 100 px banner is 50 dp tall.
        assertEquals(100, activity.findViewById(R.id.adView).getHeight());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Luminance runs from 0 for black to 1 for white, so a toolbar below 0.2 is dark and a
        // title above 0.8 is light.
        assertTrue(Color.luminance(((ColorDrawable) toolbar.getBackground()).getColor()) < 0.2f);
        TextView title = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                title = (TextView) toolbar.getChildAt(i);
            }
        }
        assertEquals("New Year Shayari", title.getText().toString());
        assertTrue(Color.luminance(title.getCurrentTextColor()) > 0.8f);
    }

    @Test
    public void withinHundredSecondsOfTheLastInterstitialNoneIsMadeAndButtonsOpenAtOnce() throws Exception {
        // An empty banner id hides the banner, and a fresh last-shown time means no interstitial
        // is made, so the field is null and both buttons open their screens at once.
        prefs.edit().putString("Banner_Ad_Id", "").commit();
        Fixtures.interstitialJustShown(prefs);
        HomeActivity activity = launch();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertNull(interstitial(activity));

        activity.findViewById(R.id.btn_quotes).performClick();
        Fixtures.assertOpened(activity, ShayariActivity.class);
        activity.findViewById(R.id.btn_favorite).performClick();
        Fixtures.assertOpened(activity, FavouritesActivity.class);
    }

    @Test
    public void rateOpensTheStorePageAndCancelDismisses() {
        HomeActivity activity = launch();
        String message = "If you like this app.Please take a moment to rate it. It would't take more than a minute. Enjoy!";
        activity.findViewById(R.id.btn_rate).performClick();
        AlertDialog dialog = assertDialog("Rate Us", message);
        // Cancel only closes the dialog; no activity is started.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.btn_rate).performClick();
        dialog = assertDialog("Rate Us", message);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Rate opens the store page by a plain view intent.
        assertEquals("http://" + STORE_PAGE, store.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareOpensTheChooserWithTheStoreLinkAndCancelDismisses() {
        HomeActivity activity = launch();
        String message = "If you like this app.Please take a moment to share it. It would't take more than a minute. Enjoy!";
        activity.findViewById(R.id.btn_share).performClick();
        // The title is matched exactly, including the spaces on each side.
        AlertDialog dialog = assertDialog(" Share ", message);
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.btn_share).performClick();
        click(assertDialog(" Share ", message), DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share link!", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the actual send intent, which carries the link and the app name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://" + STORE_PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("New Year Shayari", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void menuPrivacyPolicyOpensThePrivacyPage() {
        HomeActivity activity = launch();
        activity.findViewById(R.id.btn_menu).performClick();
        // The menu button shows a popup window whose content is the list of menu entries.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Privacy Policy", menu.getAdapter().getItem(0).toString());

        menu.performItemClick(null, 0, 0);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://privacy.example/privacy-policy.html", privacy.getDataString());
    }

    @Test
    public void backAsksToExitNoCancelsAndYesEndsTheApp() {
        HomeActivity activity = launch();
        activity.onBackPressed();
        AlertDialog dialog = assertDialog("Exit", "Do you really want to exit?");
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // No closes the prompt and keeps the screen open; Yes finishes it.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        click(assertDialog("Exit", "Do you really want to exit?"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void partnerBonusStartsOnlyForARegisteredUserWithThePartnerApp() {
        // A stored RegisterId of 5 and OfferId of 3 are not enough on their own: without the
        // partner package installed nothing is started for a result.
        prefs.edit().putInt("RegisterId", 5).putInt("OfferId", 3).commit();
        assertNull(shadowOf(launch()).getNextStartedActivityForResult());

        // With the package installed, the bonus screen is started with request code 200 and
        // carries the stored offer id, 3.
        Fixtures.install("com.dailytaskapp");
        HomeActivity activity = launch();
        ShadowActivity.IntentForResult bonus = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(200, bonus.requestCode);
        assertEquals("com.dailytaskapp.activities.BonusUpdateActivity", bonus.intent.getComponent().getClassName());
        assertEquals(3, bonus.intent.getIntExtra("OfferId", 0));

        // A RegisterId of 0 counts as not registered, so nothing is started even with the partner
        // app present.
        prefs.edit().putInt("RegisterId", 0).commit();
        assertNull(shadowOf(launch()).getNextStartedActivityForResult());
    }
}
