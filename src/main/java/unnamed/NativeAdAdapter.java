/*
 * Shows a list of NativeAd objects in a grid, one TextView per ad holding the ad's string form.
 * The adapter keeps the caller's list rather than a copy, so changes to it show after
 * notifyDataSetChanged.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** Grid cells for native ads, each shown as its text. */
public class NativeAdAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<NativeAd> ads;

    public NativeAdAdapter(Activity activity, ArrayList<NativeAd> ads) {
        this.activity = activity;
        this.ads = ads;
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public Object getItem(int position) {
        return ads.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView == null ? new TextView(activity) : (TextView) convertView;
        // String.valueOf gives "null" for a null entry instead of throwing.
        view.setText(String.valueOf(ads.get(position)));
        return view;
    }
}
