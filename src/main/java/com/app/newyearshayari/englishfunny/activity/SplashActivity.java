/*
 * Shows a splash screen that checks the device before loading app data from a server, then opens
 * HomeActivity. onCreate saves four launch values to preferences and checks for a network, root
 * access and an active "tun0" interface. If all checks pass, it opens the local database and calls
 * loadCategories. loadCategories stores new categories and chains to loadAdConfig, which saves the
 * ad unit ids and starts HomeActivity. Any failure along this chain ends in a dialog whose button
 * closes the splash, so HomeActivity is reached only when both requests succeed.
 */
package com.app.newyearshayari.englishfunny.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.newyearshayari.englishfunny.R;
import com.app.newyearshayari.englishfunny.database.ShayriDatabase;
import com.app.newyearshayari.englishfunny.help.AesCipher;
import com.app.newyearshayari.englishfunny.help.AesDecryptor;
import com.app.newyearshayari.englishfunny.help.AppController;
import com.app.newyearshayari.englishfunny.help.Category;
import com.app.newyearshayari.englishfunny.help.NetworkChecker;
import com.app.newyearshayari.englishfunny.help.SignatureHasher;
import com.scottyab.rootbeer.RootBeer;

import fc.info.appdata.Utils;

import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Preferences file "myprefadmob", opened first in onCreate; it holds the ad unit ids and the
     * four registration values written at launch.
     */
    SharedPreferences prefs;
    /**
     * Created only on the path that goes on to loadCategories; the response listener uses this and
     * the field below, so both must be set before the request is queued.
     */
    ShayriDatabase dbHelper;
    SQLiteDatabase database;
    /**
     * Replaced with a new list on each successful category response, and it holds only categories
     * that had no row in the local table before this run.
     */
    public static ArrayList<Category> categories;

    NetworkChecker connectionHelper;

    /**
     * Filled by isVpnConnected; onCreate reads this list directly instead of the method's return
     * value, so the call must come first.
     */
    List<String> interfaceNames = new ArrayList<>();

    /**
     * The package manager throws NameNotFoundException when no package with that name is
     * installed, and that becomes false.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Posts the id from the ShayariId string resource to an endpoint whose address is decrypted at
     * run time, using the shared application queue with a 60-second timeout and no retries.
     */
    private void loadCategories() {
        JSONObject postData = new JSONObject();

        try {
            postData.put("id", getResources().getString(R.string.ShayariId));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The stored value is decrypted with a key derived from the app's signing certificate, so
        // it is readable only under that signature.
        String url = decryptString(Utils.Getallstorycategory());

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                url, postData,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Boolean status = response.getBoolean("status");
                            if (status) {
                                response.getString("storyAppId");
                                JSONArray jArray = response.getJSONArray("storyCategories");
                                categories = new ArrayList<>();
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject object = jArray.getJSONObject(i);
                                    Integer id = object.getInt("categoryId");
                                    String name = object.getString("categoryName");
                                    Category cat = new Category();
                                    cat.setCategoryId(id);
                                    cat.setName(name);
                                    // Skips categories that already have a row in the local table,
                                    // so repeated launches do not insert duplicates; e.g. if the
                                    // server sends ids 1, 2 and 3 and id 2 is already stored, the
                                    // list holds 1 and 3 and two rows are inserted.
                                    if (!dbHelper.hasShayriForCategory(id))
                                        categories.add(cat);
                                }

                                // Each new category becomes one row with an autoincrement id, its
                                // name and its id in the catagoryId column, which is spelled to
                                // match the table definition.
                                for (int k = 0; k < categories.size(); k++) {
                                    ContentValues values = new ContentValues();
                                    values.put("catagoryId", categories.get(k).getCategoryId());
                                    values.put("name", categories.get(k).getName());
                                    database.insert("shayri", null, values);
                                }

                                // Ad settings are requested only after the categories are stored.
                                loadAdConfig();
                            } else {
                                // A false status shows the server's own message, and the dialog
                                // closes the splash when dismissed.
                                String msg = response.getString("message");
                                showAlert(SplashActivity.this, "Error", msg, false);
                            }
                        } catch (JSONException e) {
                            // Missing or malformed fields in the response end in the same
                            // connectivity message as a network error.
                            e.printStackTrace();
                            showAlert(SplashActivity.this, "Error", "check your Internet connection", false);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showAlert(SplashActivity.this, "Error", "check your Internet connection", false);
            }
        });


        AppController.getInstance().addToRequestQueue(jsObjRequest);
        AppController.getInstance().applyRetryPolicy(jsObjRequest);
    }


    /**
     * Derives the key from the signing certificate hash and decrypts text in the
     * salt]iv]ciphertext form; any exception is printed and null is returned.
     */
    public String decryptString(String toDecryptString) {
        try {
            SignatureHasher hasher = new SignatureHasher(this);
            String decryptionKey = hasher.getSignatureHash();
            return AesDecryptor.decrypt(decryptionKey, toDecryptString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The dialog cannot be cancelled, so the user must press Okay, which finishes this activity.
     */
    public void showAlert(Context ctx, String title, String msg, Boolean isOtp) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        // set title
        alertDialogBuilder.setTitle(title);
        // set dialog message
        alertDialogBuilder
                .setMessage(msg)
                .setCancelable(false)
                .setNegativeButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                        finish();

                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }


    /**
     * Sends the Id and AppUniqueId resources as encrypted Base64 text and decrypts the reply with
     * the same signature-based key. It uses a new Volley queue instead of the shared one, so the
     * 60-second policy from AppController is not applied here.
     */
    protected void loadAdConfig() {
        try {

            RequestQueue queue = Volley.newRequestQueue(this);
            String url = decryptString(Utils.GetAdmobData());
            final JSONObject postData = new JSONObject();
            postData.put("Id", getResources().getString(R.string.Id));
            postData.put("AppUniqueId", getResources().getString(R.string.AppUniqueId));
            final String requestBody = AesCipher.encrypt(SplashActivity.this, postData.toString());
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {

                        String result = AesCipher.decryptWithKey(SplashActivity.this, response.toString());
                        JSONObject jObj = new JSONObject(result);

                        // All four keys must be present; a missing key throws and is reported as a
                        // connectivity error.
                        String Interstitial = jObj.getString("Interstitial");
                        String Banner = jObj.getString("Banner");
                        Boolean status = jObj.getBoolean("Status");
                        String msg = jObj.getString("Message");

                        if (status) {
                            // commit writes synchronously, so both ids are stored before the next
                            // activity is started.
                            Editor editor = prefs.edit();
                            editor.putString("Banner_Ad_Id", Banner);
                            editor.putString("Full_Ad_Id", Interstitial);
                            editor.commit();
                            Intent i = new Intent(SplashActivity.this, HomeActivity.class);
                            startActivity(i);
                            // Finishing removes the splash from the back stack, so Back from
                            // HomeActivity does not return here.
                            finish();
                        } else {
                            showAlert(SplashActivity.this, "", msg, false);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        showAlert(SplashActivity.this, "Error", "Please check your Internet connection", false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showAlert(SplashActivity.this, "Error", "Please check your Internet connection", false);
                }
            }) {
                @Override
                public byte[] getBody() {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.d("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }
            };
            queue.add(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("LongLogTag")
    public boolean isVpnConnected() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp())
                    interfaceNames.add(networkInterface.getName());
            }
        } catch (Exception ex) {

        }
        return interfaceNames.contains("tun0");

    }
    /**
     * finishAffinity closes this activity and any below it in the same task, unlike showAlert,
     * which closes only this one.
     */
    public void showUnsupportedDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage("Application Not Supported in this Device.").setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finishAffinity();
            }
        });
        AlertDialog unsupportedDialog = builder.create();
        unsupportedDialog.show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        prefs = getSharedPreferences("myprefadmob", MODE_PRIVATE);
        connectionHelper = new NetworkChecker(getApplicationContext());
        boolean isConnected = connectionHelper.isNetworkAvailable();

        // Launch extras are saved only when this particular other package is installed on the
        // device.
        boolean isGameInstalled = isPackageInstalled("com.dailytaskapp");

        if (isGameInstalled) {
            Intent intent = getIntent();
            // Copies the four extras; any int extra that is missing is stored as 0. For example,
            // an intent with RegisterId 5 and no DeviceId stores 5 and 0.
            if (intent.hasExtra("RegisterId")) {
                Editor editor = prefs.edit();
                editor.putInt("RegisterId", intent.getIntExtra("RegisterId", 0));
                editor.putInt("DeviceId", intent.getIntExtra("DeviceId", 0));
                editor.putString("UniqueId", intent.getStringExtra("UniqueId"));
                editor.putInt("OfferId", intent.getIntExtra("OfferId", 0));
                editor.commit();
            } else {
                // The values are overwritten on every launch, so none from an earlier launch carry
                // over.
                Editor editor = prefs.edit();
                editor.putInt("RegisterId", 0);
                editor.putInt("DeviceId", 0);
                editor.putString("UniqueId", "");
                editor.putInt("OfferId", 0);
                editor.commit();
            }
        } else {
            Editor editor = prefs.edit();
            editor.putInt("RegisterId", 0);
            editor.putInt("DeviceId", 0);
            editor.putString("UniqueId", "");
            editor.putInt("OfferId", 0);
            editor.commit();
        }


        // With no network, no device check or request is started and only the error dialog is
        // shown.
        if (isConnected) {
            RootBeer rootBeer = new RootBeer(this);
            // This call fills interfaceNames, which the next condition reads.
            isVpnConnected();

            // Either a rooted device or an active tun0 interface leads to the unsupported dialog
            // instead of loading data.
            if (!rootBeer.isRooted() && !interfaceNames.contains("tun0")) {
                dbHelper = new ShayriDatabase(this);
                database = dbHelper.getWritableDatabase();
                loadCategories();
            } else {
                showUnsupportedDialog();
            }
        } else {
            showAlert(SplashActivity.this, "Error", "check your Internet connection", false);

        }

    }


}
