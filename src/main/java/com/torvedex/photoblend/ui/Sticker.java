/*
 * Shows a four-column grid with one image per entry of InitialCropActivity.imageList. A tap hands
 * that entry's drawable resource id to OverlayActivity.addOverlaySticker and closes the screen.
 * The adapter reads the shared list on every call rather than copying it, and each entry's name is
 * turned into a drawable id by a lookup in the app's resources.
 */
package com.torvedex.photoblend.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Sticker picker opened from the overlay editor. It shows the stickers named in
 * InitialCropActivity.imageList; a tap adds that one to the overlay sticker layer and closes.
 */
public class Sticker extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridView gridView = new GridView(this);
        gridView.setNumColumns(4);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // Read live, so the grid reflects the list as it stands when the adapter is asked.
                return InitialCropActivity.imageList.size();
            }

            @Override
            public Object getItem(int position) {
                return InitialCropActivity.imageList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused; only their layout params and image are set again.
                ImageView imageView = convertView == null ? new ImageView(Sticker.this) : (ImageView) convertView;
                // Fills the column width and is 160 pixels tall.
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 160));
                imageView.setImageResource(drawableId(position));
                return imageView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OverlayActivity.addOverlaySticker(drawableId(position));
                finish();
            }
        });
        setContentView(gridView);
    }

    private int drawableId(int position) {
        // Looks up a drawable of this package by the item's name; Resources.getIdentifier returns
        // 0 when no such drawable exists.
        return getResources().getIdentifier(InitialCropActivity.imageList.get(position).getName(), "drawable", getPackageName());
    }
}
