package com.vivo.mobilead.model;

/** Stand-in for vivo's ad SDK: why an ad did not load, a code and a message. */
public class VivoAdError {
    private final int code;
    private final String message;

    public VivoAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
