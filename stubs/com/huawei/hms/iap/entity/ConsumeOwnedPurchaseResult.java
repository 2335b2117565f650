// Stand-in for the HMS IAP consume result.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
