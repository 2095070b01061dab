/*
 * Plays one scripted session against VIVOAD's static calls under Robolectric: init, banner shown
 * and hidden, an interstitial closed, a rewarded video watched to its end, and exit confirmed.
 * After each action the simulated main-looper clock is moved on so the callbacks the stubs post
 * can run. Then step prints the VIVOAD and Unity log lines written since the previous step;
 * nothing is asserted.
 */
package com.ixberia.vivoad;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import com.unity3d.player.UnityPlayer;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: plays the Unity game's part, and the player's, on a 1080x1920 screen, and prints what
 * the plug-in and the game's side logged at each step. Run: mvn -B -q test -Dtest=UnityGameExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp")
public class UnityGameExample {
    /**
     * Index into ShadowLog's list of the first entry not yet printed, so each step prints only the
     * lines its own action caused.
     */
    private int logsShown;

    @Test
    public void playTheGame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;

        VIVOAD.init("union-app-id", "app-id", "banner-id", "interstitial-id", "reward-id", "splash-id");
        // Granted after init: in the 3 s that follow, the plug-in checks the permissions again and
        // the ad formats load, as VIVOADTest's denied-permissions test shows.
        shadowOf(activity).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        passSeconds(3);
        step("init with every ID, permissions granted, 3 s later");
        System.out.println("IsBannerLoadReady " + VIVOAD.IsBannerLoadReady()
                + ", IsInterstitialLoadReady " + VIVOAD.IsInterstitialLoadReady()
                + ", IsRewardAdReady " + VIVOAD.IsRewardAdReady());

        VIVOAD.showBannerAd();
        passSeconds(0);
        step("showBannerAd");
        VIVOAD.hideBannerAd();
        passSeconds(0);
        step("hideBannerAd");

        VIVOAD.showInterteristalAd();
        passSeconds(0);
        ShadowDialog.getLatestDialog().dismiss();
        passSeconds(0);
        step("showInterteristalAd, then the player closes the ad");

        VIVOAD.showRewardAd();
        // 15 s is the stub video's LENGTH_MS, so completion fires while the dialog still shows,
        // and the dismiss below counts as a close after completion.
        passSeconds(15);
        ShadowDialog.getLatestDialog().dismiss();
        passSeconds(0);
        step("showRewardAd, the video plays to its end, then the player closes it");

        VIVOAD.OnExit();
        passSeconds(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        passSeconds(0);
        step("OnExit, then the player confirms");
        System.out.println("activity finishing: " + activity.isFinishing());
    }

    private static void passSeconds(int seconds) {
        // Moves Robolectric's clock on by that time and runs the tasks due by then; 0 s runs only
        // tasks already due, such as callbacks the stubs post with no delay.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** Prints the step, then what VIVOAD and the game's side logged since the last step. */
    private void step(String name) {
        System.out.println("== " + name);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem item : logs.subList(logsShown, logs.size()))
            if (item.tag.equals("---------VIVOAD-----------") || item.tag.equals("Unity"))
                System.out.println("   " + item.tag + ": " + item.msg);
        logsShown = logs.size();
    }
}
