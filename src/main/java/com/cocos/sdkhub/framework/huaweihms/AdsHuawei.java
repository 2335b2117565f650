/*
 * Connects a host plugin framework's ads interface to the HMS Ads SDK for interstitial, reward,
 * banner and native ads. Callers pass string tables keyed by adType and adId. preloadAds creates
 * and loads interstitial or reward ads, showAds displays them or builds and attaches banner and
 * native views, and hideAds takes banner and native views down again. Every SDK callback and
 * caught error becomes a JSON or plain-text message with an integer code, handed through AdsResult
 * to AdsWrapper. The curId, curType and adsStateInfo fields are shared by all these paths and
 * listeners, and view work is posted through PluginWrapper.runOnMainThread.
 */
package com.cocos.sdkhub.framework.huaweihms;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cocos.sdkhub.framework.PluginHelper;
import com.cocos.sdkhub.framework.PluginWrapper;
import com.cocos.sdkhub.framework.ifs.InterfaceAds;
import com.cocos.sdkhub.framework.wrapper.AdsWrapper;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.AudioFocusType;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.InterstitialAd;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.hms.ads.VideoOperator;
import com.huawei.hms.ads.banner.BannerView;
import com.huawei.hms.ads.nativead.NativeAdConfiguration;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.huawei.hms.ads.nativead.NativeView;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.huawei.hms.ads.reward.RewardVerifyConfig;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Interstitial and reward ads must go through preloadAds before showAds can display them. Banner
 * and native ads are loaded and shown within one showAds call. preloadAds refuses Banner with code
 * 12 and does nothing at all for Native.
 */
public class AdsHuawei implements InterfaceAds {

    // 插件基本参数
    private final static String PLUGIN_VERSION = "1.2.5_ads-lite13.4.45.302_ads-identifier3.4.39.302";
    /**
     * getPluginId returns this constant as it is, and the version, name and SDK getters likewise
     * return their constants unchanged.
     */
    private final static String PLUGIN_ID = "AdsHuawei";
    private final static String PLUGIN_NAME = "Huawei HMS Core SDK";
    /**
     * LogD and LogE use this tag for every message this plugin writes.
     */
    private final static String LOG_TAG = "HuaweiAds";
    private final static String SDK_VERSION = "ads-lite13.4.45.302_ads-identifier3.4.39.302";

    private final Context mContext;
    /**
     * The constructor sets this to this instance, and AdsResult passes it as the source of every
     * AdsWrapper.onAdsResult call.
     */
    private final InterfaceAds mAdapter;//同接口内容相同，用于传递给AdsWrapper
    /**
     * Stays null until the first event that fills it. Each open, shown, failure or reward event
     * replaces it with a new table holding id and type, and a granted reward also adds profit.
     */
    Hashtable<String, String> adsStateInfo = null;

    /**
     * Each Interstitial preload replaces this. showAds shows it only once isLoaded returns true.
     */
    private InterstitialAd interstitialAd;
    private RewardAd rewardAd;
    /**
     * Only one banner is kept: showAds and hideAds destroy and detach the previous view before
     * replacing or clearing this field, and both do so inside main-thread tasks.
     */
    private BannerView bannerView;
    /**
     * Assigned in the native loaded callback, which first destroys any earlier native view.
     * hideAds sets it back to null.
     */
    private NativeView nativeView;

    /**
     * Every showAds call overwrites these, and asynchronous callbacks read them later. A callback
     * therefore reports the id and type from the most recent showAds, even for the interstitial
     * listener during a preload. Both start as empty strings.
     */
    String curId = "";
    String curType = "";
    /**
     * Rebuilt for each banner or native view, always with WRAP_CONTENT for width and height.
     */
    private FrameLayout.LayoutParams bannerLayoutParams = null;
    private FrameLayout.LayoutParams nativeLayoutParams = null;

    /**
     * The context is cast to Activity to show interstitial and reward ads and to call
     * addContentView, so those paths need an Activity here.
     */
    public AdsHuawei(Context context) {
        mContext = context;
        mAdapter = this;
    }

