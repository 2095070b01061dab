package com.vivo.ad.video;

/** Stand-in for vivo's ad SDK: what a rewarded video tells its owner. */
public interface VideoAdListener {
    void onVideoStart();

    void onVideoError(String error);

    void onVideoCompletion();

    void onVideoCloseAfterComplete();

    void onVideoClose(int playTime);

    void onNetError(String error);

    void onAdLoad(VideoADResponse response);

    void onAdFailed(String error);

    void onFrequency();
}
