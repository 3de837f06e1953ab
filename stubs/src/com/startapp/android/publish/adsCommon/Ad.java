// Stand-in for the StartApp SDK (not served): base type of an ad passed to listeners.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
