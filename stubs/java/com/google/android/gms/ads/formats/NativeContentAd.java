// Stand-in for Google Mobile Ads' NativeContentAd: only named in instanceof checks.
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd {
}
