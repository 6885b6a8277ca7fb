/*
 * Checks the pager that shows the shayari one per page, opened the way a user reaches it: from the
 * offline list of category 191. Each test inserts rows, taps one in the list and builds the pager
 * from the intent the tap started; the helpers then find a built page by its text and read which
 * drawable its like button shows. The like button writes to and deletes from the favourites table,
 * and copy, share and WhatsApp send the page's text.
 */
package com.app.newyearshayari.englishfunny.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.newyearshayari.englishfunny.R;
import com.app.newyearshayari.englishfunny.database.ShayriDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShayariViewActivityTest {

    /** Goes the user's way: the offline list of category 191, a tap on the row at position, then the pager it opens. */
    static ShayariViewActivity openFromTheList(int position) {
        // A fresh last-shown time keeps the list from making an ad and offline forces it to read
        // the table, so the tap opens the pager at once.
        Fixtures.interstitialJustShown(Fixtures.storeAdIdsAsTheSplashDoes());
        Fixtures.offline();
        ShayariActivity list = Fixtures.launch(ShayariActivity.class);
        Fixtures.afterThreeSeconds();
        ((ListView) list.findViewById(R.id.listView)).performItemClick(null, position, position);
        Intent opened = Fixtures.assertOpened(list, ShayariViewActivity.class);
        return Robolectric.buildActivity(ShayariViewActivity.class, opened).setup().get();
    }

    /** The built page of the pager that shows this text. */
    static View page(ViewPager pager, String text) {
        // Only pages the pager has built are its children, so a page next to the current one is
        // found but one further away may not be.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.textQuote)).getText().toString().equals(text)) {
                return page;
            }
        }
        throw new AssertionError("no page shows " + text);
    }

    static int likeIcon(View page) {
        // The resource id the like button's drawable was made from tells whether it shows ic_like
        // or ic_unlike.
        return shadowOf(((ImageView) page.findViewById(R.id.btn_like)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void thePagerHoldsEveryRowOfTheTappedCategoryAndOpensOnTheTappedOne() {
        Fixtures.insert("shayrilist", "first", 191);
        Fixtures.insert("shayrilist", "second", 191);
        Fixtures.insert("shayrilist", "third", 191);
        ShayariViewActivity activity = openFromTheList(1);
        ViewPager pager = activity.findViewById(R.id.viewpager);

        // All three rows of the category are paged, and the pager opens on position 1, the tapped
        // row.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        page(pager, "second");

        // Clearing the static list and rebuilding from the same intent checks that the pager can
        // still show the tapped row without it.
        ShayariActivity.shayariList = null;
        ShayariViewActivity restored = Robolectric.buildActivity(ShayariViewActivity.class, activity.getIntent()).setup().get();
        page(restored.findViewById(R.id.viewpager), "second");
    }

    @Test
    public void likeStoresTheRowInFavouritesAndASecondTapRemovesIt() {
        long rowId = Fixtures.insert("shayrilist", "liked verse", 191);
        View page = page(openFromTheList(0).findViewById(R.id.viewpager), "liked verse");
        // An unliked row shows the ic_unlike icon.
        assertEquals(R.drawable.ic_unlike, likeIcon(page));

        page.findViewById(R.id.btn_like).performClick();
        assertEquals(R.drawable.ic_like, likeIcon(page));
        assertEquals("Add to Favourite list", ShadowToast.getTextOfLatestToast());
        try (ShayriDatabase database = new ShayriDatabase(Fixtures.app());
             Cursor favourite = database.getReadableDatabase().rawQuery("SELECT * FROM favourites", null)) {
            assertTrue(favourite.moveToFirst());
            // The favourite keeps the row's own id and text, and stores the category as "funny"
            // rather than 191.
            assertEquals(rowId, favourite.getLong(0));
            assertEquals("liked verse", favourite.getString(1));
            assertEquals("funny", favourite.getString(2));
        }
        // Opening the same row again shows it as liked, so the icon is read back from the
        // favourites table.
        assertEquals(R.drawable.ic_like, likeIcon(page(openFromTheList(0).findViewById(R.id.viewpager), "liked verse")));

        page.findViewById(R.id.btn_like).performClick();
        assertEquals(R.drawable.ic_unlike, likeIcon(page));
        assertEquals("Remove From Favourite list", ShadowToast.getTextOfLatestToast());
        // The second tap deletes the favourite, leaving the table empty.
        assertEquals(0, Fixtures.count("favourites"));
    }

    @Test
    public void copySharesAndWhatsappSendTheText() {
        Fixtures.insert("shayrilist", "a verse", 191);
        ShayariViewActivity activity = openFromTheList(0);
        View page = page(activity.findViewById(R.id.viewpager), "a verse");

        page.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = Fixtures.app().getSystemService(ClipboardManager.class);
        assertEquals("a verse", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Shayari Copy", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("a verse", send.getStringExtra(Intent.EXTRA_TEXT));

        // Without the WhatsApp package installed, the tap only shows an info dialog.
        page.findViewById(R.id.btn_watssapp).performClick();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Info", shadowOf(info).getTitle());
        assertEquals("App is not currently installed on your phone", shadowOf(info).getMessage());

        // Once the package is installed, the tap sends the text straight to that package.
        Fixtures.install("com.whatsapp");
        page.findViewById(R.id.btn_watssapp).performClick();
        Intent whatsapp = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("a verse", whatsapp.getStringExtra(Intent.EXTRA_TEXT));
    }
}
