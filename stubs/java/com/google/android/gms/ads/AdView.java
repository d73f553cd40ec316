// Stand-in for Google Mobile Ads' AdView: a banner slot in a layout that, with no ad network, stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Asks for a banner; none arrives, so the view shows nothing. */
    public void loadAd(AdRequest request) {
    }
}
