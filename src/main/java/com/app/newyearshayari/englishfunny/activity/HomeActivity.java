/*
 * Runs the home screen. It shows a banner whose unit id comes from the "myprefadmob" preferences
 * and preloads an interstitial. Taps on the quotes and favourites buttons either open their screen
 * at once or go through the interstitial first. A tap stores a code in pendingAction before
 * calling show(), and the ad listener's onAdClosed() later reads that code in openPendingScreen,
 * so the tap and the close callback share that field. The paused flag, kept by the lifecycle
 * methods, makes taps skip the ad while the activity is not in the foreground. The rate, share,
 * menu and back controls open dialogs or screens outside the app.
 */
package com.app.newyearshayari.englishfunny.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.newyearshayari.englishfunny.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class HomeActivity extends AppCompatActivity {

    ImageView menuButton;
    /**
     * Null until loadInterstitial gets past its 100-second check. Each click handler tests for
     * null before it calls isLoaded() or show().
     */
    private InterstitialAd interstitialAd;
    /**
     * Created in onCreate, filled by loadBannerAd and released in onDestroy.
     */
    AdView bannerAdView;
    /**
     * The "myprefadmob" file. It holds the ad unit ids and the last ad load times, saved as
     * strings of epoch milliseconds, plus the referral and registration values read at the end of
     * onCreate.
     */
    SharedPreferences prefs;
    /**
     * Holds whichever rate or share dialog was built last. Each tap builds a new one and
     * overwrites this field.
     */
    private AlertDialog rateOrShareDialog;
    /**
     * Set true by onPause, onStop and onDestroy, and back to false only in onResume. While it is
     * true, button taps open the screen directly instead of calling show().
     */
    boolean paused;
    /**
     * Code read by openPendingScreen: 1 opens the shayari list, 2 opens favourites, and 0, the
     * start value, opens nothing.
     */
    int pendingAction = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // All three activities here open this same file, so the ad ids and last load times are
        // shared between screens.
        prefs = this.getSharedPreferences("myprefadmob", MODE_PRIVATE);
        // Starts false. onPause, onStop, onDestroy and onResume keep it current after that.
        paused = false;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Defaults to the empty string, so a missing id leaves the banner container hidden by the
        // check below.
        String ad_id = prefs.getString("Banner_Ad_Id", "");
        LinearLayout adContainer = findViewById(R.id.adView);

        // The AdView is created and added even when the id is empty. Only the container's
        // visibility depends on the id.
        bannerAdView = new AdView(this);
        bannerAdView.setAdSize(AdSize.BANNER);
        bannerAdView.setAdUnitId(ad_id);
        adContainer.addView(bannerAdView);
        // Both tests hold exactly when ad_id is empty. An empty id hides the container, and any
        // other id shows it.
        if (ad_id.equals("") && ad_id.isEmpty()) {
            adContainer.setVisibility(View.GONE);
        } else {
            adContainer.setVisibility(View.VISIBLE);
        }

        // Banner and interstitial loading each read their own saved time from prefs, so one can be
        // skipped while the other loads.
        checkBannerTiming();
        loadInterstitial();

        menuButton = findViewById(R.id.btn_menu);

        LinearLayout catagories = findViewById(R.id.btn_quotes);
        LinearLayout favorite = findViewById(R.id.btn_favorite);
        LinearLayout share = findViewById(R.id.btn_share);
        LinearLayout rate = findViewById(R.id.btn_rate);

        catagories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before show() is called, because the interstitial listener's onAdClosed() reads
                // it later to decide which screen to open.
                pendingAction = 1;
                // Opens at once when loadInterstitial skipped creating an ad (within 100 s of the
                // last one), when isLoaded() is false, or while paused.
                if (interstitialAd == null || !interstitialAd.isLoaded() || paused) {
                    openPendingScreen();
                } else {
                    // Opening is deferred. Nothing starts until the user closes the ad and
                    // onAdClosed() calls openPendingScreen.
                    interstitialAd.show();
                }
            }
        });

        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the quotes button, but code 2 makes openPendingScreen start the
                // favourites screen.
                pendingAction = 2;
                if (interstitialAd == null || !interstitialAd.isLoaded() || paused) {
                    openPendingScreen();
                } else {
                    interstitialAd.show();
                }
            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the rate dialog. Its positive button opens the app's store page through
                // ACTION_VIEW, and Cancel only dismisses it.
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                builder.setMessage("If you like this app.Please take a moment to rate it. It would't take more than a minute. Enjoy!");
                builder.setTitle("Rate Us");

//                    Adding buttons
                builder.setPositiveButton("Rate it", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The link is built from getPackageName(), so it follows the
                                // package id the app is built with.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                        .parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                dialog.dismiss();

                            }
                        });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                          dialog.dismiss();
                  }
                });
                // Replaces any dialog kept from an earlier rate or share tap.
                rateOrShareDialog = builder.create();
                rateOrShareDialog.show();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                builder.setMessage("If you like this app.Please take a moment to share it. It would't take more than a minute. Enjoy!");
                builder.setTitle(" Share ");

