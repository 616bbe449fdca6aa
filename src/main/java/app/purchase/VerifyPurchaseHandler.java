/*
 * Turns a purchase query result into a buy-code request and handles a backend verification reply
 * for the Activation screen. onPurchasesQueried finds the code product among the returned
 * purchases and sends its order id and receipt through BuyCodeRequest. The replies to that request
 * go to BuyCodeResponseHandler, not to this class. onResponse, on success, clears the stored
 * session and opens Welcome; onErrorResponse shows a timeout toast.
 */
package app.purchase;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.ralranor.norsanix.R;
import com.ralranor.norsanix.view.demo.Activation;
import com.ralranor.norsanix.view.user.Welcome;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import billing.BillingResult;

import session.SessionUtil;

import network.ErrorCallback;
import network.ErrorResponse;
import network.ResultCallback;
import network.Volley;

public final class VerifyPurchaseHandler implements ResultCallback, ErrorCallback {

    public final Activation activity;

    public VerifyPurchaseHandler(Activation activity) {
        this.activity = activity;
    }

    public final void onPurchasesQueried(BillingResult billingResult, List<Purchase> list) {
        Activation activity = this.activity;
        if (billingResult.responseCode == 0) {
            // -1 marks no match. The loop overwrites it, so when several purchases match, the last
            // one wins: matches at 0 and 2 give 2.
            int codeIndex = -1;

            for (int i = 0; i < list.size(); i++) {
                Log.i("PURCHASE: ", list.get(i).toString());
                if (list.get(i).c.optString("productId").contentEquals("com.ralranor.norsanix.code")) {
                    codeIndex = i;
                }
            }
            if(codeIndex >= 0) {
                String transactionId = list.get(codeIndex).c.optString("orderId");
                // An empty order id becomes null, so the request sends null instead of an empty
                // string.
                if(TextUtils.isEmpty(transactionId)) {
                    transactionId = null;
                }
                Log.i("PURCHASE_GPA",transactionId);
                // The request below uses a new queue and separate BuyCodeResponseHandler instances
                // for responses and errors.
                String transactionReceipt = list.get(codeIndex).a;

                // make api request
                Volley.newRequestQueue(activity).add(
                        new BuyCodeRequest(
                                activity,
                                new BuyCodeResponseHandler(activity),
                                new BuyCodeResponseHandler(activity),
                                transactionId,
                                transactionReceipt));
            } else {
                // Reached when no owned purchase matched the product id.
                String message = activity.getResources().getString(R.string.error_item_owned);
                // Shown when no purchase matches, including when the list is empty.
                activity.showSnackbar(message);
            }
        } else {
            // Non-zero results are only logged; the user gets no message.
            Log.e("Billing", "Problem getting purchases: " + billingResult.debugMessage);
        }
    }

    @Override
    public final void onErrorResponse(ErrorResponse error) {
        Activation activity = this.activity;
        Log.e("Error Response: ", error.toString());
        Toast.makeText(activity.getApplicationContext(), R.string.error_timeout, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onResponse(String response) {
        Activation activity = this.activity;
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean success = jsonObject.getString("success").equals("1");
            if (success) {
                // The session is cleared before Welcome starts, and finish ends this screen so it
                // isn't left behind.
                SessionUtil.clearSession(activity.getApplicationContext());
                //user validated, start the application
                Intent userIn = new Intent(activity.getApplicationContext(), Welcome.class);

                userIn.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //clear back button
                activity.startActivity(userIn);
                activity.finish();
            } else {
                String errorMessage = jsonObject.getJSONObject("res").getString("message");
                // if buy_code not validated, show error
                switch (errorMessage) {
                    case "ERR_SERVER_GENERIC":
                        Toast.makeText(activity.getApplicationContext(), R.string.error_generic, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        } catch (JSONException e) {
            Log.e("JSON Error: ", e.toString());
        }
        // Runs after both branches and after a parse error.
        Log.i("RESPONSE: ", response);
    }
}
