// Stand-in for the HMS IAP purchase request by price.
package com.huawei.hms.iap.entity;

public class PurchaseIntentWithPriceReq {
    public String productId;
    public String productName;
    public String amount;
    public int priceType;
    public String developerPayload;
    public String reservedInfor;
    public String sdkChannel;
    public String serviceCatalog;
    public String currency;
    public String country;

    public void setProductId(String productId) { this.productId = productId; }
    public void setProductName(String productName) { this.productName = productName; }
    public void setAmount(String amount) { this.amount = amount; }
    public void setPriceType(int priceType) { this.priceType = priceType; }
    public void setDeveloperPayload(String developerPayload) { this.developerPayload = developerPayload; }
    public void setReservedInfor(String reservedInfor) { this.reservedInfor = reservedInfor; }
    public void setSdkChannel(String sdkChannel) { this.sdkChannel = sdkChannel; }
    public void setServiceCatalog(String serviceCatalog) { this.serviceCatalog = serviceCatalog; }
    public void setCurrency(String currency) { this.currency = currency; }
    public void setCountry(String country) { this.country = country; }
}
