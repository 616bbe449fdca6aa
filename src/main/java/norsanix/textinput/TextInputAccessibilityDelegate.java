/*
 * Fills the accessibility node of a text-input layout's field from the layout's typed text, hint,
 * placeholder, error and counter. The wrapped delegate initialises the node first; then typed text
 * wins over the hint and the hint over the placeholder as the node's text, the hint is reported
 * through the hint API on newer platforms or folded into the text on older ones, and maximum
 * length and error are set where the platform supports them.
 */
package norsanix.textinput;

import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import accessibility.NodeInfoWrapper;
import com.ralranor.norsanix.R;
import com.google.android.material.textfield.TextInputLayout;

public class TextInputAccessibilityDelegate extends compat.AccessibilityDelegateBase {
    public final TextInputLayout inputLayout;

    public TextInputAccessibilityDelegate(TextInputLayout textInputLayout) {
        this.inputLayout = textInputLayout;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View view, NodeInfoWrapper nodeInfo) {
        AccessibilityNodeInfo accessibilityNodeInfo = nodeInfo.info;
        // Runs first so the values set below override the defaults it fills in.
        this.originalDelegate.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
        TextInputLayout textInputLayout = this.inputLayout;
        EditText editText = textInputLayout.getEditText();
        Editable text = editText != null ? editText.getText() : null;
        CharSequence hint = textInputLayout.getHint();
        CharSequence error = textInputLayout.getError();
        CharSequence placeholderText = textInputLayout.getPlaceholderText();
        int counterMaxLength = textInputLayout.getCounterMaxLength();
        CharSequence counterOverflowDescription = textInputLayout.getCounterOverflowDescription();
        boolean hasText = !TextUtils.isEmpty(text);
        boolean hasHint = !TextUtils.isEmpty(hint);
        // The placeholder is added to the hint only while the hint is collapsed.
        boolean appendPlaceholder = !textInputLayout.hintExpanded;
        boolean hasError = !TextUtils.isEmpty(error);
        boolean showError = hasError || !TextUtils.isEmpty(counterOverflowDescription);
        String charSequence = hasHint ? hint.toString() : "";
        if (hasText) {
            nodeInfo.setText(text);
        } else if (!TextUtils.isEmpty(charSequence)) {
            nodeInfo.setText(charSequence);
            // With hint Code, placeholder 123456 and a collapsed hint, the text becomes Code,
            // 123456.
            if (appendPlaceholder && placeholderText != null) {
                nodeInfo.setText(charSequence + ", " + placeholderText);
            }
        } else if (placeholderText != null) {
            nodeInfo.setText(placeholderText);
        }
        if (!TextUtils.isEmpty(charSequence)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                accessibilityNodeInfo.setHintText(charSequence);
            } else {
                // Before API 26 this overwrites the text chosen above: typed abc with hint Code
                // becomes abc, Code, and with no text any placeholder suffix is dropped.
                if (hasText) {
                    charSequence = text + ", " + charSequence;
                }
                nodeInfo.setText(charSequence);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                accessibilityNodeInfo.setShowingHintText(!hasText);
            } else {
                // property 4 mirrors the showing-hint-text flag on older platforms
                nodeInfo.setBooleanProperty(4, !hasText);
            }
        }
        // Reported only at an exact match: max 10 with 10 characters gives 10, while 9 characters
        // or null text gives -1.
        if (!(text != null && text.length() == counterMaxLength)) {
            counterMaxLength = -1;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            accessibilityNodeInfo.setMaxTextLength(counterMaxLength);
        }
        if (showError) {
            // A set error wins over the counter overflow description.
            if (!hasError) {
                error = counterOverflowDescription;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                accessibilityNodeInfo.setError(error);
            }
        }
        if (editText != null) {
            // Makes the field the label of the view with the helper-text id.
            editText.setLabelFor(R.id.textinput_helper_text);
        }
    }
}
