// Stand-in for Google Mobile Ads' banner view (no registry serves that SDK). No ad ever loads:
// the view stays empty and its listener is never told of a load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The SDK requests a banner here. This stub does nothing.
     */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }
}