//                    Adding buttons
                builder.setPositiveButton("Share it", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the store link as plain text through a chooser titled "Share
                        // link!".
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");

                        String shareBodyText = "https://play.google.com/store/apps/details?id=" + getPackageName();

                        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, " ");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBodyText);
                        // This second EXTRA_SUBJECT put replaces the blank one above, so the
                        // subject sent is the app name.
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                        startActivity(Intent.createChooser(sharingIntent, "Share link!"));
                        // The dialog is dismissed after the chooser has been started.
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                rateOrShareDialog = builder.create();
                rateOrShareDialog.show();
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Anchored to the menu button and filled from the activity_main_drawer menu
                // resource.
                PopupMenu popup = new PopupMenu(HomeActivity.this, menuButton);
                popup.getMenuInflater().inflate(R.menu.activity_main_drawer, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Matches on the item's displayed title, so only an item titled exactly
                        // "Privacy Policy" opens the browser. Every click is still reported as
                        // handled.
                        if (item.getTitle().equals("Privacy Policy")) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/privacy-policy.html"));
                            startActivity(browserIntent);
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });

        // A stored referral only marks the check as done; otherwise a registered user gets the bonus screen
        Boolean referralActive = prefs.getBoolean("check_referral", false);
        // Runs only while check_referral is false. Once it is true, onCreate skips the whole
        // block.
        if (referralActive == false) {
            // When the stored referral is null or empty, onCreate returns before the flag is
            // written, so this check repeats on every create. For example, referral "" with
            // RegisterId 5 launches the bonus screen each time and leaves check_referral false.
            // Only a non-empty referral reaches the commit below.
            String referral = prefs.getString("rearral", null);
            if (referral != null) {
                if (referral.length() > 0) {

                } else {
                    // RegisterId defaults to 0, so without a stored id nothing is launched.
                    if (prefs.getInt("RegisterId", 0) > 0) {
                        launchBonusActivity();
                    }
                    // Skips the check_referral write. This block comes last in onCreate, so no
                    // other setup is skipped.
                    return;
                }
            } else {
                if (prefs.getInt("RegisterId", 0) > 0) {
                    launchBonusActivity();
                }
                return;
            }

            // Reached only with a non-empty referral. commit() writes synchronously, so the flag
            // is stored before onCreate ends.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("check_referral", true);
            editor.commit();
        }
    }

    /**
     * Starts the external bonus activity by its explicit component, but only when that package is
     * installed. It passes the stored OfferId (0 if absent) and asks for a result with request
     * code 200, the code onActivityResult switches on.
     */
    private void launchBonusActivity()
    {
        boolean installed = isPackageInstalled("com.dailytaskapp");
        if (installed)
        {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.dailytaskapp", "com.dailytaskapp.activities.BonusUpdateActivity"));
            intent.putExtra("OfferId", prefs.getInt("OfferId", 0));
            startActivityForResult(intent, 200);
        }
    }

    /**
     * A successful getPackageInfo lookup counts as installed. NameNotFoundException counts as not
     * installed, and no other exception is caught.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case 200:

                break;
            default:
        }
    }

    /**
     * Reads the saved banner time. The default "0" means a first run counts as not recent. For
     * example, a saved 1,000,000 and a current 1,060,000 give 60,000 ms, which is within 100,000
     * ms, so loadBannerAd gets true. A banner is requested on both branches.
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
     * Skips building an interstitial when the last one loaded less than 100 s ago, and leaves
     * interstitialAd as it was (null on a fresh activity). For example, a last load at 5,000,000
     * ms and a current 5,090,000 ms give 90,000 ms, so it returns. At 5,100,001 ms it goes on and
     * builds a new ad.
     */
    private void loadInterstitial() {
        // The key is spelled "interstial". It must match the key written by the listener's
        // onAdLoaded() below.
        long previousTime = Long.valueOf(prefs.getString("last_interstial_timing", "0"));

        long currentTime = System.currentTimeMillis();
        long difftime = currentTime - previousTime;

        /* Skip loading when the last interstitial was recorded under 100 seconds ago */

        if (difftime <= (1000 * 100) && previousTime != 0) {
            return;
        }

        // Unlike the banner id, this one defaults to null when the key is missing.
        String ad_id = prefs.getString("Full_Ad_Id", null);
        // Every pass past the timing check replaces the previous ad object. onResume calls this
        // again whenever isLoaded() is false.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(ad_id);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("")
                .build();

        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Records when onAdLoaded() fired. The 100 s check above reads this value on the
                // next create or resume.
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
                // Opens the screen that the tap which called show() stored in pendingAction.
                openPendingScreen();
            }
        });
    }

    /**
     * Requests a banner into bannerAdView. Each successful load saves the time that
     * checkBannerTiming compares against on the next screen creation.
     */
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
     * Any code other than 1 or 2, including the start value 0, opens nothing.
     */
    private void openPendingScreen() {
        if (pendingAction == 1) {
            Intent intent = new Intent(HomeActivity.this, ShayariActivity.class);
            startActivity(intent);
        } else if (pendingAction == 2) {
            Intent intent = new Intent(HomeActivity.this, FavouritesActivity.class);
            startActivity(intent);
        }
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
        // Only tries to reload when there is no ad or isLoaded() is false. The timing check
        // inside loadInterstitial can still skip the load.
        if (interstitialAd == null || !interstitialAd.isLoaded()) {
            loadInterstitial();
            return;
        }
    }


    @Override
    protected void onDestroy() {
        // The banner is released before the superclass teardown.
        bannerAdView.destroy();
        super.onDestroy();
        paused = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        paused = true;
    }


    /**
     * Back asks for confirmation instead of leaving. setCancelable(false) keeps the back key and
     * outside taps from dismissing the dialog. Yes calls finishAffinity(), which finishes this
     * activity and the ones below it in the task with the same affinity, and No only cancels the
     * dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Exit");
        alertDialog.setMessage("Do you really want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishAffinity();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialog.create().show();
    }
}
