/*
 * Checks ActivityUnlock's keypad. press builds the activity with user and token extras and clicks
 * the given buttons in order. The tests expect either Main started in UNLOCK mode with the entered
 * PIN and those extras, or an error text and an emptied field.
 */
package com.ralranor.norsanix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralranor.norsanix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

    private static ActivityUnlock press(int... ids) {
        ActivityUnlock unlock = Robolectric.buildActivity(ActivityUnlock.class,
                new Intent().putExtra("user_id", "u1").putExtra("login_token", "t1")).setup().get();
        // Clicks run in the given order, since back and the digit limit both depend on what was
        // entered before.
        for (int id : ids) {
            unlock.findViewById(id).performClick();
        }
        return unlock;
    }

    @Test
    public void pinHoldingOneToFourOpensMainInUnlockMode() {
        // A fifth digit is ignored and back deletes the last one.
        ActivityUnlock unlock = press(R.id.btn_unlock_4, R.id.btn_unlock_2, R.id.btn_unlock_9,
                R.id.btn_unlock_back, R.id.btn_unlock_1, R.id.btn_unlock_3, R.id.btn_unlock_5, R.id.btn_unlock_ok);
        Intent main = shadowOf(unlock).getNextStartedActivity();
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        assertEquals("UNLOCK", main.getStringExtra("extra_mode"));
        // The PIN travels as "unlock_password", the extra FinderTest's unlock test gives Main.
        assertEquals("4213", main.getStringExtra("unlock_password"));
        assertEquals("u1", main.getStringExtra("user_id"));
        assertEquals("t1", main.getStringExtra("login_token"));
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void wrongPinShowsErrorAndClearsField() {
        // 1233 repeats 3 and lacks 4, so by the first test's name it is refused.
        ActivityUnlock unlock = press(R.id.btn_unlock_1, R.id.btn_unlock_2, R.id.btn_unlock_3,
                R.id.btn_unlock_3, R.id.btn_unlock_ok);
        assertNull(shadowOf(unlock).getNextStartedActivity());
        assertEquals(unlock.getString(R.string.unlock_error), unlock.pinErrorText.getText().toString());
        // A refused PIN leaves an empty field.
        assertEquals("", unlock.codeField.getText().toString());
    }
}
