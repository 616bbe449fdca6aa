/*
 * Builds the backend request that submits a completed in-app purchase for the current user. It
 * sends the transaction id and receipt as request parameters and the user's login token as a
 * bearer header.
 */
package app.purchase;

import com.ralranor.norsanix.view.demo.Activation;

import java.util.HashMap;
import java.util.Map;

import requests.BaseRequest;

public final class BuyCodeRequest extends BaseRequest {
    public final Activation activity;
    public final String transactionId;
    public final String transactionReceipt;

    public BuyCodeRequest(Activation activity, BuyCodeResponseHandler responseListener, BuyCodeResponseHandler
            errorListener, String transactionId, String transactionReceipt) {
        // The method value 1 and the buy-code endpoint are fixed; the caller passes a handler for
        // responses and another for errors.
        super(1, "https://backend.example/users/buyCode", responseListener, errorListener);
        this.activity = activity;
        this.transactionId = transactionId;
        this.transactionReceipt = transactionReceipt;
    }

    @Override
    public final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        final Activation activity = this.activity;
        params.put("userId", activity.userId);
        params.put("appBundle", "com.ralranor.finder");
        // This may be null, because VerifyPurchaseHandler turns an empty order id into null before
        // building the request.
        params.put("iapTransactionId", transactionId);
        params.put("iapTransactionReceipt", transactionReceipt);
        return params;
    }

    /**
     * Passing some request headers
     */
    @Override
    public final HashMap<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        final Activation activity = this.activity;
        // The token is read from the activity when headers are built, not when the request is
        // constructed.
        headers.put("Authorization", "Bearer " + activity.loginToken);
        return headers;
    }
}
