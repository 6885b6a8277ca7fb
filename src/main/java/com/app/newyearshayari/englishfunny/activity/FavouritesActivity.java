/*
 * Lists every row of the favourites table and opens the tapped one in
 * FavouriteShayariViewActivity, sometimes after a full-screen interstitial ad. onCreate sets up
 * the banner the same way as the viewer screen and asks for an interstitial. It then reads the
 * table into the static favourites list that backs the ListView. A tap records the position and
 * either shows a ready interstitial, whose onAdClosed callback later opens the row, or opens the
 * row at once. Both ad kinds are throttled by load times kept as strings in the shared
 * "myprefadmob" preferences, and onResume asks for a new interstitial whenever none is ready.
 */
package com.app.newyearshayari.englishfunny.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.newyearshayari.englishfunny.R;
import com.app.newyearshayari.englishfunny.adapter.FavouritesAdapter;
import com.app.newyearshayari.englishfunny.database.ShayriDatabase;
import com.app.newyearshayari.englishfunny.help.Category;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class FavouritesActivity extends AppCompatActivity {

    /**
     * Stays 0 until an item is clicked, so openFavouriteView does nothing when the listener's
     * onAdClosed callback fires before any click.
     */
    int openPending = 0;
    boolean isPaused;
    SharedPreferences prefs;
    SQLiteDatabase database;
    FavouritesAdapter adapter;
    ShayriDatabase dbHelper;
    /**
     * The listed rows; a tap sends the row's id on to FavouriteShayariViewActivity. It is replaced
     * on every onCreate.
     */
    public static ArrayList<Category> favourites;
    ListView listView;
    int selectedPosition;
    private InterstitialAd interstitialAd;
    AdView adView;

    /**
     * Sends both the list index and the row id, and the viewer queries by the id. Because this
     * activity finishes here, the viewer must restart it to come back, which its onBackPressed
     * does.
     */
    private void openFavouriteView(int pos) {
        if (openPending == 1) {
            Intent intent = new Intent(FavouritesActivity.this, FavouriteShayariViewActivity.class);
            intent.putExtra("position", pos);
            intent.putExtra("id", favourites.get(pos).getRowId());
            startActivity(intent);
            finish();
        }
    }

    /**
     * Uses the same timestamp check and the same shared key as the viewer screen, so a banner
     * loaded on either screen counts for both.
     */
    private void scheduleBannerAd() {
        String intervalString = prefs.getString("last_banner_timing", "0");
        long bannerAdLastTiming = Long.valueOf(intervalString);
        boolean loadedRecently = ((System.currentTimeMillis() - bannerAdLastTiming) <= 100000) && (bannerAdLastTiming != 0);
        loadBannerAd(loadedRecently);
    }

    private void loadInterstitialAd() {
        String intervalString = prefs.getString("last_interstial_timing", "0");
        // Example: an interstitial loaded at time T and a call at T + 99,000 ms give
        // loadedRecently true, so nothing is built; on a fresh activity interstitialAd then stays
        // null and a tap opens the row directly.
        long interstitalAdLastTiming = Long.valueOf(intervalString);
        boolean loadedRecently = ((System.currentTimeMillis() - interstitalAdLastTiming) <= 100000) && (interstitalAdLastTiming != 0);
        // Only load a new interstitial when none was recorded in the last 100 seconds
        if (!loadedRecently) {
            String fullId = prefs.getString("Full_Ad_Id", null);
            interstitialAd = new InterstitialAd(FavouritesActivity.this);
            interstitialAd.setAdUnitId(fullId);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("").build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The time is recorded only on a successful load, so a failed request leaves
                    // the throttle open and the next onResume can try again.
                    String timeInMilli = Long.toString(System.currentTimeMillis());
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("last_interstial_timing", timeInMilli);
                    editor.commit();
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // This is the only route from a shown interstitial to the viewer: the row
                    // saved in selectedPosition opens once the user dismisses the ad.
                    openFavouriteView(selectedPosition);
                }
            });
        }
    }

    public void loadBannerAd(boolean loadedRecently) {

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("").build();

        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                String timeInMilli = Long.toString(System.currentTimeMillis());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("last_banner_timing", timeInMilli);
                editor.commit();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        prefs = getSharedPreferences("myprefadmob", MODE_PRIVATE);
        isPaused = false;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        String bannerAdId = prefs.getString("Banner_Ad_Id", "");
        LinearLayout layout = findViewById(R.id.adView);
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(bannerAdId);
        layout.addView(adView);

        if (bannerAdId.equals("") && bannerAdId.isEmpty()) {
            layout.setVisibility(View.GONE);
        } else {

            layout.setVisibility(View.VISIBLE);
        }
        scheduleBannerAd();
        // Requested before the list is built; onResume, which follows onCreate, calls it again if
        // the ad has not yet loaded.
        loadInterstitialAd();
        dbHelper = new ShayriDatabase(FavouritesActivity.this);
        database = dbHelper.getReadableDatabase();
        favourites = new ArrayList<Category>();
        // Reads every row with no ORDER BY, so the list keeps the order SQLite returns; columns
        // are taken by index as in the viewer screen.
        Cursor cursor = database.rawQuery("SELECT * FROM favourites", null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                Category shayari = new Category();
                shayari.setRowId(cursor.getInt(0));
                shayari.setName(cursor.getString(1));
                shayari.setCategoryId(cursor.getInt(2));
                favourites.add(shayari);
            } while (cursor.moveToNext());
        }
        cursor.close();
        listView = findViewById(R.id.listView);
        // When the list is empty, the ListView hides itself and shows the emptycontent view
        // instead.
        listView.setEmptyView(findViewById(R.id.emptycontent));
        adapter = new FavouritesAdapter(FavouritesActivity.this, favourites);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved so the listener's onAdClosed callback can open this row later.
                selectedPosition = position;
                openPending = 1;
                // A ready interstitial is shown first; the view opens once it is closed
                if (interstitialAd != null && interstitialAd.isLoaded() && !isPaused) {
                    interstitialAd.show();
                } else {
                    openFavouriteView(selectedPosition);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
        isPaused = true;
        dbHelper.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // Covers both a load skipped by the throttle in onCreate and a failed load; the 100-second
        // check inside loadInterstitialAd still applies.
        if (interstitialAd == null || !interstitialAd.isLoaded()) {
            loadInterstitialAd();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isPaused = true;
    }

}
