/*
 * Routes many unrelated callback roles through one class. The `int` kind chosen at construction
 * and the untyped target decide which interface method applies and what target is cast to. Network
 * responses from the code redemption and password recovery screens are parsed as JSON, then either
 * open the next screen or set an error message and show a snackbar. Other roles forward window
 * insets into drawer and coordinator layouts, dismiss swiped views, record analytics events as
 * crash log breadcrumbs, hand requests to an executor, register measurement listeners and route
 * log messages. Every method casts target without checking, so an instance must only be called
 * through the role its kind and target were built for.
 */
package app.dispatch2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.NetworkOnMainThreadException;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Toast;

import androidx.activity.Helpers;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentController;
import androidx.fragment.app.FragmentManager;

import com.ralranor.norsanix.R;
import com.ralranor.norsanix.view.Main;
import com.ralranor.norsanix.view.demo.RedeemCode;
import com.ralranor.norsanix.view.forgot.RecoverS1Mail;
import com.ralranor.norsanix.view.forgot.RecoverS2Validate;
import com.ralranor.norsanix.view.forgot.RecoverS3Change;
import com.ralranor.norsanix.view.user.Signup;
import com.google.android.gms.internal.measurement.EventListenerWrapper;
import com.google.android.gms.internal.measurement.MeasurementSdk;
import com.google.android.gms.internal.measurement.SdkUpdateTask;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.navigation.NavigationView;

import viewsupport.InsetsBuilderApi20;
import viewsupport.InsetsBuilderApi29;
import viewsupport.InsetsBuilderBase;
import viewsupport.InsetsImpl;
import viewsupport.InsetsListener;
import viewsupport.ViewHelper;
import viewsupport.WindowInsetsWrapper;

import measure.LogWriter;
import measure.MeasurementComponent;
import measure.MeasurementLog;
import measure.MeasurementRuntime;
import measure.MeasurementUploader;
import measure.NetworkResponseCallback;

import tasks.PendingTask;
import tasks.SuccessStep;
import tasks.TaskContinuation;

import taskutil.TaskResults;

import menu.MenuCallback;
import menu.MenuItemImpl;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

import crashlog.CrashController;
import crashlog.CrashCore;
import crashlog.LogHandler;
import crashlog.LogWriteTask;

import org.json.JSONException;
import org.json.JSONObject;

import drawer.NavigationMenuController;
import drawer.ScrimFrameLayout;

import layout.ChildParams;

import net.DeliveryTask;
import network.ErrorCallback;
import net.HandlerExecutor;
import network.ErrorResponse;
import net.NetResponse;
import network.ResultCallback;

import requests.Request;

import json.JsonEncoderConfig;
import json.JsonEncodingContext;

import graphics.EdgeInsets;
import fonts.MatchScorer;

import font.FontEntry;

import swipe.DismissListener;

import provider.ValueProvider;
import supply.ValueSupplier;
import accessibility.ViewAction;
import analytics.EventSink;
import breadcrumbs.HandlerRegistry;
import appcontext.ContextSource;
import events.EventCallback;
import callbacks.CompletionAction;

import app.dispatch.CallbackDispatcher;
import app.listeners.LoginRedirectDialogListener;

/**
 * Each interface method below serves a different kind of instance. Calling one on an instance
 * built for another role fails with a `ClassCastException` when target is cast.
 */
public final class DispatchHandler implements MenuCallback, InsetsListener, MatchScorer, ErrorCallback, ResultCallback, ValueProvider, NetworkResponseCallback, ViewAction, ValueSupplier, EventSink, HandlerRegistry, TaskContinuation, SuccessStep {

    // Selects which of the roles below this instance serves.
    public int kind;
    /**
     * Holds the object the current role acts on: a layout, behavior, screen, executor, SDK, config
     * or log handler. It is typed `Object` so one field can serve every role, and it is cast at
     * each use.
     */
    public Object target;

