// Stand-in for the HMS IAP client: billing answers unpaid. Every call needs a signed-in Huawei ID;
// nothing is owned, and a purchase is only what the purchase screen's answer says.
package com.huawei.hms.iap;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.entity.StartIapActivityReq;
import com.huawei.hms.iap.entity.StartIapActivityResult;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.api.client.Status;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class IapClient {
    public static final String PURCHASE_ACTION = "com.huawei.hms.iap.PURCHASE";
    public static final String MANAGE_ACTION = "com.huawei.hms.iap.MANAGE";

    private static <T> Task<T> notSignedIn() {
        Status status = new Status(OrderStatusCode.ORDER_HWID_NOT_LOGIN, "Huawei ID not signed in",
                new Intent(AccountAuthManager.SIGN_IN_ACTION));
        return Task.failed(new IapApiException(status));
    }

    private static <T> Task<T> fail(int code, String message) {
        return Task.failed(new IapApiException(new Status(code, message)));
    }

    private static boolean signedIn() {
        return AccountAuthManager.signedInAccount() != null;
    }

    /** Price types: 0 consumable, 1 non-consumable, 2 subscription. */
    private static boolean badPriceType(int priceType) {
        return priceType < 0 || priceType > 2;
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        // Only sign-in is checked here; HMS IAP also fails when the service location does not
        // support in-app payments.
        if (!signedIn()) return notSignedIn();
        return Task.done(new IsEnvReadyResult(OrderStatusCode.ORDER_STATE_SUCCESS));
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        if (!signedIn()) return notSignedIn();
        if (badPriceType(req.priceType)) return fail(OrderStatusCode.ORDER_STATE_PARAM_ERROR, "bad price type " + req.priceType);
        // Every non-empty id asked for comes back as a product here; HMS IAP returns only products
        // configured for the app, with their prices.
        List<ProductInfo> list = new ArrayList<>();
        if (req.productIds != null) {
            for (String id : req.productIds) {
                if (!TextUtils.isEmpty(id)) list.add(new ProductInfo(id, req.priceType));
            }
        }
        return Task.done(new ProductInfoResult(list));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (!signedIn()) return notSignedIn();
        if (TextUtils.isEmpty(req.productId)) return fail(OrderStatusCode.ORDER_STATE_PARAM_ERROR, "no product id");
        Intent screen = new Intent(PURCHASE_ACTION)
                .putExtra("productId", req.productId)
                .putExtra("priceType", req.priceType)
                .putExtra("developerPayload", req.developerPayload)
                .putExtra("reservedInfor", req.reservedInfor);
        return Task.done(new PurchaseIntentResult(new Status(OrderStatusCode.ORDER_STATE_SUCCESS, "purchase screen", screen), null, null));
    }

    /** The payment data is the request itself; the stand-in signs nothing, so the signature is empty. */
    public Task<PurchaseIntentResult> createPurchaseIntentWithPrice(PurchaseIntentWithPriceReq req) {
        if (!signedIn()) return notSignedIn();
        if (TextUtils.isEmpty(req.productId) || TextUtils.isEmpty(req.amount)) {
            return fail(OrderStatusCode.ORDER_STATE_PARAM_ERROR, "no product id or amount");
        }
        JSONObject data = new JSONObject();
        try {
            data.put("productId", req.productId).put("productName", req.productName).put("amount", req.amount)
                    .put("priceType", req.priceType).put("developerPayload", req.developerPayload)
                    .put("reservedInfor", req.reservedInfor).put("sdkChannel", req.sdkChannel)
                    .put("serviceCatalog", req.serviceCatalog).put("currency", req.currency).put("country", req.country);
        } catch (JSONException e) {
            return fail(OrderStatusCode.ORDER_STATE_PARAM_ERROR, e.getMessage());
        }
        Intent screen = new Intent(PURCHASE_ACTION).putExtra("paymentData", data.toString());
        Status status = new Status(OrderStatusCode.ORDER_STATE_SUCCESS, "purchase screen", screen);
        return Task.done(new PurchaseIntentResult(status, data.toString(), ""));
    }

    /** Reads the purchase screen's answer: "returnCode", "inAppPurchaseData", "inAppDataSignature". */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        Bundle extras = data == null ? null : data.getExtras();
        if (extras == null) extras = new Bundle();
        String purchase = extras.getString("inAppPurchaseData");
        Object code = extras.get("returnCode");
        int returnCode;
        if (code != null) {
            try {
                returnCode = Integer.parseInt(code.toString().trim());
            } catch (NumberFormatException e) {
                returnCode = OrderStatusCode.ORDER_STATE_FAILED;
            }
        } else {
            returnCode = TextUtils.isEmpty(purchase) ? OrderStatusCode.ORDER_STATE_CANCEL : OrderStatusCode.ORDER_STATE_SUCCESS;
        }
        return new PurchaseResultInfo(returnCode, purchase, extras.getString("inAppDataSignature"));
    }

    /** Nothing is owned (billing answers unpaid), so no token is known. */
    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        if (!signedIn()) return notSignedIn();
        // HMS IAP consumes the owned purchase with this token; here every signed-in call fails,
        // whatever the token.
        return fail(OrderStatusCode.ORDER_PRODUCT_NOT_OWNED, "no owned purchase with token '" + req.purchaseToken + "'");
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        if (!signedIn()) return notSignedIn();
        if (badPriceType(req.priceType)) return fail(OrderStatusCode.ORDER_STATE_PARAM_ERROR, "bad price type " + req.priceType);
        // HMS IAP returns the signed-in user's purchases of this price type; here both lists are
        // always empty.
        return Task.done(new OwnedPurchasesResult(new ArrayList<>(), new ArrayList<>()));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchaseRecord(OwnedPurchasesReq req) {
        if (!signedIn()) return notSignedIn();
        if (badPriceType(req.priceType)) return fail(OrderStatusCode.ORDER_STATE_PARAM_ERROR, "bad price type " + req.priceType);
        // Likewise empty here; HMS IAP returns the purchase history of this price type.
        return Task.done(new OwnedPurchasesResult(new ArrayList<>(), new ArrayList<>()));
    }

    public Task<StartIapActivityResult> startIapActivity(StartIapActivityReq req) {
        if (!signedIn()) return notSignedIn();
        return Task.done(new StartIapActivityResult(new Intent(MANAGE_ACTION).putExtra("type", req.type)));
    }
}
