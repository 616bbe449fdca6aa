// Stands in for Play Billing's timeout of a store request: kind 7 a SKU query, 8 a purchases query, 6 a consume.
package actions;

import app.dispatch.CallbackDispatcher;
import app.purchase.VerifyPurchaseHandler;

import billing.BillingConnection;
import billing.BillingResponseCode;

import com.google.android.gms.internal.play_billing.b_2;
import com.google.android.gms.internal.play_billing.q_2;

public class TimeoutTask implements Runnable {
    private final Object listener;
    private final int kind;

    public TimeoutTask(BillingConnection client, Object listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        q_2.e("BillingClient", "Billing request " + kind + " timed out.");
        // Kind 6 gets no callback in this stub, whereas Play Billing tells the consume listener of
        // a timeout too.
        if (kind == 7) {
            ((CallbackDispatcher) listener).launchBillingFlow(BillingResponseCode.timeout, null);
        } else if (kind == 8) {
            ((VerifyPurchaseHandler) listener).onPurchasesQueried(BillingResponseCode.timeout, b_2.m);
        }
    }
}
