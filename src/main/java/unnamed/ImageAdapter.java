/*
 * Backs a grid of saved pictures given as file paths, each shown as a square, centre-cropped image
 * a third of the screen wide. The adapter keeps the caller's list itself rather than a copy, so
 * after the caller changes it, notifyDataSetChanged is enough to show the new contents.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

/** Grid cells showing saved pictures; reads the very list it was given, so refills show up. */
public class ImageAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> paths;

    public ImageAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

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
        ImageView view = (ImageView) convertView;
        if (view == null) {
            // On a 1080 pixel wide screen each cell is 360 x 360.
            int size = context.getResources().getDisplayMetrics().widthPixels / 3;
            view = new ImageView(context);
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Recycled cells keep their size and scale type; only the picture is swapped.
        view.setImageURI(Uri.fromFile(new File(paths.get(position))));
        return view;
    }
}