    /**
     * Kinds 14 and 24 leave target null, and every other kind gets an insets builder matched to
     * the running platform level.
     */
    public DispatchHandler(final int kind) {
        this.kind = kind;
        if (kind != 14) {
            // Kind 24 returns without assigning, so target keeps its default of null, the same as
            // kind 14.
            if (kind != 24) {
                final int sdk = Build.VERSION.SDK_INT;
                // Example: on API 29 or later this is the Api29 builder, on API 20 through 28 the
                // Api20 builder, and on API 19 or lower the base builder.
                this.target = sdk >= Build.VERSION_CODES.Q ? new InsetsBuilderApi29()
                        : sdk >= Build.VERSION_CODES.KITKAT_WATCH ? new InsetsBuilderApi20() : new InsetsBuilderBase();
            }
            return;
        }
        this.target = null;
    }

    public DispatchHandler(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fixes kind at 8 and wraps the handler so that `postResponse` can dispatch deliveries through
     * it.
     */
    public DispatchHandler(final Handler delivery) {
        this.kind = 8;
        this.target = new HandlerExecutor(delivery);
    }

    /**
     * Stores the toggle group as target under kind 20.
     */
    public DispatchHandler(final MaterialButtonToggleGroup group) {
        this(20, group);
    }

    /**
     * Builds `{"name": name, "parameters": {...}}`, copying every bundle entry as its raw value
     * without converting it. A non-finite double value makes `JSONObject.put` throw
     * `JSONException`, which the caller must handle.
     */
    public static String eventToJson(final Bundle bundle, final String name) throws JSONException {
        final JSONObject event = new JSONObject();
        final JSONObject parameters = new JSONObject();
        for (final String key : bundle.keySet()) {
            parameters.put(key, bundle.get(key));
        }
        event.put("name", name);
        event.put("parameters", parameters);
        return event.toString();
    }

    @Override // menu.MenuCallback
    public final void onItemPrepared(final MenuItemImpl menu) {
        // Forwards to the menu view's own builder callback, and does nothing when none is set.
        final MenuCallback callback = ((ActionMenuView) target).menuBuilderCallback;
        if (callback != null) {
            callback.onItemPrepared(menu);
        }
    }

    @Override
    public final boolean perform(final View view) {
        // Only views the behavior accepts for swipe dismissal are moved. Otherwise this returns
        // false and leaves the view untouched.
        if (((SwipeDismissBehavior) this.target).canSwipeDismissView(view)) {
            final WeakHashMap viewState = ViewHelper.viewState;
            final boolean rtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            final int direction = ((SwipeDismissBehavior) this.target).swipeDirection;
            // Slides the view one full width off screen. Example: width 300, direction 1,
            // left-to-right layout gives an offset of -300. Direction 0 in a right-to-left layout
            // also goes left, and every other combination moves +300.
            ViewHelper.offsetHorizontally(view, (direction == 0 && rtl || direction == 1 && !rtl) ? (-view.getWidth()) : view.getWidth());
            // The view is also made fully transparent, so it stays invisible even if the offset is
            // later undone by layout.
            view.setAlpha(0.0f);
            final DismissListener listener = ((SwipeDismissBehavior) this.target).listener;
            // The listener is told only after the view has been moved and hidden, and a null
            // listener is skipped.
            if (listener != null) {
                listener.onDismiss(view);
            }
            return true;
        }
        return false;
    }

    @Override // menu.MenuCallback
    public final boolean onNavigationItemSelected(final MenuItemImpl menu, final MenuItem menuItem) {
        if (((ActionMenuView) this.target).onMenuItemClickListener != null) {
            ((Toolbar)((CallbackDispatcher)((ActionMenuView) this.target).onMenuItemClickListener).target).getClass();
        }
        return false;
    }

    @Override
    public final void onErrorResponse(final ErrorResponse error) {
        // Every error response, whatever its cause, is reported to the user as the timeout string
        // on the signup screen.
        Log.e("Error Response: ", error.toString());
        ((Signup) target).errorMessage = ((Signup) this.target).getResources().getString(R.string.error_timeout);
        ((Signup) this.target).showErrorSnackbar();
    }

    @Override
    public final WindowInsetsWrapper onApplyInsets(final View view, final WindowInsetsWrapper insets) {
        final InsetsImpl impl = insets.impl;
        // Kind 3 treats target as a `CoordinatorLayout`, and every other kind treats it as a scrim
        // layout that is also a `NavigationView`.
        switch (this.kind) {
            default: {
                final ScrimFrameLayout layout = (ScrimFrameLayout) this.target;
                // The rect is allocated lazily on the first insets pass and then reused.
                if (layout.insetsRect == null) {
                    layout.insetsRect = new Rect();
                }
                // The saved rect holds the latest insets, separate from the padding applied below.
                layout.insetsRect.set(insets.getLeft(), insets.getTop(), insets.getRight(), insets.getBottom());
                final NavigationMenuController controller = ((NavigationView) layout).presenter;
                final int top = insets.getTop();
                // Top padding is recomputed only when the top inset changes. Example: top 63 with
                // an empty header and `behindStatusBar` set gives padding 63. Any header child, or
                // `behindStatusBar` unset, gives 0, because the header then takes the inset
                // instead.
                if (controller.topInset != top) {
                    controller.topInset = top;
                    int topPadding;
                    if (controller.headerLayout.getChildCount() == 0 && controller.behindStatusBar) {
                        topPadding = controller.topInset;
                    }
                    else {
                        topPadding = 0;
                    }
                    final View menuView = controller.menuView;
                    menuView.setPadding(0, topPadding, 0, menuView.getPaddingBottom());
                }
                final View menuView2 = controller.menuView;
                // Bottom padding follows the bottom inset on every pass, unlike the top, which is
                // guarded by the change check above.
                menuView2.setPadding(0, menuView2.getPaddingTop(), 0, insets.getBottom());
                final View header = controller.headerLayout;
                final WeakHashMap viewState = ViewHelper.viewState;
                // Header dispatch uses platform `WindowInsets`, which only exist from Lollipop on,
                // so older levels skip it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    final WindowInsets windowInsets = insets.toWindowInsets();
                    if (windowInsets != null && !header.dispatchApplyWindowInsets(windowInsets).equals(windowInsets)) {
                        WindowInsetsWrapper.wrap(windowInsets);
                    }
                }
                // Drawing is skipped when there are no system insets to paint under or no scrim
                // drawable. For example, zero insets with a drawable still disable drawing.
                layout.setWillNotDraw(impl.getSystemInsets().equals(EdgeInsets.NONE) || layout.scrimDrawable == null);
                layout.postInvalidateOnAnimation();
                // Returns the insets with system insets consumed, not the incoming ones, unlike
                // the coordinator branch.
                return impl.consumeSystemInsets();
            }
            case 3: {
                final CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.target;
                // Identical insets from a repeat dispatch change nothing and trigger no relayout.
                if (!Objects.equals(coordinatorLayout.lastInsets, insets)) {
                    coordinatorLayout.lastInsets = insets;
                    // The status bar background is drawn only when there is a top inset. With no
                    // background either, drawing is disabled entirely.
                    final boolean drawBackground = insets.getTop() > 0;
                    coordinatorLayout.drawStatusBarBackground = drawBackground;
                    coordinatorLayout.setWillNotDraw(!drawBackground && coordinatorLayout.getBackground() == null);
                    if (!impl.isConsumed()) {
                        for (int childCount = coordinatorLayout.getChildCount(), j = 0; j < childCount; ++j) {
                            final View child = coordinatorLayout.getChildAt(j);
                            final WeakHashMap viewState = ViewHelper.viewState;
                            if (child.getFitsSystemWindows() && ((ChildParams) child.getLayoutParams()).behavior != null && impl.isConsumed()) {
                                break;
                            }
                        }
                    }
                    coordinatorLayout.requestLayout();
                }
                // The coordinator branch passes the insets on unchanged.
                return insets;
            }
        }
    }

