// Stand-in for the MultipleImageSelect library (not served): a grid of every picture under
// external storage; tap to toggle (at most "limit"), "Done" returns them as the "images" extra.
package com.darsh.multipleimageselect.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.ImageItem;

public class AlbumSelectActivity extends Activity {
    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int limit;
    private int cell;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        limit = getIntent().getIntExtra("limit", Integer.MAX_VALUE);
        scan(Environment.getExternalStorageDirectory());
        cell = Math.max(1, getResources().getDisplayMetrics().widthPixels / 3);

        final GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(AlbumSelectActivity.this);
                iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cell));
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setPadding(6, 6, 6, 6);
                iv.setImageBitmap(decode(paths.get(position)));
                boolean on = selected.contains(paths.get(position));
                iv.setBackgroundColor(on ? Color.BLUE : Color.TRANSPARENT);
                iv.setAlpha(on ? 0.6f : 1f);
                return iv;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String p = paths.get(position);
                if (!selected.remove(p)) {
                    if (selected.size() >= limit) {
                        Toast.makeText(AlbumSelectActivity.this, "Limit is " + limit, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selected.add(p);
                }
                ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
            }
        });

        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.isEmpty()) {
                    setResult(RESULT_CANCELED);
                } else {
                    ArrayList<ImageItem> images = new ArrayList<>();
                    for (String p : selected) {
                        images.add(new ImageItem(p));
                    }
                    setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("images", images));
                }
                finish();
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    /** Collects .jpg/.jpeg/.png files below dir, sorted by name within each folder. */
    private void scan(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            String n = f.getName().toLowerCase();
            if (f.isDirectory()) {
                scan(f);
            } else if (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png")) {
                paths.add(f.getAbsolutePath());
            }
        }
    }

    /** Decodes a thumbnail no smaller than the cell, halving the size while possible. */
    private Bitmap decode(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        while (o.outWidth / (sample * 2) >= cell && o.outHeight / (sample * 2) >= cell) {
            sample *= 2;
        }
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, o);
    }
}
