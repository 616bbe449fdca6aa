// Stands in for Play Billing's store requests for owned purchases: kind 0 consumes one, kind 2 lists them.
package app.billing;

import app.purchase.VerifyPurchaseHandler;

import billing.BillingConnection;
import billing.BillingResponseCode;

import java.util.List;
import java.util.concurrent.Callable;

public class ConsumeTask implements Callable<Object> {
    private final BillingConnection client;
    private final Object request;
    private final Object listener;
    private final int kind;

    public ConsumeTask(BillingConnection client, Object request, Object listener, int kind) {
        this.client = client;
        this.request = request;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public Object call() throws Exception {
        if (kind == 2) {
            List owned = client.ownedPurchases((String) request);
            client.uiHandler.post(() -> ((VerifyPurchaseHandler) listener).onPurchasesQueried(BillingResponseCode.ok, owned));
        } else {
            // A consume reports to no listener here, whereas Play Billing calls the consume
            // listener with the result.
            client.consume(((ConsumeRequest) request).purchaseToken);
        }
        return null;
    }
}
