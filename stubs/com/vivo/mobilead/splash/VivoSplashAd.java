package com.vivo.mobilead.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashADListener;
import com.vivo.mobilead.AdFetch;

/**
 * Stand-in for vivo's splash ad: covers the activity's content at once and fetches; a present ad
 * is dismissed after SHOW_MS, no ad is told once the fetch timeout has passed.
 */
public class VivoSplashAd {
    static final long SHOW_MS = 5000;
    private final View splashView;

    public VivoSplashAd(Activity activity, String posId, final SplashADListener listener, SplashAdParams params) {
        splashView = AdFetch.placeholder(activity, params.title + "AD" + params.desc, Color.rgb(0, 120, 60));
        activity.addContentView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AdFetch.fetch(activity, () -> {
            listener.onADPresent();
            AdFetch.post(listener::onADDismissed, SHOW_MS);
        }, () -> listener.onNoAD(new AdError(1, "no network for splash " + posId)), params.fetchTimeout);
    }

    public void removeSplashView() {
        ViewGroup parent = (ViewGroup) splashView.getParent();
        if (parent != null)
            parent.removeView(splashView);
    }
}