    /**
     * Every JSON report starts from the base map ret, which always holds type. Interstitial and
     * Reward show a preloaded ad directly. Banner and Native post their work to the main thread
     * and report through listeners, so returning normally does not mean an ad is visible.
     */
    @Override
    public void showAds(Hashtable<String, String> hashtable) {
        LogD("showAds(" + hashtable.toString() + ")invoked!");
        try {
            // Without adType, curType is null and the Hashtable put below throws
            // NullPointerException. The catch turns that into code 13 with a plain-text message
            // rather than JSON.
            curId = hashtable.get("adId");
            curType = hashtable.get("adType");
            LogD("params, adType = " + curType + " adId = " + curId);
            Map<String, String> ret = new Hashtable<>();
            ret.put("type", curType);
            switch (curType) {
                case "Interstitial":
                    // Code 13 is reported both when no interstitial was ever preloaded and when
                    // its load has not finished or has failed. Either way, adsStateInfo is
                    // refreshed.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        // Events of this show arrive through interAdListener, which was attached
                        // at preload time, so nothing more is registered here.
                        interstitialAd.show((Activity) mContext);
                    } else {
                        ret.put("msg", "showAds, show Interstitial Ads Error");
                        JSONObject jsonObject = new JSONObject(ret);
                        adsStateInfo = new Hashtable<>();
                        adsStateInfo.put("id", curId);
                        adsStateInfo.put("type", curType);
                        AdsResult(13, jsonObject.toString());
                        LogD("showAds, show Interstitial Ads Error");
                    }
                    break;
                case "Reward":
                    // As in the interstitial branch, a reward never preloaded or not yet loaded is
                    // reported as code 14.
                    if (rewardAd != null && rewardAd.isLoaded()) {
                        rewardAd.show((Activity) mContext, new RewardAdStatusListener() {
                            // This show reports code 1 on open, 13 on a failure to show (with the
                            // SDK return code), 2 on close and 8 when the reward is granted.
                            @Override
                            public void onRewardAdOpened() {
                                // All four callbacks share the captured ret map. Each one
                                // overwrites msg, while a rtnCode, name or amount put by one stays
                                // in the JSON of later callbacks from the same show.
                                ret.put("msg", "showAds, onRewardAdOpened");
                                JSONObject jsonObject = new JSONObject(ret);
                                adsStateInfo = new Hashtable<>();
                                adsStateInfo.put("id", curId);
                                adsStateInfo.put("type", curType);
                                AdsResult(1, jsonObject.toString());
                                LogD("showAds, onRewardAdOpened");
                            }

                            @Override
                            public void onRewardAdFailedToShow(int i) {
                                ret.put("msg", "showAds, onRewardAdFailedToShow, Huawei retCode = " + i);
                                ret.put("rtnCode", String.format("%d", i));
                                JSONObject jsonObject = new JSONObject(ret);
                                adsStateInfo = new Hashtable<>();
                                adsStateInfo.put("id", curId);
                                adsStateInfo.put("type", curType);
                                AdsResult(13, jsonObject.toString());
                                LogD("showAds, onRewardAdFailedToShow" + i);
                            }

                            // Unlike the other three callbacks, closing leaves adsStateInfo as the
                            // last open, failure or reward event set it.
                            @Override
                            public void onRewardAdClosed() {
                                ret.put("msg", "showAds, onRewardAdClosed");
                                JSONObject jsonObject = new JSONObject(ret);
                                AdsResult(2, jsonObject.toString());
                                LogD("showAds, onRewardAdClosed");
                            }

                            @Override
                            public void onRewarded(Reward reward) {
                                ret.put("msg", "showAds, onRewarded");
                                ret.put("name", reward.getName());
                                // The amount is formatted as a decimal string, e.g. 10 becomes
                                // "10". It is stored both in the JSON and as profit in
                                // adsStateInfo.
                                ret.put("amount", String.format("%d", reward.getAmount()));
                                JSONObject jsonObject = new JSONObject(ret);
                                adsStateInfo = new Hashtable<>();
                                adsStateInfo.put("id", curId);
                                adsStateInfo.put("type", curType);
                                adsStateInfo.put("profit", String.format("%d", reward.getAmount()));
                                AdsResult(8, jsonObject.toString());
                                LogD("showAds, onRewarded");
                            }
                        });
                    } else {
                        // Unlike the interstitial branch, this path leaves adsStateInfo untouched.
                        ret.put("msg", "showAds, Please preload reward ads");
                        AdsResult(14, new JSONObject(ret).toString());
                        LogD("showAds, Please preload reward ads");
                    }
                    break;
                case "Banner":
                    // Position defaults to 0 when pos is absent. A pos that is not an integer,
                    // such as "top", makes parseInt throw NumberFormatException, which is caught
                    // below as code 13.
                    int place = 0;
                    if (hashtable.containsKey("pos")) {
                        place = Integer.parseInt(Objects.requireNonNull(hashtable.get("pos")));
                        LogD("params, pos = " + place);
                    }
                    // Copied into an effectively final local because the lambda posted to the main
                    // thread cannot capture the reassigned place.
                    final int position = place;
                    // Default size when adSize is absent or matches none of the names below. For
                    // example, "BANNER_SIZE_300_250" selects that size, while "300x250" keeps
                    // BANNER_SIZE_360_57.
                    BannerAdSize bannerAdSize = BannerAdSize.BANNER_SIZE_360_57;
                    if (hashtable.containsKey("adSize")) {
                        String adSize = hashtable.get("adSize");
                        LogD("adSize = " + adSize);
                        if ("BANNER_SIZE_320_50".equals(adSize)) {
                            bannerAdSize = BannerAdSize.BANNER_SIZE_320_50;
                        } else if ("BANNER_SIZE_320_100".equals(adSize)) {
                            bannerAdSize = BannerAdSize.BANNER_SIZE_320_100;
                        } else if ("BANNER_SIZE_300_250".equals(adSize)) {
                            bannerAdSize = BannerAdSize.BANNER_SIZE_300_250;
                        } else if ("BANNER_SIZE_360_57".equals(adSize)) {
                            bannerAdSize = BannerAdSize.BANNER_SIZE_360_57;
                        } else if ("BANNER_SIZE_360_144".equals(adSize)) {
                            bannerAdSize = BannerAdSize.BANNER_SIZE_360_144;
                        } else if ("BANNER_SIZE_SMART".equals(adSize)) {
                            bannerAdSize = BannerAdSize.BANNER_SIZE_SMART;
                        }
                    }

                    final BannerAdSize finalBannerSize = bannerAdSize;
                    LogD("finalBannerSize = " + finalBannerSize);
                    // Any previous banner is destroyed and taken out of the content view before
                    // the new one is created, so repeated showAds calls do not stack banners.
                    PluginWrapper.runOnMainThread(() -> {
                        if (bannerView != null) {
                            bannerView.removeAllViews();
                            bannerView.destroy();
                            removeFromContent(bannerView);
                            bannerView = null;
                        }
                        bannerLayoutParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                        // pos 0 places the banner at the bottom, 1 in the centre and 2 at the top.
                        // Any other value, e.g. 5, leaves gravity unset.
                        switch (position) {
                            case 0:
                                bannerLayoutParams.gravity = Gravity.BOTTOM;
                                break;
                            case 2:
                                bannerLayoutParams.gravity = Gravity.TOP;
                                break;
                            case 1:
                                bannerLayoutParams.gravity = Gravity.CENTER;
                        }
                        // The ad id is read from the table again inside the task rather than taken
                        // from curId, which a later showAds call may already have changed.
                        bannerView = new BannerView(mContext);
                        bannerView.setAdId(hashtable.get("adId"));
                        bannerView.setBannerAdSize(finalBannerSize);
                        AdParam adParam = new AdParam.Builder().build();
                        bannerView.loadAd(adParam);
                        bannerView.setAdListener(bannerAdListener);
                        ((Activity) mContext).addContentView(bannerView, bannerLayoutParams);
                    });


                    break;
                // The native view is created only after an ad has loaded, so the success code 1
                // comes from the loaded callback, not from this call.
                case "Native":
                    PluginWrapper.runOnMainThread(() -> {
                        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(mContext, hashtable.get("adId"));
                        NativeAdConfiguration.Builder configurationBuilder = new NativeAdConfiguration.Builder();
                        // Video options apply only when videoConfiguration is exactly "1". Audio
                        // focus defaults to GAIN_AUDIO_FOCUS_ALL, and any unrecognised name keeps
                        // that default.
                        if (hashtable.containsKey("videoConfiguration") && "1".equals(hashtable.get("videoConfiguration"))) {
                            int focusType = AudioFocusType.GAIN_AUDIO_FOCUS_ALL;
                            if (hashtable.containsKey("audioFocusType")) {
                                String audioFocusType = hashtable.get("audioFocusType");
                                if ("NOT_GAIN_AUDIO_FOCUS_ALL".equals(audioFocusType)) {
                                    focusType = AudioFocusType.NOT_GAIN_AUDIO_FOCUS_ALL;
                                    LogD("focusType = com.huawei.hms.ads.AudioFocusType.NOT_GAIN_AUDIO_FOCUS_ALL");
                                } else if ("NOT_GAIN_AUDIO_FOCUS_WHEN_MUTE".equals(audioFocusType)) {
                                    focusType = AudioFocusType.NOT_GAIN_AUDIO_FOCUS_WHEN_MUTE;
                                    LogD("focusType = com.huawei.hms.ads.AudioFocusType.NOT_GAIN_AUDIO_FOCUS_WHEN_MUTE");
                                } else {
                                    LogD("focusType = com.huawei.hms.ads.AudioFocusType.GAIN_AUDIO_FOCUS_ALL");
                                }
                            } else {
                                LogD("focusType = com.huawei.hms.ads.AudioFocusType.GAIN_AUDIO_FOCUS_ALL");
                            }
                            boolean setStartMuted = false;
                            boolean setClickToFullScreenRequested = false;
                            boolean setCustomizeOperateRequested = false;
                            // startMuted is on unless the value is exactly "0", so a missing key
                            // still mutes the start. The other two flags are on only for "1", so
                            // "true" leaves them off.
                            if (!"0".equals(hashtable.get("startMuted"))) {
                                setStartMuted = true;
                            }
                            if ("1".equals(hashtable.get("clickToFullScreenRequested"))) {
                                setClickToFullScreenRequested = true;
                            }
                            if ("1".equals(hashtable.get("customizeOperateRequested"))) {
                                setCustomizeOperateRequested = true;
                            }
                            LogD("videoConfiguration, setAudioFocusType = " + focusType
                                    + ", setStartMuted = " + setStartMuted
                                    + ", setClickToFullScreenRequested = " + setClickToFullScreenRequested
                                    + ", setCustomizeOperateRequested = " + setCustomizeOperateRequested);
                            configurationBuilder.setVideoConfiguration(new VideoConfiguration.Builder()
                                    .setAudioFocusType(focusType)
                                    .setStartMuted(setStartMuted)
                                    .setClickToFullScreenRequested(setClickToFullScreenRequested)
                                    .setCustomizeOperateRequested(setCustomizeOperateRequested)
                                    .build());
                        }
                        // The choices position is set only when a custom dislike is requested. It
                        // defaults to TOP_RIGHT, and only the four names below change it.
                        if ("1".equals(hashtable.get("requestCustomDislikeThisAd"))) {
                            configurationBuilder.setRequestCustomDislikeThisAd(true);
                            int choicePosition = NativeAdConfiguration.ChoicesPosition.TOP_RIGHT;

                            String infoPosition = hashtable.get("choicesPosition");

                            if ("TOP_LEFT".equals(infoPosition)) {
                                choicePosition = NativeAdConfiguration.ChoicesPosition.TOP_LEFT;
                            } else if ("BOTTOM_RIGHT".equals(infoPosition)) {
                                choicePosition = NativeAdConfiguration.ChoicesPosition.BOTTOM_RIGHT;
                            } else if ("BOTTOM_LEFT".equals(infoPosition)) {
                                choicePosition = NativeAdConfiguration.ChoicesPosition.BOTTOM_LEFT;
                            } else if ("INVISIBLE".equals(infoPosition)) {
                                choicePosition = NativeAdConfiguration.ChoicesPosition.INVISIBLE;
                            }
                            LogD("setRequestCustomDislikeThisAd = true" + ", choicePosition value = " + choicePosition);
                            configurationBuilder.setChoicesPosition(choicePosition);
                        }
                        // Every option is fixed into the loader here, before the listeners are
                        // attached and the loader is built.
                        builder.setNativeAdOptions(configurationBuilder.build());
                        // When an ad arrives, this replaces any shown native view. It inflates
                        // native_small only for that exact nativeLayout value and native_full
                        // otherwise, then binds the views, attaches the view to the content and
                        // reports code 1.
                        builder.setNativeAdLoadedListener(nativeAd -> {
                            //clean old native ad if exist
                            if (nativeView != null) {
                                nativeView.destroy();
                                removeFromContent(nativeView);
                                nativeView = null;
                            }
                            if (hashtable.containsKey("nativeLayout")) {
                                if ("native_small".equals(hashtable.get("nativeLayout"))) {
                                    nativeView = (NativeView) LayoutInflater.from(mContext).inflate(R.layout.native_small, null);
                                    LogD("nativeLayout = native_small");
                                } else {
                                    // Inflate the full layout.
                                    nativeView = (NativeView) LayoutInflater.from(mContext).inflate(R.layout.native_full, null);
                                }
                            } else {
                                // Inflate the full layout.
                                nativeView = (NativeView) LayoutInflater.from(mContext).inflate(R.layout.native_full, null);
                            }

                            // Register a native ad title view.
                            nativeView.setTitleView(nativeView.findViewById(R.id.ad_title));
                            ((TextView) nativeView.getTitleView()).setText(nativeAd.getTitle());

                            // Register a native ad media view.
                            nativeView.setMediaView(nativeView.findViewById(R.id.ad_media));
                            // Both layouts are expected to contain ad_title, ad_media, ad_source
                            // and ad_call_to_action, because the found views are cast to TextView
                            // or Button and used directly.
                            nativeView.getMediaView().setMediaContent(nativeAd.getMediaContent());

                            // Register a native ad source view
                            nativeView.setAdSourceView(nativeView.findViewById(R.id.ad_source));

                            // Register a native ad call to action view
                            nativeView.setCallToActionView(nativeView.findViewById(R.id.ad_call_to_action));

                            // Populate a native ad source view.
                            if (nativeAd.getAdSource() != null) {
                                ((TextView) nativeView.getAdSourceView()).setText(nativeAd.getAdSource());
                            }
                            // With no source text, the source view becomes INVISIBLE instead of
                            // GONE, so it keeps its space in the layout.
                            nativeView.getAdSourceView().setVisibility(nativeAd.getAdSource() != null ? View.VISIBLE : View.INVISIBLE);

                            // Populate a native ad call to action view.
                            if (nativeAd.getCallToAction() != null) {
                                ((Button) nativeView.getCallToActionView()).setText(nativeAd.getCallToAction());
                            }
                            // The call-to-action button follows the same rule: hidden but still
                            // taking space when the ad has no call-to-action text.
                            nativeView.getCallToActionView().setVisibility(nativeAd.getCallToAction() == null ? View.INVISIBLE : View.VISIBLE);

                            // Obtain a native ad video controller.
                            VideoOperator videoOperator = nativeAd.getVideoOperator();

                            // The lifecycle listener, which reports 40003 on start and play and
                            // 40002 on end, is attached only when the ad carries video.
                            if (videoOperator.hasVideo()) {
                                // Set a video lifecycle event callback.
                                videoOperator.setVideoLifecycleListener(videoLifecycleListener);
                            }

                            // Register a NativeAd object.
                            nativeView.setNativeAd(nativeAd);

                            //show ads
                            nativeLayoutParams = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                            );

                            ((Activity) mContext).addContentView(nativeView, nativeLayoutParams);
                            // ret is the map captured from this showAds call, so it carries the
                            // type set then. msg is overwritten each time an ad loads.
                            ret.put("msg", "showAds, onNativeAdShown");
                            JSONObject jsonObject = new JSONObject(ret);
                            adsStateInfo = new Hashtable<>();
                            adsStateInfo.put("id", curId);
                            adsStateInfo.put("type", curType);
                            AdsResult(1, jsonObject.toString());
                            LogD("showAds, onNativeAdShown");

                        }).setAdListener(new AdListener() {
                            @Override
                            public void onAdFailed(int i) {
                                // Native load failures are reported as code 13 with the SDK return
                                // code in rtnCode, and adsStateInfo is refreshed.
                                ret.put("msg", "showAds, onNativeAdFailedToShow, Huawei retCode = " + i);
                                ret.put("rtnCode", String.format("%d", i));
                                JSONObject jsonObject = new JSONObject(ret);
                                adsStateInfo = new Hashtable<>();
                                adsStateInfo.put("id", curId);
                                adsStateInfo.put("type", curType);
                                AdsResult(13, jsonObject.toString());
                                LogD("showAds, onNativeAdFailedToShow" + i);
                            }

                            @Override
                            public void onAdClicked() {
                                // Builds its own map instead of using the captured ret, so the
                                // click JSON carries only type Native and this msg.
                                Map<String, String> ret = new Hashtable<>();
                                ret.put("type", "Native");
                                ret.put("msg", "onNativeAdsClicked");
                                JSONObject jsonObject = new JSONObject(ret);
                                AdsResult(10, jsonObject.toString());
                                LogD("onNativeAdsClicked");
                            }
                        });
                        // The loader is built only after both listeners are set, then starts a
                        // request with default AdParam.
                        NativeAdLoader nativeAdLoader = builder.build();
                        nativeAdLoader.loadAd(new AdParam.Builder().build());
                    });
                    break;
                default:
                    // An unknown adType is reported with code 13, the same code as a failed show.
                    ret.put("msg", "showAds, please check your adType");
                    JSONObject jsonObject = new JSONObject(ret);
                    adsStateInfo = new Hashtable<>();
                    adsStateInfo.put("id", curId);
                    adsStateInfo.put("type", curType);
                    AdsResult(13, jsonObject.toString());
                    LogD("showAds, please check your adType");
                    break;
            }


        } catch (Exception e) {
            // Every exception this method throws outside the main-thread tasks ends here, reported
            // as code 13 with plain text instead of JSON.
            LogE("showAds, Error when show Ads", e);
            AdsResult(13, "showAds, Error when show Ads");
        }
    }

    /**
     * Only Banner and Native can be hidden. Code 2 reports a view that was destroyed; code 11
     * reports that nothing was shown, that the type is unsupported, or an exception. Banner and
     * Native results are sent from inside the main-thread task.
     */
    @Override
    public void hideAds(Hashtable<String, String> hashtable) {
        LogD("hideAds(" + hashtable.toString() + ")invoked!");
        try {
        LogD("params, adType = " + hashtable.get("adType") + " adId = " + hashtable.get("adId"));
        Map<String, String> ret = new Hashtable<>();
        ret.put("type", hashtable.get("adType"));
        // A table without adType fails at the put above with NullPointerException and ends in the
        // catch as code 11.
        if ("Banner".equals(hashtable.get("adType"))) {
            PluginWrapper.runOnMainThread(() -> {
                if (bannerView != null) {
                    // Children are cleared and the SDK view destroyed before it is detached. The
                    // field is nulled so a later hideAds reports 11 and a later showAds builds a
                    // fresh banner.
                    bannerView.removeAllViews();
                    bannerView.destroy();
                    removeFromContent(bannerView);
                    bannerView = null;
                    LogD("hideAds, try to hide Banner Ad");
                    ret.put("msg", "hideAds, try to hide Banner Ad");
                    AdsResult(2, new JSONObject(ret).toString());
                } else {
                    LogD("hideAds, Banner Ad not exist");
                    ret.put("msg", "hideAds, Banner Ad not exist");
                    AdsResult(11, new JSONObject(ret).toString());
                }
            });
        } else if ("Native".equals(hashtable.get("adType"))) {
            PluginWrapper.runOnMainThread(() -> {
                if (nativeView != null) {
                    // The native view is destroyed and taken out of the content view it was added to.
                    nativeView.removeAllViews();
                    nativeView.destroy();
                    removeFromContent(nativeView);
                    nativeView = null;
                    LogD("hideAds, try to Native Ads");
                    ret.put("msg", "hideAds, try to hide Native Ads");
                    AdsResult(2, new JSONObject(ret).toString());
                } else {
                    LogD("hideAds, Native Ads not exist");
                    ret.put("msg", "hideAds, Native Ads not exist");
                    AdsResult(11, new JSONObject(ret).toString());
                }
            });
        } else {
            LogD("hideAds, " + hashtable.get("adType") + " adType not support hideAds function");
            ret.put("msg", "hideAds, " + hashtable.get("adType") + " adType not support hideAds function");
            AdsResult(11, new JSONObject(ret).toString());
        }
    } catch (Exception e) {
        LogE("hideAds, Error when hide Ads ", e);
        AdsResult(11, "hideAds, Error when hide Ads");
    }
}

    /**
     * Interstitial and Reward create a new SDK object on each call, replacing the previous one,
     * and start loading. Load results come back later through listeners: code 0 on success, 13 for
     * an interstitial failure, 12 for a reward failure.
     */
    @Override
    public void preloadAds(Hashtable<String, String> hashtable) {
        LogD("preloadAds(" + hashtable.toString() + ")invoked!");
        try {
            String adType = hashtable.get("adType");
            String adId = hashtable.get("adId");
            Map<String, String> ret = new Hashtable<>();
            ret.put("type", adType);
        switch (adType) {
            case "Interstitial":
                // The listener is attached before loadAd so load success and failure reach
                // interAdListener. Its failure callback fills adsStateInfo from the curId and
                // curType of the last showAds call.
                interstitialAd = new InterstitialAd(mContext);
                interstitialAd.setAdListener(interAdListener);
                interstitialAd.setAdId(adId);
                AdParam adParam = new AdParam.Builder().build();
                interstitialAd.loadAd(adParam);
                break;
            case "Reward":
                rewardAd = new RewardAd(mContext, adId);
                // Load success reports code 0. Failure reports code 12 with the SDK return code in
                // rtnCode.
                RewardAdLoadListener rewardedLoadListener = new RewardAdLoadListener() {
                    @Override
                    public void onRewardedLoaded() {
                        ret.put("msg", "preloadAds, onRewardedLoaded");
                        JSONObject jsonObject = new JSONObject(ret);
                        AdsResult(0, jsonObject.toString());
                        LogD("preloadAds, onRewardedLoaded");
                    }

                    @Override
                    public void onRewardAdFailedToLoad(int i) {
                        ret.put("msg", "preloadAds, onRewardedAdFailedToLoad");
                        ret.put("rtnCode", String.format("%d", i));
                        JSONObject jsonObject = new JSONObject(ret);
                        AdsResult(12, jsonObject.toString());
                        LogD("preloadAds, onRewardedAdFailedToLoad = " + i);
                    }
                };
                // The reward verify config is set only when both data and userId are present; one
                // key alone is ignored. It is applied before loadAd.
                if (hashtable.containsKey("data") && hashtable.containsKey("userId")) {
                    RewardVerifyConfig config = new RewardVerifyConfig.Builder().setData(hashtable.get("data")).setUserId(hashtable.get("userId")).build();
                    rewardAd.setRewardVerifyConfig(config);
                }
                rewardAd.loadAd(new AdParam.Builder().build(), rewardedLoadListener);
                break;
            case "Banner":
                ret.put("msg", "preloadAds function not support adType Banner.");
                AdsResult(12, new JSONObject(ret).toString());
                LogD("preloadAds function not support adType Banner.");
                break;
            // Native and unknown types return without any callback.
            default:
                break;
        }
    } catch (Exception e) {
            // A missing adType, which makes the put above throw, or any other exception here
            // reports code 12 as plain text.
            AdsResult(12, "preloadAds, Error when show Ads");
            LogE("preloadAds, Error when show Ads ", e);
        }
    }

    /**
     * Matches functionName only by name against methods declared in this class, so parameters are
     * not compared, inherited methods are not found, and private or protected ones such as LogD
     * count too. For example, "showAds" gives true, while "onAdLoaded" gives false because it
     * belongs to an anonymous listener class.
     */
    @Override
    public boolean isFunctionSupported(String functionName) {
        LogD("isFunctionSupported(" + functionName + ") invoked!");
        Method[] methods = AdsHuawei.class.getDeclaredMethods();
        for (Method method : methods) {
            String name = method.getName();
            if (name.equals(functionName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return PLUGIN_VERSION;
    }

    @Override
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        return PLUGIN_ID;
    }

    public String getPluginName() {
        LogD("getPluginName() invoked!");
        return PLUGIN_NAME;
    }

    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return SDK_VERSION;
    }

    /**
     * Returns the shared field itself, which is null until an event has filled it.
     */
    @Override
    public Hashtable<String, String> getAdsStateInfo() {
        return adsStateInfo;
    }

    /**
     * Receives events of the interstitial ad built in preloadAds. Codes are 0 loaded, 13 failed, 2
     * closed, 10 clicked, 15 left, 1 opened and 16 impression. Only failure and open refresh
     * adsStateInfo.
     */
    private final AdListener interAdListener =new AdListener() {
        @Override
        public void onAdLoaded() {
            Map<String, String> ret = new Hashtable<>();
            ret.put("type", "Interstitial");
            ret.put("msg", "preloadAds, onInterstitialLoaded");
            JSONObject jsonObject = new JSONObject(ret);
            AdsResult(0, jsonObject.toString());
            LogD("preloadAds, onInterstitialLoaded");
        }

        @Override
        public void onAdFailed(int errorCode) {
            Map<String, String> ret = new Hashtable<>();
            ret.put("type", "Interstitial");
            ret.put("rtnCode", String.format("%d", errorCode));
            ret.put("msg", "onInterstitialAdFailedToShow");
            JSONObject jsonObject = new JSONObject(ret);
            adsStateInfo = new Hashtable<>();
            adsStateInfo.put("id", curId);
            adsStateInfo.put("type", curType);
            AdsResult(13, jsonObject.toString());
            LogD("preloadAds, onInterstitialAdFailedToShow" + errorCode);
        }

        @Override
        public void onAdClosed() {
            Map<String, String> ret = new Hashtable<>();
            ret.put("type", "Interstitial");
            ret.put("msg", "onInterstitialAdClosed");
            JSONObject jsonObject = new JSONObject(ret);
            AdsResult(2, jsonObject.toString());
            LogD("onInterstitialAdClosed");
        }

        @Override
        public void onAdClicked() {
            Map<String, String> ret = new Hashtable<>();
            ret.put("type", "Interstitial");
            ret.put("msg", "onInterstitialClicked");
            JSONObject jsonObject = new JSONObject(ret);
            AdsResult(10, jsonObject.toString());
            LogD("onInterstitialAdClicked");
        }

        @Override
        public void onAdLeave() {
            Map<String, String> ret = new Hashtable<>();
            ret.put("type", "Interstitial");
            ret.put("msg", "onInterstitialLeave");
            JSONObject jsonObject = new JSONObject(ret);
            AdsResult(15, jsonObject.toString());
            LogD("onInterstitialLeave");
        }

        @Override
        public void onAdOpened() {
            Map<String, String> ret = new Hashtable<>();
            ret.put("type", "Interstitial");
            ret.put("msg", "onInterstitialAdOpened");
            JSONObject jsonObject = new JSONObject(ret);
            adsStateInfo = new Hashtable<>();
            adsStateInfo.put("id", curId);
            adsStateInfo.put("type", curType);
            AdsResult(1, jsonObject.toString());
            LogD("onInterstitialAdOpened");
        }

        @Override
        public void onAdImpression() {
            Map<String, String> ret = new Hashtable<>();
            ret.put("type", "Interstitial");
            ret.put("msg", "onInterstitialImpression");
            JSONObject jsonObject = new JSONObject(ret);
            AdsResult(16, jsonObject.toString());
            LogD("onInterstitialImpression");
        }

    };

    /**
     * Receives events of the banner built in showAds. A completed load reports code 1, the same as
     * opening, and failure reports 13. Only these two refresh adsStateInfo with the current id and
     * type.
     */
    private final AdListener bannerAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            Map<String, String> ret = new Hashtable<>();
            ret.put("type", "Banner");
            ret.put("msg", "showAds, onAdLoaded");
            JSONObject jsonObject = new JSONObject(ret);
            adsStateInfo = new Hashtable<>();
            adsStateInfo.put("id", curId);
            adsStateInfo.put("type", curType);
            AdsResult(1, jsonObject.toString());
            LogD("showAds, banner onAdLoaded");
        }

        @Override
        public void onAdFailed(int errorCode) {
            Map<String, String> ret = new Hashtable<>();
            ret.put("type", "Banner");
            ret.put("rtnCode", String.format("%d", errorCode));
            ret.put("msg", "showAds, onAdFailed");
            JSONObject jsonObject = new JSONObject(ret);
            adsStateInfo = new Hashtable<>();
            adsStateInfo.put("id", curId);
            adsStateInfo.put("type", curType);
            AdsResult(13, jsonObject.toString());
            LogD("showAds, banner onAdFailed, rtnCode = " + errorCode);
        }

        @Override
        public void onAdOpened() {
            Map<String, String> ret = new Hashtable<>();
            ret.put("type", "Banner");
            ret.put("msg", "onAdOpened");
            JSONObject jsonObject = new JSONObject(ret);
            AdsResult(1, jsonObject.toString());
            LogD("showAds, banner onAdOpened");
        }

        @Override
        public void onAdClicked() {
            Map<String, String> ret = new Hashtable<>();
            ret.put("type", "Banner");
            ret.put("msg", "onAdClicked");
            JSONObject jsonObject = new JSONObject(ret);
            AdsResult(10, jsonObject.toString());
            LogD("showAds, banner onAdClicked");
        }

        // Leaving the app from the banner reports code 15, the same code the interstitial listener
        // uses.
        @Override
        public void onAdLeave() {
            Map<String, String> ret = new Hashtable<>();
            ret.put("type", "Banner");
            ret.put("msg", "onAdLeave");
            JSONObject jsonObject = new JSONObject(ret);
            AdsResult(15, jsonObject.toString());
            LogD("showAds, banner onAdLeave");
        }

        @Override
        public void onAdClosed() {
            Map<String, String> ret = new Hashtable<>();
            ret.put("type", "Banner");
            ret.put("msg", "onAdClosed");
            JSONObject jsonObject = new JSONObject(ret);
            AdsResult(2, jsonObject.toString());
            LogD("showAds, banner onAdClosed");
        }
    };

    /**
     * Shared by every native ad with video, so each report says only type Native and does not
     * identify which ad played.
     */
    private final VideoOperator.VideoLifecycleListener videoLifecycleListener = new VideoOperator.VideoLifecycleListener() {
        @Override
        public void onVideoStart() {
            LogD("onVideoStart()");
            Map<String, String> ret = new Hashtable<>();
            ret.put("type", "Native");
            ret.put("msg", "onVideoStart");
            JSONObject jsonObject = new JSONObject(ret);
            AdsResult(40003, jsonObject.toString());

        }

        @Override
        public void onVideoPlay() {
            LogD("onVideoPlay()");
            Map<String, String> ret = new Hashtable<>();
            ret.put("type", "Native");
            ret.put("msg", "onVideoPlay");
            JSONObject jsonObject = new JSONObject(ret);
            AdsResult(40003, jsonObject.toString());
        }

        @Override
        public void onVideoEnd() {
            LogD("onVideoEnd()");
            Map<String, String> ret = new Hashtable<>();
            ret.put("type", "Native");
            ret.put("msg", "onVideoEnd");
            JSONObject jsonObject = new JSONObject(ret);
            AdsResult(40002, jsonObject.toString());
        }

    };

    /**
     * Calls PluginHelper.logE with the exception only when one is given, so callers may pass null.
     */
    protected void LogE(String msg, Exception e) {
        if (e == null) {
            PluginHelper.logE(LOG_TAG, msg);
        } else {
            PluginHelper.logE(LOG_TAG, msg, e);
        }
    }

    /**
     * A failure inside the debug logger is passed to LogE instead of reaching the caller, so
     * logging at the start of each method cannot break its flow.
     */
    protected void LogD(String msg) {
        try {
            PluginHelper.logD(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }

    /** Takes an ad view out of the content view that addContentView put it in. */
    private void removeFromContent(View view) {
        ((ViewGroup) ((Activity) mContext).findViewById(android.R.id.content)).removeView(view);
    }

    /**
     * Every result leaves through here: the code and message are logged, then forwarded with
     * mAdapter as the source to AdsWrapper.onAdsResult. Messages are JSON object strings from the
     * listeners and branches, and plain text from the catch blocks.
     */
    public void AdsResult(int ret, String msg) {
        LogD("adsResult( " + ret + ", " + msg + ") invoked!");
        AdsWrapper.onAdsResult(mAdapter, ret, msg);
    }
}
