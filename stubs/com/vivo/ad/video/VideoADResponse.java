/*
 * The video only counts as complete if its dialog is still showing after the fixed LENGTH_MS;
 * onVideoClose gets whole seconds shown.
 */
package com.vivo.ad.video;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.SystemClock;

import com.vivo.mobilead.AdFetch;

/**
 * Stand-in for a loaded vivo rewarded video: played as a dialog the player dismisses; the video
 * completes once LENGTH_MS has passed while it shows.
 */
public class VideoADResponse {
    static final long LENGTH_MS = 15000;
    private final VideoAdListener listener;
    private boolean completed;

    VideoADResponse(VideoAdListener listener) {
        this.listener = listener;
    }

    public void playVideoAD(Activity activity) {
        final long startedAt = SystemClock.uptimeMillis();
        final Dialog video = new Dialog(activity);
        video.setContentView(AdFetch.placeholder(activity, "VIDEO", Color.rgb(0, 90, 170)));
        video.setOnDismissListener(dialog -> {
            if (completed)
                listener.onVideoCloseAfterComplete();
            else
                listener.onVideoClose((int) ((SystemClock.uptimeMillis() - startedAt) / 1000));
        });
        video.show();
        AdFetch.post(listener::onVideoStart, 0);
        AdFetch.post(() -> {
            if (video.isShowing()) {
                completed = true;
                listener.onVideoCompletion();
            }
        }, LENGTH_MS);
    }
}
