// Stands in for Play Billing's subscription update params of a purchase flow.
package params;

public class ProrationParams {
    public String oldPurchaseToken;
    public int replaceMode;
    public int prorationMode;
    public String externalTransactionId;
}
