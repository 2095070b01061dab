package com.vivo.ad.model;

import com.vivo.mobilead.model.VivoAdError;

/** Stand-in for vivo's ad SDK: why no splash ad came, a code and a message. */
public class AdError extends VivoAdError {
    public AdError(int code, String message) {
        super(code, message);
    }
}
