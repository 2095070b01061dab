/*
 * The banner is a fixed placeholder; showClose and the refresh seconds are only stored, so nothing
 * closes or refreshes it.
 */
package com.vivo.mobilead.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.vivo.mobilead.AdFetch;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

/** Stand-in for vivo's banner ad: its view is made at once, then the ad is fetched. */
public class VivoBannerAd {
    private final View adView;
    private boolean showClose;
    private int refreshSeconds;

    public VivoBannerAd(Activity activity, String posId, final IAdListener listener) {
        adView = AdFetch.placeholder(activity, "AD", Color.rgb(200, 90, 0));
        AdFetch.fetch(activity, listener::onAdReady,
                () -> listener.onAdFailed(new VivoAdError(1, "no network for banner " + posId)), 0);
    }

    public View getAdView() {
        return adView;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public void setRefresh(int seconds) {
        refreshSeconds = seconds;
    }
}
