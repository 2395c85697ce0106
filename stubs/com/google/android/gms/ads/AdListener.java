// Stand-in for Google Mobile Ads' ad listener (no registry serves that SDK).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
