// Stand-in for the StartApp SDK (not served): native-ad load callbacks.
package unnamed;

import com.startapp.android.publish.adsCommon.Ad;

public interface NativeAdEventListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
