// Stands in for Play Billing's SKU details query: the store's catalogue holds the code product.
package services;

import app.dispatch.CallbackDispatcher;

import billing.BillingConnection;
import billing.BillingResponseCode;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SkuDetailsQuery implements Callable<Object> {
    private static final String CODE = "com.ralranor.norsanix.code";
    private final BillingConnection client;
    private final String type;
    private final List<String> skus;
    private final CallbackDispatcher listener;

    public SkuDetailsQuery(BillingConnection client, String type, List<String> skus, CallbackDispatcher listener) {
        this.client = client;
        this.type = type;
        this.skus = skus;
        this.listener = listener;
    }

    @Override
    public Object call() throws Exception {
        ArrayList<SkuDetails> details = new ArrayList<>();
        for (String sku : skus) {
            if (sku.equals(CODE) && type.equals("inapp")) {
                details.add(new SkuDetails("{\"productId\":\"" + CODE + "\",\"type\":\"inapp\",\"price\":\"4,99 €\"}"));
            }
        }
        client.uiHandler.post(() -> listener.launchBillingFlow(BillingResponseCode.ok, details));
        return null;
    }
}
