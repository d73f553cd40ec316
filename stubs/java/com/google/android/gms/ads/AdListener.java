// Stand-in for Google Mobile Ads' AdListener: ad life-cycle callbacks, no-ops to override.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
