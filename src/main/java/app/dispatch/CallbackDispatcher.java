/*
 * Routes many unrelated callbacks through one class: each instance pairs an int kind with an
 * Object target, and every method casts target to the type it needs. Nothing checks that pairing,
 * so a method only works on an instance built for it. The work falls into these groups: reading a
 * key/value map from a content provider, analytics session bookkeeping, launching a one-item
 * purchase flow, picking and loading fonts by weight and italic, reacting to signup and recovery
 * server replies, building a per-priority schedule config, and menu and navigation-drawer
 * callbacks. Several methods meet at a CountDownLatch target: one thread waits in runBlockingTask
 * while signalDone, onSuccess or onFailure release it.
 */
package app.dispatch;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.Helpers;

import analytics.AnalyticsComponent;
import analytics.AnalyticsContext;
import analytics.AnalyticsFlags;
import analytics.AnalyticsLogger;
import analytics.AnalyticsService;
import analytics.ConnectionFailedListener;
import analytics.EventSender;
import analytics.SessionPreferences;

import app.callbacks.DialogClickListener;
import app.callbacks.DismissClickListener;
import app.purchase.BuyCodeResponseHandler;

import base.Checks;
import appcontext.ContextSource;

import billing.BillingConnection;
import billing.BillingFlowParams;
import billing.BillingResponseCode;
import billing.BillingResult;
import billing.LegacyPurchaseTask;
import billing.PurchaseTask;

import client.PostInitCallback;
import client.ServiceBroker;
import client.ServiceCallbacks;
import client.ServiceClient;
import client.ServiceRequest;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.ralranor.norsanix.R;
import com.ralranor.norsanix.view.ActivityBluetooth;
import com.ralranor.norsanix.view.ActivityCalibration;
import com.ralranor.norsanix.view.Main;
import com.ralranor.norsanix.view.demo.Activation;
import com.ralranor.norsanix.view.demo.RedeemCode;
import com.ralranor.norsanix.view.forgot.RecoverS1Mail;
import com.ralranor.norsanix.view.forgot.RecoverS2Validate;
import com.ralranor.norsanix.view.forgot.RecoverS3Change;
import com.ralranor.norsanix.view.user.Signup;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.internal.measurement.ConfigQuery;
import com.google.android.gms.internal.measurement.FlagRegistry;
import com.google.android.gms.internal.measurement.FlagSupplier;
import com.google.android.gms.internal.measurement.m3_2;
import com.google.android.gms.internal.play_billing.p2_2;
import com.google.android.gms.internal.play_billing.q_2;
import com.google.android.gms.internal.play_billing.r2_2;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.navigation.NavigationView;

import connection.ConnectionStatus;
import connection.FeatureInfo;
import connection.PlayServicesInfo;

import core.FontDispatcher;
import core.FontSet;

import factory.ObjectFactory;

import fontprovider.FontInfo;

import fonts.FontCompat;
import fonts.MatchScorer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import session.SessionUtil;

import menu.MenuBuilderHost;
import menu.MenuCallback;
import menu.MenuEntry;
import menu.MenuItemImpl;
import menu.MenuPostRunnable;
import menu.MenuPresenterCallback;
import menu.MenuSelection;
import menu.SubMenuBuilder;

import navigation.ActivityCallback;

import network.ErrorCallback;
import network.ErrorResponse;
import network.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

import params.ProrationParams;

import priority.PriorityLevel;

import provider.ValueProvider;

import res.FontFamilyEntry;
import res.FontFileEntry;

import scheduling.ScheduleConfig;
import scheduling.ScheduleFlag;
import scheduling.ScheduleValue;

import scoring.FamilyEntryScorer;

import common.ActivityHolder;

import ui.AlertDialogBuilder;
import ui.AlertDialogParams;
import support.ConfigBuilder;

import tasks.DoneListener;
import tasks.FailureListener;
import tasks.SuccessListener;

import time.TimeSource;

import util.FileUtils;

import widget.DrawerCallback;
import widget.MenuHost;
import widget.NavigationCallback;

/**
 * Implementing many listener interfaces lets one instance be handed to very different APIs, but
 * each override assumes a particular target type. Passing an instance built for one purpose to
 * another listener slot ends in a ClassCastException on the first cast.
 */
