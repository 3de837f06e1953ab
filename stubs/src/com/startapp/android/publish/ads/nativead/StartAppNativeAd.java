// Stand-in for the StartApp SDK (not served): serves no ads; every load fails, reported later on the main looper.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.Ad;

import java.util.ArrayList;

import unnamed.NativeAd;
import unnamed.NativeAdEventListener;

public class StartAppNativeAd extends Ad {
    private final ArrayList<NativeAd> ads = new ArrayList<>();

    public StartAppNativeAd(Context context) {
    }

    /** Posts onFailedToReceiveAd to the listener: there is no ad network. */
    public void loadAd(NativeAdPreferences prefs, final NativeAdEventListener listener) {
        ads.clear();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailedToReceiveAd(StartAppNativeAd.this);
                }
            }
        });
    }

    /** The loaded ads: always empty. */
    public ArrayList<NativeAd> getNativeAds() {
        return ads;
    }
}
