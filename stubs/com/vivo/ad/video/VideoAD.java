package com.vivo.ad.video;

import android.app.Activity;

import com.vivo.mobilead.AdFetch;

/** Stand-in for vivo's rewarded video: loadAd() fetches a video, handed on as a VideoADResponse. */
public class VideoAD {
    private final Activity activity;
    private final String posId;
    private final VideoAdListener listener;

    public VideoAD(Activity activity, String posId, VideoAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        AdFetch.fetch(activity, () -> listener.onAdLoad(new VideoADResponse(listener)),
                () -> listener.onAdFailed("no network for video " + posId), 0);
    }
}
