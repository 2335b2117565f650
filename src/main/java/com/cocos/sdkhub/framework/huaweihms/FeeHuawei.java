/*
 * Connects the SDK hub's fee interface to the Iap client for in-app purchases, reporting every
 * outcome through feeResult to FeeWrapper.onFeeResult as a numeric code plus a message, often a
 * JSON string. Construction reads a Base64 RSA public key from the plugin parameters and registers
 * an activity-result callback. A purchase runs feeForProduct, then payInSDK, which builds either a
 * price-based or a product-id request and launches the returned checkout with
 * PURCHASE_INTENT_CODE. The checkout outcome arrives later in onActivityResult, where doCheck
 * verifies the signed purchase data before success is reported and feeStateInfo is filled. The
 * query and consume methods each report their own pair of codes, and mContext must be an Activity
 * because every Iap call casts it.
 */
package com.cocos.sdkhub.framework.huaweihms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.cocos.sdkhub.framework.PluginHelper;
import com.cocos.sdkhub.framework.PluginWrapper;
import com.cocos.sdkhub.framework.Wrapper;
import com.cocos.sdkhub.framework.ifs.IActivityCallback;
import com.cocos.sdkhub.framework.ifs.InterfaceFee;
import com.cocos.sdkhub.framework.wrapper.FeeWrapper;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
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
import com.huawei.hms.support.api.client.Status;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief 华为支付
 */
public class FeeHuawei implements InterfaceFee {

    // 应用上下文
    private final Context mContext;
    /**
     * Always this instance. It is passed to FeeWrapper.onFeeResult so that every result is
     * attributed to this plugin.
     */
    private final InterfaceFee mAdapter;

    // 插件信息
    private static final String LOG_TAG         = "HUB_LOG";
    private static final String PLUGIN_NAME     = "Huawei HMS Core SDK";
    private static final String PLUGIN_ID       = "FeeHuawei";
    private static final String PLUGIN_VERSION  = "1.2.5_5.0.4.301";
    private static final String SDK_VERSION     = "5.0.4.301";

    /**
     * Request code for the sign-in resolution launched by isEnvReady. onActivityResult only logs
     * the returnCode extra for it.
     */
    private static final int ENVREADY_REQUEST_CODE = 6015;
    /**
     * Request code for the checkout launched by payInSDK. onActivityResult matches on it to parse
     * and verify the purchase, so it has to differ from every other request code the host activity
     * handles.
     */
    private static final int PURCHASE_INTENT_CODE = 6016;

    // 初始化标志
    private        boolean                 isInitialized = false;
    /**
     * Base64 text of an X.509-encoded RSA public key, taken from the HMSFeePublicKey parameter. It
     * stays null when that parameter is absent, and doCheck then rejects every signature.
     */
    private        String                  publicKey     = null;
    /**
     * Null until the first verified successful purchase. Each success replaces it with a fresh
     * table, and getFeeStateInfo hands that table out directly.
     */
    private Hashtable<String, String> feeStateInfo  = null;

    /**
     * @Constructor: FeeHuawei
     * @Description: 构造函数(初始化插件)
     */
    public FeeHuawei(Context mContext) {
        super();
        this.mContext   = mContext;
        this.mAdapter   = FeeHuawei.this;
        // Runs last so that mContext and mAdapter are already set when the activity callback that
        // reads them is registered.
        configDeveloperInfo(Wrapper.getPluginParams());
    }


    /**
     * @method: configDeveloperInfo（）
     * @param: pluginParams
     * @description: 初始化华为支付服务
     */
    private void configDeveloperInfo(Hashtable<String, String> pluginParams){
        LogD("configDeveloperInfo(" + pluginParams.toString() + ")invoked!");

        // 初始化华为SDK需要读取的参数
        publicKey = pluginParams.get("HMSFeePublicKey");
        // Set whether or not the key was present. A missing key passes the init check in
        // feeForProduct and shows up only when doCheck returns false.
        isInitialized = true;
        // Registering here is what routes checkout results to this instance. Without it the
        // PURCHASE_INTENT_CODE result would never reach the parsing code, and no purchase outcome
        // would be reported.
        setActivityCallback();
    }

