/*
 * Checks the favourites screen and the single-favourite viewer against real rows in the favourites
 * table, driving both screens through Robolectric. Each test starts with the ad ids stored and
 * adds rows through Fixtures, then launches the screen, taps list items and follows the intent
 * each tap starts by building the next activity from it. The interstitial branch is chosen by the
 * last-shown time in the shared preferences: a fresh time means no ad is made and a tap opens at
 * once.
 */
package com.app.newyearshayari.englishfunny.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.app.newyearshayari.englishfunny.R;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavouritesActivityTest {
    /**
     * Runs once for each test instance, so every test starts with both ad ids present, as after
     * the splash screen.
     */
    private final SharedPreferences prefs = Fixtures.storeAdIdsAsTheSplashDoes();

    private FavouritesActivity launch() {
        return Fixtures.launch(FavouritesActivity.class);
    }

    private static ListView list(FavouritesActivity activity) {
        return activity.findViewById(R.id.listView);
    }

    /** Taps the favourite at position in the list and opens the view that the tap starts. */
    private FavouriteShayariViewActivity openFavourite(int position) {
        // Marking an interstitial as just shown leaves the list without an ad, so the tap starts
        // the viewer at once and the intent can be read straight away.
        Fixtures.interstitialJustShown(prefs);
        FavouritesActivity activity = launch();
        list(activity).performItemClick(null, position, position);
        Intent opened = Fixtures.assertOpened(activity, FavouriteShayariViewActivity.class);
        return Robolectric.buildActivity(FavouriteShayariViewActivity.class, opened).setup().get();
    }

    @Test
    public void theListShowsEveryFavouriteAsACardOrTheEmptyView() {
        // With no rows in the table, the empty view is shown.
        assertEquals(View.VISIBLE, launch().findViewById(R.id.emptycontent).getVisibility());

        Fixtures.insert("favourites", "first", "funny");
        Fixtures.insert("favourites", "second", "funny");
        FavouritesActivity activity = launch();
        assertEquals(View.GONE, activity.findViewById(R.id.emptycontent).getVisibility());
        assertEquals(2, list(activity).getAdapter().getCount());
        // Position 1 is the second row; each row is drawn as a card.
        assertTrue(list(activity).getAdapter().getView(1, null, list(activity)) instanceof CardView);
    }

    @Test
    public void aTapOpensTheFavouriteAndClosesTheListAfterTheLoadedInterstitialOrAtOnce() throws Exception {
        Fixtures.insert("favourites", "first", "funny");
        Fixtures.insert("favourites", "second", "funny");
        FavouritesActivity activity = launch();
        // The ad is a private field, so it is read by reflection to see whether it loaded.
        InterstitialAd interstitial = Fixtures.field(activity, "interstitialAd");
        assertTrue(interstitial.isLoaded());
        list(activity).performItemClick(null, 1, 1);
        // The tap shows the loaded ad, so afterwards it no longer reports loaded.
        assertFalse(interstitial.isLoaded());
        assertEquals(1, Fixtures.assertOpened(activity, FavouriteShayariViewActivity.class).getIntExtra("position", -1));
        // Opening a favourite also closes the list, in both the ad and the no-ad path.
        assertTrue(activity.isFinishing());

        Fixtures.interstitialJustShown(prefs);
        FavouritesActivity withoutAd = launch();
        // A fresh last-shown time means no interstitial is made at all, so the field stays null.
        assertNull(Fixtures.field(withoutAd, "interstitialAd"));
        list(withoutAd).performItemClick(null, 0, 0);
        assertEquals(0, Fixtures.assertOpened(withoutAd, FavouriteShayariViewActivity.class).getIntExtra("position", -1));
        assertTrue(withoutAd.isFinishing());
    }

    @Test
    public void theViewShowsTheChosenFavouriteUnlikeRemovesItAndBackReopensTheRebuiltList() {
        Fixtures.insert("favourites", "first", "funny");
        Fixtures.insert("favourites", "second", "funny");
        FavouriteShayariViewActivity view = openFavourite(1);
        ViewPager pager = view.findViewById(R.id.viewpager);
        // Although two favourites exist, the pager holds only the one that was tapped.
        assertEquals(1, pager.getAdapter().getCount());
        View page = ShayariViewActivityTest.page(pager, "second");
        assertEquals(R.drawable.ic_like, ShayariViewActivityTest.likeIcon(page));
        // Clearing the static list and rebuilding from the same intent checks that the viewer can
        // show the chosen favourite without the list screen's static data.
        FavouritesActivity.favourites = null;
        FavouriteShayariViewActivity restored = Robolectric.buildActivity(FavouriteShayariViewActivity.class, view.getIntent()).setup().get();
        ShayariViewActivityTest.page(restored.findViewById(R.id.viewpager), "second");

        page.findViewById(R.id.btn_like).performClick();
        assertEquals(R.drawable.ic_unlike, ShayariViewActivityTest.likeIcon(page));
        // Back closes the viewer and starts a new favourites list instead of returning to the old
        // one.
        view.onBackPressed();
        assertTrue(view.isFinishing());
        Intent back = Fixtures.assertOpened(view, FavouritesActivity.class);
        FavouritesActivity rebuilt = Robolectric.buildActivity(FavouritesActivity.class, back).setup().get();
        // After the unlike, one of the two rows is left, so the rebuilt list has one item.
        assertEquals(1, list(rebuilt).getAdapter().getCount());

        FavouriteShayariViewActivity first = openFavourite(0);
        Toolbar toolbar = first.findViewById(R.id.toolbar);
        // The toolbar's ImageButton child is taken as its navigation button; clicking it must
        // close the viewer and open the list, just as back does.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(first.isFinishing());
        Fixtures.assertOpened(first, FavouritesActivity.class);
    }
}
