/*
 * Bridges a Unity game to the vivo ad and union SDKs: static entry points called from Unity post
 * work to the UI thread, where a lazily created singleton loads, shows and hides banner,
 * interstitial, rewarded-video and splash ads. init() must run first; it stores the code IDs and
 * then runs Init(), which sets up the union SDK and requests permissions before initSdk() creates
 * each ad. Each ad keeps its loaded state in instance flags that the SDK listeners update and that
 * Unity polls through static getters. Closes and rewards are reported back to Unity with
 * UnitySendMessage, and failed loads retry on timers.
 */
package com.ixberia.vivoad;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;
import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashADListener;
import com.vivo.ad.video.VideoAD;
import com.vivo.ad.video.VideoADResponse;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.interstitial.VivoInterstialAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * All state lives in the single instance returned by getInstance(), except the activity and the
 * code IDs, which are static so init() can set them before any instance exists.
 */
public class VIVOAD {

    private static final String LOGTAG = "---------VIVOAD-----------";
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    private static VIVOAD instance = null;
    static Activity unityActivity = null;

    /**
     * Set only by init(); each ad type is skipped at setup when its ID is null or empty.
     */
    static private String UnionAppId;
    static private String APPId;
    static private String BannerCodeID;
    static private String RewardVideoCodeID;
    static private String InterstitialCodeID;
    static private String SplashID;
    static private String CubeCodeID;

    /**
     * Written by SDK listeners and read through static getters that Unity may call off the UI
     * thread, hence volatile on the flags read that way.
     */
    private volatile boolean isBannerLoadReady = false;
    /**
     * Set by ShowBannerAd and HideBannerAd to track whether the banner was last shown or hidden.
     */
    private boolean isHidedBannerAD = true;
    private volatile boolean isInterstitialLoadReady = false;
    private volatile boolean isVideoLoadReady = false;
    private boolean isCubeLoadReady = false;
    private boolean CubeAdReadyShow = false;
    /**
     * Rebuilt on each checkAndRequestPermissions call to hold only the permissions still denied.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<String>();

    /**
     * Pixel size of the display, filled by Init() and used to size the banner and cube layouts.
     */
    private int ScreenW = 0;
    private int ScreenH = 0;
    /**
     * Set by initSdk() once ads start loading; the delayed permission check reads it.
     */
    private boolean isInitSdk = false;


    private VivoBannerAd      mBannerAd = null;
    View showbannerView = null;


    private VivoInterstialAd mInterstitialAd = null;

    VideoAD mVideoAD = null;
    /**
     * Holds the last loaded reward video; null means nothing playable, whatever isVideoLoadReady
     * says.
     */
    volatile VideoADResponse mAdResponse = null;

    VivoSplashAd vivoSplashAd = null;



    View cubeView = null;

    private FrameLayout.LayoutParams cubeLayout;
    private FrameLayout.LayoutParams bannerAdLayout;

    /**
     * Resolves the Unity activity once through reflection on UnityPlayer's static currentActivity
     * field and caches it. Any lookup error is swallowed, so the result is null until that field
     * is set.
     */
    static Activity getActivity()
    {
        if(unityActivity == null)
        {

            try {
                Class<?> classtype = Class.forName("com.unity3d.player.UnityPlayer");
                unityActivity = (Activity)classtype.getDeclaredField("currentActivity").get(classtype);
            }
            catch (ClassNotFoundException e) {}
            catch (IllegalAccessException e) {}
            catch (NoSuchFieldException e) {}
        }

        return unityActivity;
    }


    /**
     * Created on first use; synchronized, as the game's thread and the UI thread both call it.
     */
    public static synchronized VIVOAD getInstance() {
        if (instance == null) {
            instance = new VIVOAD();
        }
        return instance;
    }


