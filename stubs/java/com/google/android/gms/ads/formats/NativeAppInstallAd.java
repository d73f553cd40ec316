// Stand-in for Google Mobile Ads' NativeAppInstallAd: only named in instanceof checks.
package com.google.android.gms.ads.formats;

public abstract class NativeAppInstallAd {
}
