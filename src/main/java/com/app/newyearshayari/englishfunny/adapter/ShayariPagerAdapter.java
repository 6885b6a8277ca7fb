/*
 * Builds one ViewPager page per Category entry, showing its text with copy, share, messaging-app
 * share and like buttons. The like button toggles the entry's presence in the favourites table: it
 * checks the table at click time, then inserts or deletes the row and swaps the icon. All pages
 * share one writable database, which the first built page opens and the adapter keeps. When the
 * pager destroys a page, its view is removed from the container; if the page comes back, it is
 * rebuilt from scratch, including a fresh favourite lookup.
 */
package com.app.newyearshayari.englishfunny.adapter;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.newyearshayari.englishfunny.R;
import com.app.newyearshayari.englishfunny.database.ShayriDatabase;
import com.app.newyearshayari.englishfunny.help.Category;

import java.util.ArrayList;

public class ShayariPagerAdapter extends PagerAdapter {

    Context context;
    ArrayList<Category> quotes;
    LayoutInflater inflater;
    SQLiteDatabase database;
    ShayriDatabase dbHelper;
    int startPosition;

    public ShayariPagerAdapter(Context context, ArrayList<Category> quotes, int startPosition) {
        this.context = context;
        this.quotes = quotes;
        this.startPosition = startPosition;
    }

    @Override
    public int getCount() {
        return quotes.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page itself, so the key is the view. The cast, also
        // made in destroyItem, requires the root of shayariview_item to be a RelativeLayout, or it
        // throws ClassCastException.
        return view == ((RelativeLayout) object);
    }

    private boolean isAppInstalled(String packageName) {
        PackageManager packageManager = this.context.getPackageManager();
        try {
            // A missing package is reported through NameNotFoundException, so that exception maps
            // to false; no other failure is caught.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Scans every stored id until the first match, and an empty table gives false. It uses the
     * database that the first page built opened.
     */
    private boolean isFavourite(int rowId) {
        Cursor cursor = database.rawQuery("SELECT id FROM favourites", null);
        boolean isFavourite = false;
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getInt(0) == rowId) {
                    isFavourite = true;
                    break;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return isFavourite;
    }

    private void removeFromFavourites(int rowId) {
        // Deletes every row carrying that id, so duplicate rows with the same id are removed
        // together.
        database.execSQL("DELETE FROM favourites WHERE id = " + rowId);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the page is added to the container explicitly below, as
        // instantiateItem must do.
        View view = inflater.inflate(R.layout.shayariview_item, container, false);
        // The first page built opens the helper and database that every page then shares.
        if (database == null) {
            dbHelper = new ShayriDatabase(context);
            database = dbHelper.getWritableDatabase();
        }
        TextView shayriText = view.findViewById(R.id.textQuote);
        ImageView imageView = view.findViewById(R.id.imgcon);
        final ImageView likeButton = view.findViewById(R.id.btn_like);
        ImageView copyButton = view.findViewById(R.id.btn_copy);
        ImageView whatsappButton = view.findViewById(R.id.btn_watssapp);
        ImageView shareButton = view.findViewById(R.id.btn_share);

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // position is final and captured, so each listener acts on its own page's entry,
                // read from the list at click time.
                ClipData clip = ClipData.newPlainText("label", quotes.get(position).getName());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, "Shayari Copy", Toast.LENGTH_SHORT).show();
            }
        });
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent straight to that package only when it is installed; otherwise a
                // non-cancelable dialog appears, whose OK button only dismisses it.
                if (isAppInstalled("com.whatsapp")) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, quotes.get(position).getName());
                    shareIntent.setType("text/plain");
                    shareIntent.setPackage("com.whatsapp");
                    context.startActivity(shareIntent);
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setTitle("Info");
                    alert.setMessage("App is not currently installed on your phone").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alert.create().show();
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, quotes.get(position).getName());
                // The chooser titled "Share via" lets the user pick any app that accepts plain
                // text.
                context.startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });
        // The icon shows the table's state when the page is built, found by a full scan of the
        // stored ids.
        int imageResource = (isFavourite(quotes.get(position).getRowId())) ? R.drawable.ic_like : R.drawable.ic_unlike;
        likeButton.setImageResource(imageResource);
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State is read from the table on each click, not from the icon, so the toggle
                // follows the database even if another page for the same id changed it.
                boolean isLiked = isFavourite(quotes.get(position).getRowId());
                if (!isLiked) {
                    ContentValues values = new ContentValues();
                    values.put("id", quotes.get(position).getRowId());
                    values.put("name", quotes.get(position).getName());
                    // The category column always gets the constant "funny", whatever the entry's
                    // own category id.
                    values.put("catagoryId", "funny");
                    database.insert("favourites", null, values);
                    likeButton.setImageResource(R.drawable.ic_like);
                    Toast.makeText(context, "Add to Favourite list", Toast.LENGTH_SHORT).show();
                } else {
                    removeFromFavourites(quotes.get(position).getRowId());
                    likeButton.setImageResource(R.drawable.ic_unlike);
                    Toast.makeText(context, "Remove From Favourite list", Toast.LENGTH_SHORT).show();
                }
            }
        });

        if (context.getResources().getString(R.string.Is_Set_External_Text).equals("yes")) {
            shayriText.setText(quotes.get(position).getName());
            String fontPath = context.getResources().getString(R.string.external_test_file_name);
            Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);
            shayriText.setTypeface(tf);

        } else {
            shayriText.setText(quotes.get(position).getName());
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the page view is removed; the shared database stays open for later pages.
        container.removeView((RelativeLayout) object);
    }
}
