// Stands in for Play Billing's client, connected to an in-process store that answers unpaid.
package billing;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.billing.PurchaseUpdateListener;
import app.purchase.BuyCodeResponseHandler;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.measurement.m3_2;
import com.google.android.gms.internal.play_billing.q_2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingConnection {
    private static final String TAG = "BillingClient";
    private static final int USER_CANCELED = 1;
    private static final int ITEM_ALREADY_OWNED = 7;
    // The store: how the next purchase flow ends, and the purchase the user owns (its JSON), if any.
    private static volatile int nextPurchaseAnswer = USER_CANCELED;
    private static volatile String ownedPurchase;

    public final Context context;
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public final m3_2 logger = new m3_2(0);
    public final String libraryVersion = "1.0-stand-in";
    public boolean subscriptionsSupported, extraParamsSupported, multiItemSupported, productDetailsSupported,
            offerTokenSupported, packageNameSupported, consumeSupported, pendingPurchasesEnabled,
            alternativeBillingEnabled;
    private final PurchaseUpdateListener listener;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread worker = new Thread(task, "billing");
        worker.setDaemon(true);
        return worker;
    });
    private final String resultAction = "billing.PURCHASES_UPDATED." + System.identityHashCode(this);
    private boolean ready;

    public BillingConnection(Context context, PurchaseUpdateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Test hook: the next purchase flow ends with responseCode (0 bought, 1 cancelled, 7 already
     * owned) and the user owns ownedPurchaseJson (null: nothing).
     */
    public static void setTestAnswer(int responseCode, String ownedPurchaseJson) {
        nextPurchaseAnswer = responseCode;
        ownedPurchase = ownedPurchaseJson;
    }

    /** Connects with the features a current client has, then answers the listener. */
    public void startConnection(BuyCodeResponseHandler setupListener) {
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                Bundle extras = intent.getExtras();
                ArrayList<String> data = intent.getStringArrayListExtra("INAPP_PURCHASE_DATA_LIST");
                List<Purchase> purchases = data == null ? null : new ArrayList<>();
                try {
                    for (int i = 0; data != null && i < data.size(); i++) {
                        purchases.add(new Purchase(data.get(i)));
                    }
                } catch (JSONException e) {
                    q_2.f(TAG, "Got an invalid purchase.", e);
                }
                listener.onPurchasesUpdated(new BillingResult(q_2.a(extras, TAG), q_2.c(extras, TAG)), purchases);
            }
        }, new IntentFilter(resultAction), Context.RECEIVER_NOT_EXPORTED);
        ready = subscriptionsSupported = extraParamsSupported = multiItemSupported = productDetailsSupported =
                offerTokenSupported = packageNameSupported = consumeSupported = true;
        uiHandler.post(() -> setupListener.queryOwnedPurchases(BillingResponseCode.ok));
    }

    public boolean isReady() {
        return ready;
    }

    public Handler getCallbackHandler() {
        return uiHandler;
    }

    public BillingResult currentOutcome() {
        return ready ? BillingResponseCode.ok : BillingResponseCode.serviceDisconnected;
    }

    /** Reports a purchase flow's result that carries no purchases. */
    public void reportResult(BillingResult result) {
        listener.onPurchasesUpdated(result, null);
    }

    /**
     * Runs task on the worker thread. If it is not done within timeoutMillis it is cancelled and
     * onTimeout (if any) runs on handler. Null when the task cannot be scheduled.
     */
    public Future submit(Callable task, long timeoutMillis, Runnable onTimeout, Handler handler) {
        Future future;
        try {
            future = executor.submit(task);
        } catch (RejectedExecutionException e) {
            q_2.f(TAG, "Async task couldn't be scheduled.", e);
            return null;
        }
        if (onTimeout != null) {
            handler.postDelayed(() -> {
                if (!future.isDone()) {
                    future.cancel(true);
                    onTimeout.run();
                }
            }, timeoutMillis);
        }
        return future;
    }

    /** The store's answer to a buy request: "already owned" at once, else the BUY_INTENT that ends the flow. */
    Bundle getBuyIntent(String productId) {
        int answer = nextPurchaseAnswer;
        nextPurchaseAnswer = USER_CANCELED;
        Bundle bundle = new Bundle();
        if (answer == ITEM_ALREADY_OWNED) {
            bundle.putInt("RESPONSE_CODE", answer);
            bundle.putString("DEBUG_MESSAGE", "Item is already owned.");
            return bundle;
        }
        Intent result = new Intent(resultAction).setPackage(context.getPackageName()).putExtra("RESPONSE_CODE", answer);
        if (answer == 0) {
            ownedPurchase = "{\"orderId\":\"GPA." + System.currentTimeMillis() + "\",\"packageName\":\""
                    + context.getPackageName() + "\",\"productId\":\"" + productId + "\",\"purchaseToken\":\""
                    + UUID.randomUUID() + "\",\"acknowledged\":false}";
            result.putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(List.of(ownedPurchase)));
        }
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getBroadcast(context, 0, result,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    /** The purchases of this type the user owns. */
    public List<Purchase> ownedPurchases(String type) throws JSONException {
        List<Purchase> owned = new ArrayList<>();
        String json = ownedPurchase;
        if (json != null && type.equals("inapp")) {
            owned.add(new Purchase(json));
        }
        return owned;
    }

    public void consume(String purchaseToken) throws JSONException {
        String json = ownedPurchase;
        if (json != null && new JSONObject(json).optString("purchaseToken").equals(purchaseToken)) {
            ownedPurchase = null;
        }
    }
}
