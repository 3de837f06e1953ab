// Stand-in for the StartApp SDK (not served): SDK initialisation, a no-op.
package unnamed;

import android.content.Context;

public final class AdManager {
    private AdManager() {
    }

    public static void init(Context context, String appId, boolean returnAds) {
    }
}
