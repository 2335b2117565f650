/*
 * Tests the FeeHuawei billing plug-in with HostTest's signed-in or signed-out account and its
 * billing service. A purchase by product id takes two steps: feeForProduct opens a purchase screen
 * with request code PURCHASE, then the test answers that screen with a result code and string
 * extras and reads the last reported result. Success also needs the purchase data to verify
 * against the public key in the HMSFeePublicKey plug-in parameter, so one test generates its own
 * RSA pair for that. Calls made while signed out either fail with ORDER_HWID_NOT_LOGIN or open the
 * account sign-in screen.
 */
package com.cocos.sdkhub.framework.huaweihms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.cocos.sdkhub.framework.Wrapper;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.support.account.AccountAuthManager;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;
import java.util.Hashtable;
import java.util.List;
import org.cocos2dx.javascript.HostTest;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class FeeHuaweiTest extends HostTest {
    /**
     * These are the request codes expected on the purchase screen and on the sign-in screen that
     * isEnvReady opens.
     */
    private static final int PURCHASE = 6016;
    private static final int ENV_READY = 6015;

    private static Hashtable<String, String> params(String... kv) {
        Hashtable<String, String> out = new Hashtable<>();
        // Values are taken two at a time, so a trailing key without a value is dropped.
        for (int i = 0; i + 1 < kv.length; i += 2) out.put(kv[i], kv[i + 1]);
        return out;
    }

    /** Buys a product by id and checks that the purchase screen opened for it; the screen stays to be answered. */
    private FeeHuawei buyById(FeeHuawei fee, String productId) {
        // Clearing the log keeps earlier results out of codes(), so exactly one 30150 naming the
        // product is expected before the screen is answered.
        ShadowLog.clear();
        fee.feeForProduct(params("Product_Id", productId, "EXT", "payload-" + productId, "priceType", "0"));
        idle();
        assertEquals(Arrays.asList(30150), codes());
        assertTrue(result(30150).msg.contains(productId));
        return fee;
    }

    private ShadowActivity.IntentForResult answerPurchase(int resultCode, String... extras) {
        // This also checks that the screen answered was the purchase screen.
        ShadowActivity.IntentForResult screen = answer(resultCode, extras);
        assertEquals(PURCHASE, screen.requestCode);
        return screen;
    }

    private static Result last() {
        // This returns the result reported last and throws if none was reported.
        List<Result> all = results();
        return all.get(all.size() - 1);
    }

    @Test
    public void feeForProductByIdOpensPurchaseScreenAndReportsEachAnswer() {
        signIn("h2-buyer");
        FeeHuawei fee = plugin(FeeHuawei.class);

        buyById(fee, "h2-gem-cancel");
        // A cancel reports 2. The purchase intent carries the product id, and developerPayload
        // takes the value of EXT.
        ShadowActivity.IntentForResult screen = answerPurchase(Activity.RESULT_CANCELED);
        assertEquals("h2-gem-cancel", screen.intent.getStringExtra("productId"));
        assertEquals("payload-h2-gem-cancel", screen.intent.getStringExtra("developerPayload"));
        assertEquals(2, last().code);

        buyById(fee, "h2-gem-fail");
        // A returnCode of ORDER_STATE_FAILED reports 1 with a fixed message, and
        // ORDER_PRODUCT_OWNED also reports 1.
        answerPurchase(Activity.RESULT_OK, "returnCode", String.valueOf(OrderStatusCode.ORDER_STATE_FAILED));
        assertEquals(1, last().code);
        assertEquals("feeForProduct failed, fee failed", last().msg);

        buyById(fee, "h2-gem-owned");
        answerPurchase(Activity.RESULT_OK, "returnCode", String.valueOf(OrderStatusCode.ORDER_PRODUCT_OWNED));
        assertEquals(1, last().code);
        assertTrue(last().msg.contains("product owned"));

        // Billing answers unpaid: no key is configured, so a reported success does not verify.
        buyById(fee, "h2-gem-unverified");
        answerPurchase(Activity.RESULT_OK, "returnCode", "0",
                "inAppPurchaseData", "{\"productId\":\"h2-gem-unverified\",\"purchaseToken\":\"t\"}",
                "inAppDataSignature", "c2lnbmF0dXJl");
        assertEquals(1, last().code);
        assertTrue(last().msg.contains("verify failed"));
        // A failed verification leaves no fee state info.
        assertNull(fee.getFeeStateInfo());

        buyById(fee, "h2-gem-nodata");
        ShadowActivity.IntentForResult started = screen();
        // An answer with null data reports 1 with "data is null", not the cancel code 2, even
        // though the result code is RESULT_CANCELED.
        shadowOf((Activity) activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(1, last().code);
        assertEquals("feeForProduct, data is null", last().msg);
    }

    @Test
    public void feeForProductSucceedsWhenDataVerifiesAgainstTheTestsOwnKey() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair keys = gen.generateKeyPair();
        // The key is stored as the Base64 form of the public key's X.509 encoding, and it is set
        // before the plug-in is created.
        Wrapper.getPluginParams().put("HMSFeePublicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        signIn("h2-signed-buyer");
        FeeHuawei fee = plugin(FeeHuawei.class);
        buyById(fee, "h2-gem-signed");

        String data = new JSONObject().put("orderId", "h2-order-1").put("productId", "h2-gem-signed")
                .put("price", 600).put("currency", "CNY").put("country", "CN").put("payType", "4")
                .put("accountFlag", 1).put("purchaseToken", "h2-token-1").put("purchaseState", 0).toString();
        // The signature covers the UTF-8 bytes of this exact JSON string, so the same string must
        // be sent unchanged.
        Signature signer = Signature.getInstance("SHA256WithRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        String sign = Base64.getEncoder().encodeToString(signer.sign());

        answerPurchase(Activity.RESULT_OK, "returnCode", "0", "inAppPurchaseData", data, "inAppDataSignature", sign);
        // Code 0 is reported, and its JSON message echoes the purchase data verbatim.
        assertEquals(0, last().code);
        assertEquals(data, new JSONObject(last().msg).getString("inAppPurchaseData"));
        Hashtable<String, String> info = fee.getFeeStateInfo();
        // The state info holds strings: price 600 becomes "600" and accountFlag 1 becomes "1",
        // with orderId mapped to orderID and currency mapped to currencyType.
        assertEquals("600", info.get("amount"));
        assertEquals("h2-order-1", info.get("orderID"));
        assertEquals("4", info.get("payType"));
        assertEquals("h2-gem-signed", info.get("productId"));
        assertEquals("CNY", info.get("currencyType"));
        assertEquals("1", info.get("accountFlag"));
        assertEquals("CN", info.get("country"));
    }

    @Test
    public void feeForProductByPriceRequestsAmountAndDefaultsButOpensNoUnverifiedScreen() throws Exception {
        signIn("h2-price-buyer");
        FeeHuawei fee = plugin(FeeHuawei.class);
        // A payType of "0" takes the by-price path, where the amount is price times count with two
        // decimals, so 6.5 × 2 gives "13.00".
        fee.feeForProduct(params("payType", "0", "Product_Name", "Gems", "Product_Price", "6.5",
                "Product_Count", "2", "Product_Id", "h2-gem-price"));
        idle();

        String logged = null;
        // The request is visible only in the HUB_LOG line beginning "pay onSuccess: ", and the
        // last such line is used.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HUB_LOG")) {
            if (item.msg.startsWith("pay onSuccess: ")) logged = item.msg.substring("pay onSuccess: ".length());
        }
        assertTrue("no payment data was answered", logged != null);
        JSONObject request = new JSONObject(logged);
        assertEquals("13.00", request.getString("amount"));
        assertEquals("h2-gem-price", request.getString("productId"));
        assertEquals("Gems", request.getString("productName"));
        // No EXT parameter is given, and developerPayload is the literal "EXT".
        assertEquals("EXT", request.getString("developerPayload"));
        assertEquals("1", request.getString("sdkChannel"));
        assertEquals("X6", request.getString("serviceCatalog"));
        assertEquals("CNY", request.getString("currency"));
        assertEquals("CN", request.getString("country"));
        assertEquals(0, request.getInt("priceType"));
        // The payment data is unsigned, so the code opens no purchase screen and reports nothing.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(codes().isEmpty());
    }

    @Test
    public void feeForProductWithoutNetworkReportsThreeAndRequestsNothing() {
        signIn("h2-offline-buyer");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is marked disconnected. feeForProduct then reports only 3, with no
        // 30150 and no screen.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        FeeHuawei fee = plugin(FeeHuawei.class);
        fee.feeForProduct(params("Product_Id", "h2-gem-offline"));
        idle();
        assertEquals(Arrays.asList(3), codes());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void withoutHuaweiIdCallsFailAndSignInScreensOpen() throws Exception {
        // No signIn is done here, so the account is signed out.
        FeeHuawei fee = plugin(FeeHuawei.class);
        String notLogin = String.valueOf(OrderStatusCode.ORDER_HWID_NOT_LOGIN);

        fee.feeForProduct(params("Product_Id", "h2-gem-anon"));
        idle();
        // The by-id path still reports 30150 first, then 1 with rtnCode ORDER_HWID_NOT_LOGIN.
        assertEquals(Arrays.asList(30150, 1), codes());
        assertEquals(notLogin, new JSONObject(result(1).msg).getString("rtnCode"));

        ShadowLog.clear();
        fee.feeForProduct(params("payType", "0", "Product_Name", "Gems", "Product_Price", "1",
                "Product_Count", "1", "Product_Id", "h2-gem-anon-price"));
        idle();
        assertEquals(Arrays.asList(1), codes());
        assertEquals(notLogin, new JSONObject(result(1).msg).getString("rtnCode"));
        // The by-price path reports 1 and also opens the account sign-in screen.
        assertEquals(AccountAuthManager.SIGN_IN_ACTION, screen().intent.getAction());

        ShadowLog.clear();
        // When signed out, isEnvReady reports nothing and opens sign-in with request code
        // ENV_READY.
        fee.isEnvReady();
        ShadowActivity.IntentForResult signInScreen = screen();
        assertEquals(ENV_READY, signInScreen.requestCode);
        assertEquals(AccountAuthManager.SIGN_IN_ACTION, signInScreen.intent.getAction());
        assertTrue(codes().isEmpty());

        fee.obtainProductInfo(params("productIdList", "h2-a"));
        assertEquals(notLogin, new JSONObject(result(30103).msg).getString("rtnCode"));

        // When signed out, startIapActivity ends with 30111.
        fee.startIapActivity(params());
        assertEquals(30111, last().code);
    }

    @Test
    public void isEnvReadySignedInReportsReturnCode() throws Exception {
        signIn("h2-env");
        FeeHuawei fee = plugin(FeeHuawei.class);
        fee.isEnvReady();
        // When signed in, isEnvReady reports 30100 with rtnCode ORDER_STATE_SUCCESS.
        assertEquals(String.valueOf(OrderStatusCode.ORDER_STATE_SUCCESS), new JSONObject(result(30100).msg).getString("rtnCode"));
    }

    @Test
    public void obtainProductInfoAnswersOneEntryPerIdAndNullForEmptyId() throws Exception {
        signIn("h2-catalog");
        FeeHuawei fee = plugin(FeeHuawei.class);
        // The ids are comma-separated. 30150 lists them and 30102 returns one entry per id in
        // order, with priceType echoed, and both arrive without idle().
        fee.obtainProductInfo(params("productIdList", "h2-gem,h2-coin", "priceType", "1"));
        assertEquals(Arrays.asList(30150, 30102), codes());
        assertEquals("skuList = [h2-gem, h2-coin]", result(30150).msg);
        JSONArray products = new JSONArray(result(30102).msg);
        assertEquals(2, products.length());
        assertEquals("h2-gem", products.getJSONObject(0).getString("productId"));
        assertEquals("h2-coin", products.getJSONObject(1).getString("productId"));
        assertEquals(1, products.getJSONObject(1).getInt("priceType"));

        // An empty list still reports 30102, with the message "obtainProductInfo is null".
        fee.obtainProductInfo(params("productIdList", ""));
        assertEquals("obtainProductInfo is null", new JSONObject(result(30102).msg).getString("msg"));
    }

    @Test
    public void ownedPurchasesAreNoneAndConsumingNonPurchaseFails() throws Exception {
        signIn("h2-owner");
        FeeHuawei fee = plugin(FeeHuawei.class);
        // 7 is out of range; the code clamps it to 0, which the billing service accepts.
        fee.obtainOwnedPurchases(7);
        assertEquals("[]", result(30106).msg);

        // The purchase record query also answers with an empty array.
        fee.obtainOwnedPurchaseRecord(1);
        assertEquals("[]", result(30108).msg);

        ShadowLog.clear();
        // A string that is not purchase data reports 30105 twice: first a params error, then
        // rtnCode ORDER_PRODUCT_NOT_OWNED.
        fee.consumeOwnedPurchase("no purchase");
        assertEquals(Arrays.asList(30105, 30105), codes());
        assertTrue(results().get(0).msg.startsWith("consumeOwnedPurchase error, get params"));
        assertEquals(String.valueOf(OrderStatusCode.ORDER_PRODUCT_NOT_OWNED),
                new JSONObject(results().get(1).msg).getString("rtnCode"));
    }

    @Test
    public void startIapActivityOpensManagementScreen() {
        signIn("h2-manager");
        FeeHuawei fee = plugin(FeeHuawei.class);
        fee.startIapActivity(params());
        // The management screen is opened with a plain start, not for a result, and it carries an
        // int extra "type" of 3.
        assertEquals(Arrays.asList(30150, 30110), codes());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue(started != null);
        assertEquals(3, started.getIntExtra("type", -1));
    }
}
