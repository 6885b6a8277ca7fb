/*
 * Shows saved favourite entries in a swipeable pager, with a banner ad under the toolbar. onCreate
 * reads the banner unit id and the last banner load time from the shared "myprefadmob" preferences
 * and starts the ad load. It then queries the favourites table for the row id passed in the intent
 * and hands the resulting list to ShayariPagerAdapter. The banner listener writes its load time
 * back under the same key that FavouritesActivity reads, so both screens share one timing record.
 * Back navigation, from the device button or the toolbar arrow, returns by starting
 * FavouritesActivity anew.
 */
package com.app.newyearshayari.englishfunny.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.app.newyearshayari.englishfunny.R;
import com.app.newyearshayari.englishfunny.adapter.ShayariPagerAdapter;
import com.app.newyearshayari.englishfunny.database.ShayriDatabase;
import com.app.newyearshayari.englishfunny.help.Category;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class FavouriteShayariViewActivity extends AppCompatActivity {

    ViewPager viewPager;
    ArrayList<Category> favourites;
    AdView adView;
    SharedPreferences prefs;
    ShayariPagerAdapter adapter;
    ShayriDatabase dbHelper;
    int position;
    SQLiteDatabase database;
    boolean isPaused;

    @Override
    public void onBackPressed() {
        // FavouritesActivity finishes itself when it opens this screen, so nothing sits below it
        // on the back stack; starting it anew also makes it re-read the table, which drops
        // favourites removed here.
        startActivity(new Intent(FavouriteShayariViewActivity.this, FavouritesActivity.class));
        finish();
    }

    private void scheduleBannerAd() {
        // The time is kept as a decimal string of epoch milliseconds, and the default "0" means no
        // load was recorded; in these files only the onAdLoaded callbacks write this key, using
        // Long.toString.
        String intervalString = prefs.getString("last_banner_timing", "0");
        long bannerAdLastTiming = Long.valueOf(intervalString);
        // Example: a stored 1,000,000 and a current 1,080,000 give a gap of 80,000 ms, which is at
        // most 100,000, so loadedRecently is true; a stored 0 always yields false.
        boolean loadedRecently = ((System.currentTimeMillis() - bannerAdLastTiming) <= 100000) && (bannerAdLastTiming != 0);
        loadBannerAd(loadedRecently);
    }

    public void loadBannerAd(boolean loadedRecently) {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("")
                .build();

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
                // Overwrites the shared timestamp after each successful load, and commit() writes
                // it synchronously before the callback returns.
                editor.putString("last_banner_timing", timeInMilli);
                editor.commit();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shayariview);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        prefs = getSharedPreferences("myprefadmob", Context.MODE_PRIVATE);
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

        // Only the container's visibility depends on whether a banner unit id was stored; the ad
        // view is added and a load is requested either way.
        if (bannerAdId.equals("") && bannerAdId.isEmpty()) {
            layout.setVisibility(View.GONE);
        } else {

            layout.setVisibility(View.VISIBLE);
        }
        scheduleBannerAd();
        position = getIntent().getIntExtra("position", 0);
        dbHelper = new ShayriDatabase(FavouriteShayariViewActivity.this);
        database = dbHelper.getReadableDatabase();
        favourites = new ArrayList<Category>();
        // The row id comes in the intent, which outlives the process. The query returns only rows
        // with that id.
        String query = "SELECT * FROM favourites where id = " + getIntent().getIntExtra("id", 0);
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                Category shayari = new Category();
                // Columns are read by index: the first into the row id, the second into the text
                // and the third into the category id, so this relies on the table keeping that
                // column order.
                shayari.setRowId(cursor.getInt(0));
                shayari.setName(cursor.getString(1));
                shayari.setCategoryId(cursor.getInt(2));
                favourites.add(shayari);
            } while (cursor.moveToNext());
        }
        cursor.close();
        viewPager = findViewById(R.id.viewpager);
        adapter = new ShayariPagerAdapter(FavouriteShayariViewActivity.this, favourites, position);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position, false);
    }

    @Override
    protected void onDestroy() {
        // The ad view is released before super.onDestroy(), and the helper that served the query
        // is closed last.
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
    }

    @Override
    protected void onStop() {
        super.onStop();
        isPaused = true;
    }

}
