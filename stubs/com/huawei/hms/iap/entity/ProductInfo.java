// Stand-in for the HMS IAP product: built from the id and price type asked for; no price is
// configured for any product, so price and subscription values are empty.
package com.huawei.hms.iap.entity;

public class ProductInfo {
    private final String productId;
    private final int priceType;

    public ProductInfo(String productId, int priceType) {
        this.productId = productId;
        this.priceType = priceType;
    }

    public String getProductId() { return productId; }
    public int getPriceType() { return priceType; }
    public String getProductName() { return productId; }
    public String getProductDesc() { return productId; }
    public String getPrice() { return null; }
    public long getMicrosPrice() { return 0; }
    public String getOriginalLocalPrice() { return null; }
    public long getOriginalMicroPrice() { return 0; }
    public String getCurrency() { return null; }
    public String getSubPeriod() { return null; }
    public String getSubSpecialPrice() { return null; }
    public long getSubSpecialPriceMicros() { return 0; }
    public String getSubSpecialPeriod() { return null; }
    public int getSubSpecialPeriodCycles() { return 0; }
    public String getSubFreeTrialPeriod() { return null; }
    public String getSubGroupId() { return null; }
    public String getSubGroupTitle() { return null; }
    public int getSubProductLevel() { return 0; }
}
