// Stand-in for Google Mobile Ads' VideoController: only named as a field type.
package com.google.android.gms.ads;

public final class VideoController {
}
