/*
 * Checks VIVOAD's static calls, made the way the Unity game makes them, against the stubbed vivo
 * and Unity classes under Robolectric. Each test gets a fresh activity and first clears VIVOAD's
 * static instance and unityActivity, so no ad state carries over between tests. The helpers move
 * the main looper's simulated clock, so callbacks the stubs post with a delay run at exact times
 * and each reload can be pinned to a one-second window. Messages to the game are read back from
 * the log under the Unity tag, where the UnityPlayer stub writes them.
 */
package com.ixberia.vivoad;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import com.unity3d.player.UnityPlayer;
import com.vivo.unionsdk.open.VivoUnionSDK;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** What the Unity game asks of the plug-in, through VIVOAD's static calls as the game makes them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp")
public class VIVOADTest {
    private Activity activity;
    private ViewGroup content;

    @Before
    public void startGame() {
        // Cleared by reflection so each test starts as a game that has not called init, rather
        // than reusing a previous test's instance and activity.
        ReflectionHelpers.setStaticField(VIVOAD.class, "instance", null);
        ReflectionHelpers.setStaticField(VIVOAD.class, "unityActivity", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        UnityPlayer.currentActivity = activity;
    }

    private void initGranted(String appId) {
        VIVOAD.init("union-id", appId, "banner-id", "interstitial-id", "reward-id", "splash-id");
        shadowOf(activity).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        // Three seconds is when the plug-in checks the permissions again (see the
        // denied-permissions test); with them granted, every format is ready by then.
        pass(3000);
    }

    private static void pass(long ms) {
        // idleMainLooper moves the clock on by ms and runs every task due by then; pass(0) runs
        // only the tasks already due.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static boolean unityGot(String message) {
        // The UnityPlayer stub logs each message as Object.Method("message"), so this matches one
        // exact call to the game.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            if (item.msg.equals(message))
                return true;
        return false;
    }

    private static boolean allReady() {
        return VIVOAD.IsBannerLoadReady() && VIVOAD.IsInterstitialLoadReady() && VIVOAD.IsRewardAdReady();
    }

    private static boolean noneReady() {
        return !VIVOAD.IsBannerLoadReady() && !VIVOAD.IsInterstitialLoadReady() && !VIVOAD.IsRewardAdReady();
    }

    private View splashView() {
        // The splash stub adds its view last, with MATCH_PARENT both ways; once it is removed or
        // another view lies on top, this gives null.
        View top = content.getChildAt(content.getChildCount() - 1);
        ViewGroup.LayoutParams params = top.getLayoutParams();
        return params.width == ViewGroup.LayoutParams.MATCH_PARENT && params.height == ViewGroup.LayoutParams.MATCH_PARENT ? top : null;
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog still returns a dialog after it is dismissed, so without the isShowing
        // check a closed ad would count as shown.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void close(Dialog dialog) {
        dialog.dismiss();
        pass(0);
    }

    private static void watchVideoFor(long ms) {
        VIVOAD.showRewardAd();
        pass(ms);
        // With ms at or past the stub's 15000 ms LENGTH_MS, the close counts as after completion;
        // anything shorter is an early close.
        close(shownDialog());
    }

    @Test
    public void setUpLoadsEveryFormatUnderTheSplashAndKeepsTheScreenOn() {
        initGranted("app-id");

        assertTrue(allReady());
        assertTrue(splashView().isShown());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void bannerShowsAtTheBottomCentreAndHides() {
        initGranted("app-id");
        View banner = VIVOAD.getInstance().showbannerView;
        assertEquals(View.GONE, banner.getVisibility());

        VIVOAD.showBannerAd();
        pass(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Robolectric's default density is mdpi, so the w1080dp qualifier makes the screen 1080 px
        // wide and the banner spans all of it.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, params.gravity);
        assertEquals(1080, params.width);
        assertEquals(162, params.height);

        VIVOAD.hideBannerAd();
        pass(0);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void closedInterstitialTellsTheGameAndLoadsAgainAfterFiveSeconds() {
        initGranted("app-id");

        VIVOAD.showInterteristalAd();
        pass(0);
        close(shownDialog());

        assertTrue(unityGot("VIVOAdsMgr.InterstitialClose(\"\")"));
        assertFalse(VIVOAD.IsInterstitialLoadReady());
        pass(5000);
        assertTrue(VIVOAD.IsInterstitialLoadReady());
    }

    @Test
    public void videoWatchedToItsEndRewardsAndReloadsAfter51Seconds() {
        initGranted("app-id");

        watchVideoFor(15000);

        assertTrue(unityGot("VIVOAdsMgr.RewardCallBack(\"true\")"));
        // The reload lands between 50 and 51 s after the close: the video is not ready at 50 s and
        // is ready at 51 s.
        pass(50000);
        assertFalse(VIVOAD.IsRewardAdReady());
        pass(1000);
        assertTrue(VIVOAD.IsRewardAdReady());
    }

    @Test
    public void videoClosedEarlyGivesNoRewardAndReloadsAfterTenSeconds() {
        initGranted("app-id");

        watchVideoFor(5000);

        // An early close sends the game nothing at all, not even a close message.
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
        pass(9000);
        assertFalse(VIVOAD.IsRewardAdReady());
        pass(1000);
        assertTrue(VIVOAD.IsRewardAdReady());
    }

    @Test
    public void loadRewardAdLoadsAVideoOnDemand() {
        initGranted("app-id");
        watchVideoFor(5000);

        // Asked for during the 10 s wait, a video loads at once; pass(0) is enough because the
        // stub's fetch posts its success with no delay.
        VIVOAD.loadRewardAd();
        pass(0);
        assertTrue(VIVOAD.IsRewardAdReady());
    }

    @Test
    public void splashViewLeavesTheScreenOnceDismissed() {
        initGranted("app-id");
        View splash = splashView();

        // 5000 ms is the splash stub's SHOW_MS, after which the stub reports the splash dismissed
        // and the view is taken off the screen.
        pass(5000);
        assertNull(splash.getParent());
    }

    @Test
    public void exitFinishesTheGameOnlyWhenConfirmed() {
        // OnExit works without init; the dialog comes from the union SDK stub's exit.
        VIVOAD.OnExit();
        pass(0);
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        pass(0);
        assertFalse(activity.isFinishing());

        VIVOAD.OnExit();
        pass(0);
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyAppIdSetsUpOnlyTheUnionSdk() {
        // Counted before init, so the check below proves that an empty app ID adds no view at all,
        // not even the splash.
        int views = content.getChildCount();
        initGranted("");

        // The union SDK stub keeps the ID it got from initSdk, so this shows the union SDK was
        // still set up.
        assertEquals("union-id", ReflectionHelpers.getStaticField(VivoUnionSDK.class, "appId"));
        assertTrue(noneReady());
        assertEquals(views, content.getChildCount());
        VIVOAD.showInterteristalAd();
        VIVOAD.showRewardAd();
        pass(0);
        assertNull(shownDialog());
    }

    @Test
    public void deniedPermissionsAreAskedAgainAndEveryFormatLoadsOnceGranted() {
        VIVOAD.init("union-id", "app-id", "banner-id", "interstitial-id", "reward-id", "splash-id");
        ShadowActivity shadow = shadowOf(activity);
        // This is the request init makes at once; a different object after 3 s shows the plug-in
        // asked again, for both permissions.
        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();

        pass(3000);
        assertNotSame(first, shadow.getLastRequestedPermission());
        assertEquals(2, shadow.getLastRequestedPermission().requestedPermissions.length);
        assertTrue(noneReady());

        shadow.grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        pass(3000);
        assertTrue(allReady());
    }

    @Test
    public void withoutNetworkNothingShowsUntilEachRetryAfterFiveSeconds() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the stubs' fetch posts its failure instead, so no format becomes
        // ready.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        initGranted("app-id");
        View splash = splashView();

        assertTrue(noneReady());
        VIVOAD.showBannerAd();
        VIVOAD.showInterteristalAd();
        VIVOAD.showRewardAd();
        pass(0);
        assertEquals(View.GONE, VIVOAD.getInstance().showbannerView.getVisibility());
        assertNull(shownDialog());

        pass(3000);
        // By 6 s after init, the splash has reported no ad and its view is gone.
        assertNull(splash.getParent());
        int views = content.getChildCount();
        pass(5000);
        // The retries made during these 5 s add no views to the content.
        assertEquals(views, content.getChildCount());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        pass(1000);
        // The next retry falls 1 to 2 s after the network returns, on the 5 s retry cycle.
        assertTrue(noneReady());
        pass(1000);
        assertTrue(allReady());
    }
}
