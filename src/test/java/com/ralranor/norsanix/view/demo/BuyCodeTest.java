/*
 * Runs Activation's buy-code path against BillingConnection answers set with setTestAnswer and
 * checks the snackbar message each outcome leaves. It then calls
 * CallbackDispatcher.launchBillingFlow directly to check the logged entry and message when
 * disconnected, offered another product, lacking extra-params support, or timed out. setUp
 * installs one default answer before Activation is built, and tests that need another answer set
 * it before calling buy. message reads the snackbar text, and both waits poll on it.
 */
package com.ralranor.norsanix.view.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.dispatch.CallbackDispatcher;

import backend.BackendServer;

import billing.BillingConnection;
import billing.BillingResponseCode;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.ralranor.norsanix.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import widget.SnackbarWrapper;

/** Buying a code from Activation's button against the billing stand-in, and launchBillingFlow's rules. */
@RunWith(RobolectricTestRunner.class)
public class BuyCodeTest {
    /**
     * Only this product id counts. An owned purchase naming it reaches the buy-code request, while
     * one naming another product shows item-owned.
     */
    private static final String CODE = "com.ralranor.norsanix.code";
    private Activation activation;

    @Before
    public void setUp() {
        // The first test relies on this default answer of code 1 with no purchase to get the
        // cancelled message.
        BillingConnection.setTestAnswer(1, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activation.class)
                .putExtra("login_token", "token").putExtra("user_id", "user")
                .putExtra("user_date", "2020-01-01T00:00:00.000Z");
        activation = Robolectric.buildActivity(Activation.class, intent).setup().get();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 1500 rounds of 10 ms, about 15 seconds. Each round drains the main looper first,
        // so work handed back from other threads can run.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private String message() {
        // No snackbar yet reads as an empty message, which the waits treat as not done.
        return activation.snackbar == null ? ""
                : ((TextView) activation.snackbar.view.findViewById(R.id.snackbar_text)).getText().toString();
    }

    /** Taps "buy code", lets the store's purchase screen answer, and returns the message shown. */
    private String buy() throws InterruptedException {
        activation.findViewById(R.id.btn_buy_code).performClick();
        // The first wait ends on either the store's purchase activity starting or an early
        // message.
        idleUntil(() -> shadowOf(activation).peekNextStartedActivity() != null || !message().isEmpty());
        Intent proxy = shadowOf(activation).getNextStartedActivity();
        // The proxy is absent when the flow fails before launching. When it is present, building
        // ProxyBillingActivity produces the store screen's answer.
        if (proxy != null) {
            assertEquals(ProxyBillingActivity.class.getName(), proxy.getComponent().getClassName());
            Robolectric.buildActivity(ProxyBillingActivity.class, proxy).setup();
        }
        idleUntil(() -> !message().isEmpty());
        return message();
    }

    @Test
    public void buyUnderUnpaidStoreShowsCancelled() throws Exception {
        assertEquals(activation.getString(R.string.error_code_cancelled), buy());
    }

    @Test
    public void alreadyOwnedWithoutTheCodeShowsItemOwned() throws Exception {
        BillingConnection.setTestAnswer(7, "{\"packageName\":\"" + CODE + "\",\"productId\":\"other\"}");
        assertEquals(activation.getString(R.string.error_item_owned), buy());
    }

    @Test
    public void purchaseAndOwnedCodeReachBuyCodeWhichRefuses() throws Exception {
        BackendServer server = BackendServer.start();
        // The property is set to the local server's URL before buying, so the buy-code request
        // goes to that server. stop runs in finally, so the server shuts down even if an assertion
        // fails.
        System.setProperty("backend.url", server.url());
        try {
            BillingConnection.setTestAnswer(0, null);
            // A fresh purchase and an owned purchase of CODE must both end with error_buy_code
            // from the server.
            assertEquals(activation.getString(R.string.error_buy_code), buy());
            BillingConnection.setTestAnswer(7, "{\"orderId\":\"GPA.1\",\"productId\":\"" + CODE + "\"}");
            assertEquals(activation.getString(R.string.error_buy_code), buy());
        } finally {
            server.stop();
        }
    }

    /** Runs launchBillingFlow for one SKU as the SKU query answers it; returns the client's log. */
    private List<String> launch(BillingConnection client, String sku) throws Exception {
        // The snackbar and client are installed directly, skipping the button path that buy uses.
        activation.snackbar = SnackbarWrapper.make(activation.buyCodeButton);
        activation.billingClient = client;
        ArrayList<SkuDetails> skus = new ArrayList<>(List.of(new SkuDetails(sku)));
        // Reports an ok SKU query holding just the one SKU, so launchBillingFlow decides from that
        // SKU alone.
        new CallbackDispatcher(9, activation.purchaseListener).launchBillingFlow(BillingResponseCode.ok, skus);
        return client.logger.entries;
    }

    private BillingConnection connected() {
        // Not connected until startConnection is called, which is what the disconnected test
        // relies on.
        BillingConnection client = new BillingConnection(activation, activation);
        client.startConnection(activation.purchaseListener);
        return client;
    }

    private static String sku(String productId) {
        return "{\"productId\":\"" + productId + "\",\"type\":\"inapp\",\"packageName\":\"com.ralranor.norsanix\"}";
    }

    @Test
    public void launchWithoutConnectionReportsDisconnected() throws Exception {
        List<String> log = launch(new BillingConnection(activation, activation), sku(CODE));
        // The first log entry records the failed launch, and the user sees the timeout message.
        assertTrue(log.get(0).startsWith("reason=2 operation=2 result=Response Code: -1"));
        assertEquals(activation.getString(R.string.error_timeout), message());
    }

    @Test
    public void launchOfAnotherProductDoesNothing() throws Exception {
        // For another product nothing is logged, no activity starts and no message is shown.
        assertTrue(launch(connected(), sku("other")).isEmpty());
        assertNull(shadowOf(activation).getNextStartedActivity());
        assertEquals("", message());
    }

    @Test
    public void launchWithUnsupportedExtraParamsReportsIt() throws Exception {
        BillingConnection client = connected();
        // The client reports no extra-params support, which must end in error_generic.
        client.extraParamsSupported = false;
        assertTrue(launch(client, sku(CODE)).get(0).startsWith("reason=18 operation=2 result=Response Code: -2"));
        assertEquals(activation.getString(R.string.error_generic), message());
    }

    @Test
    public void launchTimingOutReportsTimeout() throws Exception {
        BillingConnection client = connected();
        CountDownLatch busy = new CountDownLatch(1);
        // A task blocking on the latch for up to 60 s is submitted first, so the launch queued
        // behind it times out. countDown afterwards releases the blocked task.
        client.submit(() -> {
            busy.await();
            return null;
        }, 60000L, null, null);
        List<String> log = launch(client, sku(CODE));
        busy.countDown();
        assertTrue(log.get(0).startsWith("reason=4 operation=2 result=Response Code: -3"));
        assertEquals(activation.getString(R.string.error_timeout), message());
    }
}
