/*
 * Checks DispatchHandler in roles chosen by its constructor argument: receiving events and writing
 * them as crash-log breadcrumbs, encoding JSON, supplying the billing context's package name, and
 * helping with continuations and fragment flags. An event goes from onEvent through the registered
 * LogHandler and CrashCore to the CrashController, whose worker writes the log file.
 */
package app.dispatch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentController;
import app.dispatch.CallbackDispatcher;
import crashlog.CrashController;
import crashlog.CrashCore;
import crashlog.LogHandler;
import json.JsonEncoder;
import json.JsonEncoderConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashLogJsonTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void onEventWritesABreadcrumbToTheRegisteredLog() throws Exception {
        File log = new File(context.getFilesDir(), "crash.log");
        CrashController controller = new CrashController(log);
        DispatchHandler receiver = new DispatchHandler(14);
        Bundle params = new Bundle();
        params.putLong("value", 3L);
        // No handler is registered yet, so this event is dropped and the file ends up with only
        // the purchase line.
        receiver.onEvent(params, "ignored");
        receiver.registerHandler(new LogHandler(new CrashCore(controller)));
        receiver.onEvent(params, "purchase");
        // Waits for an empty task on the worker, relying on tasks running in order, so the queued
        // write is finished before the file is read.
        controller.worker.submit(() -> { }).get();
        String line = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        // The line is a number, the $A$ marker, then the event name and parameters as JSON, ending
        // in a newline.
        assertTrue(line, line.matches("\\d+ \\$A\\$:\\{\"name\":\"purchase\",\"parameters\":\\{\"value\":3\\}\\}\n"));
    }

    @Test
    public void toJsonEncodesObjectsAndDropsNullsWhenAsked() {
        // Writes x from the first element and always adds a null label, which lets the two configs
        // differ in how they treat nulls.
        JsonEncoder point = (value, ctx) -> ctx.add("x", ((int[]) value)[0]).add("label", null);
        Map<Class<?>, JsonEncoder> objects = Collections.singletonMap(int[].class, point);
        Map<String, Object> value = new LinkedHashMap<>();
        value.put("points", Arrays.asList(new int[] {1}, new int[] {2}));
        value.put("gone", null);
        DispatchHandler dropping = new DispatchHandler(0, new JsonEncoderConfig(objects, Collections.emptyMap(), null, true));
        // When the last config flag is true, both the null label and the null "gone" entry are
        // left out.
        assertEquals("{\"points\":[{\"x\":1},{\"x\":2}]}", dropping.toJson(value));
        DispatchHandler keeping = new DispatchHandler(0, new JsonEncoderConfig(objects, Collections.emptyMap(), null, false));
        // When it is false the nulls stay in, and entries keep the LinkedHashMap's insertion
        // order.
        assertEquals("{\"points\":[{\"x\":1,\"label\":null},{\"x\":2,\"label\":null}],\"gone\":null}", keeping.toJson(value));
        // A type without an encoder stops the output there.
        assertEquals("[", dropping.toJson(Arrays.asList(new Object())));
    }

    @Test
    public void getProvidesThePackageNameOfTheBillingContext() {
        DispatchHandler provider = new DispatchHandler(0, new CallbackDispatcher(0, context).createBillingClient());
        assertEquals(context.getPackageName(), provider.get());
    }

    @Test
    public void continuationsAndFragmentFlags() {
        DispatchHandler handler = new DispatchHandler(14);
        // onSuccess ignores its argument and carries TRUE as its result.
        assertEquals(Boolean.TRUE, handler.onSuccess("anything").result);
        assertEquals(null, handler.onComplete(handler.onSuccess(null)));
        FragmentController controller = new FragmentController();
        controller.fragmentManager.stateSaved = true;
        controller.fragmentManager.stopped = true;
        controller.fragmentManager.activeFragments.add(new Object());
        // One active fragment is added first so the reset runs on a manager that is not empty;
        // only the two flags are checked afterwards.
        new DispatchHandler(0, controller).resetStateFlags();
        assertFalse(controller.fragmentManager.stateSaved || controller.fragmentManager.stopped);
    }
}
