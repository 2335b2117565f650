/*
 * Tests the AdsHuawei plug-in obtained from HostTest by calling preloadAds, showAds and hideAds
 * with string parameter tables. Each test checks the sequence of reported result codes, the JSON
 * in their messages, the ad views added to the activity's content frame, and getAdsStateInfo.
 * Loads and ad callbacks report only after idle(), while refusals report at once, as the
 * assertions made before idle() show. An empty adId is used to make a load fail with
 * ERROR_CODE_INVALID_REQUEST.
 */
package com.cocos.sdkhub.framework.huaweihms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.banner.BannerView;
import com.huawei.hms.ads.nativead.NativeView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import org.cocos2dx.javascript.HostTest;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class AdsHuaweiTest extends HostTest {
    /**
     * A fresh plug-in is created for every test.
     */
    private AdsHuawei ads;

    @Before
    public void createPlugin() {
        ads = plugin(AdsHuawei.class);
    }

    private static Hashtable<String, String> params(String... pairs) {
        Hashtable<String, String> out = new Hashtable<>();
        // Values are taken two at a time, so a trailing key without a value is dropped. For
        // example, params("a","1","b") gives {a=1}.
        for (int i = 0; i + 1 < pairs.length; i += 2) out.put(pairs[i], pairs[i + 1]);
        return out;
    }

    private static JSONObject json(int code) throws Exception {
        // The message of HostTest's result for this code is parsed as JSON, and the test fails if
        // it is not JSON.
        return new JSONObject(result(code).msg);
    }

    private ViewGroup content() {
        // The plug-in attaches banner and native views as direct children of this frame.
        return activity.findViewById(android.R.id.content);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> List<T> shown(Class<T> type) {
        List<T> out = new ArrayList<>();
        for (int i = 0; i < content().getChildCount(); i++) {
            if (type.isInstance(content().getChildAt(i))) out.add((T) content().getChildAt(i));
        }
        return out;
    }

    private int dp(int value) {
        // This converts dp to pixels with rounding. For example, at density 1.5, dp(57) is
        // round(85.5), which is 86.
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    private static void assertBanner(BannerView banner, int width, int height, int gravity) {
        // An AT_MOST bound of 4000 px lets the banner take its own fixed size instead of filling a
        // parent.
        banner.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        assertEquals(width, banner.getMeasuredWidth());
        assertEquals(height, banner.getMeasuredHeight());
        // The cast expects the banner to have been added with FrameLayout.LayoutParams.
        assertEquals(gravity, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
    }

    // Interstitial

    @Test
    public void interstitialPreloadThenShowOpensAndCountsAnImpression() throws Exception {
        ads.preloadAds(params("adType", "Interstitial", "adId", "inter-1"));
        // Nothing is reported before the looper runs. Code 0 for the load arrives only after
        // idle().
        assertEquals(Arrays.asList(), codes());
        idle();
        assertEquals(Arrays.asList(0), codes());
        assertEquals("Interstitial", json(0).getString("type"));

        ads.showAds(params("adType", "Interstitial", "adId", "inter-1"));
        idle();
        // Showing adds code 1, whose message names the opened callback, and then code 16.
        assertEquals(Arrays.asList(0, 1, 16), codes());
        assertEquals("onInterstitialAdOpened", json(1).getString("msg"));
        assertEquals("inter-1", ads.getAdsStateInfo().get("id"));
        assertEquals("Interstitial", ads.getAdsStateInfo().get("type"));
    }

    @Test
    public void interstitialShownBeforeLoadOrFailingToLoadReports13() throws Exception {
        // Showing before any load reports 13 and still records the adId in the state info.
        ads.showAds(params("adType", "Interstitial", "adId", "inter-2"));
        idle();
        assertEquals(Arrays.asList(13), codes());
        assertEquals("showAds, show Interstitial Ads Error", json(13).getString("msg"));
        assertEquals("inter-2", ads.getAdsStateInfo().get("id"));

        // A failed load of an interstitial is also reported as 13, and its rtnCode carries the
        // request error.
        ads.preloadAds(params("adType", "Interstitial", "adId", ""));
        idle();
        assertEquals(Arrays.asList(13, 13), codes());
        assertEquals(String.valueOf(AdParam.ERROR_CODE_INVALID_REQUEST), json(13).getString("rtnCode"));
    }

    // Reward

    @Test
    public void rewardPreloadThenShowOpensRewardsAndCloses() throws Exception {
        // data and userId are given at preload. The expected reward name joins adId and data with
        // a colon.
        ads.preloadAds(params("adType", "Reward", "adId", "reward-1", "data", "level3", "userId", "u1"));
        idle();
        assertEquals(Arrays.asList(0), codes());
        assertEquals("preloadAds, onRewardedLoaded", json(0).getString("msg"));

        ads.showAds(params("adType", "Reward", "adId", "reward-1"));
        idle();
        // The order is loaded, opened, rewarded, then closed. The state info keeps the reward
        // amount as profit.
        assertEquals(Arrays.asList(0, 1, 8, 2), codes());
        JSONObject rewarded = json(8);
        assertEquals("reward-1:level3", rewarded.getString("name"));
        assertEquals("8", rewarded.getString("amount"));
        assertEquals("reward-1", ads.getAdsStateInfo().get("id"));
        assertEquals("Reward", ads.getAdsStateInfo().get("type"));
        assertEquals("8", ads.getAdsStateInfo().get("profit"));
        assertEquals("showAds, onRewardAdClosed", json(2).getString("msg"));
    }

    @Test
    public void rewardFailingToLoadReports12AndIsNotShown() throws Exception {
        ads.preloadAds(params("adType", "Reward", "adId", ""));
        idle();
        assertEquals(Arrays.asList(12), codes());
        assertEquals(String.valueOf(AdParam.ERROR_CODE_INVALID_REQUEST), json(12).getString("rtnCode"));

        ads.showAds(params("adType", "Reward", "adId", ""));
        idle();
        // Showing a reward ad that never loaded reports 14, not 13.
        assertEquals(Arrays.asList(12, 14), codes());
    }

    // Banner

    @Test
    public void bannerShowsAtItsSizeAndPositionAndHides() throws Exception {
        ads.preloadAds(params("adType", "Banner", "adId", "banner-1"));
        // Banners cannot be preloaded, and the refusal comes at once without idle().
        assertEquals(Arrays.asList(12), codes());
        assertEquals("preloadAds function not support adType Banner.", json(12).getString("msg"));

        // pos "2" places the banner at the top, while "1" centres it and "0" or a missing pos puts
        // it at the bottom, as the next test shows.
        ads.showAds(params("adType", "Banner", "adId", "banner-1", "pos", "2", "adSize", "BANNER_SIZE_320_100"));
        idle();
        assertEquals(Arrays.asList(12, 1), codes());
        assertEquals("Banner", json(1).getString("type"));
        List<BannerView> banners = shown(BannerView.class);
        assertEquals(1, banners.size());
        assertBanner(banners.get(0), dp(320), dp(100), Gravity.TOP);
        // The test expects the banner's first child to be a TextView showing the adId.
        assertEquals("banner-1", ((TextView) banners.get(0).getChildAt(0)).getText().toString());
        assertEquals("banner-1", ads.getAdsStateInfo().get("id"));

        ads.hideAds(params("adType", "Banner"));
        idle();
        assertEquals(Arrays.asList(12, 1, 2), codes());
        assertTrue(shown(BannerView.class).isEmpty());
        // Hiding again with no banner shown reports 11.
        ads.hideAds(params("adType", "Banner"));
        idle();
        assertEquals(Arrays.asList(12, 1, 2, 11), codes());
        assertEquals("hideAds, Banner Ad not exist", json(11).getString("msg"));
    }

    @Test
    public void aSecondBannerReplacesTheFirstAndUnknownSizesFallBackTo360x57() throws Exception {
        // The SMART size is checked only for height, 50 dp, at a width of at most 1000 px.
        ads.showAds(params("adType", "Banner", "adId", "banner-2", "pos", "1", "adSize", "BANNER_SIZE_SMART"));
        idle();
        BannerView first = shown(BannerView.class).get(0);
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) first.getLayoutParams()).gravity);
        assertEquals(dp(50), measuredHeight(first));

        ads.showAds(params("adType", "Banner", "adId", "banner-3", "pos", "0", "adSize", "BANNER_SIZE_1_1"));
        idle();
        List<BannerView> banners = shown(BannerView.class);
        assertEquals(1, banners.size());
        // The second show removes the first banner instead of reusing it.
        assertTrue(banners.get(0) != first);
        assertBanner(banners.get(0), dp(360), dp(57), Gravity.BOTTOM);

        // With both adSize and pos missing, the banner falls back to 360x57 at the bottom, the
        // same as an unknown size name.
        ads.showAds(params("adType", "Banner", "adId", "banner-4"));
        idle();
        assertEquals(Arrays.asList(1, 1, 1), codes());
        assertBanner(shown(BannerView.class).get(0), dp(360), dp(57), Gravity.BOTTOM);
    }

    private static int measuredHeight(View view) {
        // With the height UNSPECIFIED, the measured height is the view's own desired height.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }

    // Native

    @Test
    public void nativeShowInflatesTheSmallLayoutFilledFromTheAdAndHides() throws Exception {
        // Every native option is passed as a string, with "1" and "0" used as flags.
        ads.showAds(params("adType", "Native", "adId", "native-1", "nativeLayout", "native_small",
                "videoConfiguration", "1", "audioFocusType", "NOT_GAIN_AUDIO_FOCUS_ALL", "startMuted", "0",
                "clickToFullScreenRequested", "1", "customizeOperateRequested", "1",
                "requestCustomDislikeThisAd", "1", "choicesPosition", "BOTTOM_LEFT"));
        idle();
        assertEquals(Arrays.asList(1), codes());
        assertEquals("showAds, onNativeAdShown", json(1).getString("msg"));
        List<NativeView> views = shown(NativeView.class);
        assertEquals(1, views.size());
        NativeView view = views.get(0);
        TextView title = view.findViewById(R.id.ad_title);
        TextView source = view.findViewById(R.id.ad_source);
        TextView action = view.findViewById(R.id.ad_call_to_action);
        View media = view.findViewById(R.id.ad_media);
        assertTrue(title.getText().toString().contains("native-1"));
        assertTrue(source.getText().toString().contains("native-1"));
        assertTrue(action.getText().toString().contains("native-1"));
        assertEquals(View.VISIBLE, source.getVisibility());
        assertEquals(View.VISIBLE, action.getVisibility());
        assertTrue(media.getContentDescription().toString().contains("native-1"));
        // The native_small layout gives the media view a height of 80 dp. Any other nativeLayout,
        // such as "big", gives 200 dp.
        assertEquals(dp(80), media.getLayoutParams().height);
        assertEquals("native-1", ads.getAdsStateInfo().get("id"));

        ads.hideAds(params("adType", "Native"));
        idle();
        assertEquals(Arrays.asList(1, 2), codes());
        // Hiding empties the NativeView that was shown, and a second hide then reports 11.
        assertEquals(0, view.getChildCount());
        ads.hideAds(params("adType", "Native"));
        idle();
        assertEquals(Arrays.asList(1, 2, 11), codes());
        assertEquals("hideAds, Native Ads not exist", json(11).getString("msg"));
    }

    @Test
    public void nativeUsesTheFullLayoutOtherwiseReplacesTheShownAdAndReportsAFailedLoad() throws Exception {
        ads.showAds(params("adType", "Native", "adId", "native-2", "nativeLayout", "big"));
        idle();
        NativeView view = shown(NativeView.class).get(0);
        assertEquals(dp(200), view.findViewById(R.id.ad_media).getLayoutParams().height);
        ads.showAds(params("adType", "Native", "adId", "native-3"));
        idle();
        // Showing again replaces the native ad, so exactly one NativeView remains.
        assertEquals(1, shown(NativeView.class).size());

        ads.showAds(params("adType", "Native", "adId", ""));
        idle();
        // A failed native load reports 13 with type "Native".
        assertEquals(Arrays.asList(1, 1, 13), codes());
        assertEquals(String.valueOf(AdParam.ERROR_CODE_INVALID_REQUEST), json(13).getString("rtnCode"));
        assertEquals("Native", json(13).getString("type"));
    }

    // Types the plug-in does not know

    @Test
    public void unknownOrMissingAdTypesAreRefused() throws Exception {
        ads.showAds(params("adType", "Splash", "adId", "splash-1"));
        idle();
        assertEquals(Arrays.asList(13), codes());
        assertEquals("showAds, please check your adType", json(13).getString("msg"));

        // With adType missing, the message is plain text and not JSON, so it is compared directly.
        ads.showAds(params("adId", "none-1"));
        idle();
        assertEquals(Arrays.asList(13, 13), codes());
        assertEquals("showAds, Error when show Ads", result(13).msg);

        // An interstitial cannot be hidden, and the refusal comes at once without idle().
        ads.hideAds(params("adType", "Interstitial"));
        assertEquals(Arrays.asList(13, 13, 11), codes());
        assertEquals("hideAds, Interstitial adType not support hideAds function", json(11).getString("msg"));

        // A preload of an unknown type adds no code at all, even after idle().
        ads.preloadAds(params("adType", "Splash", "adId", "splash-1"));
        idle();
        assertEquals(Arrays.asList(13, 13, 11), codes());
    }
}
