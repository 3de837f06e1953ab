// Stand-in for the StartApp SDK (not served): one native ad (none are ever produced).
package unnamed;

public class NativeAd {
}