    /**
     * Stores the code IDs on the calling thread, then posts Init() to the UI thread, so the IDs
     * are in place before any ad is created.
     */
    public static void init(String AdUnionAppId,String AdappID,String Banner,String Interstitial,String Reward,String AdSplashID)
    {
        getActivity();
        UnionAppId = AdUnionAppId;
        APPId = AdappID;
        BannerCodeID = Banner;
        InterstitialCodeID = Interstitial;
        RewardVideoCodeID = Reward;
        SplashID = AdSplashID;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().Init();
            }
        });
    }

    /**
     * Runs on the UI thread. It needs unityActivity to be set already, which init() does by
     * calling getActivity() first.
     */
    public  void Init()
    {
        // Keeps the screen on while the game runs.
        unityActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DisplayMetrics  displayMetrics = unityActivity.getResources().getDisplayMetrics();
        ScreenH = displayMetrics.heightPixels;
        ScreenW = displayMetrics.widthPixels;

        // The union SDK is set up here with the union app ID, before and apart from the ad SDK,
        // which waits for permissions in initSdk().
        VivoUnionSDK.initSdk(unityActivity, UnionAppId, false);
        Log.i(LOGTAG,"联盟初始化!---"+UnionAppId);
        // Runtime permissions exist only from API 23; earlier versions grant them at install, so
        // ads start at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            checkAndRequestPermissions();
        else
            initSdk();
    }

    /**
     * Asks for phone-state and storage permissions that are not yet granted and starts the ads
     * when none are missing. When a request is made, it also polls after 3000 ms, because the
     * result callback is not handled in this class.
     */
    @SuppressLint("NewApi")
    private void checkAndRequestPermissions(){
        mNeedRequestPMSList.clear();
        if(unityActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }

        if(unityActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if(mNeedRequestPMSList.size() == 0){
            initSdk();
        }else{
            String[] permissions = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(permissions);
            // The 3000 ms check starts the ads once both permissions are granted and the SDK is
            // not yet started; otherwise it re-runs this method, which asks again for whatever is
            // still denied and schedules another check.
            unityActivity.requestPermissions(permissions, REQUEST_PERMISSIONS_CODE);

            // 处理延时未调用onRequestPermissionsResult()返回
            new Handler().postDelayed(new Runnable() {

                @Override

                public void run() {
                    if (hasNecessaryPMSGranted() && !isInitSdk) {
                        initSdk();
                    } else {
                        checkAndRequestPermissions();
                    }

                }
            }, 3000);
        }
    }


    /**
     * True only when both the phone-state and the storage permission are granted.
     */
    @SuppressLint("NewApi")
    private boolean hasNecessaryPMSGranted(){
        return unityActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && unityActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void initSdk()
    {
        // Without an ad app ID no ad is created at all, even if unit IDs were given.
        if(APPId!=null && APPId.length()>0)
        {
            // Set before loading begins so a pending permission check does not take the first
            // branch again.
            isInitSdk = true;
            VivoAdManager.getInstance().init(unityActivity, APPId);
            Log.i(LOGTAG,"AD初始化");

            // Must come before InitBannerAD, which attaches the banner with bannerAdLayout.
            InitBannerViewCubeView();

            InitBannerAD();
            InitInterstitialAD();
            LoadCubeAD();
            LoadRewardAd();
            LoadSplashAd();
        }
        else
        {
            Log.i(LOGTAG,"跳过AD初始化");
        }
    }

    /**
     * Derives the banner and cube sizes from the shorter screen side, so they fit in either
     * orientation.
     */
    private void InitBannerViewCubeView()
    {
        int minsize = Math.min(ScreenW,ScreenH);//获取最小的边

        // The banner is laid out as 600 by 90 units scaled to the shorter side; for a 1080x1920
        // display, minsize is 1080, scale is 1.8, and the banner is 1080 by 162 pixels, centred at
        // the bottom.
        float scale = minsize/600.f;

        bannerAdLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerAdLayout.gravity = Gravity.BOTTOM | Gravity.CENTER;
        bannerAdLayout.width = (int)(600.f * scale);
        bannerAdLayout.height = (int)(90.f*scale);

        //cube 尺寸
        int cubeW = (int)((minsize - minsize * 0.2f) / 600.f * 600.f);
        // cubeW above is 80% of the shorter side, since the divide and multiply by 600 cancel out;
        // for 1080 that gives a centred 864 by 864 square.
        cubeLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cubeLayout.gravity = Gravity.CENTER;
        cubeLayout.width = cubeLayout.height = cubeW;
    }

    private void InitBannerAD()
    {
        if(BannerCodeID!=null && BannerCodeID.length()>0)
        {
            Log.i(LOGTAG,"vivo- 加载Banner广告");
            // On ready, showbannerView is switched to the ad's current view. On failure a whole
            // new VivoBannerAd is created after 5000 ms, and the failed ad's view is taken off.
            mBannerAd = new VivoBannerAd(unityActivity, BannerCodeID, new IAdListener() {

                @Override
                public void onAdReady() {
                    Log.i(LOGTAG,"vivo-Banner加载成功!");
                    isBannerLoadReady = true;
                    // The SDK may replace its view on reload, so the shown view is updated to the
                    // current one.
                    showbannerView = mBannerAd.getAdView();
                }

                @Override
                public void onAdShow() {
                }

                @Override
                public void onAdClick() {
                }

                @Override
                public void onAdFailed(VivoAdError errorMsg) {

                    Log.i(LOGTAG,"vivo-Banner加载失败! code:"+errorMsg);
                    // The Handler binds to the looper of the thread that creates it, so the retry
                    // runs there after 5000 ms.
                    new Handler().postDelayed(new Runnable() {

                        @Override

                        public void run() {
                            // Detaching the old view stops a stale banner from staying in the
                            // layout once the new ad adds its own view.
                            if(showbannerView!=null && showbannerView.getParent()!=null)
                                ((ViewGroup)showbannerView.getParent()).removeView(showbannerView);
                            InitBannerAD();
                        }
                    }, 5000);
                }

                @Override
                public void onAdClosed() {
                }
            });

            // Shows a close button and asks the SDK to refresh the banner every 30 seconds.
            mBannerAd.setShowClose(true);
            mBannerAd.setRefresh(30);

            // The view is attached at once but kept GONE, so it takes no space until ShowBannerAd
            // makes it visible.
            View adview = mBannerAd.getAdView();
            if(adview!=null) {
                unityActivity.addContentView(adview, bannerAdLayout);
                showbannerView = adview;

                showbannerView.setVisibility(View.GONE);
            }
        }
        else
        {
            Log.i(LOGTAG,"没有横幅广告ID");
        }
    }


    private void ShowBannerAd() {
        // Does nothing until onAdReady has fired at least once; calls before that are dropped, not
        // queued.
        if(isBannerLoadReady)
        {
            if(mBannerAd == null) return;
            View adview = mBannerAd.getAdView();
            if(adview==null) return;

            // A view already attached is only made visible; a different view from the ad is added
            // to the content with the banner layout and recorded, so hiding hides it.
            if(showbannerView == adview){
                adview.setVisibility(View.VISIBLE);

            }else{
                unityActivity.addContentView(adview, bannerAdLayout);
                showbannerView = adview;
                adview.setVisibility(View.VISIBLE);
            }

            Log.i(LOGTAG,"显示Vivo-Banner广告 add");
            isHidedBannerAD = false;
        }
    }


    private void HideBannerAd() {
        // Hiding only changes visibility, keeping the view attached so the next show can reuse it.
        if(isBannerLoadReady)
        {
            if(showbannerView!=null)
                showbannerView.setVisibility(View.GONE);

            isHidedBannerAD = true;
            Log.i(LOGTAG,"隐藏Vivo-Banner广告");
        }
    }

    //插页广告
    public void InitInterstitialAD() {
        // Each call builds a new VivoInterstialAd, replacing the previous one, and loads it.
        if (InterstitialCodeID != null && InterstitialCodeID.length() > 0) {
            Log.i(LOGTAG,"Vivo-加载插页广告");
            mInterstitialAd = new VivoInterstialAd(unityActivity, InterstitialCodeID, new IAdListener(){

                @Override
                public void onAdReady() {
                    isInterstitialLoadReady = true;
                    Log.i(LOGTAG,"Vivo-插页广告加载成功!  ");
                }
                @Override
                public void onAdShow() {
                }
                @Override
                public void onAdClick() {

                }
                @Override
                public void onAdFailed(VivoAdError adError) {
                    Log.i(LOGTAG,"Vivo-插页广告加载失败!  "+adError);
                    isInterstitialLoadReady = false;
                    // A failed load builds a whole new ad object after 5000 ms instead of calling
                    // load() again.
                    new Handler().postDelayed(new Runnable() {

                        @Override

                        public void run() {
                            InitInterstitialAD();
                        }
                    }, 5000);
                }
                @Override
                public void onAdClosed() {

                    // Tells the Unity object VIVOAdsMgr that the interstitial closed; it then
                    // reloads the same ad after 5000 ms and is not ready in the meantime.
                    UnityPlayer.UnitySendMessage("VIVOAdsMgr", "InterstitialClose", "");
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mInterstitialAd.load();
                        }
                    }, 5000);
                    isInterstitialLoadReady = false;
                }
            });
            mInterstitialAd.load();
        } else {
            Log.i(LOGTAG,"Vivo-没有插页广告ID");
        }
    }

    private  void ShowInterstitialAD()
    {
        // Calls made before an interstitial has loaded, or while one is reloading, are ignored.
        if(isInterstitialLoadReady) {
            if(mInterstitialAd != null)
                mInterstitialAd.showAd();
        }
    }

    /////-----------激励视频---
    private void LoadRewardAd()
    {
        if(RewardVideoCodeID!=null && RewardVideoCodeID.length()>0)
        {
            Log.i(LOGTAG,"激励加载中");

            // Loading is retried through mVideoAD.loadAd() on the same VideoAD object. Delays
            // differ by outcome: 5000 ms after an error or failed load, 10000 ms after an early
            // close, and 51000 ms after a completed view.
            mVideoAD = new VideoAD(unityActivity, RewardVideoCodeID, new VideoAdListener() {
                @Override
                public void onVideoStart() {
                    Log.i(LOGTAG,"Vivo-激励视频 onVideoStart");
                }

                @Override
                public void onVideoError(String err) {
                    Log.i(LOGTAG,"Vivo-激励视频 onVideoError:"+err);
                    isVideoLoadReady = false;
                    new Handler().postDelayed(new Runnable() {

                        @Override

                        public void run() {
                            mVideoAD.loadAd();
                        }
                    }, 5000);
                }

                @Override
                public void onVideoCompletion() {
                    // A finished video cannot be played again, so the response is dropped when it
                    // completes.
                    mAdResponse=null;
                }

                @Override
                public void onVideoCloseAfterComplete() {
                    // Only a close after completion grants the reward; an early close through
                    // onVideoClose sends nothing to Unity.
                    UnityPlayer.UnitySendMessage("VIVOAdsMgr", "RewardCallBack", "true");//发送回调到Unity

                    isVideoLoadReady = false;
                    mAdResponse = null;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mVideoAD.loadAd();
                        }
                    }, 51000);
                }

                @Override
                public void onVideoClose(int playTime) {
                    isVideoLoadReady = false;
                    mAdResponse=null;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mVideoAD.loadAd();
                        }
                    }, 10000);
                }

                @Override
                public void onNetError(String err) {
                    Log.i(LOGTAG,"Vivo-激励视频 onNetError:"+err);
                }

                @Override
                public void onAdLoad(VideoADResponse videoADResponse) {
                    Log.i(LOGTAG,"Vivo-激励视频加载成功");
                    // Store the response before setting the flag, so a reader that sees the flag
                    // true also finds a response.
                    mAdResponse = videoADResponse;
                    isVideoLoadReady = true;
                }

                @Override
                public void onAdFailed(String err) {
                    Log.i(LOGTAG,"Vivo-激励视频加载失败");
                    isVideoLoadReady = false;
                    new Handler().postDelayed(new Runnable() {

                        @Override

                        public void run() {
                            mVideoAD.loadAd();
                        }
                    }, 5000);
                }

                @Override
                public void onFrequency() {
                }
            });
            // A load starts right away; later loads come only from the listener's retry timers.
            mVideoAD.loadAd();

        }
        else
        {
            Log.i(LOGTAG,"没有激励视频广告ID");
        }
    }
    private void ShowReward()
    {
        // Both the flag and a stored response are needed; a request made while nothing is loaded
        // is dropped.
        if(isVideoLoadReady)
        {
            if(mAdResponse != null) {
                mAdResponse.playVideoAD(unityActivity);
            }
        }
    }

    public boolean IsRewardReady() {
        // Ready only when a load has succeeded and the video has not since completed, closed or
        // failed.
        if( mAdResponse == null || isVideoLoadReady==false ){
            return false ;
        }
        return true ;
    }

    /////-----------开屏广告
    private void LoadSplashAd()
    {
        if(SplashID!=null && SplashID.length()>0)
        {

            // The splash ad waits at most 3000 ms for an ad, with placeholder title and
            // description strings.
            SplashAdParams.Builder builder = new SplashAdParams.Builder();
            builder.setFetchTimeout(3000);
            builder.setTitle(" ");
            builder.setDesc("  ");
            vivoSplashAd = new VivoSplashAd(unityActivity, SplashID, new SplashADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    Log.i(LOGTAG,"Vivo-开屏广告失败!");
                    // The splash view is removed both when no ad arrives and when the ad is
                    // dismissed, so the game is shown either way.
                    vivoSplashAd.removeSplashView();
                }

                @Override
                public void onADPresent() {
                }

                @Override
                public void onADClicked() {
                }

                @Override
                public void onADDismissed() {
                    vivoSplashAd.removeSplashView();
                }
            }, builder.build());
        }
    }


    ///--------方形广告--------
    private void LoadCubeAD() {

        // Only logs; no cube ad is requested here, so isCubeLoadReady stays false and ShowCubeAD
        // does nothing.
        if(CubeCodeID!=null && CubeCodeID.length()>0) {
            Log.i(LOGTAG,"Vivo-加载方形广告");
        }
    }

    private void ShowCubeAD() {
        if (isCubeLoadReady && !CubeAdReadyShow) {
            Log.i(LOGTAG,"Vivo-显示方形广告");
        }
    }


    private void HideCubeAD() {
        // Also clears CubeAdReadyShow so a later ShowCubeAD passes its check again.
        if(cubeView!=null)
            cubeView.setVisibility(View.GONE);
        CubeAdReadyShow = false;
        Log.i(LOGTAG,"Vivo-隐藏方形广告");
    }


    /**
     * Like the other static entry points below, it posts work to the UI thread, since the ad views
     * must be changed there and Unity calls from its own thread.
     */
    public static void showBannerAd() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().ShowBannerAd();
            }
        });
    }

    public static void hideBannerAd() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().HideBannerAd();
            }
        });
    }


    public static void loadRewardAd() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().LoadRewardAd();
            }
        });
    }

    public static void  showRewardAd() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().ShowReward();
            }
        });
    }


    public static void showInterteristalAd() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().ShowInterstitialAD();
            }
        });
    }

    public static void showCubeAd() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().ShowCubeAD();
            }
        });
    }

    public static void hideCubeAd() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().HideCubeAD();
            }
        });
    }

    /**
     * Shows the union SDK's exit dialog on the UI thread; confirming finishes the Unity activity,
     * cancelling leaves the game running.
     */
    public static void OnExit()
    {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VivoUnionSDK.exit(unityActivity, new VivoExitCallback() {
                    @Override
                    public void onExitConfirm() {
                        unityActivity.finish();
                    }

                    @Override
                    public void onExitCancel() {
                    }
                });
            }
        });

    }

    /**
     * Unlike the other static entry points, this reads state directly on the calling thread,
     * relying on the volatile fields for a current value.
     */
    public static boolean IsRewardAdReady(){
        if( getInstance().IsRewardReady() == true){
            return true;
        }
        return false;
    }

    /////---------------变量
    public static boolean IsBannerLoadReady() {
        return getInstance().isBannerLoadReady;
    }

    public static boolean IsInterstitialLoadReady() {
        return getInstance().isInterstitialLoadReady;
    }

    /**
     * Both of these return false whatever the ad state is, and showFullScreenVideoAd has no body.
     */
    public static boolean IsCubeAdLoadReady() {
        return false;
    }

    public static boolean IsFullScreenVideoAdReady() {
        return false;
    }

    public static void  showFullScreenVideoAd() {
    }

}
