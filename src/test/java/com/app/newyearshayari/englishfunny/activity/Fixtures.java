package com.app.newyearshayari.englishfunny.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.app.newyearshayari.englishfunny.database.ShayriDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the screens' tests share: the state the splash screen leaves, the tables and the main looper. */
final class Fixtures {
    private Fixtures() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores the ad ids as the splash screen does before it opens the home screen. */
    static SharedPreferences storeAdIdsAsTheSplashDoes() {
        SharedPreferences prefs = app().getSharedPreferences("myprefadmob", 0);
        prefs.edit().putString("Banner_Ad_Id", "banner-id").putString("Full_Ad_Id", "full-id").commit();
        return prefs;
    }

    /** Marks an interstitial as just loaded, so that for 100 s no screen makes a new one. */
    static void interstitialJustShown(SharedPreferences prefs) {
        prefs.edit().putString("last_interstial_timing", Long.toString(System.currentTimeMillis())).commit();
    }

    /** Opens the screen as the system does and lets its ads load. */
    static <T extends Activity> T launch(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    /** The intent of the next screen that was started, checked to open the given one. */
    static Intent assertOpened(Activity from, Class<?> screen) {
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        return opened;
    }

    static void offline() {
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    static long insert(String table, String name, Object category) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("catagoryId", category.toString());
        try (ShayriDatabase database = new ShayriDatabase(app())) {
            return database.getWritableDatabase().insert(table, null, values);
        }
    }

    static int count(String table) {
        try (ShayriDatabase database = new ShayriDatabase(app())) {
            return (int) DatabaseUtils.queryNumEntries(database.getReadableDatabase(), table);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the delayed list load of the shayari screen run. */
    static void afterThreeSeconds() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Runs the main looper until the condition holds, for Volley's threads to answer (10 s at most). */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
