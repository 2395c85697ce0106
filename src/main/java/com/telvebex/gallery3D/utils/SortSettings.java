package com.telvebex.gallery3D.utils;

import android.content.Context;

/**
 * Enabled while ads are shown, that is while the ad-free flag is not set.
 */
public class SortSettings {
    Context context;

    public SortSettings(Context context) {
        this.context = context;
    }

    /**
     * The flag reads false when absent, so this is enabled by default.
     */
    public boolean isEnabled() {
        return !AdVisibilityHelper.getBoolean(context, AppConstants.ADS_REMOVED_KEY);
    }
}
