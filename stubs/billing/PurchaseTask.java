// Stands in for Play Billing's buy-intent request (with its extra params bundle) to the store.
package billing;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class PurchaseTask implements Callable<Bundle> {
    private final BillingConnection client;
    private final String productId;

    public PurchaseTask(BillingConnection client, int requestVersion, String productId, String skuType,
            BillingFlowParams params, Bundle extraParams) {
        this.client = client;
        this.productId = productId;
    }

    @Override
    public Bundle call() {
        return client.getBuyIntent(productId);
    }
}
