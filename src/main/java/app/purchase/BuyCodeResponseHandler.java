/*
 * Handles the billing query for the code product and the backend's reply to a buy-code request,
 * driving the Activation screen from the results. queryOwnedPurchases, given a successful billing
 * result, submits an asynchronous SKU details query through the activity's billing client. When
 * the query can't be submitted, it logs an event and reports the failure to a CallbackDispatcher
 * itself. onResponse parses the JSON reply: on success it stores a purchase flag in default shared
 * preferences and opens Main; otherwise it shows a mapped error in a snackbar.
 */
package app.purchase;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralranor.norsanix.R;
import com.ralranor.norsanix.view.Main;
import com.ralranor.norsanix.view.demo.Activation;
import com.google.android.gms.internal.measurement.m3_2;
import com.google.android.gms.internal.play_billing.q_2;

import services.SkuDetailsQuery;

import actions.TimeoutTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.dispatch.CallbackDispatcher;

import billing.BillingConnection;
import billing.BillingResult;
import billing.BillingResponseCode;

import network.ErrorCallback;
import network.ErrorResponse;
import network.ResultCallback;

import session.SessionUtil;

public final class BuyCodeResponseHandler implements ResultCallback, ErrorCallback {

    public final Activation activity;

    public BuyCodeResponseHandler(Activation activity) {
        this.activity = activity;
    }

    public void queryOwnedPurchases(BillingResult billingResult2) {
        // Results other than 0 are ignored without any report.
        if (billingResult2.responseCode == 0) {
            final List<String> skuList = new ArrayList<>();
            skuList.add("com.ralranor.norsanix.code");
            ArrayList<String> skus = new ArrayList<>(skuList);
            BillingConnection billingClient = activity.billingClient;
            // The failure paths below report to this mode-9 dispatcher through launchBillingFlow
            // with a null list.
            CallbackDispatcher listener = new CallbackDispatcher(9, this);
            if (!billingClient.isReady()) {
                m3_2 logger = billingClient.logger;
                BillingResult status = BillingResponseCode.notReady;
                // A client that isn't ready is logged and reported with the notReady result, and
                // no query is attempted.
                logger.m(SessionUtil.createEvent(2, 8, status));
                listener.launchBillingFlow(status, null);
            } else {
                m3_2 logger;
                BillingResult status;
                int reason;
                if (TextUtils.isEmpty("inapp")) {
                    q_2.e("BillingClient", "Please fix the input params. SKU type can't be empty.");
                    logger = billingClient.logger;
                    status = BillingResponseCode.invalidParams;
                    reason = 49;
                } else {
                    // the query runs asynchronously and reports through the listener
                    if (billingClient.submit(
                                    new SkuDetailsQuery(billingClient, "inapp", skus, listener),
                                    30000L,
                                    new TimeoutTask(billingClient, listener, 7),
                                    billingClient.getCallbackHandler())
                            != null) {
                        // A non-null return means the query was submitted with a 30000 limit and a
                        // TimeoutTask for the same listener. The outcome then goes through the
                        // listener, and nothing more happens here.
                        return;
                    }
                    // If submission fails, the client's current outcome is logged with reason 25
                    // and passed to the listener.
                    status = billingClient.currentOutcome();
                    logger = billingClient.logger;
                    reason = 25;
                }
                logger.m(SessionUtil.createEvent(reason, 8, status));
                listener.launchBillingFlow(status, null);
            }
        }
    }

    @Override
    public void onResponse(final String response) {
        final Activation activity = this.activity;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing success key throws JSONException, which is only logged, so the user sees
            // no message.
            boolean success = jsonObject.getString("success").equals("1");
            // if buy_code validated, mark buy_codes TRUE on Prefs
            if (success) {
                // show a toast to inform the user of validation
                Toast.makeText(
                                activity.getApplicationContext(),
                                activity.getResources().getString(R.string.verificated_code),
                                Toast.LENGTH_LONG)
                        .show();

                // edit shared preferences to notify that the user has buy code
                SharedPreferences.Editor prefsEditor =
                        PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
                // apply writes to disk asynchronously, but the flag is visible at once to later
                // reads of the same preferences.
                prefsEditor.putBoolean("te_codi", true);
                prefsEditor.apply();

                // open Main Activity
                Intent userIn = new Intent(activity.getApplicationContext(), Main.class);
                // Main receives the token and user id as extras, and finish then ends the
                // Activation screen.
                userIn.putExtra("login_token", activity.loginToken);
                userIn.putExtra("user_id", activity.userId);

                activity.startActivity(userIn);
                activity.finish();
            } else { // if buy_code not validated, show error
                // Codes not listed in the switch keep this literal fallback text.
                String errorMessage = "error";
                String errorCode = jsonObject.getJSONObject("res").getString("message");
                switch (errorCode) {
                    case "ERR_USER_BUY_REQUIRED_FIELDS":
                        errorMessage = activity.getResources().getString(R.string.error_buy_code);
                        break;
                    case "ERR_IAP_BUY_CODE_RESTORE_OTHER_ACCOUNT":
                        errorMessage =
                                activity.getResources().getString(R.string.error_iap_buy_code);
                        break;
                    case "ERR_SERVER_GENERIC":
                        errorMessage = activity.getResources().getString(R.string.error_generic);
                        break;
                }
                activity.showSnackbar(errorMessage);
            }
        } catch (JSONException e) {
            Log.e("JSON Error: ", e.toString());
        }

        // Logged after the try, so it runs on both outcomes and after a parse error.
        Log.i("RESPONSE: ", response);
    }

    @Override
    public void onErrorResponse(ErrorResponse error) {
        Log.e("Error Response: ", error.toString());
        final Activation activity = this.activity;
        // Every error, whatever its cause, is shown as the timeout message.
        String errorMessage = activity.getResources().getString(R.string.error_timeout);
        activity.showSnackbar(errorMessage);
    }
}
