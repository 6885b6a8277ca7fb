/*
 * Shows the shayari of one category in a ViewPager, starting at the page the user tapped. onCreate
 * reads the category id and position from the launching intent, loads that category's rows from
 * the local shayrilist table, and hands the list and position to ShayariPagerAdapter. It also
 * shows the same rate-limited banner as the other screens, and closes the database helper in
 * onDestroy.
 */
package com.app.newyearshayari.englishfunny.activity;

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

public class ShayariViewActivity extends AppCompatActivity {

    AdView bannerAdView;
    SharedPreferences prefs;
    boolean paused;

    ShayriDatabase dbHelper;
    SQLiteDatabase database;

    /**
     * Rows read in onCreate, in the order the query returns them. The incoming position selects a
     * page in this list.
     */
    ArrayList<Category> shayariList;
    int position;

    ViewPager viewPager;
    ShayariPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shayariview);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        prefs = this.getSharedPreferences("myprefadmob", MODE_PRIVATE);
        paused = false;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // An empty or missing banner id hides the ad container below.
        String ad_id = prefs.getString("Banner_Ad_Id", "");
        LinearLayout adContainer = findViewById(R.id.adView);

        bannerAdView = new AdView(this);
        bannerAdView.setAdSize(AdSize.BANNER);
        bannerAdView.setAdUnitId(ad_id);
        adContainer.addView(bannerAdView);
        if (ad_id.equals("") && ad_id.isEmpty()) {
            adContainer.setVisibility(View.GONE);
        } else {
            adContainer.setVisibility(View.VISIBLE);
        }

        checkBannerTiming();

        // The tapped row's position in ShayariActivity's list. It defaults to 0 when the extra is
        // missing.
        position = getIntent().getIntExtra("position",0);

        dbHelper = new ShayriDatabase(this);
        // Read-only access is enough, because this screen only queries.
        database = dbHelper.getReadableDatabase();
        shayariList = new ArrayList<Category>();

        // The tapped row's category comes in the intent, which outlives the process.
        String query = "SELECT * FROM shayrilist where catagoryId = " + getIntent().getIntExtra("categoryId", 0);

        // Reads columns by index: 0 as the row id, 1 as the text and 2 as the category, the same
        // layout ShayariActivity inserts.
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                Category shayari = new Category();
                shayari.setRowId(cursor.getInt(0));
                shayari.setName(cursor.getString(1));
                shayari.setCategoryId(cursor.getInt(2));
                shayariList.add(shayari);
            } while (cursor.moveToNext());
        }
        cursor.close();

        viewPager = findViewById(R.id.viewpager);
        // The adapter is given the starting position as well as the rows.
        pagerAdapter = new ShayariPagerAdapter(this,shayariList,position);
        viewPager.setAdapter(pagerAdapter);
        // Passing false jumps straight to the tapped page without a scroll animation.
        viewPager.setCurrentItem(position, false);
    }

    /**
     * Same timing rule as the other screens: a saved time that is not "0" and is within 100,000 ms
     * counts as recent. A banner is requested on both branches.
     */
    private void checkBannerTiming() {
        long previousTime = Long.valueOf(prefs.getString("last_banner_timing", "0"));

        long currentTime = System.currentTimeMillis();
        long difftime = currentTime - previousTime;

        /* True when the last banner load was under 100 seconds ago */

        if (difftime <= (1000 * 100) && previousTime != 0) {
            loadBannerAd(true);
        } else {
            loadBannerAd(false);
        }

    }

    public void loadBannerAd(boolean loadedRecently) {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("")
                .build();
        bannerAdView.loadAd(adRequest);

        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                String timing = Long.toString(System.currentTimeMillis());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("last_banner_timing", timing);
                editor.commit();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;

    }

    @Override
    protected void onDestroy() {
        bannerAdView.destroy();
        super.onDestroy();
        paused = true;
        // Closes the helper opened in onCreate, after the activity's own teardown.
        dbHelper.close();
    }

    @Override
    protected void onStop() {
        super.onStop();
        paused = true;
    }
}
