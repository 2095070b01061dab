package com.vivo.mobilead;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Part of the stand-ins for vivo's ad SDK, not a class of it: the one fetch that every ad format
 * shares, and the plain placeholder that stands for an ad's art. A fetch succeeds while the device
 * has a connected network; every listener call is posted to the main looper.
 */
public final class AdFetch {
    private AdFetch() {
    }

    /** Posts ready at once while a network is connected, else failed after failDelayMs. */
    public static void fetch(Context context, Runnable ready, Runnable failed, long failDelayMs) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        if (network != null && network.isConnected())
            post(ready, 0);
        else
            post(failed, failDelayMs);
    }

    public static void post(Runnable call, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(call, delayMs);
    }

    /** A solid colour with a word on it, in white. */
    public static View placeholder(Context context, String word, int colour) {
        TextView view = new TextView(context);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(colour);
        return view;
    }
}