    /**
     * @method: feeForProduct(）
     * @param: productInfo 商品信息
     * @description: 华为内购
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void feeForProduct(Hashtable<String, String> productInfo) {
        LogD("feeForProduct(" + productInfo.toString() + ")invoked!");
        final Hashtable<String, String> finaltempProductInfo = productInfo;

        // The checks run inside the posted task. Code 1 is reported when the plugin is not
        // initialized and code 3 when the network is unreachable; otherwise payInSDK takes over
        // with the same table.
        PluginWrapper.runOnMainThread(() -> {
            if (!isInitialized) {
                feeResult(1, "init fail");
                return;
            }

            if (!PluginHelper.networkReachable(mContext)) {
                feeResult(3, "Network not available!");
                return;
            }
            payInSDK(finaltempProductInfo);
        });
    }

    /**
     * @method: isFunctionSupported(）
     * @param: functionName string
     * @description: 判断接口是否存在
     */
    @Override
    public boolean isFunctionSupported(String functionName) {
        LogD("isFunctionSupported(" + functionName +") invoked!");

        // Matches by name alone against the methods declared in this class, ignoring parameter
        // lists. Private ones such as payInSDK count, but inherited methods are not found.
        for (Method method : FeeHuawei.class.getDeclaredMethods()) {
            if(method.getName().equals(functionName)){
                return true;
            }
        }
        return false;
    }

    /**
     * @method: getPluginId(）
     * @description: （固定）获取插件编号
     */
    @Override
    public String getPluginId() {
        LogD("getPluginVersion() invoked!");
        return PLUGIN_ID;
    }

    /**
     * @method: getPluginName(）
     * @description: （固定）获取插件名称
     */
    public String getPluginName() {
        LogD("getPluginName() invoked!");
        return PLUGIN_NAME;
    }

