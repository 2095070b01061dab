/*
 * The ad is a fixed placeholder dialog that showAd() opens even if load() never reported ready;
 * onAdClick is never called.
 */
package com.vivo.mobilead.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;

import com.vivo.mobilead.AdFetch;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

/** Stand-in for vivo's interstitial ad: fetched by load(), shown as a dialog the player dismisses. */
public class VivoInterstialAd {
    private final Activity activity;
    private final String posId;
    private final IAdListener listener;

    public VivoInterstialAd(Activity activity, String posId, IAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void load() {
        AdFetch.fetch(activity, listener::onAdReady,
                () -> listener.onAdFailed(new VivoAdError(1, "no network for interstitial " + posId)), 0);
    }

    public void showAd() {
        Dialog ad = new Dialog(activity);
        ad.setContentView(AdFetch.placeholder(activity, "AD", Color.rgb(120, 0, 160)));
        ad.setOnDismissListener(dialog -> listener.onAdClosed());
        ad.show();
        AdFetch.post(listener::onAdShow, 0);
    }
}
