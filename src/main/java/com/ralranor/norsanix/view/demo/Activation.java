/*
 * Runs the activation screen for a trial user: it computes the remaining trial days from the
 * user_date extra, and offers a continue button, a logout dialog, a redeem-code screen and an
 * in-app purchase. Purchase results arrive in onPurchasesUpdated, which sends each non-excluded
 * purchase to a verification request on a Volley queue and, for unacknowledged ones, submits a
 * consume task on the billing connection. Other result codes show a snackbar or query existing
 * purchases. The billingClient and snackbar fields are assigned in this class only in the
 * buy-button branch of onClick, and the purchase paths and showSnackbar read them afterwards.
 */
package com.ralranor.norsanix.view.demo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ui.AlertDialogParams;
import ui.AlertDialogBuilder;
import base.BaseActivity;
import app.ui.ClickHandler;

import app.purchase.BuyCodeResponseHandler;
import app.purchase.BuyCodeRequest;
import app.purchase.VerifyPurchaseHandler;

import com.android.billingclient.api.Purchase;
import com.ralranor.norsanix.R;
import com.ralranor.norsanix.view.Main;
import com.google.android.gms.internal.measurement.m3_2;
import network.Volley;
import com.google.android.gms.internal.play_billing.b_2;
import com.google.android.gms.internal.play_billing.p2_2;
import com.google.android.gms.internal.play_billing.q_2;
import com.google.android.gms.internal.play_billing.r2_2;

import actions.TimeoutTask;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.billing.ConsumeRequest;
import billing.BillingResult;
import app.billing.PurchaseUpdateListener;
import billing.BillingResponseCode;
import billing.BillingConnection;
import app.billing.ConsumeTask;

import app.callbacks.DialogClickListener;
import app.callbacks.DismissClickListener;

import session.SessionUtil;

import widget.SnackbarWrapper;

