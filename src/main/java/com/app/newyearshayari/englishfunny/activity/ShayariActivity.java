/*
 * Shows the shayari of category 191. With a network connection it posts to a decrypted endpoint,
 * stores new stories in the local shayrilist table, then reads the table back; offline it reads
 * the table directly. Rows reach the screen only through loadShayariFromDb, which fills the static
 * shayariList and sets the adapter after a 3 second delay. A tapped row is kept in
 * selectedPosition and pendingAction so that the interstitial's onAdClosed() can open
 * ShayariViewActivity after the ad. Banner and interstitial loading use the same preference keys
 * and 100-second limits as the home screen.
 */
package com.app.newyearshayari.englishfunny.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.newyearshayari.englishfunny.R;
import com.app.newyearshayari.englishfunny.adapter.FavouritesAdapter;
import com.app.newyearshayari.englishfunny.database.ShayriDatabase;
import com.app.newyearshayari.englishfunny.help.AesDecryptor;
import com.app.newyearshayari.englishfunny.help.AppController;
import com.app.newyearshayari.englishfunny.help.Category;
import com.app.newyearshayari.englishfunny.help.NetworkChecker;
import com.app.newyearshayari.englishfunny.help.SignatureHasher;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import fc.info.appdata.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShayariActivity extends AppCompatActivity {

    /**
     * A tap sends the category of the row at the tapped position on to ShayariViewActivity, so it
     * must hold the rows the adapter shows. Each fetch or load replaces it with a new list.
     */
    public static ArrayList<Category> shayariList;
    /**
     * Null while loadInterstitial is still skipping on its 100-second check.
     */
    private InterstitialAd interstitialAd;
    AdView bannerAdView;
    SharedPreferences prefs;
    /**
     * Set by onPause, onStop and onDestroy and cleared in onResume. While it is true, a row tap
     * opens the view without calling show().
     */
    boolean paused;
    /**
     * Set to 1 by a row tap. openShayariView acts only on 1, so the start value 0 opens nothing.
     */
    int pendingAction = 0;
    /**
     * Kept in a field so that the interstitial's onAdClosed() can open the row tapped before
     * show() was called.
     */
    int selectedPosition;
    int intentPosition;
    ListView listView;
    /**
     * Built only inside loadShayariFromDb's delayed runnable, over the list that call created.
     */
    FavouritesAdapter shayariAdapter;
    NetworkChecker networkHelper;

    ShayriDatabase dbHelper;
    /**
     * Writable, because fetchShayariList inserts the fetched stories into it.
     */
    SQLiteDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shayari);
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

        // Defaults to the empty string, which hides the banner container below.
        String ad_id = prefs.getString("Banner_Ad_Id", "");
        LinearLayout adContainer = findViewById(R.id.adView);

        bannerAdView = new AdView(this);
        bannerAdView.setAdSize(AdSize.BANNER);
        bannerAdView.setAdUnitId(ad_id);
        adContainer.addView(bannerAdView);
        // Both tests hold exactly when ad_id is empty, so only an empty id hides the container.
        if (ad_id.equals("") && ad_id.isEmpty()) {
            adContainer.setVisibility(View.GONE);
        } else {
            adContainer.setVisibility(View.VISIBLE);
        }

        checkBannerTiming();
        loadInterstitial();

        // Connectivity is checked once, at create time, and decides whether the rows come from the
        // network or only from the database.
        networkHelper = new NetworkChecker(getApplicationContext());
        boolean isConnected = networkHelper.isNetworkAvailable();

        dbHelper = new ShayriDatabase(this);
        database = dbHelper.getWritableDatabase();

        listView = findViewById(R.id.listView);
        // On success, fetchShayariList ends in loadShayariFromDb. On failure it shows an alert
        // whose button finishes the activity.
        if (isConnected) {
            fetchShayariList();
        } else {
            loadShayariFromDb();
            // The empty view is attached only in the offline branch.
            listView.setEmptyView(findViewById(R.id.emptycontent));
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                pendingAction = 1;
                // Opens at once when no ad was created within the timing window, when isLoaded()
                // is false, or while paused.
                if (interstitialAd == null || !interstitialAd.isLoaded() || paused) {
                    openShayariView(selectedPosition);
                } else {
                    interstitialAd.show();
                }
            }
        });
    }

    /**
     * Does nothing unless pendingAction is 1. It passes both the position and the category id of
     * that row in shayariList, which ShayariViewActivity uses to query the same rows again.
     */
    private void openShayariView(int position) {
        if (pendingAction == 1) {
            Intent intent = new Intent(ShayariActivity.this, ShayariViewActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("categoryId", shayariList.get(position).getCategoryId());
            startActivity(intent);
        }
    }

    /**
     * Same timing rule as the other screens: a saved "0" counts as no earlier load, and any other
     * time within 100,000 ms counts as recent. A banner is requested on both branches.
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

    /**
     * Returns without touching interstitialAd when the saved load time is under 100 s old.
     * Otherwise it replaces the field with a new ad that loads in the background.
     */
    private void loadInterstitial() {
        long previousTime = Long.valueOf(prefs.getString("last_interstial_timing", "0"));

        long currentTime = System.currentTimeMillis();
        long difftime = currentTime - previousTime;

        /* Skip loading when the last interstitial was recorded under 100 seconds ago */

        if (difftime <= (1000 * 100) && previousTime != 0) {
            return;
        }

        String ad_id = prefs.getString("Full_Ad_Id", null);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(ad_id);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("")
                .build();

        interstitialAd.loadAd(adRequest);
        // onAdLoaded saves the time for the next check. onAdClosed opens the row that was tapped
        // before show() was called.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                String timing = Long.toString(System.currentTimeMillis());

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("last_interstial_timing", timing);
                editor.commit();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                openShayariView(selectedPosition);
            }
        });
    }

    /**
     * Uses the hash returned by SignatureHasher as the password for AesDecryptor. Any exception is
     * printed and the method returns null.
     */
    public String decryptString(String encrypted) {
        String decryptedString = null;
        try {
            String password = new SignatureHasher(this).getSignatureHash();

            decryptedString = AesDecryptor.decrypt(password, encrypted);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptedString;
    }

    /**
     * Shows a modal alert that back and outside taps cannot dismiss. Its only button, Okay,
     * cancels the dialog and finishes this activity. isSuccessMessage does not change what is
     * shown.
     */
    public void showAlert(Context context, String title, String message, Boolean isSuccessMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton("Okay", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                });


        AlertDialog alert = builder.create();
        alert.show();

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

    /**
     * Posts a JSON body with id 191 and IsStoryAppId false to the URL that decryptString recovers
     * from Utils.StorybyCatagory(). The request goes through AppController's queue, and Volley
     * delivers both listeners on the main thread, so they can touch views directly.
     */
    public void fetchShayariList() {
        JSONObject jsonBody = new JSONObject();
        intentPosition = getIntent().getIntExtra("position", 0);
        try {
            jsonBody.put("id", 191);
            jsonBody.put("IsStoryAppId", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only stages rows for insertion. loadShayariFromDb later replaces it with a new list read
        // from the table.
        shayariList = new ArrayList<Category>();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.POST, decryptString(Utils.StorybyCatagory()), jsonBody, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // A false status shows the server's message. A missing status or other
                            // field falls into the JSONException branch below.
                            Boolean success = response.getBoolean("status");

                            if (success) {
                                // Every story in the response is tagged with this one categoryId.
                                // storyAppId is only read, so a response without it fails into the
                                // catch below.
                                Integer storyCatagoryId = response.getInt("categoryId");
                                response.getInt("storyAppId");
                                JSONArray jsonarray = response.getJSONArray("stories");
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                                    String title = jsonobject.getString("storyData");

                                    Category category = new Category();
                                    category.setName(title);
                                    category.setCategoryId(storyCatagoryId);
                                    // The database does not change inside this loop, so this check
                                    // gives the same answer for every story: either all stories
                                    // are staged or none are. For example, 4 stories and a false
                                    // result stage and insert 4 rows. A true result inserts
                                    // nothing.
                                    if (dbHelper.hasShayriListForCategory(storyCatagoryId) == false) {
                                        shayariList.add(category);
                                    }

                                }

                                for (int i = 0; i < shayariList.size(); i++) {
                                    ContentValues values = new ContentValues();
                                    values.put("name", shayariList.get(i).getName());
                                    values.put("catagoryId", shayariList.get(i).getCategoryId());
                                    // Writes the name and catagoryId columns. loadShayariFromDb
                                    // reads them back at column indexes 1 and 2 and takes index 0
                                    // as the row id.
                                    database.insert("shayrilist", null, values);
                                }

                                // Shows the stored rows of category 191 rather than the staged
                                // list.
                                loadShayariFromDb();

                            } else {
                                // Hides the progress bar after the same 3 s delay used on success.
                                // The alert appears at once.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        findViewById(R.id.progressBar).setVisibility(View.GONE);
                                    }
                                }, 3000);
                                showAlert(ShayariActivity.this, "Error", response.getString("message"), false);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                                }
                            }, 3000);
                            // A parse error shows the same connection message as a network error.
                            showAlert(ShayariActivity.this, "Error", "check your Internet connection", false);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.progressBar).setVisibility(View.GONE);
                            }
                        }, 3000);
                        showAlert(ShayariActivity.this, "Error", "check your Internet connection", false);
                    }
                });
        // The retry policy is applied to the request after it has been added to the queue.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        AppController.getInstance().applyRetryPolicy(jsonObjectRequest);
    }


    /**
     * Replaces shayariList with every row whose catagoryId is 191, reading column 0 as the row id,
     * 1 as the name and 2 as the category. The progress bar is hidden and a new adapter is set
     * only 3 seconds later, so the list shows no rows until then.
     */
    public void loadShayariFromDb() {
        shayariList = new ArrayList<Category>();
        intentPosition = getIntent().getIntExtra("position", 0);

        String query = "SELECT * FROM shayrilist where catagoryId = 191";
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

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                shayariAdapter = new FavouritesAdapter(ShayariActivity.this, shayariList);
                listView.setAdapter(shayariAdapter);
            }
        }, 3000);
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
        // Asks for an interstitial again whenever none is ready. The timing check inside
        // loadInterstitial can still skip it.
        if (interstitialAd == null || !interstitialAd.isLoaded()) {
            loadInterstitial();
            return;
        }
    }

    @Override
    protected void onDestroy() {
        bannerAdView.destroy();
        super.onDestroy();
        paused = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        paused = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
