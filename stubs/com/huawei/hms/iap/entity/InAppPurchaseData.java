// Stand-in for the HMS IAP purchase data: parses a purchase JSON; data without productId and
// purchaseToken is no purchase and throws JSONException.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final JSONObject json;

    public InAppPurchaseData(String data) throws JSONException {
        if (data == null) throw new JSONException("no purchase data");
        json = new JSONObject(data);
        json.getString("productId");
        json.getString("purchaseToken");
    }

    public String getProductId() {
        return json.optString("productId", null);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken", null);
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", -1);
    }

    public long getPrice() {
        return json.optLong("price");
    }

    public String getOrderID() {
        return json.optString("orderId", null);
    }

    public String getPayType() {
        return json.optString("payType", null);
    }

    public String getCurrency() {
        return json.optString("currency", null);
    }

    public int getAccountFlag() {
        return json.optInt("accountFlag");
    }

    public String getCountry() {
        return json.optString("country", null);
    }
}
