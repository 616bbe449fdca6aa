// Stands in for Play Billing's buy-intent request without extra params.
package billing;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class LegacyPurchaseTask implements Callable<Bundle> {
    private final BillingConnection client;
    private final String productId;

    public LegacyPurchaseTask(BillingConnection client, String productId, String skuType, int apiVersion) {
        this.client = client;
        this.productId = productId;
    }

    @Override
    public Bundle call() {
        return client.getBuyIntent(productId);
    }
}
