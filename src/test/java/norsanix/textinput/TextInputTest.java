/*
 * Robolectric tests of what a TextInputLayout tells accessibility services about its EditText, and
 * of TextInputSavedState keeping its fields through a Parcel. The first two tests build a layout
 * with a hinted field, then change the placeholder, focus, counter limit, text and error. After
 * each change they read a freshly created AccessibilityNodeInfo, because a node info is a snapshot
 * taken when it is made. The last test writes a state with a Bundle super state into a Parcel and
 * reads it back with the test's class loader.
 */
package norsanix.textinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextInputTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Adds a new EditText to the given layout before setting the hint "Name", and returns the
     * field so tests can focus it, fill it and ask it for node info.
     */
    private EditText field(TextInputLayout layout) {
        EditText editText = new EditText(context);
        layout.addView(editText);
        layout.setHint("Name");
        return editText;
    }

    @Test
    public void nodeInfoSpeaksHintWithPlaceholderWhileEmpty() {
        TextInputLayout layout = new TextInputLayout(context);
        EditText editText = field(layout);
        layout.setPlaceholderText("Ann");
        AccessibilityNodeInfo info = editText.createAccessibilityNodeInfo();
        // The hint is expanded while the field is empty and unfocused: no placeholder then.
        assertEquals("Name", info.getText().toString());
        // Focus collapses the hint, so the placeholder shows, and the spoken text joins hint and
        // placeholder with a comma.
        editText.requestFocus();
        info = editText.createAccessibilityNodeInfo();
        assertEquals("Name, Ann", info.getText().toString());
        assertEquals("Name", info.getHintText().toString());
        assertTrue(info.isShowingHintText());
    }

    @Test
    public void nodeInfoSpeaksTextLengthAndError() {
        TextInputLayout layout = new TextInputLayout(context);
        EditText editText = field(layout);
        layout.setCounterMaxLength(3);
        editText.setText("abc");
        AccessibilityNodeInfo info = editText.createAccessibilityNodeInfo();
        assertEquals("abc", info.getText().toString());
        assertFalse(info.isShowingHintText());
        // Three characters against a limit of 3 do not overflow the counter, so the limit is
        // reported as the max text length.
        assertEquals(3, info.getMaxTextLength());
        // Past the limit the counter overflow is the error, unless the layout has its own.
        editText.setText("abcd");
        info = editText.createAccessibilityNodeInfo();
        // Four characters pass the limit of 3, so no max length is reported (-1), and the overflow
        // message takes the place of the error.
        assertEquals(-1, info.getMaxTextLength());
        assertEquals("Character limit exceeded 4 of 3", info.getError().toString());
        layout.setError("Too long");
        assertEquals("Too long", editText.createAccessibilityNodeInfo().getError().toString());
    }

    @Test
    public void savedStateSurvivesAParcelRoundTrip() {
        Bundle superState = new Bundle();
        superState.putInt("scroll", 4);
        TextInputSavedState state = new TextInputSavedState(superState);
        state.error = "Required";
        state.hintEnabled = true;
        state.hint = "Name";
        state.placeholderText = "Ann";
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(state, 0);
        // Rewinds to the start of the data; without this, readParcelable would start reading past
        // what was written.
        parcel.setDataPosition(0);
        // The loader must be able to load TextInputSavedState, or the parcelable cannot be
        // rebuilt.
        TextInputSavedState copy = parcel.readParcelable(getClass().getClassLoader());
        parcel.recycle();
        assertEquals(4, ((Bundle) copy.superState).getInt("scroll"));
        assertEquals("Required", copy.error.toString());
        assertTrue(copy.hintEnabled);
        assertEquals("Name", copy.hint.toString());
        // helperText was never set, so it is still null after the round trip.
        assertEquals(null, copy.helperText);
        assertEquals("Ann", copy.placeholderText.toString());
    }
}
