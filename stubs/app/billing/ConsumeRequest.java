// Stands in for Play Billing's ConsumeParams.
package app.billing;

public class ConsumeRequest {
    public String purchaseToken;
}
