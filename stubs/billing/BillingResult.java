// Stands in for Play Billing's BillingResult: a response code with its debug message.
package billing;

public class BillingResult {
    public int responseCode;
    public String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public static BillingResult newBuilder() {
        return new BillingResult(0, "");
    }

    public BillingResult build() {
        return new BillingResult(responseCode, debugMessage);
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode + ", Debug Message: " + debugMessage;
    }
}
