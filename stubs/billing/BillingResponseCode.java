// Stands in for Play Billing's fixed results (-3 timeout, -2 feature not supported, -1 disconnected, 0 ok, 5 developer error).
package billing;

public final class BillingResponseCode {
    public static final BillingResult ok = new BillingResult(0, "");
    public static final BillingResult notReady = new BillingResult(-1, "Billing client is not ready.");
    public static final BillingResult serviceDisconnected = new BillingResult(-1, "Billing service is disconnected.");
    public static final BillingResult timeout = new BillingResult(-3, "Timed out waiting for the billing service.");
    public static final BillingResult subscriptionsUnsupported = new BillingResult(-2, "Subscriptions are not supported.");
    public static final BillingResult extraParamsUnsupported = new BillingResult(-2, "Extra params are not supported.");
    public static final BillingResult multiItemUnsupported = new BillingResult(-2, "Multi-item purchases are not supported.");
    public static final BillingResult productDetailsUnsupported = new BillingResult(-2, "ProductDetails are not supported.");
    public static final BillingResult offerTokenUnsupported = new BillingResult(-2, "Offer tokens are not supported.");
    public static final BillingResult notSupported = new BillingResult(-2, "Consuming is not supported.");
    public static final BillingResult invalidParams = new BillingResult(5, "Invalid SKU query parameters.");
    public static final BillingResult invalidToken = new BillingResult(5, "Invalid purchase token.");
    public static final BillingResult invalidProductType = new BillingResult(5, "Invalid product type.");
}