public class Activation extends BaseActivity implements View.OnClickListener, PurchaseUpdateListener {
    public BillingConnection billingClient;
    public Button buyCodeButton, trialContinueButton;
    public TextView trialTitle;
    public RelativeLayout trialLogoutButton;
    public SnackbarWrapper snackbar;
    public long trialDays;
    public String loginToken, userId, userDate;
    /**
     * Passed to startConnection when the buy button is tapped; consumeListener is a separate
     * instance given to the consume tasks.
     */
    public final BuyCodeResponseHandler purchaseListener = new BuyCodeResponseHandler(this);
    public final BuyCodeResponseHandler consumeListener = new BuyCodeResponseHandler(this);

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        Log.d("CODI_PURCHASE: ", billingResult.responseCode + "");
        if (billingResult.responseCode == 0 && purchases != null) {
            for (Purchase purchase: (List<Purchase>) purchases) {
                JSONObject json = purchase.c;
                // A purchase whose state is 4 is skipped entirely; a JSON object with no
                // purchaseState defaults to 1 and is processed.
                if (json.optInt("purchaseState", 1) != 4) {
                    JSONObject json2 = purchase.c;
                    String orderId = json2.optString("orderId");
                    // An empty orderId is turned into null before it reaches BuyCodeRequest, so
                    // the request never receives an empty string.
                    if (TextUtils.isEmpty(orderId)) {
                        orderId = null;
                    }
                    String purchaseJson = purchase.a;

                    // Each purchase gets its own request with fresh handlers, and it is queued
                    // before the acknowledgement check, so verification happens whether or not a
                    // consume follows.
                    BuyCodeRequest verifyPurchaseRequest = new BuyCodeRequest(this, new BuyCodeResponseHandler(this), new BuyCodeResponseHandler(this), orderId, purchaseJson);
                    Volley.newRequestQueue(this).add(verifyPurchaseRequest);

                    // A missing acknowledged field defaults to true, which skips the consume step.
                    boolean acknowledged = json2.optBoolean("acknowledged", true);
                    if (!acknowledged) {
                        // The token key is tried first and purchaseToken is the fallback; when
                        // both are absent the result is an empty string, which is caught by the
                        // emptiness check below.
                        String purchaseToken = json2.optString("token", json2.optString("purchaseToken"));
                        if (purchaseToken != null) {
                            ConsumeRequest consumeParams = new ConsumeRequest();
                            consumeParams.purchaseToken = purchaseToken;

                            BillingConnection billingClient = this.billingClient;
                            BuyCodeResponseHandler consumeResponseListener = this.consumeListener;
                            // Each failure branch below only logs an event to the billing logger;
                            // consumeListener is not called in these branches.
                            boolean ready = billingClient.isReady();
                            m3_2 logger = billingClient.logger;
                            if (ready) {
                                if (!TextUtils.isEmpty(consumeParams.purchaseToken)) {
                                    if (billingClient.consumeSupported) {
                                        // A null future means the task could not be scheduled
                                        if (billingClient.submit(new ConsumeTask(billingClient, consumeParams, consumeResponseListener, 0), 30000L, new TimeoutTask(billingClient, consumeResponseListener, 6), billingClient.getCallbackHandler()) == null) {
                                            BillingResult result = billingClient.currentOutcome();
                                            logger.m(SessionUtil.createEvent(25, 3, result));
                                        }
                                    } else {
                                        logger.m(SessionUtil.createEvent(27, 3, BillingResponseCode.notSupported));
                                    }
                                } else {
                                    q_2.e("BillingClient", "Please provide a valid purchase token.");
                                    logger.m(SessionUtil.createEvent(26, 3, BillingResponseCode.invalidToken));
                                }
                            } else {
                                logger.m(SessionUtil.createEvent(2, 3, BillingResponseCode.notReady));
                            }
                        } else {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                    }
                }
            }
        } else if (billingResult.responseCode == 1) {
            // Code 1 is treated as a user cancellation and gets its own message instead of the
            // generic error.
            showSnackbar(getResources().getString(R.string.error_code_cancelled));
            Log.d("BILLING-FLOW", "User cancel");
        } else if (billingResult.responseCode == 7) {
            // Item already owned: query the existing in-app purchases
            BillingConnection billingClient = this.billingClient;
            // A new VerifyPurchaseHandler is built for each query; each failure branch below hands
            // it the error result and b_2.m directly, so it still gets a callback.
            VerifyPurchaseHandler queryPurchasesResponseListener = new VerifyPurchaseHandler(this);
            boolean ready = billingClient.isReady();
            m3_2 logger = billingClient.logger;
            BillingResult errorResult;

            if (!ready) {
                errorResult = BillingResponseCode.notReady;
                logger.m(SessionUtil.createEvent(2, 9, errorResult));
                p2_2 ignored = r2_2.j;
                queryPurchasesResponseListener.onPurchasesQueried(errorResult, b_2.m);
            } else {
                String str = "inapp";
                if (!TextUtils.isEmpty(str)) {
                    // The task is submitted with the product type string and its own TimeoutTask,
                    // using the same 30000 ms limit as the consume path.
                    if (billingClient.submit(new ConsumeTask(billingClient, str, queryPurchasesResponseListener, 2), 30000L, new TimeoutTask(billingClient, queryPurchasesResponseListener, 8), billingClient.getCallbackHandler()) == null) {
                        BillingResult result = billingClient.currentOutcome();
                        logger.m(SessionUtil.createEvent(25, 9, result));
                        p2_2 ignored = r2_2.j;
                        queryPurchasesResponseListener.onPurchasesQueried(result, b_2.m);
                    }
                } else {
                    q_2.e("BillingClient", "Please provide a valid product type.");
                    errorResult = BillingResponseCode.invalidProductType;
                    logger.m(SessionUtil.createEvent(50, 9, errorResult));
                    p2_2 ignored = r2_2.j;
                    queryPurchasesResponseListener.onPurchasesQueried(errorResult, b_2.m);
                }
            }
        } else {
            // Codes -1, -3 and 2 share the timeout message; any other code not handled above falls
            // back to the generic error.
            if (billingResult.responseCode == -1 || billingResult.responseCode == -3 || billingResult.responseCode == 2) {
                showSnackbar(getResources().getString(R.string.error_timeout));
            } else {
                showSnackbar(getResources().getString(R.string.error_generic));
            }
        }
    }