    /**
     * @method: getPluginVersion(）
     * @description: （固定）获取插件版本
     */
    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return PLUGIN_VERSION;
    }

    /**
     * @method: getSDKVersion(）
     * @description: （固定）获取SDK版本
     */
    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return SDK_VERSION;
    }

    /**
     * Builds and submits one purchase request from the caller's string table. The surrounding try
     * only covers work done before runOnMainThread returns.
     */
    private void payInSDK(Hashtable<String, String> params) {
        try {
            LogD("pay params:" + params );
            PluginWrapper.runOnMainThread(() -> {
                Log.d("TTAG1", String.format("productInfo = %s", params));
                LogD(String.format("productInfo = %s", params));

                // A missing payType defaults to 1, which selects the product-id branch. A value
                // that is not an integer throws NumberFormatException.
                int payType = Integer.parseInt(params.get("payType") == null ? "1" : Objects.requireNonNull(params.get("payType")));
                // These are the fallbacks for sdkChannel, priceType and the developer payload when
                // the table lacks those keys.
                String sdkChannel = "1";
                String priceType = "0";
                String EXT = "EXT";

                // payType 为 0 时按价格下单
                if (payType == 0) {
                    PurchaseIntentWithPriceReq req = new PurchaseIntentWithPriceReq();
                    req.setProductName(params.get("Product_Name"));
                    // Amount is unit price times count, formatted with two decimals. For example,
                    // Product_Price 6.5 and Product_Count 3 give 19.5 and the string 19.50. Both
                    // keys are required, since a missing one throws from requireNonNull.
                    req.setAmount(String.format("%1$03.2f", Float.parseFloat(Objects.requireNonNull(params.get("Product_Price"))) * Integer.parseInt(Objects.requireNonNull(params.get("Product_Count")))));
                    req.setProductId(params.get("Product_Id"));
                    req.setDeveloperPayload(params.get("EXT") != null ? params.get("EXT") : EXT);
                    // A Hashtable cannot hold null values, so this null test and the containsKey
                    // test in the other branch behave the same.
                    if(params.get("reservedInfor") != null) {
                        req.setReservedInfor(params.get("reservedInfor"));
                    }
                    // priceType falls back to 0 and has to be integer text.
                    req.setPriceType(Integer.parseInt(params.get("priceType") != null ? Objects.requireNonNull(params.get("priceType")) : priceType));
                    req.setSdkChannel(params.get("sdkChannel") != null ? params.get("sdkChannel"): sdkChannel);
                    // Unset serviceCatalog, currency and country fall back to X6, CNY and CN.
                    req.setServiceCatalog(params.get("serviceCatalog") == null ? "X6" : params.get("serviceCatalog"));
                    req.setCurrency(params.get("currency") == null ? "CNY" : params.get("currency"));
                    req.setCountry(params.get("country") == null ? "CN" : params.get("country"));
                    // The cast requires mContext to be an Activity; any other Context throws
                    // ClassCastException.
                    Task<PurchaseIntentResult> task = Iap.getIapClient((Activity)mContext).createPurchaseIntentWithPrice(req);
                    task.addOnSuccessListener(result -> {
                        String orderStrV2 = result.getPaymentData();
                        String signV2 = result.getPaymentSignature();
                        Log.d("TTAG1", "pay onSuccess: " + orderStrV2 +  signV2);
                        LogD("pay onSuccess: " + orderStrV2 + signV2);
                        // The payment data is checked against publicKey before anything is shown.
                        // Checkout is launched with PURCHASE_INTENT_CODE only for a verified order
                        // whose status carries a resolution. The purchase outcome then arrives in
                        // onActivityResult, not in this listener.
                        boolean bverify = doCheck(orderStrV2, signV2,publicKey);
                        if(bverify){
                            Status status = result.getStatus();
                            if (status.hasResolution()) {
                                try {
                                    status.startResolutionForResult((Activity)mContext, PURCHASE_INTENT_CODE);
                                } catch (IntentSender.SendIntentException exception) {
                                    LogE("Fee ERROR INFO!!",exception);
                                }
                            }
                        }
                    }).addOnFailureListener(e -> {
                        // IapApiException failures are reported as code 1 with a JSON body holding
                        // rtnCode, the status code as decimal text, and msg.
                        if (e instanceof IapApiException) {
                            IapApiException apiException = (IapApiException)e;
                            int returnCode = apiException.getStatusCode();
                            String retCode = String.format("%d",apiException.getStatusCode());
                            Map<String , String> payRsp = new Hashtable<>();
                            if (returnCode == OrderStatusCode.ORDER_PRODUCT_OWNED) {
                                String logMsg = "feeForProduct failed" + " product owned, please call obtainOwnedPurchases and consumeOwnedPurchase";
                            }
                            payRsp.put("rtnCode", retCode);
                            payRsp.put("msg", "feeForProduct failed");
                            JSONObject jsonRtn = new JSONObject(payRsp);
                            feeResult(1, jsonRtn.toString() );
                            Log.d("TTAG1", "feeForProduct failed, retCode = " + retCode);
                            LogD("feeForProduct failed, retCode = " + retCode);
                            // After the report, ORDER_HWID_NOT_LOGIN and 60055 launch the status
                            // resolution with request code 8888. An owned product is only logged,
                            // with a message naming obtainOwnedPurchases and consumeOwnedPurchase
                            // as the next calls.
                            switch (returnCode) {
                                case OrderStatusCode.ORDER_HWID_NOT_LOGIN:
                                case 60055: {
                                    Status status = apiException.getStatus();
                                    if (status.hasResolution()) {
                                        try {
                                            status.startResolutionForResult((Activity)mContext, 8888);
                                        } catch (IntentSender.SendIntentException exp) {
                                            LogE("ID not login or not accept agreement, failed",exp);
                                        }
                                    }
                                    break;
                                }
                                case OrderStatusCode.ORDER_PRODUCT_OWNED: {
                                    LogD("feeForProduct, product owned, please call obtainOwnedPurchases and consumeOwnedPurchase");
                                    break;
                                }
                            }
                        }

                    });

                }
                else {
                    // Product-id order: no amount, currency or country is sent, only the id,
                    // payload, optional reservedInfor and priceType.
                    PurchaseIntentReq req = new PurchaseIntentReq();
                    // Code 30150 is a trace message sent before the request. Callers receive it in
                    // addition to the final outcome.
                    feeResult(30150, "req.setProductId:" + params.get("Product_Id"));
                    req.setProductId(params.get("Product_Id"));
                    req.setDeveloperPayload(params.get("EXT") != null ? params.get("EXT") : EXT);
                    if(params.containsKey("reservedInfor")){
                        req.setReservedInfor(params.get("reservedInfor"));
                    }
                    req.setPriceType(Integer.parseInt(params.get("priceType") != null ? Objects.requireNonNull(params.get("priceType")) : priceType));
                    Task<PurchaseIntentResult> task = Iap.getIapClient((Activity)mContext).createPurchaseIntent(req);
                    // Unlike the price branch, no signature check happens here. The resolution is
                    // launched with PURCHASE_INTENT_CODE, and a failed launch is reported as code
                    // 1.
                    task.addOnSuccessListener(result -> {
                        Status status = result.getStatus();
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult((Activity)mContext, PURCHASE_INTENT_CODE);
                            } catch (IntentSender.SendIntentException e) {
                                feeResult(1, "feeForProduct failed");
                                LogE("feeForProduct failed", e);
                            }
                        }
                    }).addOnFailureListener(e -> {
                        // IapApiException failures give code 1 with a JSON rtnCode and msg. Any
                        // other exception gives code 1 with a plain text message.
                        if (e instanceof IapApiException) {
                            IapApiException apiException = (IapApiException)e;
                            String retCode = String.format("%d", apiException.getStatusCode());

                            Map<String , String> payRsp = new Hashtable<>();
                            payRsp.put("rtnCode", retCode);
                            payRsp.put("msg", "feeForProduct failed");
                            JSONObject jsonRtn = new JSONObject(payRsp);
                            feeResult(1, jsonRtn.toString());
                            Log.d("TTAG1", "feeForProduct failed, retCode = " + retCode);
                            LogD("feeForProduct failed, retCode = " + retCode);
                            return;
                        }else{
                            feeResult(1, "feeForProduct failed, Other external errors");
                        }
                    });
                }
            });
        }catch (Exception e){
            LogE("feeForProduct, inSDK error", e);
            feeResult(1,"feeForProduct, inSDK error");
        }
    }

    /**
     * Single exit for every outcome: it forwards the code and message, together with mAdapter, to
     * FeeWrapper.onFeeResult. The purchase flow uses 0 for a verified success, 1 for failure, 2
     * for cancel and 3 for no network. The other operations use codes from 30100 upward, mostly as
     * success/failure pairs, and 30150 for trace messages.
     */
    public void feeResult(int retCode, String retMsg) {
        LogD("feeResult( " + retCode + ", " + retMsg + ") invoked!");

        FeeWrapper.onFeeResult(mAdapter, retCode, retMsg);
    }


    /**
     * Description: 华为合作商户账户设置支付服务启用
     */
    public void isEnvReady() {

        // Success reports 30100 with the Iap return code as the JSON rtnCode. On failure, only the
        // two status codes tested below lead to a report or a resolution.
        Task<IsEnvReadyResult> task = Iap.getIapClient((Activity)mContext).isEnvReady();
        task.addOnSuccessListener(result -> {
            String retCode = String.format("%d", result.getReturnCode());
            Map<String , String> payRsp = new Hashtable<>();
            payRsp.put("rtnCode", retCode);
            payRsp.put("msg", "isEnvReady succeed");
            JSONObject jsonRtn = new JSONObject(payRsp);
            feeResult(30100, jsonRtn.toString());
            LogD("isEnvReady ready succeed, retCode = " + retCode);

        }).addOnFailureListener(e -> {
            if (e instanceof IapApiException) {
                IapApiException apiException = (IapApiException)e;
                Status status = apiException.getStatus();
                // A sign-in failure that has a resolution launches it with ENVREADY_REQUEST_CODE.
                // Only a failed launch is reported, as 30101, and the later activity result is
                // just logged.
                if (status.getStatusCode() == OrderStatusCode.ORDER_HWID_NOT_LOGIN) {
                    if (status.hasResolution()) {
                        try {
                            status.startResolutionForResult((Activity)mContext, ENVREADY_REQUEST_CODE);
                        } catch (IntentSender.SendIntentException exp) {
                            feeResult(30101,"isEnvReady false, " + exp.getMessage());
                            LogE(exp.getMessage(), exp);
                        }
                    }
                }
                else if( status.getStatusCode() == 60054) {
                    LogD("isEnvReady false, The current region does not support HUAWEI IAP");
                    Map<String , String> payRsp = new Hashtable<>();
                    payRsp.put("rtnCode", String.format("%d", status.getStatusCode()));
                    payRsp.put("msg", "isEnvReady false, The current region does not support HUAWEI IAP");
                    JSONObject jsonRtn = new JSONObject(payRsp);
                    feeResult(30101,jsonRtn.toString());
                }
            }
        });
    }


    /**
     * Looks up products by id. It reports 30102 with a JSON array of their fields, or 30103 on
     * failure.
     */
    public void obtainProductInfo(Hashtable<String, String> params){
        LogD("obtainProductInfo(" + params.toString() + ")invoked!");
        // productIdList is required, since requireNonNull throws without it. It is split on commas
        // with no trimming: "a,b," gives [a, b] because trailing empty entries are dropped, while
        // "a, b" gives "a" and " b".
        String skuids = Objects.requireNonNull(params.get("productIdList"));
        String tempArr[] = skuids.split(",");
        ArrayList<String> skuList = new ArrayList<>(Arrays.asList(tempArr));
        // Trace report (30150) of the parsed id list, sent before the query.
        feeResult(30150, "skuList = " + skuList);
        LogD("skuList = " + skuList);

        ProductInfoReq req = new ProductInfoReq();
        // priceType defaults to 0 and has to be integer text.
        req.setPriceType(Integer.parseInt(params.get("priceType") == null ? "0" : Objects.requireNonNull(params.get("priceType"))));
        req.setProductIds(skuList);
        Task<ProductInfoResult> task = Iap.getIapClient((Activity)mContext).obtainProductInfo(req);
        task.addOnSuccessListener(result -> {
            List<ProductInfo> productList = result.getProductInfoList();
            LogD("obtainProductInfo succeed, list size = " + productList.size());
            // An empty list is still reported as 30102, but with a JSON object holding only msg
            // instead of an array, so callers must check the shape.
            if (productList.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                //获取iap中的商品信息
                for (int index = 0; index < productList.size(); index++) {
                    ProductInfo product = productList.get(index);

                    JSONObject jsonObject = new JSONObject();
                    try {
                        // Each entry carries its list position as index. org.json drops a key
                        // whose value is null, so absent product fields are missing from the
                        // object rather than null.
                        jsonObject.put("msg", "obtainProductInfo at " + index);
                        jsonObject.put("index", index);
                        jsonObject.put("productId", product.getProductId());
                        jsonObject.put("priceType", product.getPriceType());
                        jsonObject.put("price", product.getPrice());
                        jsonObject.put("getMicrosPrice", product.getMicrosPrice());
                        jsonObject.put("originalLocalPrice", product.getOriginalLocalPrice());
                        jsonObject.put("originalMicroPrice", product.getOriginalMicroPrice());
                        jsonObject.put("currency", product.getCurrency());
                        jsonObject.put("productName", product.getProductName());
                        jsonObject.put("productDesc", product.getProductDesc());
                        jsonObject.put("subPeriod", product.getSubPeriod());
                        jsonObject.put("subSpecialPrice", product.getSubSpecialPrice());
                        jsonObject.put("subSpecialPriceMicros", product.getSubSpecialPriceMicros());
                        jsonObject.put("subSpecialPeriod", product.getSubSpecialPeriod());
                        jsonObject.put("subSpecialPeriodCycles", product.getSubSpecialPeriodCycles());
                        jsonObject.put("subFreeTrialPeriod", product.getSubFreeTrialPeriod());
                        jsonObject.put("subGroupId", product.getSubGroupId());
                        jsonObject.put("subGroupTitle", product.getSubGroupTitle());
                        jsonObject.put("subProductLevel", product.getSubProductLevel());
                        jsonArray.put(jsonObject);
                    }
                    catch (JSONException e){
                        // One failing entry abandons the whole list: 30103 is sent and no array is
                        // reported.
                        feeResult(30103, "obtainProductInfo failed");
                        LogE("obtainProductInfo failed", e);

                        return;
                    }
                }

                feeResult(30102, jsonArray.toString());

            }
            else {
                Map<String , String> payRsp = new Hashtable<>();
                payRsp.put("msg", "obtainProductInfo" + " is null");
                JSONObject jsonRtn = new JSONObject(payRsp);
                Log.d("TTAG1", "obtainProductInfo is null" + jsonRtn.toString());
                feeResult(30102, jsonRtn.toString());
            }

        }).addOnFailureListener(e -> {
            // IapApiException failures report 30103 with rtnCode, the status text and msg. Any
            // other exception gives 30103 with a plain message.
            if (e instanceof IapApiException) {
                IapApiException apiException = (IapApiException) e;
                String retCode = String.format("%d", apiException.getStatusCode());
                Map<String , String> payRsp = new Hashtable<>();
                payRsp.put("rtnCode", retCode);
                payRsp.put("status", apiException.getStatus().toString());
                payRsp.put("msg", "obtainProductInfo failed");
                JSONObject jsonRtn = new JSONObject(payRsp);
                feeResult(30103, jsonRtn.toString());

                Log.d("TTAG1", "obtainProductInfo failed, Huawei rtnCode = " + retCode);
                LogD("obtainProductInfo failed, Huawei rtnCode = " + retCode);
            } else {
                feeResult(30103, "obtainProductInfo failed, other external errors");
                LogD("obtainProductInfo failed, other external errors");
            }

        });
    }

    /**
     * Consumes one purchase. The argument is raw InAppPurchaseData JSON, such as the
     * inAppPurchaseData of an obtainOwnedPurchases entry or of a 0 report, and only its
     * purchaseToken is used. The outcome is reported as 30104 on success or 30105 on failure.
     */
    public void consumeOwnedPurchase(String inAppPurchaseData){
            // 获取Params
        String purchaseToken = "";
        try {
            // Parsing extracts the token. A parse failure is reported as 30105 and leaves the
            // token as the empty string.
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
            purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
        }
        catch (JSONException e){
            feeResult(30105, "consumeOwnedPurchase error, get params, " + e);
            LogE("consumeOwnedPurchase error", e);
        }

        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        // get the purchaseToken obtained from the querying purchases with IapClient.obtainOwnedPurchases API.
        req.setPurchaseToken(purchaseToken);
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient((Activity)mContext).consumeOwnedPurchase(req);
        task.addOnSuccessListener(result -> {
            // Consume success.
            feeResult(30104, "consumeOwnedPurchase succeed");
            LogD("consumeOwnedPurchase succeed");
        }).addOnFailureListener(e -> {
            // IapApiException failures report 30105 with rtnCode, the status text and msg. Other
            // exceptions give 30105 with a plain message.
            if (e instanceof IapApiException) {
                IapApiException apiException = (IapApiException)e;
                String retCode = String.format("%d", apiException.getStatusCode());

                Map<String , String> payRsp = new Hashtable<>();
                payRsp.put("rtnCode", retCode);
                payRsp.put("status", apiException.getStatus().toString());
                payRsp.put("msg", "consumeOwnedPurchase failed");
                JSONObject jsonRtn = new JSONObject(payRsp);
                feeResult(30105, jsonRtn.toString());
                LogD("consumeOwnedPurchase failed, status = "
                        + apiException.getStatus().toString() + " Huawei rtnCode = " + retCode );

            } else {
                feeResult(30105, "consumeOwnedPurchase failed, other external errors");
                LogD("consumeOwnedPurchase failed, other external errors");
            }
        });
    }

    /**
     * Lists purchases still owned for one price type. It reports 30106 with a JSON array of
     * objects holding inAppPurchaseData and purchaseState, or 30107.
     */
    public void obtainOwnedPurchases(int priceType){
        LogD("obtainOwnedPurchases(priceType = " + priceType + ")invoked!");
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        // set 0: consumable 1: Non-consumable 2: Auto-renewable
        req.setPriceType(priceType > 2 || priceType < 0 ? 0 : priceType);
        Task<OwnedPurchasesResult> task = Iap.getIapClient((Activity)mContext).obtainOwnedPurchases(req);
        task.addOnSuccessListener(result -> {
            // Obtain the execution result.
            if (result != null && result.getInAppPurchaseDataList() != null) {
                JSONArray retArr = new JSONArray();
                for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                    String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                    String inAppSignature = result.getInAppSignature().get(i);
                    InAppPurchaseData inAppPurchaseDataBean = null;
                    try {
                        // Each raw purchase string is parsed only to read purchaseState. The raw
                        // string itself is passed through unchanged so callers can hand it to
                        // consumeOwnedPurchase.
                        inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                        int purchaseState = inAppPurchaseDataBean.getPurchaseState();

                        JSONObject obj = new JSONObject();
                        obj.put("inAppPurchaseData", inAppPurchaseData);
                        obj.put("purchaseState", purchaseState);
                        retArr.put(obj);
                    }
                    catch (JSONException e){
                        // A single unparsable entry abandons the whole report with 30107.
                        feeResult(30107, "obtainOwnedPurchases error, get params, " + e);
                        LogE("obtainOwnedPurchases error", e);
                        return;
                    }
                }

                feeResult(30106, retArr.toString());
            }
            else{
                // A null result or a null data list is also reported as 30107.
                feeResult(30107, "obtainOwnedPurchases, result is null");
            }

        }).addOnFailureListener(e -> {
            // IapApiException failures report 30107 with rtnCode, the status text and msg; other
            // exceptions give 30107 with a plain message.
            if (e instanceof IapApiException) {
                IapApiException apiException = (IapApiException)e;
                String retCode = String.format("%d", apiException.getStatusCode());

                Map<String , String> payRsp = new Hashtable<>();
                payRsp.put("rtnCode", retCode);
                payRsp.put("status", apiException.getStatus().toString());
                payRsp.put("msg", "obtainOwnedPurchases failed");
                JSONObject jsonRtn = new JSONObject(payRsp);
                feeResult(30107, jsonRtn.toString());
                LogD("obtainOwnedPurchases failed, status = " + apiException.getStatus().toString() + " Huawei rtnCode = " + retCode );
            }
            else {
                feeResult(30107, "obtainOwnedPurchases failed, other external errors");
                LogD("obtainOwnedPurchases failed, other external errors");
            }
        });
    }

    /**
     * Queries the purchase history for one price type, clamped to 0..2 the same way as in
     * obtainOwnedPurchases. It reports 30108 on success or 30109.
     */
    public void obtainOwnedPurchaseRecord(int priceType) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(priceType > 2 || priceType < 0 ? 0 : priceType);
        Task<OwnedPurchasesResult> task = Iap.getIapClient((Activity)mContext).obtainOwnedPurchaseRecord(req);
        task.addOnSuccessListener(result -> {
            List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
            if (inAppPurchaseDataList != null) {
                // The list is sent as List.toString(), for example [x, y] with a comma and a space
                // between the raw strings. It is not a JSON array built by org.json.
                feeResult(30108,  inAppPurchaseDataList.toString());
                LogD("obtainOwnedPurchaseRecord succeed, List = " + inAppPurchaseDataList);
            } else {
                feeResult(30109,  "in app purchase data is null");
                LogD("obtainOwnedPurchaseRecord failed, in app purchase data is null");
            }

        }).addOnFailureListener(e -> {
            // IapApiException failures report 30109 with rtnCode and msg; any other exception
            // gives 30109 with a plain message.
            if (e instanceof IapApiException) {
                IapApiException apiException = (IapApiException)e;
                String retCode = String.format("%d", apiException.getStatusCode());
                Map<String , String> payRsp = new Hashtable<>();
                payRsp.put("rtnCode", retCode);
                payRsp.put("msg", "obtainOwnedPurchaseRecord failed");
                JSONObject jsonRtn = new JSONObject(payRsp);
                feeResult(30109,  jsonRtn.toString());
                LogD("obtainOwnedPurchaseRecord failed, Huawei rtnCode = " + retCode);
            } else {
                feeResult(30109,  "obtainOwnedPurchaseRecord failed, other external errors");
                LogD("obtainOwnedPurchaseRecord failed, other external errors");
            }
        });
    }

    /**
     * Opens the Iap client's own activity with type 3, and params are only logged. 30150 traces
     * the request, 30110 follows a launch and 30111 follows a failure.
     */
    public void startIapActivity(Hashtable<String, String> params) {
        LogD("startIapActivity(" + params.toString() + ")invoked!");

        StartIapActivityReq req = new StartIapActivityReq();
        req.setType(3);
        feeResult(30150, "startIapActivity,setType = (" + req.toString() + ")invoked!");

        Activity activity = (Activity)mContext;
        Task<StartIapActivityResult> task = Iap.getIapClient(activity).startIapActivity(req);

        task.addOnSuccessListener(result -> {
            LogD("startIapActivity onSuccess");

            // A null result produces neither 30110 nor 30111.
            if (result != null) {
                result.startActivity(activity);
                feeResult(30110,  "startIapActivity, succeed");
            }
        }).addOnFailureListener(e -> {
            feeResult(30111,  "startIapActivity, failed");
            LogE("startIapActivity, failed", e);
        });
    }

    /**
     * Registers the handler for activity results with PluginWrapper. Only onActivityResult does
     * work; the lifecycle hooks are empty. configDeveloperInfo calls it during construction.
     */
    protected void setActivityCallback() {

        PluginWrapper.setActivityCallback(new IActivityCallback() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == ENVREADY_REQUEST_CODE) {
                    if( data != null) {
                        // returnCode defaults to 1 when the extra is missing. It is only logged,
                        // and nothing is reported to callers.
                        int returnCode = data.getIntExtra("returnCode", 1);
                        LogD("ENVREADY_REQUEST_CODE, result, returnCode = " + returnCode);
                    }
                }
                else if (requestCode == PURCHASE_INTENT_CODE) {
                    // A missing Intent is reported as failure code 1 before any parsing.
                    if (data == null) {
                        feeResult(1, "feeForProduct, data is null");
                        LogD("feeForProduct, data is null");
                        return;
                    }
                    // Turns the checkout result Intent into a return code plus the signed purchase
                    // data and its signature.
                    PurchaseResultInfo purchaseResultInfo = Iap.getIapClient((Activity)mContext).parsePurchaseResultInfoFromIntent(data);
                    int retCode = purchaseResultInfo.getReturnCode();
                    switch (retCode) {
                        case OrderStatusCode.ORDER_STATE_SUCCESS:
                            String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                            // Success is trusted only when the purchase data verifies against
                            // publicKey. Otherwise code 1 is sent with a verify-failure message.
                            boolean isSuccess = doCheck(inAppPurchaseData, purchaseResultInfo.getInAppDataSignature(), publicKey);
                            if (isSuccess) {
                                Map<String , String> payRsp = new Hashtable<>();
                                payRsp.put("msg", "feeForProduct, fee succeed");
                                // The 0 report carries the raw purchase data, which callers can
                                // later pass to consumeOwnedPurchase.
                                payRsp.put("inAppPurchaseData", inAppPurchaseData);
                                JSONObject jsonRtn = new JSONObject(payRsp);

                                try {
                                    // A new table is created for each success and filled before
                                    // feeResult(0) is sent, so getFeeStateInfo already returns
                                    // this purchase when the success report goes out.
                                    feeStateInfo = new Hashtable<>();

                                    InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                                    feeStateInfo.put("msg", "feeForProduct, succeed");
                                    // Price is formatted as a whole number. subjectID and
                                    // productId both hold the product id, and missing text fields
                                    // become empty strings.
                                    feeStateInfo.put("amount", String.format("%d", inAppPurchaseDataBean.getPrice()));
                                    feeStateInfo.put("orderID", inAppPurchaseDataBean.getOrderID() == null ? "" : inAppPurchaseDataBean.getOrderID() );
                                    feeStateInfo.put("payType", inAppPurchaseDataBean.getPayType() == null ? "" : inAppPurchaseDataBean.getPayType());
                                    feeStateInfo.put("subjectID", inAppPurchaseDataBean.getProductId() == null ? "" : inAppPurchaseDataBean.getProductId());
                                    feeStateInfo.put("productId", inAppPurchaseDataBean.getProductId() == null ? "" : inAppPurchaseDataBean.getProductId());
                                    feeStateInfo.put("currencyType", inAppPurchaseDataBean.getCurrency() == null ? "" : inAppPurchaseDataBean.getCurrency());
                                    feeStateInfo.put("accountFlag", String.format("%d", inAppPurchaseDataBean.getAccountFlag()));
                                    feeStateInfo.put("country", inAppPurchaseDataBean.getCountry() != null ? inAppPurchaseDataBean.getCountry() : "");
                                }
                                catch (JSONException e){
                                    feeResult(1, "feeForProuct failed, json parse failed");
                                    LogE("feeForProuct, json parse failed", e);
                                }

                                feeResult(0, jsonRtn.toString() );
                            } else {
                                feeResult(1, "feeForProuct failed, verify failed");
                            }
                            break;
                        // Cancel maps to 2. Failed, owned and unrecognised return codes all map to
                        // 1, the last one with the numeric code in its message.
                        case OrderStatusCode.ORDER_STATE_FAILED:
                            feeResult(1, "feeForProduct failed, fee failed");
                            break;
                        case OrderStatusCode.ORDER_STATE_CANCEL:
                            feeResult(2, "feeForProduct cancel, fee cancel");
                            break;
                        case OrderStatusCode.ORDER_PRODUCT_OWNED:
                            feeResult(1, "feeForProduct failed, product owned, please call obtainOwnedPurchases and consumeOwnedPurchase");
                            break;
                        default:
                            feeResult(1, "feeForProuct failed, retCode = " + purchaseResultInfo.getReturnCode());
                            break;
                    }
                }
            }

            @Override
            public void onDestroy() { }

            @Override
            public void onNewIntent(Intent intent) { }

            @Override
            public void onPause() { }

            @Override
            public void onRestart() { }

            @Override
            public void onResume() { }

            @Override
            public void onStop() { }
        });

    }


    /**
     * Returns the shared field itself, and null before any verified purchase.
     */
    @Override
    public Hashtable<String, String> getFeeStateInfo(){
        return feeStateInfo;
    }
    /**
     * @Description: 验证订单签名，需要 publickey
     */
    private static boolean doCheck(String content, String sign, String publicKey) {
        // Verifies a SHA256withRSA signature. publicKey is Base64-decoded as an X.509 key, sign is
        // Base64-decoded, and the check runs over the UTF-8 bytes of content. Empty inputs and the
        // four caught crypto exceptions all give false. The method is static and logs through
        // android Log directly.
        if (TextUtils.isEmpty(publicKey)) {
            Log.e(LOG_TAG,"publicKey is null");
            return false;
        }
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(sign)) {
            Log.e(LOG_TAG,"data is error");
            return false;
        }
        PublicKey key;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            byte[] encodedKey = Base64.decode(publicKey, Base64.DEFAULT);
            key = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            final boolean bverify;
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initVerify(key);
            // The bytes must match exactly what was signed, so content has to be the untouched
            // string from the Iap result; re-serialised JSON would fail verification.
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            bverify = signature.verify(Base64.decode(sign, Base64.DEFAULT));

            Log.d(LOG_TAG,String.format("doCheck bverify = %s", bverify));
            return bverify;
        }
        catch (NoSuchAlgorithmException e) {
            Log.e(LOG_TAG, "feeForProuct ,doCheck NoSuchAlgorithmException" + e);
        }
        catch (InvalidKeySpecException e) {
            Log.e(LOG_TAG,"feeForProuct ,doCheck InvalidKeySpecException" + e);
        }
        catch (InvalidKeyException e) {
            Log.e(LOG_TAG,"feeForProuct ,doCheck InvalidKeyException" + e);
        }
        catch (SignatureException e) {
            Log.e(LOG_TAG,"feeForProuct ,doCheck SignatureException" + e);
        }
        return false;
    }

    /**
     * @Description: error log, with exception data
     */
    protected void LogE(String msg, Exception e) {

        // A null exception falls back to the message-only logger.
        if( e == null ) {
            PluginHelper.logE(LOG_TAG, msg);
        }
        else {
            PluginHelper.logE(LOG_TAG, msg, e);
        }
    }

    /**
     * @Description: debug log
     */
    protected void LogD(String msg) {
        // Logger exceptions are caught here and handed to LogE instead of being thrown from LogD.
        try {
            PluginHelper.logD(LOG_TAG, msg);
        }
        catch (Exception e){
            LogE("LogD error", e);
        }
    }

}
