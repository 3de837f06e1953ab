// Stand-in for the StartApp SDK (not served): interstitial that never shows anything.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd {
    public StartAppAd(Context context) {
    }

    /** Shows nothing and calls no listener method. */
    public void showAd(AdDisplayListener listener) {
    }
}
