/*
 * Supplies ListView rows for a list of Category entries, each a card showing the entry's text
 * above the app name, on a background picked at random from nineteen drawables. The list is held
 * by reference, so rows show the caller's list as it stands when they are built. getItem and
 * getItemId both return the position itself, so callers index the list directly, as
 * FavouritesActivity does.
 */
package com.app.newyearshayari.englishfunny.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.newyearshayari.englishfunny.R;
import com.app.newyearshayari.englishfunny.help.Category;

import java.util.ArrayList;
import java.util.Random;

public class FavouritesAdapter extends BaseAdapter {

    /**
     * Static and overwritten by each constructor, so all instances use the inflater from the most
     * recently created adapter's context.
     */
    private static LayoutInflater inflater = null;
    Context context;
    ArrayList<Category> shayariList;

    public FavouritesAdapter(Context context, ArrayList<Category> quotes) {
        this.context = context;
        this.shayariList = quotes;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return shayariList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();
        View rowView;
        // Each call inflates a new row, and neither the passed view nor the holder is kept, so
        // nothing carries over between calls.
        rowView = inflater.inflate(R.layout.shayari_items, null);
        holder.cardView = rowView.findViewById(R.id.cv);
        holder.quoteView = rowView.findViewById(R.id.txtQuote);
        holder.categoryView = rowView.findViewById(R.id.txtCategory);
        holder.quoteView.setTextSize(16);
        holder.categoryView.setTextSize(14);
        String storyText = "  " + context.getResources().getString(R.string.app_name) + "  ";
        holder.categoryView.setText(storyText);
        // When Is_Set_External_Text is "yes", the text uses a font loaded from the asset path in
        // external_test_file_name, and that font is created again for each row.
        if (context.getResources().getString(R.string.Is_Set_External_Text).equals("yes")) {
            holder.quoteView.setText(shayariList.get(position).getName());
            String fontPath = context.getResources().getString(R.string.external_test_file_name);
            Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);
            holder.quoteView.setTypeface(tf);

        } else {
            holder.quoteView.setText(shayariList.get(position).getName());
        }

        int[] images = {R.drawable.rawbackground1, R.drawable.rawbackground2, R.drawable.rawbackground3, R.drawable.rawbackground4, R.drawable.rawbackground5, R.drawable.rawbackground6, R.drawable.rawbackground7, R.drawable.rawbackground8,
                R.drawable.rawbackground9, R.drawable.rawbackground10, R.drawable.rawbackground11, R.drawable.rawbackground12, R.drawable.rawbackground13, R.drawable.rawbackground14, R.drawable.rawbackground15, R.drawable.rawbackground16, R.drawable.rawbackground17, R.drawable.rawbackground18,R.drawable.rawbackground19};
        Random random = new Random();
        // nextInt(19) returns 0 to 18, all valid indexes; because the pick happens on every
        // getView call, a row's background can change each time it is rebuilt, for example after
        // scrolling back to it.
        int bgPosition = random.nextInt(images.length);
        holder.cardView.setBackgroundResource(images[bgPosition]);
        return rowView;
    }

    public class ViewHolder {
        CardView cardView;
        TextView quoteView, categoryView;
    }
}