public class CallbackDispatcher implements
        DrawerCallback,
        MenuPresenterCallback,
        NavigationCallback,
        MatchScorer,
        ResultCallback,
        ErrorCallback,
        ObjectFactory,
        SuccessListener,
        FailureListener,
        DoneListener,
        MenuCallback
{

    /**
     * Declared volatile, so a value written by one thread is seen by later reads on other threads
     * without extra locking.
     */
    public volatile static CallbackDispatcher instance;
    /**
     * Chooses the branch in runBlockingTask, onResponse, handleResponse, onErrorResponse and the
     * int-only constructor. The other methods ignore it and depend only on what target holds.
     */
    public int kind;
    /**
     * The object every method works on. Its runtime type depends on the use, for example a
     * ConfigQuery for loadMapFromCursor, a CountDownLatch for the latch methods, or a Signup for
     * the default branch of handleResponse.
     */
    public Object target;

    /**
     * Stores both values as given. Nothing checks that target has the type the chosen kind's
     * methods will cast it to.
     */
    public CallbackDispatcher(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Returns false for every request code, result code and bundle, so this instance claims no
     * extra result.
     */
    public boolean handleExtraResult(int i, int i2, Bundle bundle)
    {
        return false;
    }

    /**
     * Reads every row that the ConfigQuery's uri returns into a map of column 0 to column 1. A
     * null cursor and a zero-row cursor both give Collections.emptyMap(), which callers cannot
     * modify, whereas a non-empty result is a fresh mutable map.
     */
    public final Object loadMapFromCursor()
    {
        ConfigQuery source = (ConfigQuery) target;
        // No selection, arguments or sort order are given, so every row the provider exposes is
        // read.
        Cursor cursor = source.resolver.query(source.uri, ConfigQuery.PROJECTION, null, null, null);
        if (cursor == null)
        {
            return Collections.emptyMap();
        }
        try
        {
            Map hashMap;
            int count = cursor.getCount();

            if (count == 0) {
                return Collections.emptyMap();
            }

            // Small results go into an ArrayMap and larger ones into a HashMap. With load factor
            // 1.0 and capacity count, the table can hold every row without resizing: for 300 rows
            // the capacity rounds up to 512, and resizing would only happen past 512 entries.
            if (count <= 256)
            {
                hashMap = new ArrayMap(count);
            }
            else
            {
                hashMap = new HashMap(count, 1.0f);
            }
            // Column 0 is the key and column 1 the value. If two rows share a key, the later row's
            // value replaces the earlier one.
            while (cursor.moveToNext()) {
                hashMap.put(cursor.getString(0), cursor.getString(1));
            }

            return hashMap;
        } finally {
            // Runs on both empty-map and filled-map returns and on any exception from the loop, so
            // the cursor is released on every path after a non-null query.
            cursor.close();
        }
    }

    /**
     * Blocking work picked by kind: kind 23 checks for an expired analytics session and may start
     * one, and every other kind waits on a CountDownLatch. Anything thrown, including the checked
     * InterruptedException from await, is rethrown through sneakyThrow, so the method declares no
     * checked exceptions.
     */
    public final void runBlockingTask()
    {
        try
        {
            switch (kind)
            {
                case 23:
                {
                    AnalyticsComponent component = (AnalyticsComponent) target;
                    component.checkOnWorkerThread();
                    SessionPreferences preferences = ((AnalyticsService) component.service).preferences;
                    AnalyticsService.checkPreferences(preferences);
                    ((AnalyticsService) component.service).clock.getClass();
                    // Expiry is tested against the current wall-clock time. An expired session is
                    // marked pending first, so if the app turns out not to be in the foreground,
                    // the pending flag stays set and a later updateSession call starts the
                    // session.
                    if (preferences.isSessionExpired(System.currentTimeMillis())) {
                        SessionPreferences preferences2 = ((AnalyticsService) component.service).preferences;
                        AnalyticsService.checkPreferences(preferences2);
                        preferences2.sessionPending.set(true);
                        ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
                        // getMyMemoryState fills in the importance of this process. A session is
                        // started here only when that importance is IMPORTANCE_FOREGROUND.
                        ActivityManager.getMyMemoryState(runningAppProcessInfo);
                        if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            AnalyticsLogger logger = ((AnalyticsService) component.service).logger;
                            AnalyticsService.checkLogger(logger);
                            logger.verbose.log("Detected application was in foreground");
                            ((AnalyticsService) component.service).clock.getClass();
                            // inBackground is false because this branch is reached only after the
                            // foreground check above.
                            startSession(false, System.currentTimeMillis());
                        }
                    }
                    return;
                }
                // Every kind other than 23 treats target as a latch and blocks until signalDone,
                // onSuccess or onFailure counts it down to zero.
                default:
                    ((CountDownLatch) target).await();
                    return;
            }
        }
        catch (Throwable th)
        {
            throw sneakyThrow(th);
        }
    }

    /**
     * A session expired at timeMillis is marked pending. timeMillis is then stored as the last active
     * time, and a pending session starts, including one left pending by an earlier call.
     */
    public final void updateSession(boolean inBackground, long timeMillis)
    {
        AnalyticsComponent component = (AnalyticsComponent) target;
        component.checkOnWorkerThread();
        // Unlike runBlockingTask, this path also requires the component to be initialized before
        // preferences are read.
        component.checkInitialized();
        SessionPreferences preferences = ((AnalyticsService) component.service).preferences;
        AnalyticsService.checkPreferences(preferences);
        if (preferences.isSessionExpired(timeMillis)) {
            SessionPreferences preferences2 = ((AnalyticsService) component.service).preferences;
            AnalyticsService.checkPreferences(preferences2);
            preferences2.sessionPending.set(true);
            // The flag supplier is loaded before the session-reset flag is read from config. The
            // lifecycle tracker is told about the reset only when that flag is on.
            FlagSupplier.load();
            if (((AnalyticsService) component.service).config.getBoolean(null, AnalyticsFlags.sessionResetFlag)) {
                ((AnalyticsService) component.service).getLifecycleTracker().onSessionReset();
            }
        }
        SessionPreferences preferences3 = ((AnalyticsService) component.service).preferences;
        AnalyticsService.checkPreferences(preferences3);
        // The last active time is written whether or not a session expired, so the next expiry
        // check measures from this call's timeMillis.
        preferences3.lastActiveTime.set(timeMillis);
        SessionPreferences preferences4 = ((AnalyticsService) component.service).preferences;
        AnalyticsService.checkPreferences(preferences4);
        // The pending flag is read again after the write above. It is therefore true either
        // because this call just found an expired session or because an earlier call left it set.
        if (preferences4.sessionPending.get()) {
            startSession(inBackground, timeMillis);
        }
    }

    /**
     * Does nothing, not even storing the time, when the service is disabled, so a pending flag set
     * earlier stays set. Otherwise the steps run in order: store the last active time, log, set
     * the _sid user property, store the session id, clear the pending flag, log the _s event, and
     * optionally log _ssr.
     */
    public final void startSession(boolean inBackground, long timeMillis)
    {
        AnalyticsComponent component = (AnalyticsComponent) target;
        component.checkOnWorkerThread();
        if (!((AnalyticsService) component.service).isEnabled()) {
            return;
        }
        SessionPreferences preferences = ((AnalyticsService) component.service).preferences;
        AnalyticsService.checkPreferences(preferences);
        preferences.lastActiveTime.set(timeMillis);
        ((AnalyticsService) component.service).clock.getClass();
        // elapsedRealtime only feeds the log line; the stored values and events all use
        // timeMillis.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        AnalyticsLogger analyticsLogger = ((AnalyticsService) component.service).logger;
        AnalyticsService.checkLogger(analyticsLogger);
        analyticsLogger.verbose.logValue(elapsedRealtime, "Session started, time");
        // The session id is timeMillis in whole seconds: 12345678 ms gives 12345.
        Long sessionId = timeMillis / 1000L;
        EventSender eventSender = ((AnalyticsService) component.service).eventSender;
        AnalyticsService.checkEventSender(eventSender);
        // The same seconds value goes into the _sid user property, the stored sessionId and the _s
        // event bundle, so all three agree for one session.
        eventSender.setUserProperty(timeMillis, sessionId, "auto", "_sid");
        SessionPreferences preferences2 = ((AnalyticsService) component.service).preferences;
        AnalyticsService.checkPreferences(preferences2);
        preferences2.sessionId.set(sessionId);
        SessionPreferences preferences3 = ((AnalyticsService) component.service).preferences;
        AnalyticsService.checkPreferences(preferences3);
        // Clearing the pending flag is what stops updateSession from starting this same session
        // again on its next call.
        preferences3.sessionPending.set(false);
        Bundle bundle = new Bundle();
        bundle.putLong("_sid", sessionId);
        // _aib is added only when the background-session flag is on and the caller said the app is
        // in the background. If either is false, the _s event carries only _sid.
        if (((AnalyticsService) component.service).config.getBoolean(null, AnalyticsFlags.backgroundSessionFlag) && inBackground) {
            bundle.putLong("_aib", 1L);
        }
        EventSender eventSender2 = ((AnalyticsService) component.service).eventSender;
        AnalyticsService.checkEventSender(eventSender2);
        eventSender2.logEvent(timeMillis, bundle, "auto", "_s");
        FlagRegistry.INSTANCE.supplier.get().getClass();
        // The _ssr event is sent only when its config flag is on and a first referrer was stored.
        // An empty or missing referrer sends nothing.
        if (((AnalyticsService) component.service).config.getBoolean(null, AnalyticsFlags.referrerEventFlag)) {
            SessionPreferences preferences4 = ((AnalyticsService) component.service).preferences;
            AnalyticsService.checkPreferences(preferences4);
            String referrer = preferences4.firstReferrer.get();
            if (!TextUtils.isEmpty(referrer)) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("_ffr", referrer);
                EventSender eventSender3 = ((AnalyticsService) component.service).eventSender;
                AnalyticsService.checkEventSender(eventSender3);
                eventSender3.logEvent(timeMillis, bundle2, "auto", "_ssr");
            }
        }
    }

    /**
     * Acts only when the query succeeded with response code 0 and the list is non-null and
     * non-empty. Of that list it uses only the first item, and only when that item's productId
     * matches the one expected product. It builds flow parameters for that single item, checks the
     * billing client's capabilities, asks for a buy intent with a 5 second limit, and on success
     * starts ProxyBillingActivity. Any other input does nothing.
     */
    public final void launchBillingFlow(BillingResult billingResult, ArrayList arrayList)
    {
        if (billingResult.responseCode == 0 && arrayList != null && !arrayList.isEmpty())
        {
            SkuDetails skuDetails = (SkuDetails) arrayList.get(0);
            String optString = skuDetails.b.optString("productId");
            // The price is read only so it can be logged on the next line.
            String price = skuDetails.b.optString("price");

            if (optString.equals("com.ralranor.norsanix.code"))
            {
                Log.d("IAP", "preu -> " + price);

                ArrayList arrayList2 = new ArrayList();
                arrayList2.add(skuDetails);

                // The list was just given one element, so the emptiness and null checks pass and
                // the size check below skips the cross-item comparisons.
                boolean hasProducts = !arrayList2.isEmpty();
                if (!hasProducts) {
                    throw new IllegalArgumentException("Details of the products must be provided.");
                }
                if (!hasProducts) {
                    throw null;
                }
                if (arrayList2.contains(null)) {
                    throw new IllegalArgumentException("SKU cannot be null.");
                }
                // For more than one item, every item must share the first item's type and
                // packageName. The only exception is a pair where either side's type is
                // play_pass_subs.
                if (arrayList2.size() > 1) {
                    SkuDetails firstDetails = (SkuDetails) arrayList2.get(0);
                    String firstType = firstDetails.a();
                    int size = arrayList2.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        SkuDetails otherDetails = (SkuDetails) arrayList2.get(i2);
                        if (!firstType.equals("play_pass_subs") && !otherDetails.a().equals("play_pass_subs") && !firstType.equals(otherDetails.a())) {
                            throw new IllegalArgumentException("SKUs should have the same type.");
                        }
                    }
                    String firstPackage = firstDetails.b.optString("packageName");
                    int size2 = arrayList2.size();
                    for (int i2 = 0; i2 < size2; i2++) {
                        SkuDetails otherDetails = (SkuDetails) arrayList2.get(i2);
                        if (!firstType.equals("play_pass_subs") && !otherDetails.a().equals("play_pass_subs") && !firstPackage.equals(otherDetails.b.optString("packageName"))) {
                            throw new IllegalArgumentException("All SKUs must have the same package name.");
                        }
                    }
                }

                BillingFlowParams billingFlowParams = new BillingFlowParams();
                // True when the item has a non-empty packageName. This is the only extra flag set
                // here that can send the flow into the extraParamsSupported check below.
                billingFlowParams.packageNameSet = hasProducts && !((SkuDetails) arrayList2.get(0)).b.optString("packageName").isEmpty();
                billingFlowParams.accountId = null;
                billingFlowParams.profileId = null;
                // Both the old-purchase and external-transaction inputs are null here, so
                // hasOldPurchase is 0, hasExternalTransaction is false, and the mutual-exclusion
                // check passes.
                int hasOldPurchase = TextUtils.isEmpty(null) && TextUtils.isEmpty(null) ? 0 : 1;
                boolean hasExternalTransaction = !TextUtils.isEmpty(null);
                if (hasOldPurchase != 0 && hasExternalTransaction) {
                    throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                }
                // A fresh ProrationParams with no old purchase token, no external transaction and
                // both modes at 0, which means no replacement is requested.
                ProrationParams prorationParams = new ProrationParams();
                prorationParams.oldPurchaseToken = null;
                prorationParams.replaceMode = 0;
                prorationParams.prorationMode = 0;
                prorationParams.externalTransactionId = null;
                billingFlowParams.updateParams = prorationParams;
                billingFlowParams.skuDetailsList = new ArrayList(arrayList2);
                billingFlowParams.offerPersonalized = false;
                p2_2 emptyProducts = r2_2.j;
                billingFlowParams.productDetailsList = com.google.android.gms.internal.play_billing.b_2.m;
                Activation activation = ((BuyCodeResponseHandler) target).activity;
                BillingConnection billingClient = activation.billingClient;

                BillingResult result;
                // Every exit from this block sets result. Early failures log and report themselves
                // and then break out. The inner failure block gives its exits one shared logging
                // and reporting tail at its end, and the success path breaks out without
                // reporting. All paths reach the log line after the block.
                flow:
                {
                    // If the client is not connected, the flow stops with the serviceDisconnected
                    // result before any item data is read.
                    if (!billingClient.isReady()) {
                        m3_2 logger = billingClient.logger;
                        result = BillingResponseCode.serviceDisconnected;
                        logger.m(SessionUtil.createEvent(2, 2, result));
                        billingClient.reportResult(result);
                        break flow;
                    }

                    ArrayList skuList = new ArrayList();
                    skuList.addAll(billingFlowParams.skuDetailsList);
                    r2_2 productList = billingFlowParams.productDetailsList;
                    Iterator skuIterator = skuList.iterator();
                    // The first item supplies the productId and type that the purchase task is
                    // built from. The first product entry, if any, is only read and then
                    // discarded.
                    SkuDetails firstSku = (SkuDetails) (skuIterator.hasNext() ? skuIterator.next() : null);
                    Iterator productIterator = productList.iterator();
                    Helpers.ignore(productIterator.hasNext() ? productIterator.next() : null);
                    firstSku.getClass();
                    JSONObject skuJson = firstSku.b;
                    String productId = skuJson.optString("productId");
                    String skuType = firstSku.a();

                    // A subscription item needs subscriptionsSupported. Without it the flow stops
                    // with subscriptionsUnsupported, logged under event code 9.
                    if (skuType.equals("subs") && !billingClient.subscriptionsSupported) {
                        q_2.e("BillingClient", "Current client doesn't support subscriptions.");
                        m3_2 logger = billingClient.logger;
                        result = BillingResponseCode.subscriptionsUnsupported;
                        logger.m(SessionUtil.createEvent(9, 2, result));
                        billingClient.reportResult(result);
                        break flow;
                    }

                    int failureCode;
                    failure:
                    {
                        ProrationParams updateParams;
                        // Any account id, profile id, external transaction id, replace or
                        // proration mode, packageName flag or personalized-offer flag needs
                        // extraParamsSupported. With the values set above, only packageNameSet can
                        // be true.
                        if ((billingFlowParams.accountId != null || billingFlowParams.profileId != null
                                || (String) (updateParams = billingFlowParams.updateParams).externalTransactionId != null
                                || updateParams.replaceMode != 0 || updateParams.prorationMode != 0
                                || billingFlowParams.packageNameSet || billingFlowParams.offerPersonalized)
                                && !billingClient.extraParamsSupported) {
                            q_2.e("BillingClient", "Current client doesn't support extra params for buy intent.");
                            result = BillingResponseCode.extraParamsUnsupported;
                            failureCode = 18;
                            break failure;
                        }
                        // More than one item needs multiItemSupported, and a non-empty product
                        // list needs productDetailsSupported. Each check leaves its own failure
                        // code for the shared tail.
                        if (skuList.size() > 1 && !billingClient.multiItemSupported) {
                            q_2.e("BillingClient", "Current client doesn't support multi-item purchases.");
                            result = BillingResponseCode.multiItemUnsupported;
                            failureCode = 19;
                            break failure;
                        }
                        if (!productList.isEmpty() && !billingClient.productDetailsSupported) {
                            q_2.e("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                            result = BillingResponseCode.productDetailsUnsupported;
                            failureCode = 20;
                            break failure;
                        }

                        // Chooses the request form. With extra params supported, a PurchaseTask
                        // gets the full bundle built below. Otherwise a LegacyPurchaseTask gets
                        // only the product id and type.
                        boolean extraParams = billingClient.extraParamsSupported;
                        Handler uiHandler = billingClient.uiHandler;
                        Activity activity = activation;
                        Callable callable;
                        if (extraParams) {
                            boolean pendingPurchases = billingClient.pendingPurchasesEnabled;
                            boolean alternativeBilling = billingClient.alternativeBillingEnabled;

                            Bundle bundle = new Bundle();
                            bundle.putString("playBillingLibraryVersion", billingClient.libraryVersion);
                            ProrationParams prorationParams3 = billingFlowParams.updateParams;
                            int prorationMode = prorationParams3.prorationMode;
                            // A non-zero prorationMode wins over replaceMode, and both go under
                            // the same key. For example, prorationMode 0 with replaceMode 3 stores
                            // 3, and prorationMode 2 with replaceMode 3 stores 2.
                            if (prorationMode != 0) {
                                bundle.putInt("prorationMode", prorationMode);
                            } else {
                                int replaceMode = prorationParams3.replaceMode;
                                if (replaceMode != 0) {
                                    bundle.putInt("prorationMode", replaceMode);
                                }
                            }
                            if (!TextUtils.isEmpty(billingFlowParams.accountId)) {
                                bundle.putString("accountId", billingFlowParams.accountId);
                            }
                            if (!TextUtils.isEmpty(billingFlowParams.profileId)) {
                                bundle.putString("obfuscatedProfileId", billingFlowParams.profileId);
                            }
                            if (billingFlowParams.offerPersonalized) {
                                bundle.putBoolean("isOfferPersonalizedByDeveloper", true);
                            }
                            if (!TextUtils.isEmpty(null)) {
                                bundle.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{null})));
                            }
                            // The old purchase token and the external transaction id are copied
                            // only when non-empty. Both are null for this flow.
                            if (!TextUtils.isEmpty((String) billingFlowParams.updateParams.oldPurchaseToken)) {
                                bundle.putString("oldSkuPurchaseToken", (String) billingFlowParams.updateParams.oldPurchaseToken);
                            }
                            if (!TextUtils.isEmpty(null)) {
                                bundle.putString("oldSkuPurchaseId", null);
                            }
                            if (!TextUtils.isEmpty((String) billingFlowParams.updateParams.externalTransactionId)) {
                                bundle.putString("originalExternalTransactionId", (String) billingFlowParams.updateParams.externalTransactionId);
                            }
                            if (!TextUtils.isEmpty(null)) {
                                bundle.putString("paymentsPurchaseParams", null);
                            }
                            if (pendingPurchases) {
                                bundle.putBoolean("enablePendingPurchases", true);
                            }
                            if (alternativeBilling) {
                                bundle.putBoolean("enableAlternativeBilling", true);
                            }

                            // One value per item is added to the offer-id-token, offer-id,
                            // offer-type and docid lists, even when it is empty, so those lists
                            // stay index-aligned with the items. Each list goes into the bundle
                            // only if at least one entry is non-empty: with two items where only
                            // the second has offer_id x, SKU_OFFER_ID_LIST is ["", "x"]. Unlike
                            // these, skuDetailsTokens collects only non-empty tokens.
                            if (!skuList.isEmpty()) {
                                ArrayList<String> skuTokens = new ArrayList<>();
                                ArrayList<String> offerIdTokens = new ArrayList<>();
                                ArrayList<String> offerIds = new ArrayList<>();
                                ArrayList<Integer> offerTypes = new ArrayList<>();
                                ArrayList<String> docIds = new ArrayList<>();
                                boolean hasOfferIdToken = false;
                                boolean hasOfferId = false;
                                boolean hasOfferType = false;
                                boolean hasDocId = false;

                                for (SkuDetails details : (ArrayList<SkuDetails>) skuList) {
                                    boolean isEmpty = details.b.optString("skuDetailsToken").isEmpty();
                                    JSONObject jSONObject = details.b;
                                    if (!isEmpty) {
                                        skuTokens.add(jSONObject.optString("skuDetailsToken"));
                                    }
                                    String offerIdToken = jSONObject.optString("offerIdToken");
                                    // offerIdToken is read first and offer_id_token is used only
                                    // when it is empty.
                                    if (offerIdToken.isEmpty()) {
                                        offerIdToken = jSONObject.optString("offer_id_token");
                                    }
                                    String offerId = jSONObject.optString("offer_id");
                                    int optInt = jSONObject.optInt("offer_type");
                                    String docId = jSONObject.optString("serializedDocid");
                                    offerIdTokens.add(offerIdToken);
                                    hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                    offerIds.add(offerId);
                                    hasOfferId |= !TextUtils.isEmpty(offerId);
                                    offerTypes.add(Integer.valueOf(optInt));
                                    hasOfferType |= optInt != 0;
                                    hasDocId |= !TextUtils.isEmpty(docId);
                                    docIds.add(docId);
                                }
                                if (!skuTokens.isEmpty()) {
                                    bundle.putStringArrayList("skuDetailsTokens", skuTokens);
                                }
                                if (hasOfferIdToken) {
                                    bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                }
                                if (hasOfferId) {
                                    bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                }
                                if (hasOfferType) {
                                    bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                }
                                if (hasDocId) {
                                    bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", docIds);
                                }
                                // The first item is the main one, and items 1 to n-1 are sent as
                                // additionalSkus with their types at matching positions. For three
                                // items, two names and two types are sent.
                                if (skuList.size() > 1) {
                                    ArrayList<String> additionalSkus = new ArrayList<>(skuList.size() - 1);
                                    ArrayList<String> additionalSkuTypes = new ArrayList<>(skuList.size() - 1);
                                    for (int i10 = 1; i10 < skuList.size(); i10++) {
                                        additionalSkus.add(((SkuDetails) skuList.get(i10)).b.optString("productId"));
                                        additionalSkuTypes.add(((SkuDetails) skuList.get(i10)).a());
                                    }
                                    bundle.putStringArrayList("additionalSkus", additionalSkus);
                                    bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                }
                            } else {
                                ArrayList<String> additionalSkus = new ArrayList<>(productList.size() - 1);
                                ArrayList<String> additionalSkuTypes = new ArrayList<>(productList.size() - 1);
                                ArrayList<String> skuTokens = new ArrayList<>();
                                ArrayList<String> offerIdTokens = new ArrayList<>();
                                ArrayList<String> docIds = new ArrayList<>();
                                if (productList.size() > 0) {
                                    Helpers.ignore(productList.get(0));
                                    throw null;
                                }
                                bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                if (!skuTokens.isEmpty()) {
                                    bundle.putStringArrayList("skuDetailsTokens", skuTokens);
                                }
                                if (!docIds.isEmpty()) {
                                    bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", docIds);
                                }
                                if (!additionalSkus.isEmpty()) {
                                    bundle.putStringArrayList("additionalSkus", additionalSkus);
                                    bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                }
                            }
                            // An offer token list in the bundle needs offerTokenSupported. Without
                            // it the flow fails with offerTokenUnsupported and failure code 21.
                            if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingClient.offerTokenSupported) {
                                result = BillingResponseCode.offerTokenUnsupported;
                                failureCode = 21;
                                break failure;
                            }
                            int hasPackageName;
                            // hasPackageName records whether skuPackageName was added, which
                            // decides whether the packageName request version can be chosen below.
                            if (!TextUtils.isEmpty(skuJson.optString("packageName"))) {
                                bundle.putString("skuPackageName", skuJson.optString("packageName"));
                                hasPackageName = 1;
                            } else {
                                hasPackageName = 0;
                            }
                            if (!TextUtils.isEmpty(null)) {
                                bundle.putString("accountName", null);
                            }
                            // If the launching activity's intent carries a PROXY_PACKAGE extra,
                            // that package name and its installed version go into the bundle. A
                            // package the PackageManager cannot find is recorded as "package not
                            // found" instead of failing the flow.
                            Intent intent = activity.getIntent();
                            if (intent == null) {
                                q_2.e("BillingClient", "Activity's intent is null.");
                            } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                                String stringExtra = intent.getStringExtra("PROXY_PACKAGE");
                                bundle.putString("proxyPackage", stringExtra);
                                try {
                                    bundle.putString("proxyPackageVersion", billingClient.context.getPackageManager().getPackageInfo(stringExtra, 0).versionName);
                                } catch (PackageManager.NameNotFoundException unused) {
                                    bundle.putString("proxyPackageVersion", "package not found");
                                }
                            }
                            // The request version is chosen in this order: 17 when product details
                            // are supported and the product list is non-empty; else 15 when
                            // package names are supported and the item had one; else 9 when
                            // pending purchases are enabled; else 6. For example, an empty product
                            // list with packageNameSupported and a packageName present gives 15.
                            int requestVersion = billingClient.productDetailsSupported && !productList.isEmpty() ? 17
                                    : billingClient.packageNameSupported && hasPackageName != 0 ? 15 : billingClient.pendingPurchasesEnabled ? 9 : 6;
                            callable = new PurchaseTask(billingClient, requestVersion, productId, skuType, billingFlowParams, bundle);
                        } else {
                            callable = new LegacyPurchaseTask(billingClient, productId, skuType, 1);
                        }

                        // The task is submitted with a 5000 ms limit, and get waits at most the
                        // same 5000 ms, so a slow service ends in the TimeoutException branch.
                        Future future = billingClient.submit(callable, 5000L, null, uiHandler);
                        try {
                            Bundle buyBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                            int responseCode = q_2.a(buyBundle, "BillingClient");
                            String debugMessage = q_2.c(buyBundle, "BillingClient");
                            // A non-zero code from the returned bundle becomes a BillingResult
                            // with that code and debug message. It is logged under event code 3
                            // and reported, and the flow ends without starting any activity.
                            if (responseCode != 0) {
                                q_2.e("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                BillingResult resultBuilder = BillingResult.newBuilder();
                                resultBuilder.responseCode = responseCode;
                                resultBuilder.debugMessage = debugMessage;
                                result = resultBuilder.build();
                                billingClient.logger.m(SessionUtil.createEvent(3, 2, result));
                                billingClient.reportResult(result);
                                break flow;
                            }
                            // The BUY_INTENT PendingIntent from the returned bundle is passed to
                            // ProxyBillingActivity, which is started from the activation activity.
                            // On this path result becomes ok and nothing is reported to the
                            // client.
                            Intent intent2 = new Intent(activity, ProxyBillingActivity.class);
                            intent2.putExtra("BUY_INTENT", (PendingIntent) buyBundle.getParcelable("BUY_INTENT"));
                            activity.startActivity(intent2);
                        } catch (TimeoutException | CancellationException timeoutException) {
                            q_2.f("BillingClient", "Time out while launching billing flow. Try to reconnect", timeoutException);
                            result = BillingResponseCode.timeout;
                            failureCode = 4;
                            break failure;
                        } catch (Exception exception) {
                            q_2.f("BillingClient", "Exception while launching billing flow. Try to reconnect", exception);
                            result = BillingResponseCode.serviceDisconnected;
                            failureCode = 5;
                            break failure;
                        }
                        result = BillingResponseCode.ok;
                        break flow;
                    }
                    // Shared tail for the failure block: the result is logged with its failureCode
                    // and then passed to reportResult.
                    m3_2 logger = billingClient.logger;
                    logger.m(SessionUtil.createEvent(failureCode, 2, result));
                    billingClient.reportResult(result);
                }
                // Every path that reaches this point logs the final response code.
                Log.d("BILLING-RESULT", "CODE -> " + result.responseCode);
            }
        }
    }

    /**
     * Bit 1 of style asks for bold (weight 700, else 400) and bit 2 asks for italic. The score is
     * twice the weight distance plus 1 for an italic mismatch, so any weight difference outweighs
     * italic. Asking for 700 italic, a 700 upright font scores 1 and a 600 italic font scores 200,
     * so the first is picked. On equal scores the earlier font is kept, and an empty array gives
     * null.
     */
    public static Object pickBestMatch(Object[] fonts, int style, MatchScorer scorer) {
        int desiredWeight = (style & 1) == 0 ? 400 : 700;
        boolean desiredItalic = (style & 2) != 0;
        Object bestMatch = null;
        int bestScore = Integer.MAX_VALUE;
        for (Object font : fonts) {
            int score = Math.abs(scorer.getWeight(font) - desiredWeight) * 2;
            if (scorer.isItalic(font) != desiredItalic) {
                score++;
            }
            if (bestMatch == null || bestScore > score) {
                bestMatch = font;
                bestScore = score;
            }
        }
        return bestMatch;
    }

    /**
     * getWeight and isItalic score FontInfo objects. findBestFont passes a kind 5 instance of this
     * class to pickBestMatch, and these two overrides read each font's weight and italic fields.
     */
    @Override
    public final int getWeight(Object font)
    {
        return ((FontInfo) font).weight;
    }

    @Override
    public final boolean isItalic(Object font)
    {
        return ((FontInfo) font).italic;
    }

    /**
     * Picks the best file entry of the family for style and loads it from resources. A successful
     * load is cached under a key made from the resources, id and style. When a native handle can
     * be read, that handle is mapped to the family in target, which the kind 6 constructor sets to
     * a ConcurrentHashMap.
     */
    public Typeface createFromFontInfo(Context context, FontFamilyEntry family, Resources resources, int style)
    {
        FamilyEntryScorer scorer = new FamilyEntryScorer(4, this);
        FontFileEntry entry = (FontFileEntry) pickBestMatch(family.entries, style, scorer);
        if (entry == null)
        {
            return null;
        }
        int resourceId = entry.resourceId;
        String fileName = entry.fileName;

        Typeface typeface = FontCompat.impl.createFromResources(context, resources, resourceId, fileName, style);
        if (typeface != null) {
            String key = FontCompat.createCacheKey(resources, resourceId, style);
            FontCompat.cache.put(key, typeface);
        }
        long nativeInstance = getNativeInstance(typeface);
        // A handle of 0 means the typeface was null or its field could not be read, and no map
        // entry is made in that case.
        if (nativeInstance != 0L)
        {
            ((ConcurrentHashMap) target).put(nativeInstance, family);
        }
        return typeface;
    }

    /**
     * Reads the private native_instance field of Typeface by reflection. A null typeface, a
     * missing field or blocked access all give 0, which callers treat as having no handle.
     */
    public static long getNativeInstance(Typeface typeface) {
        if (typeface == null) {
            return 0L;
        }
        try {
            Field field = Typeface.class.getDeclaredField("native_instance");
            field.setAccessible(true);
            return ((Number) field.get(typeface)).longValue();
        } catch (NoSuchFieldException e) {
            Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e);
            return 0L;
        } catch (IllegalAccessException e2) {
            Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e2);
            return 0L;
        }
    }

    /**
     * An empty font array gives null. Otherwise the best-scoring font's content uri is opened and
     * turned into a Typeface. An IOException while opening gives null, and the stream is passed to
     * closeQuietly on every path.
     */
    public Typeface createFromFontUri(Context context, FontInfo[] fonts, int style)
    {
        InputStream inputStream = null;
        if (fonts.length < 1) {
            return null;
        }

        FontInfo fontInfo = findBestFont(style, fonts);
        try
        {
            inputStream = context.getContentResolver().openInputStream(fontInfo.uri);
            return createFromStream(context, inputStream);
        }
        catch (IOException e)
        {
            return null;
        } finally {
            FileUtils.closeQuietly(inputStream);
        }
    }

    /**
     * The stream is copied to a temporary file because the Typeface is built from a file path. A
     * missing temp file, a failed copy or a RuntimeException from createFromFile each give null.
     * The finally block deletes the temporary file on every path once it has been obtained.
     */
    public Typeface createFromStream(Context context, InputStream inputStream)
    {
        File file = FileUtils.getTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            if (!FileUtils.copyStreamToFile(file, inputStream)) {
                file.delete();
                return null;
            }
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException unused) {
            return null;
        } finally {
            file.delete();
        }
    }

    /**
     * Same temporary-file route as createFromStream, but the bytes come from the raw resource id
     * through copyResourceToFile.
     */
    public Typeface createFromResources(Context context, Resources resources, int id, String path, int style)
    {
        File file = FileUtils.getTempFile(context);

        if (file == null) {
            return null;
        }
        try {
            if (!FileUtils.copyResourceToFile(file, resources, id)) {
                file.delete();
                return null;
            }
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException unused) {
            return null;
        } finally {
            file.delete();
        }
    }

    /**
     * A new kind 5 instance is passed as the scorer, so getWeight and isItalic read the FontInfo
     * weight and italic fields during the pickBestMatch scan.
     */
    public FontInfo findBestFont(int style, FontInfo[] fonts)
    {
        return (FontInfo) pickBestMatch(fonts, style, new CallbackDispatcher(5, this));
    }

    /**
     * Both family lookups return null for every index.
     */
    public FontSet getFontFamily(int i)
    {
        return null;
    }

    public FontSet getFallbackFamily(int i)
    {
        return null;
    }

    /**
     * Both branches call handleResponse, which does its own switch on kind, so the response
     * handling is decided there.
     */
    @Override
    public final void onResponse(String response)
    {
        switch (kind)
        {
            case 14:
                handleResponse(response);
                return;
            default:
                handleResponse(response);
                return;
        }
    }

    /**
     * Kind 14 only logs the reply. Every other kind treats target as a Signup. A success value of
     * "1" locks the form and shows the success popup. Any other value reads res.message, maps
     * three known error codes to localized text, and shows the error snackbar. Malformed JSON or a
     * missing key only logs the JSONException, and the raw reply is logged at the end in either
     * case.
     */
    public final void handleResponse(String response)
    {
        switch (kind)
        {
            case 14:
                Log.i("RESPONSE: ", response);
                break;

            default:
                try
                {
                    JSONObject responseObject = new JSONObject(response);

                    // getString turns a number into text, so both "1" and 1 count as success. A
                    // missing success key throws JSONException, and no screen change is made.
                    String succes = responseObject.getString("success");

                    if (succes.equals("1"))
                    {
                        ((Signup) target).overlay.getForeground().setAlpha(220);

                        //Disable Signup Fields
                        ((Signup) target).passwordField.setEnabled(false);
                        ((Signup) target).emailField.setEnabled(false);
                        ((Signup) target).nameField.setEnabled(false);
                        ((Signup) target).privacyPolicyLink.setEnabled(false);
                        ((Signup) target).registerButton.setEnabled(false);

                        // Show registration success popup
                        ((Signup) target).showSuccessPopup();
                    }
                    else
                    {
                        JSONObject json = responseObject.getJSONObject("res");
                        String errorMessage = json.getString("message");

                        // A message that matches none of the three cases leaves errorMessage
                        // holding whatever it had before, and the snackbar below still shows that
                        // text.
                        switch (errorMessage)
                        {
                            case "ERR_USER_CREATE_REQUIRED_FIELDS":
                                ((Signup) target).errorMessage = ((Signup) target).getResources().getString(R.string.error_register_required);
                                break;
                            case "ERR_SERVER_GENERIC":
                                ((Signup) target).errorMessage = ((Signup) target).getResources().getString(R.string.error_generic);
                                break;
                            case "ERR_FORM_USER_AUTHENTICATE_MAIL_IN_USE":
                                ((Signup) target).errorMessage = ((Signup) target).getResources().getString(R.string.error_register_mail_used);
                                break;
                        }

                        Signup signup = (Signup) target;
                        signup.showErrorSnackbar();
                    }
                }
                catch (JSONException e)
                {
                    Log.e("JSON Error: ", e.toString());
                }

                Log.i("RESPONSE: ", response);
                break;
        }
    }

    /**
     * Each kind picks a screen: 10 is RedeemCode, 11 RecoverS1Mail, 12 RecoverS2Validate, and any
     * other kind RecoverS3Change. Every branch logs the error and shows the error_timeout string,
     * whatever the actual error was. Kinds 10, 12 and the default also hide their progress bar.
     */
    @Override
    public void onErrorResponse(ErrorResponse response)
    {
        switch (kind)
        {
            case 10:
                ((RedeemCode) target).progressBar.setVisibility(View.GONE);
                Log.e("Error Response: ", response.toString());
                ((RedeemCode) target).errorMessage = ((RedeemCode) target).getResources().getString(R.string.error_timeout);
                RedeemCode.showSnackbar((RedeemCode) target);
                break;
            case 11:
                Log.i("RESPONSE ERROR: ", response.toString());
                ((RecoverS1Mail) target).message = ((RecoverS1Mail) target).getResources().getString(R.string.error_timeout);
                RecoverS1Mail.showSnackbar((RecoverS1Mail) target);
                break;
            case 12:
                ((RecoverS2Validate) target).progressBar.setVisibility(View.GONE);
                Log.i("RESPONSE ERROR: ", response.toString());
                ((RecoverS2Validate) target).message = ((RecoverS2Validate) target).getResources().getString(R.string.error_timeout);
                RecoverS2Validate.showSnackbar((RecoverS2Validate) target);
                break;
            default:
                ((RecoverS3Change) target).progressBar.setVisibility(View.GONE);
                Log.i("RESPONSE ERROR: ", response.toString());
                ((RecoverS3Change) target).message = ((RecoverS3Change) target).getResources().getString(R.string.error_timeout);
                RecoverS3Change.showSnackbar((RecoverS3Change) target);
                break;
        }
    }

    /**
     * signalDone, onSuccess and onFailure all count the latch down. With the count of 1 set by the
     * Object constructor, the first of these calls releases a thread waiting in runBlockingTask,
     * and later calls find the count already at zero.
     */
    @Override
    public final void signalDone() {
        ((CountDownLatch) target).countDown();
    }

    /**
     * Wraps the HashSet target in a read-only view while holding target's lock. The lock covers
     * only the wrapping, so later changes to the set show through the view, and reads through it
     * are not synchronized.
     */
    public final Set getUnmodifiableSet() {
        Set unmodifiableSet;
        synchronized (target) {
            unmodifiableSet = Collections.unmodifiableSet((Set) target);
        }
        return unmodifiableSet;
    }

    @Override
    public final void onSuccess(Object obj) {
        ((CountDownLatch) target).countDown();
    }

    @Override
    public final void onFailure(Exception exc) {
        ((CountDownLatch) (this.target)).countDown();
    }

    /**
     * Error code 0 means connected. A ServiceRequest naming this client's service id, the calling
     * package and the default features is sent to the broker under brokerLock. Any other code is
     * passed to connectionFailedListener, if one is set.
     */
    public final void onConnectionResult(ConnectionStatus status)
    {
        if (status.errorCode == 0) {
            ServiceClient client = (ServiceClient) target;
            client.getClass();
            // The scope collection is empty, so request.scopes becomes a zero-length array.
            Collection collection = Collections.emptySet();
            Bundle extras = new Bundle();
            int serviceId = client.serviceId;
            int versionCode = PlayServicesInfo.versionCode;
            Scope[] scopes = ServiceRequest.emptyScopes;
            Bundle bundle = new Bundle();
            FeatureInfo[] features = ServiceRequest.emptyFeatures;
            ServiceRequest request = new ServiceRequest(6, serviceId, versionCode, null, null, scopes, bundle, null, features, features, true, 0, false, null);
            request.callingPackage = client.context.getPackageName();
            request.extras = extras;
            if (collection != null) {
                request.scopes = (Scope[]) collection.toArray(new Scope[0]);
            }
            request.apiFeatures = request.defaultFeatures = ServiceClient.defaultFeatures;
            Exception failure;
            try {
                synchronized (client.brokerLock) {
                    ServiceBroker broker = client.serviceBroker;
                    // The broker is read and used inside brokerLock, so it cannot be cleared
                    // between the null check and getService. A null broker is only logged, and no
                    // failure message is posted.
                    if (broker != null) {
                        int disconnectCount = client.disconnectCount.get();
                        // The callbacks carry the disconnect count read at send time.
                        broker.getService(new ServiceCallbacks(client, disconnectCount), request);
                    } else {
                        Log.w("GmsClient", "mServiceBroker is null, client disconnected");
                    }
                    return;
                }
            } catch (DeadObjectException deadObjectException) {
                Log.w("GmsClient", "IGmsServiceBroker.getService failed", deadObjectException);
                Handler handler = client.handler;
                handler.sendMessage(handler.obtainMessage(6, client.disconnectCount.get(), 3));
                return;
            } catch (SecurityException securityException) {
                throw securityException;
            } catch (RemoteException remoteException) {
                failure = remoteException;
            } catch (RuntimeException runtimeException) {
                failure = runtimeException;
            }
            // Other remote or runtime failures are logged, and a PostInitCallback with code 8 is
            // posted as message 1 with the current disconnect count.
            Log.w("GmsClient", "IGmsServiceBroker.getService failed", failure);
            int disconnectCount = client.disconnectCount.get();
            PostInitCallback callback = new PostInitCallback(client, 8, null, null);
            Handler handler = client.handler;
            handler.sendMessage(handler.obtainMessage(1, disconnectCount, -1, callback));
            return;
        }
        ConnectionFailedListener listener = ((ServiceClient) target).connectionFailedListener;
        if (listener != null) {
            listener.onConnectionFailed(status);
        }
    }

    /**
     * Wraps the Context target in a ContextSource. A null target throws IllegalStateException
     * whose message names Context as required.
     */
    public final ContextSource createBillingClient() {
        Context context = (Context) target;
        if (context != null) {
            return new ContextSource(context);
        }
        throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
    }

    /**
     * Builds a ScheduleConfig from the provider's clock and one entry per priority. DEFAULT waits
     * 30000 ms (30 s), HIGHEST 1000 ms and VERY_LOW 86400000 ms (24 h). Each has a maximum delay
     * of 24 h, and only VERY_LOW requires DEVICE_IDLE.
     */
    @Override
    public final Object get()
    {
        TimeSource clock = (TimeSource) ((ValueProvider) target).get();
        m3_2 configBuilder = new m3_2(16);

        PriorityLevel defaultPriority = PriorityLevel.DEFAULT;
        ConfigBuilder defaultConfig = new ConfigBuilder(9);
        Set defaultFlags = Collections.emptySet();
        if (defaultFlags == null)
        {
            throw new NullPointerException("Null flags");
        }
        defaultConfig.flags = defaultFlags;
        defaultConfig.delta = 30000L;
        defaultConfig.maxAllowedDelay = 86400000L;
        ScheduleValue defaultValue = defaultConfig.build();
        ((Map) configBuilder.e).put(defaultPriority, defaultValue);

        PriorityLevel highestPriority = PriorityLevel.HIGHEST;
        ConfigBuilder highestConfig = new ConfigBuilder(9);
        Set highestFlags = Collections.emptySet();
        if (highestFlags == null)
        {
            throw new NullPointerException("Null flags");
        }
        highestConfig.flags = highestFlags;
        highestConfig.delta = 1000L;
        highestConfig.maxAllowedDelay = 86400000L;
        ScheduleValue highestValue = highestConfig.build();
        ((Map) configBuilder.e).put(highestPriority, highestValue);

        PriorityLevel veryLowPriority = PriorityLevel.VERY_LOW;
        ConfigBuilder veryLowConfig = new ConfigBuilder(9);
        Set veryLowFlags = Collections.emptySet();
        if (veryLowFlags == null)
        {
            throw new NullPointerException("Null flags");
        }
        veryLowConfig.flags = veryLowFlags;
        veryLowConfig.delta = 86400000L;
        veryLowConfig.maxAllowedDelay = 86400000L;
        ScheduleFlag[] idleFlags = {ScheduleFlag.DEVICE_IDLE};
        Set idleFlagSet = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(idleFlags)));
        if (idleFlagSet == null)
        {
            throw new NullPointerException("Null flags");
        }
        // VERY_LOW's empty flag set is replaced by a read-only set holding only DEVICE_IDLE.
        veryLowConfig.flags = idleFlagSet;
        ScheduleValue veryLowValue = veryLowConfig.build();
        ((Map) configBuilder.e).put(veryLowPriority, veryLowValue);

        configBuilder.d = clock;
        // The clock is stored in the builder before the null check, so a null clock still throws
        // here with a missing-property message.
        if (clock == null)
        {
            throw new NullPointerException("missing required property: clock");
        }
        // Every PriorityLevel value needs an entry. If the enum gains a value without a matching
        // block above, this throws IllegalStateException.
        if (((Map) configBuilder.e).keySet().size() < PriorityLevel.values().length)
        {
            throw new IllegalStateException("Not all priorities have been configured");
        }
        // The filled map is handed to ScheduleConfig, and the builder gets a fresh empty map, so
        // later puts through this builder do not reach the returned config's map.
        Map values = (Map) configBuilder.e;
        configBuilder.e = new HashMap<>();
        TimeSource builtClock = (TimeSource) configBuilder.d;
        return new ScheduleConfig(builtClock, values);
    }

    /**
     * Passing the host's root menu returns false and changes nothing. Any other item is cast to
     * SubMenuBuilder, so a plain item throws ClassCastException. Its item id is saved as
     * openSubMenuId, and the host's callback decides the return value, which is false when no
     * callback is set.
     */
    @Override
    public final boolean selectMenuItem(MenuItemImpl menuItemImpl)
    {
        MenuHost host = (MenuHost) target;
        if (menuItemImpl == host.menu) {
            return false;
        }

        host.openSubMenuId = ((SubMenuBuilder) menuItemImpl).item.itemId;
        MenuPresenterCallback callback = host.callback;
        if (callback != null) {
            return callback.selectMenuItem(menuItemImpl);
        }
        return false;
    }

    @Override
    public final void postDelayedSelect(MenuItemImpl menuItemImpl, MenuSelection menuSelection)
    {
        ((MenuBuilderHost) target).handler.removeCallbacksAndMessages(null);

        int size = ((MenuBuilderHost) target).showingMenus.size();
        int i = 0;

        // Linear search for the showing entry whose menu is the given item. If there is no match,
        // the index is set to -1 and nothing is posted.
        while (true)
        {
            if (i < size)
            {
                if (menuItemImpl == ((MenuEntry) ((MenuBuilderHost) target).showingMenus.get(i)).menu)
                    break;

                i++;
            }
            else
            {
                i = -1;
                break;
            }
        }

        if (i != -1)
        {
            int i2 = i + 1;

            MenuEntry menuEntry;

            // The runnable gets the entry after the match, or null when the match is last. With
            // showingMenus [A, B, C], menu B gets C and menu C gets null.
            if (i2 < ((MenuBuilderHost) target).showingMenus.size())
            {
                menuEntry = (MenuEntry) ((MenuBuilderHost) target).showingMenus.get(i2);
            }
            else
                menuEntry = null;

            MenuPostRunnable runnable = new MenuPostRunnable(this, menuEntry, menuSelection, menuItemImpl, 0);

            // The runnable runs 200 ms from now, on the uptime clock. It is posted with
            // menuItemImpl as its token so removePendingCallbacks can cancel just this item's
            // post.
            long uptimeMillis = SystemClock.uptimeMillis() + 200L;
            ((MenuBuilderHost) target).handler.postAtTime(runnable, menuItemImpl, uptimeMillis);
        }
    }

    @Override
    public final void removePendingCallbacks(MenuItemImpl menuItemImpl, MenuItem menuItem)
    {
        ((MenuBuilderHost) target).handler.removeCallbacksAndMessages(menuItemImpl);
    }

    /**
     * Nothing happens when an item is prepared.
     */
    @Override
    public final void onItemPrepared(MenuItemImpl menuItemImpl)
    {
    }

    /**
     * Configures the given behavior and keeps no reference to it, so target stays null. Alpha
     * fading starts at 0.1 and ends at 0.6 of the swipe distance. Both values are clamped to 0 to
     * 1, which leaves them unchanged, and swipeDirection is set to 0.
     */
    public CallbackDispatcher(SwipeDismissBehavior swipeDismissBehavior)
    {
        kind = 29;
        swipeDismissBehavior.getClass();
        swipeDismissBehavior.alphaStartSwipeDistance = Math.min(Math.max(0.0f, 0.1f), 1.0f);
        swipeDismissBehavior.alphaEndSwipeDistance = Math.min(Math.max(0.0f, 0.6f), 1.0f);
        swipeDismissBehavior.swipeDirection = 0;
    }

    /**
     * For a submenu, the whole root menu is closed first with false passed to close. The event is
     * then forwarded to the host's callback if one is set.
     */
    @Override
    public final void onMenuModeChanged(MenuItemImpl menu, boolean z) {
        if (menu instanceof SubMenuBuilder) {
            menu.getRootMenu().close(false);
        }
        MenuPresenterCallback callback = ((MenuHost) target).callback;
        if (callback != null) {
            callback.onMenuModeChanged(menu, z);
        }
    }

    /**
     * This always returns false, whichever item was chosen. The ActivityCallback must be a Main.
     * Calibration opens only when gyroAvailable is set. Bluetooth and calibration also close
     * the drawer. An unknown id does nothing.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItemImpl menuItemImpl, MenuItem menuItem) {
        // A null listener means no item is handled. Otherwise the listener is cast to Main, which
        // throws for any other ActivityCallback.
        ActivityCallback activityCallback = ((NavigationView) target).listener;
        if (activityCallback != null) {

            Main main = (Main) activityCallback;
            int itemId = menuItem.getItemId();

            // Tutorial, privacy and delete open external pages through ACTION_VIEW, leaving the
            // choice of app to the system.
            if (itemId == R.id.menu_tutorial) {
                Uri tutorialUri = Uri.parse("http://vendor.example/finder/detector");
                Intent tutorialIntent = new Intent(Intent.ACTION_VIEW, tutorialUri);
                main.startActivity(tutorialIntent);
            } else if (itemId == R.id.menu_password) {
                main.startActivity(new Intent(main.getApplicationContext(), RecoverS1Mail.class));
            } else if (itemId == R.id.menu_logout) {
                // Logout is only confirmed here. The positive button runs DialogClickListener mode
                // 0 on main, and the negative button only dismisses.
                AlertDialogBuilder builder = new AlertDialogBuilder(new ContextThemeWrapper(main, R.style.DialogStyle));
                AlertDialogParams params = (AlertDialogParams) builder.params;
                params.message = params.context.getText(R.string.logout_message);
                DialogClickListener logoutListener = new DialogClickListener(main, 0);
                AlertDialogParams buttonParams = (AlertDialogParams) builder.params;
                buttonParams.positiveButtonText = buttonParams.context.getText(R.string.menu_logout);
                buttonParams.positiveButtonListener = logoutListener;
                builder.setNegativeButton(new DismissClickListener(0));
                builder.show();
            } else if (itemId != R.id.menu_privacy) {
                if (itemId == R.id.menu_contact) {
                    // Contact offers website (listener mode 1), email (mode 2) and a neutral
                    // cancel that only dismisses.
                    AlertDialogBuilder contactBuilder = new AlertDialogBuilder(new ContextThemeWrapper(main, R.style.DialogStyle));
                    contactBuilder.setTitle(main.getResources().getString(R.string.choose_option));
                    contactBuilder.setPositiveButton(main.getResources().getString(R.string.website), new DialogClickListener(main, 1));
                    String emailText = main.getResources().getString(R.string.email);
                    DialogClickListener emailListener = new DialogClickListener(main, 2);
                    AlertDialogParams contactParams = (AlertDialogParams) contactBuilder.params;
                    contactParams.negativeButtonText = emailText;
                    contactParams.negativeButtonListener = emailListener;
                    DismissClickListener cancelListener = new DismissClickListener(1);
                    contactParams.neutralButtonText = contactParams.context.getText(R.string.cancel);
                    contactParams.neutralButtonListener = cancelListener;
                    contactBuilder.show();
                } else if (itemId == R.id.menu_gestio_bluetooth) {
                    Intent bluetoothIntent = new Intent(main, ActivityBluetooth.class);
                    main.startActivity(bluetoothIntent);
                    // Bluetooth and calibration close the drawer after starting their screen. The
                    // other items leave the drawer as it is.
                    main.drawerLayout.closeDrawers(false);
                } else if (itemId == R.id.menu_calibratge) {
                    // When gyroAvailable is false, choosing calibration does nothing, and the
                    // drawer stays open.
                    if (ActivityHolder.gyroAvailable) {
                        Intent calibrationIntent = new Intent(main, ActivityCalibration.class);
                        main.startActivity(calibrationIntent);
                        main.drawerLayout.closeDrawers(false);
                    }
                } else if (itemId == R.id.menu_delete) {
                    Uri deleteUri = Uri.parse("https://vendor.example/bajas");
                    Intent deleteIntent = new Intent(Intent.ACTION_VIEW, deleteUri);
                    main.startActivity(deleteIntent);
                }
            } else {
                Uri privacyUri = Uri.parse("http://vendor.example/politica-de-privacidad");
                Intent privacyIntent = new Intent(Intent.ACTION_VIEW, privacyUri);
                main.startActivity(privacyIntent);
            }
        }
        return false;
    }

    /**
     * Kind 16 with no target, the same state the int constructor gives for 16.
     */
    public CallbackDispatcher()
    {
        this.kind = 16;
    }

    /**
     * Rejects a null context before storing it, so the kind 20 target is set.
     */
    public CallbackDispatcher(AnalyticsContext analyticsContext)
    {
        kind = 20;
        Checks.checkNotNull(analyticsContext);
        target = analyticsContext;
    }

    /**
     * Kind 25 with a new latch of count 1. One signalDone, onSuccess or onFailure call releases a
     * waiter in runBlockingTask.
     */
    public CallbackDispatcher(Object o)
    {
        kind = 25;
        target = new CountDownLatch(1);
    }

    /**
     * Chooses target from kind: 6 gets the ConcurrentHashMap that createFromFontInfo writes
     * handles into, 7 gets a FontDispatcher built around this instance, and 16 gets nothing. Every
     * other kind gets the HashSet that getUnmodifiableSet wraps.
     */
    public CallbackDispatcher(int kind)
    {
        this.kind = kind;

        switch (this.kind)
        {
            case 6:
                target = new ConcurrentHashMap<>();
                break;
            case 7:
                target = new FontDispatcher(this);
                break;
            case 16:
                break;
            default:
                target = new HashSet();
                break;
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at runtime, so this cast checks nothing and the original throwable is thrown
        // unchanged. The RuntimeException return type only lets callers write throw
        // sneakyThrow(th) as a statement.
        throw (T) thrown;
    }

}