    @Override
    public final PendingTask onSuccess(final Object result) {
        // Ignores the result and always yields an already completed task holding `TRUE`.
        return TaskResults.forValue(Boolean.TRUE);
    }

    @Override
    public final void registerHandler(final LogHandler target) {
        // Events recorded through `onEvent` are dropped until this has stored the handler.
        this.target = target;
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null);
        }
    }

    @Override
    public final Object get() {
        // Resolves the package name from the context the source supplies. A null name throws
        // rather than being returned.
        final String packageName = ((Context) ((ContextSource) this.target).get()).getPackageName();
        if (packageName != null) {
            return packageName;
        }
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }

    // Records an analytics event in the crash log as a breadcrumb.
    @Override
    public final void onEvent(final Bundle bundle, final String name) {
        // A null handler means `registerHandler` has not run yet, and the event is silently
        // dropped.
        final LogHandler handler = (LogHandler) this.target;
        if (handler == null) {
            return;
        }
        try {
            // The breadcrumb is the JSON event prefixed with `$A$:`.
            final String message = "$A$:" + eventToJson(bundle, name);
            final CrashCore core = handler.core;
            // The timestamp is relative to the crash core's start time. Example: started at 1000
            // ms and logged at 4500 ms gives 3500.
            final long elapsed = System.currentTimeMillis() - core.startTime;
            final CrashController controller = core.controller;
            final LogWriteTask task = new LogWriteTask(controller, elapsed, message);
            // Writing is queued on the controller's worker, so this call returns before the
            // breadcrumb is stored.
            controller.worker.submit(task);
        }
        catch (JSONException ex) {
            // A serialization failure drops only this one event and logs a warning.
            Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null);
        }
    }

    /**
     * Passes every argument unchanged to the uploader held in target.
     */
    @Override
    public final void onNetworkResponse(final String source, final int status, final Throwable error, final byte[] body, final Map headers) {
        ((MeasurementUploader) this.target).handleNetworkResponse(source, status, error, body, headers);
    }

    @Override
    public final void onResponse(final String response) {
        // Every branch calls `handleResponse`, so the screen-specific choice is made there by the
        // same kind.
        switch (this.kind) {
            default: {
                this.handleResponse(response);
                return;
            }
            case 9: {
                this.handleResponse(response);
                return;
            }
            case 10: {
                this.handleResponse(response);
                return;
            }
            case 11: {
                this.handleResponse(response);
                return;
            }
        }
    }

    @Override
    public final Object onComplete(final PendingTask task) {
        // Always returns null, whatever the task's outcome.
        return null;
    }

    /**
     * Any `IOException` from writing is swallowed, and whatever was written before it is returned.
     */
    public final String toJson(final Object value) {
        final StringWriter stringWriter = new StringWriter();
        try {
            writeJson(value, stringWriter);
        }
        catch (IOException ex) {}
        return stringWriter.toString();
    }

    @Override // fonts.MatchScorer
    public final int getWeight(final Object font) {
        // The font's stored weight is returned as its score for matching.
        return ((FontEntry) font).weight;
    }

    @Override // fonts.MatchScorer
    public final boolean isItalic(final Object font) {
        return ((FontEntry) font).italic;
    }

    public final void writeJson(final Object value, final Writer writer) throws IOException {
        final JsonEncoderConfig config = (JsonEncoderConfig) this.target;
        // A new encoding context is built for each call from the config's object encoders, value
        // encoders, fallback encoder and null-skipping flag.
        final JsonEncodingContext context = new JsonEncodingContext(writer, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
        context.add(value);
        // Close runs before the flush, so any buffered output reaches the writer before this
        // returns.
        context.close();
        context.jsonWriter.flush();
    }

    public final void resetStateFlags() {
        final FragmentManager manager = ((FragmentController) this.target).fragmentManager;
        // Both saved-state and stopped flags are cleared before the active fragments are visited.
        manager.stateSaved = false;
        manager.stopped = false;
        final ArrayList entries = manager.activeFragments;
        for (int size = entries.size(), i = 0; i < size; ++i) {
            Helpers.ignore(entries.get(i));
        }
    }

    public final void handleResponse(final String response) {
        // Kind 9 is the redeem-code screen, 10 the recovery email step, 11 the code validation
        // step, and any other kind the final password change step.
        switch (this.kind) {
            case 9: {
                ((RedeemCode) this.target).progressBar.setVisibility(View.GONE);
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    // Success is the string `"1"`. A missing key throws `JSONException`, which is
                    // caught below and only logged, so the screen stays as it is.
                    if (jsonObject.getString("success").equals("1")) {
                        // Toast length 1 is the long duration.
                        Toast.makeText(((RedeemCode) this.target).getApplicationContext(), ((RedeemCode) this.target).getResources().getString(R.string.verificated_code), 1).show();
                        final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(((RedeemCode) this.target).getApplicationContext()).edit();
                        // The flag is saved before the main screen is opened.
                        edit.putBoolean("te_codi", true);
                        edit.apply();
                        final Intent intent = new Intent(((RedeemCode) this.target).getApplicationContext(), Main.class);
                        // The main screen receives the login token and user id held by the redeem
                        // screen.
                        intent.putExtra("login_token", ((RedeemCode) this.target).loginToken);
                        intent.putExtra("user_id", ((RedeemCode) this.target).userId);
                        final Intent intent2 = new Intent();
                        intent2.putExtra("result", "fi");
                        ((RedeemCode) this.target).setResult(-1, intent2);
                        ((RedeemCode) this.target).startActivity(intent);
                        ((RedeemCode) this.target).finish();
                    }
                    else {
                        final String message = jsonObject.getJSONObject("res").getString("message");
                        // An unlisted error code leaves the previous error message in place, and
                        // the snackbar is still shown with it.
                        switch (message) {
                            case "ERR_FORM_USER_CODE_INVALID": {
                                ((RedeemCode) this.target).errorMessage = ((RedeemCode) this.target).getResources().getString(R.string.tv_validate_app_code);
                                break;
                            }
                            case "ERR_SERVER_GENERIC": {
                                ((RedeemCode) this.target).errorMessage = ((RedeemCode) this.target).getResources().getString(R.string.error_generic);
                                break;
                            }
                        }
                        RedeemCode.showSnackbar((RedeemCode) this.target);
                    }
                }
                catch (JSONException ex) {
                    Log.e("JSON Error: ", ex.toString());
                }
                // The raw response is logged even when parsing failed.
                Log.i("RESPONSE: ", response);
                return;
            }
            case 10: {
                try {
                    Log.i("RESPONSE: ", "password reset request answered");
                    final JSONObject jsonObject2 = new JSONObject(response);
                    // `res` is read before the success check, so a response without it fails in
                    // every case and nothing happens beyond the log line.
                    final JSONObject jsonObject3 = jsonObject2.getJSONObject("res");
                    if (jsonObject2.getString("success").equals("1")) {
                        // The server's reset code and the typed email travel to the validation
                        // screen as extras.
                        final String resetCode = jsonObject3.getString("resetPasswordCode");
                        final Intent intent3 = new Intent(((RecoverS1Mail) this.target).getApplicationContext(), RecoverS2Validate.class);
                        intent3.putExtra("user_change_password", resetCode);
                        intent3.putExtra("user_email", ((RecoverS1Mail) this.target).emailField.getText().toString());
                        ((RecoverS1Mail) this.target).startActivity(intent3);
                        ((RecoverS1Mail) this.target).finish();
                    }
                    else {
                        final String message = jsonObject3.getString("message");
                        switch (message) {
                            case "ERR_FORM_USER_RESET_PASSWORD_MAIL_NOT_FOUND": {
                                ((RecoverS1Mail) this.target).message = ((RecoverS1Mail) this.target).getResources().getString(R.string.error_change_password);
                                break;
                            }
                            case "ERR_SERVER_GENERIC": {
                                ((RecoverS1Mail) this.target).message = ((RecoverS1Mail) this.target).getResources().getString(R.string.error_generic);
                                break;
                            }
                        }
                        RecoverS1Mail.showSnackbar((RecoverS1Mail) this.target);
                    }
                }
                catch (JSONException ex2) {
                    Log.e("JSON Error: ", ex2.toString());
                }
                return;
            }
            case 11: {
                ((RecoverS2Validate) this.target).progressBar.setVisibility(View.GONE);
                try {
                    Log.i("RESPONSE: ", "reset code validation answered");
                    final JSONObject jsonObject4 = new JSONObject(response);
                    final JSONObject jsonObject5 = jsonObject4.getJSONObject("res");
                    if (jsonObject4.getString("success").equals("1")) {
                        // The user id and token from `res` let the final step change the password.
                        final String userId = jsonObject5.getJSONObject("user").getString("_id");
                        final String token = jsonObject5.getString("token");
                        final Intent intent4 = new Intent(((RecoverS2Validate) this.target).getApplicationContext(), RecoverS3Change.class);
                        intent4.putExtra("user_id", userId);
                        intent4.putExtra("login_token", token);
                        ((RecoverS2Validate) this.target).startActivity(intent4);
                        ((RecoverS2Validate) this.target).finish();
                    }
                    else {
                        final String message = jsonObject5.getString("message");
                        switch (message) {
                            case "ERR_ACTIVATION_CODE_NOT_MATCH": {
                                ((RecoverS2Validate) this.target).message = ((RecoverS2Validate) this.target).getResources().getString(R.string.error_change_password_code);
                                break;
                            }
                            case "ERR_SERVER_GENERIC": {
                                ((RecoverS2Validate) this.target).message = ((RecoverS2Validate) this.target).getResources().getString(R.string.error_generic);
                                break;
                            }
                        }
                        RecoverS2Validate.showSnackbar((RecoverS2Validate) this.target);
                    }
                }
                catch (JSONException ex3) {
                    Log.e("JSON Error: ", ex3.toString());
                }
                return;
            }
            default: {
                ((RecoverS3Change) this.target).progressBar.setVisibility(View.GONE);
                try {
                    Log.i("RESPONSE: ", response);
                    final JSONObject jsonObject6 = new JSONObject(response);
                    final JSONObject jsonObject7 = jsonObject6.getJSONObject("res");
                    if (jsonObject6.getString("success").equals("1")) {
                        // The dialog cannot be cancelled, so the OK button, whose listener keeps
                        // this instance, is the only way out.
                        new AlertDialog.Builder(new ContextThemeWrapper((RecoverS3Change) this.target, R.style.DialogStyle)).setTitle(((RecoverS3Change) this.target).getResources().getString(R.string.password_changed_title)).setMessage(((RecoverS3Change) this.target).getResources().getString(R.string.password_changed_body)).setCancelable(false).setPositiveButton("OK", new LoginRedirectDialogListener(0, this)).create().show();
                    }
                    else {
                        // Only the generic server error replaces the message. Any other code shows
                        // the snackbar with the previous message.
                        if (jsonObject7.getString("message").equals("ERR_SERVER_GENERIC")) {
                            ((RecoverS3Change) this.target).message = ((RecoverS3Change) this.target).getResources().getString(R.string.error_generic);
                        }
                        RecoverS3Change.showSnackbar((RecoverS3Change) this.target);
                    }
                }
                catch (JSONException ex4) {
                    Log.e("JSON Error: ", ex4.toString());
                }
                return;
            }
        }
    }

    public final void postResponse(final Request request, final NetResponse response, final CompletionAction action) {
        // The delivered flag is set under the request's lock so that threads reading it under the
        // same lock see it before delivery starts.
        synchronized (request.lock) {
            request.responseDelivered = true;
        }
        // Delivery runs on whatever executor target holds, so this needs an instance whose target
        // is an `Executor`.
        request.addMarker("post-response");
        ((Executor) this.target).execute(new DeliveryTask(request, response, action, 0));
    }

    public final void registerEventListener(final EventCallback callback) {
        final MeasurementSdk sdk = (MeasurementSdk) this.target;
        EventListenerWrapper wrapper;
        // The duplicate check and the insertion share one lock, so two threads cannot both add the
        // same callback.
        synchronized (sdk.listeners) {
            for (int i = 0; i < sdk.listeners.size(); ++i) {
                // Duplicates are found by `equals` on the stored callback, not on its wrapper. A
                // repeat registration only logs a warning.
                if (callback.equals(((Pair) sdk.listeners.get(i)).first)) {
                    Log.w(sdk.tag, "OnEventListener already registered.");
                    return;
                }
            }
            wrapper = new EventListenerWrapper(callback);
            // The pair is recorded before the remote registration is attempted, so the retry
            // posted below works with the same wrapper.
            sdk.listeners.add(new Pair(callback, wrapper));
        }
        // When there is no store, or direct registration throws one of the listed exceptions,
        // control falls through to posting the registration as a task.
        if (sdk.store != null) {
            try {
                sdk.store.registerOnMeasurementEventListener(wrapper);
                return;
            }
            catch (RemoteException | BadParcelableException | IllegalArgumentException | IllegalStateException | NetworkOnMainThreadException | NullPointerException | SecurityException | UnsupportedOperationException ex) {
                Log.w(sdk.tag, "Failed to register event listener on calling thread. Trying again on the dynamite thread.");
            }
        }
        sdk.post(new SdkUpdateTask(sdk, wrapper, 1));
    }

    // Picks the writer for the level, then formats by the number of arguments.
    public final void logMessage(final int level, final String message, final List args, final boolean monitored, final boolean general) {
        LogWriter writer;
        // Level 1 picks debug, 2 error, 4 verbose and 5 warn. Level 3 and any other value fall to
        // info.
        switch (level - 1) {
            case 0: {
                final MeasurementLog log = ((MeasurementRuntime) ((MeasurementComponent) this.target).runtime).log;
                MeasurementRuntime.checkActive(log);
                writer = log.debug;
                break;
            }
            case 1: {
                final MeasurementRuntime runtime = (MeasurementRuntime) ((MeasurementComponent) this.target).runtime;
                // `monitored` takes precedence over `general`. Example: monitored false and
                // general true picks the plain error writer, while both false picks the
                // not-monitored one.
                if (monitored) {
                    final MeasurementLog log = runtime.log;
                    MeasurementRuntime.checkActive(log);
                    writer = log.errorMonitored;
                }
                else if (!general) {
                    final MeasurementLog log = runtime.log;
                    MeasurementRuntime.checkActive(log);
                    writer = log.errorNotMonitored;
                }
                else {
                    final MeasurementLog log = runtime.log;
                    MeasurementRuntime.checkActive(log);
                    writer = log.error;
                }
                break;
            }
            case 3: {
                final MeasurementLog log = ((MeasurementRuntime) ((MeasurementComponent) this.target).runtime).log;
                MeasurementRuntime.checkActive(log);
                writer = log.verbose;
                break;
            }
            case 4: {
                final MeasurementRuntime runtime = (MeasurementRuntime) ((MeasurementComponent) this.target).runtime;
                if (monitored) {
                    final MeasurementLog log = runtime.log;
                    MeasurementRuntime.checkActive(log);
                    writer = log.warnMonitored;
                }
                else if (!general) {
                    final MeasurementLog log = runtime.log;
                    MeasurementRuntime.checkActive(log);
                    writer = log.warnNotMonitored;
                }
                else {
                    final MeasurementLog log = runtime.log;
                    MeasurementRuntime.checkActive(log);
                    writer = log.warn;
                }
                break;
            }
            default: {
                final MeasurementLog log = ((MeasurementRuntime) ((MeasurementComponent) this.target).runtime).log;
                MeasurementRuntime.checkActive(log);
                writer = log.info;
                break;
            }
        }
        // One to three arguments use the matching overload. Zero or more than three log only the
        // message, and all arguments are dropped.
        final int size = args.size();
        if (size != 1) {
            if (size != 2) {
                if (size != 3) {
                    writer.log(message);
                    return;
                }
                writer.logWithThreeArgs(message, args.get(0), args.get(1), args.get(2));
                return;
            }
            // The two-argument overload takes the message last, unlike the three-argument one.
            writer.logWithTwoArgs(args.get(0), args.get(1), message);
            return;
        }
        writer.logWithArg(args.get(0), message);
    }
}