    /**
     * Restyles the shared snackbar on every call: white background, dark blue text of up to three
     * lines at size 14, a clear icon on the right, and a ClickHandler attached to the text view.
     * It needs the snackbar field already created by the buy-button branch.
     */
    public final void showSnackbar(String message) {
        snackbar.setText(message);
        View snackbarView = snackbar.view;
        snackbarView.setBackgroundColor(getResources().getColor(R.color.white));
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.blue_dark));
        textView.setMaxLines(3);
        textView.setTextSize(14);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear, 0);
        textView.setOnClickListener(new ClickHandler(2, this));
        snackbar.show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passed on to the base dispatch first, so the base class sees every result before this
        // screen reacts.
        dispatchActivityResult(requestCode, resultCode, data);

        // Request code 2 is the RedeemCode screen started from onClick; when it returns RESULT_OK
        // this screen closes as well.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_buy_code:
                // The snackbar is anchored to the tapped button and replaced on each tap.
                snackbar = SnackbarWrapper.make(v);

                // Each tap builds a new connection with this activity passed twice and overwrites
                // the field, so later results and consume calls use the latest connection.
                billingClient = new BillingConnection(this, this);
                billingClient.startConnection(purchaseListener);

                break;
            case R.id.btn_trial_logout:

                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(new ContextThemeWrapper(this, R.style.DialogStyle));
                AlertDialogParams messageParams = (AlertDialogParams) alertDialogBuilder.params;
                // The message and positive button are written straight into the builder's params,
                // while the negative button goes through the builder method.
                messageParams.message = messageParams.context.getText(R.string.logout_message);
                DialogClickListener logoutListener = new DialogClickListener(this, 3);  // logout
                AlertDialogParams buttonParams = (AlertDialogParams) alertDialogBuilder.params;
                buttonParams.positiveButtonText = buttonParams.context.getText(R.string.menu_logout);
                buttonParams.positiveButtonListener = logoutListener;
                alertDialogBuilder.setNegativeButton(new DismissClickListener(2));
                alertDialogBuilder.show();
                break;
            case R.id.btn_trial_continue:
                // trialDays keeps its default of 0 when the date failed to parse in onCreate, so
                // in that case this branch shows the toast.
                if (trialDays>0) {
                    Intent intent = new Intent(getApplicationContext(), Main.class);
                    // The login token and user id from this screen's intent are forwarded
                    // unchanged; finish keeps back navigation from returning here.
                    intent.putExtra("login_token", loginToken);
                    intent.putExtra("user_id", userId);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_trial_days), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_redeem_code:
                Intent redeemIntent = new Intent(getApplicationContext(), RedeemCode.class);
                redeemIntent.putExtra("login_token", loginToken);
                redeemIntent.putExtra("user_id", userId);
                // Started for result with request code 2, which onActivityResult matches.
                startActivityForResult(redeemIntent, 2);
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activation);

        Intent activationIntent = getIntent();
        loginToken = activationIntent.getStringExtra("login_token");
        userId = activationIntent.getStringExtra("user_id");
        userDate = activationIntent.getStringExtra("user_date");

        RelativeLayout trialLayout = findViewById(R.id.rl_trial_period);
        FrameLayout frameLayout = findViewById(R.id.fl_trial_period);
        // Alpha 0 makes the frame's foreground drawable fully transparent.
        frameLayout.getForeground().setAlpha(0);

        buyCodeButton = findViewById(R.id.btn_buy_code);
        trialContinueButton = findViewById(R.id.btn_trial_continue);
        trialLogoutButton = findViewById(R.id.btn_trial_logout);
        buyCodeButton.setOnClickListener(this);
        trialContinueButton.setOnClickListener(this);
        trialLogoutButton.setOnClickListener(this);
        findViewById(R.id.btn_redeem_code).setOnClickListener(this);
        trialTitle = findViewById(R.id.tv_trial_title);

        // The Z is a quoted literal, and no time zone is set on the format, so the timestamp is
        // read in the device's default zone.
        DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Date date1;
        try {
            date1 = format1.parse(userDate);
            Date date2 = Calendar.getInstance().getTime();
            long diff = date2.getTime() - date1.getTime();
            // Remaining trial days, never below zero
            trialDays = 1 - TimeUnit.MILLISECONDS.toDays(diff);
            if (trialDays < 0) {
                trialDays = 0;
            }
            trialTitle.setText(getResources().getString(R.string.tv_trial_title,trialDays));
        } catch (ParseException e) {
            Log.e("ERROR ParseException: ", e.toString());
            e.printStackTrace();
        }
    }
}
