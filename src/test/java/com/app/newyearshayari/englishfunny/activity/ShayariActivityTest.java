/*
 * Checks the shayari list screen in its offline path, where rows of category 191 come from the
 * table after a three-second delay, and in its online path, where the server's JSON answer is
 * stored and then listed. The online tests put the answer on the test application before building
 * the screen and wait for Volley's threads through Fixtures.idleUntil. Taps open the pager, with
 * the ad choice driven by the last-shown time as on the other screens.
 */
package com.app.newyearshayari.englishfunny.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.newyearshayari.englishfunny.R;
import com.app.newyearshayari.englishfunny.help.TestAppController;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShayariActivityTest {
    private final SharedPreferences prefs = Fixtures.storeAdIdsAsTheSplashDoes();

    private ShayariActivity launch() {
        return Fixtures.launch(ShayariActivity.class);
    }

    private static ListView list(ShayariActivity activity) {
        return activity.findViewById(R.id.listView);
    }

    /**
     * Waits until a dialog appears, since the answer arrives from a background thread, then
     * compares the title and message of the latest one.
     */
    private static void assertAlert(String title, String message) throws InterruptedException {
        Fixtures.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /**
     * The given JSON is placed on the test application before the screen is built, and these tests
     * use it as the server's reply to the screen's request.
     */
    private static ShayariActivity answered(String answer) {
        ((TestAppController) Fixtures.app()).answer = answer;
        return Robolectric.buildActivity(ShayariActivity.class).setup().get();
    }

    @Test
    public void offlineShowsTheStoredRowsOfCategory191AfterThreeSecondsOrTheEmptyView() {
        Fixtures.offline();
        ShayariActivity empty = launch();
        Fixtures.afterThreeSeconds();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.emptycontent).getVisibility());

        // Of the three rows, only the two in category 191 are listed; the category-5 row is left
        // out.
        Fixtures.insert("shayrilist", "first", 191);
        Fixtures.insert("shayrilist", "other category", 5);
        Fixtures.insert("shayrilist", "second", 191);
        ShayariActivity activity = launch();
        // Before the three seconds pass, the list has no adapter and the progress bar is showing.
        assertNull(list(activity).getAdapter());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());

        Fixtures.afterThreeSeconds();
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.emptycontent).getVisibility());
        assertEquals(2, list(activity).getAdapter().getCount());
        View card = list(activity).getAdapter().getView(1, null, list(activity));
        assertEquals("second", ((TextView) card.findViewById(R.id.txtQuote)).getText().toString());

        // With the preferences cleared there is no banner id, so the banner is hidden.
        prefs.edit().clear().commit();
        assertEquals(View.GONE, launch().findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void onlineTheHiddenServerEndsInTheConnectionErrorAndOkayCloses() throws Exception {
        ShayariActivity activity = launch();
        TestAppController app = (TestAppController) Fixtures.app();
        // The request body names category 191, and the timeout is 60000 ms, that is 60 s.
        assertEquals("{\"id\":191,\"IsStoryAppId\":false}", new String(app.lastRequest.getBody(), "UTF-8"));
        assertEquals(60000, app.lastRequest.getTimeoutMs());

        assertAlert("Error", "check your Internet connection");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's negative button closes the dialog and finishes the screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Fixtures.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTrueAnswerStoresItsStoriesOnceAndListsThemFromTheTable() throws Exception {
        String answer = "{\"status\":true,\"categoryId\":191,\"storyAppId\":3,"
                + "\"stories\":[{\"storyData\":\"one\"},{\"storyData\":\"two\"}]}";
        ShayariActivity activity = answered(answer);
        // The stories are written on a background thread, so the test waits until both are in the
        // table before letting the three-second load run.
        Fixtures.idleUntil(() -> Fixtures.count("shayrilist") == 2);
        Fixtures.afterThreeSeconds();
        assertEquals(2, list(activity).getAdapter().getCount());
        assertEquals(2, ShayariActivity.shayariList.size());

        // Answering again with the same stories leaves the table at two rows, so stories already
        // stored are not added twice.
        answered(answer);
        Fixtures.idleUntil(() -> ShayariActivity.shayariList.size() == 2);
        assertEquals(2, Fixtures.count("shayrilist"));
    }

    @Test
    public void aFalseAnswerShowsTheServersMessageAndOneWithoutItsKeysTheConnectionMessage() throws Exception {
        answered("{\"status\":false,\"categoryId\":191,\"storyAppId\":3,\"message\":\"No stories yet\"}");
        assertAlert("Error", "No stories yet");

        // Without the reset, the earlier dialog would end the next wait at once.
        ShadowAlertDialog.reset();
        // A true status without the keys a full answer has is reported as a connection error and
        // stores nothing.
        answered("{\"status\":true}");
        assertAlert("Error", "check your Internet connection");
        assertEquals(0, Fixtures.count("shayrilist"));
    }

    @Test
    public void aTapOpensThePagerAtTheRowAfterTheLoadedInterstitialOrAtOnce() throws Exception {
        Fixtures.offline();
        Fixtures.insert("shayrilist", "first", 191);
        Fixtures.insert("shayrilist", "second", 191);
        ShayariActivity activity = launch();
        Fixtures.afterThreeSeconds();
        InterstitialAd interstitial = Fixtures.field(activity, "interstitialAd");
        assertTrue(interstitial.isLoaded());
        list(activity).performItemClick(null, 1, 1);
        assertFalse(interstitial.isLoaded());
        assertEquals(1, Fixtures.assertOpened(activity, ShayariViewActivity.class).getIntExtra("position", -1));

        // A fresh last-shown time means no interstitial, so the tap opens the pager at once.
        Fixtures.interstitialJustShown(prefs);
        ShayariActivity withoutAd = launch();
        Fixtures.afterThreeSeconds();
        assertNull(Fixtures.field(withoutAd, "interstitialAd"));
        list(withoutAd).performItemClick(null, 0, 0);
        assertEquals(0, Fixtures.assertOpened(withoutAd, ShayariViewActivity.class).getIntExtra("position", -1));
    }
}
