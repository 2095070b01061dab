package com.vivo.mobilead.manager;

import android.content.Context;

/** Stand-in for vivo's ad SDK: set up with the media ID, which it keeps. */
public class VivoAdManager {
    private static final VivoAdManager instance = new VivoAdManager();
    private String mediaId;

    public static VivoAdManager getInstance() {
        return instance;
    }

    public void init(Context context, String mediaId) {
        this.mediaId = mediaId;
    }
}
