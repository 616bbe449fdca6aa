/*
 * Robolectric tests for ActivityTask driving a WorkController and an InstallationIdManager by
 * kind. Queued work runs off the test thread. An installation id is generated once, persisted to
 * PersistedInstallation.json and then registered. A deleted app gets neither an id nor a file.
 */
package app.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import common.AppInstance;
import entries.IdStatus;
import entries.InstallationEntry;
import executors.TaskExecutor;
import installations.InstallationIdManager;
import work.WorkController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void workControllerRunsQueuedWorkOnItsExecutor() throws Exception {
        TaskExecutor executor = new TaskExecutor();
        WorkController controller = new WorkController(executor);
        List<String> threads = new ArrayList<>();
        controller.enqueue(() -> threads.add(Thread.currentThread().getName()));
        // The empty task is submitted and awaited so the assertions run after the executor has had
        // its turn.
        new ActivityTask(3, controller).run();
        executor.submit(() -> { }).get();
        assertEquals(1, threads.size());
        assertTrue(!threads.get(0).equals(Thread.currentThread().getName()));
    }

    @Test
    public void installationIdIsGeneratedOnceAndStored() {
        List<Runnable> calls = new ArrayList<>();
        // calls::add only collects the network task without running it; its single entry is
        // checked at the end.
        InstallationIdManager manager = new InstallationIdManager(new AppInstance(context), calls::add);
        List<InstallationEntry> told = new ArrayList<>();
        manager.listeners.add(told::add);
        new ActivityTask(4, manager).run();
        InstallationEntry first = told.get(0);
        assertEquals(IdStatus.UNREGISTERED, first.status);
        // A freshly made id is 22 characters long and starts unregistered.
        assertEquals(22, first.id.length());
        assertTrue(new File(context.getFilesDir(), "PersistedInstallation.json").exists());
        // A second manager reads the stored id back instead of making a new one.
        InstallationIdManager again = new InstallationIdManager(new AppInstance(context), Runnable::run);
        again.listeners.add(told::add);
        new ActivityTask(4, again).run();
        assertEquals(first.id, told.get(1).id);
        // Its network call registers the stored id.
        assertEquals(IdStatus.REGISTERED, told.get(2).status);
        // Both managers use the same stored file, so the first sees the registration the second
        // made.
        assertEquals(IdStatus.REGISTERED, manager.store.read().status);
        assertEquals(1, calls.size());
    }

    @Test
    public void deletedAppGetsNoId() {
        AppInstance app = new AppInstance(context);
        app.deleted = true;
        // An executor that fails the test if anything is submitted, since a deleted app must not
        // schedule work.
        Executor never = task -> fail();
        try {
            new ActivityTask(5, new InstallationIdManager(app, never)).run();
            fail();
        } catch (IllegalStateException expected) {
        }
        // The failed attempt leaves no stored file behind.
        assertTrue(!new File(context.getFilesDir(), "PersistedInstallation.json").exists());
    }
}
