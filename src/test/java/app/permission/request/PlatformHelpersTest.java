/*
 * Checks, under Robolectric, that the SystemServices and PointerIcons helpers return real platform
 * objects and values for the test application context rather than failing or returning null.
 */
package app.permission.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.UiModeManager;
import android.content.Context;
import android.os.UserManager;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlatformHelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void systemServicesAnswerFromThePlatform() {
        assertEquals(-1, SystemServices.checkUpdateDeviceStats(context));
        assertTrue(SystemServices.getUserManager(context) instanceof UserManager);
        assertTrue(SystemServices.getUiModeManager(context) instanceof UiModeManager);
        FrameLayout view = new FrameLayout(context);
        // Passes all bits of the low byte set; the assertion below expects the view to report 3,
        // so the helper does not store the argument as given.
        SystemServices.setScrollIndicatorsFlags(view, 0xff);
        assertEquals(3, view.getScrollIndicators());
        assertTrue(PointerIcons.getSystemPointerIcon(context) != null);
    }
}
