// Stands in for Material's TextInputLayout: a layout around an EditText with hint, error, placeholder and counter.
package com.google.android.material.textfield;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import norsanix.textinput.TextInputAccessibilityDelegate;

public class TextInputLayout extends LinearLayout {
    // The hint is expanded (shown inside the field) while the field is empty and unfocused.
    public boolean hintExpanded = true;
    private EditText editText;
    private CharSequence hint;
    private CharSequence error;
    private CharSequence placeholderText;
    private int counterMaxLength = -1;

    public TextInputLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // A second EditText is kept as a plain child here, where Material throws
        // IllegalArgumentException.
        if (child instanceof EditText && editText == null) {
            editText = (EditText) child;
            editText.setAccessibilityDelegate(new TextInputAccessibilityDelegate(this).bridge);
            editText.setOnFocusChangeListener((v, hasFocus) -> updateHintState());
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateHintState();
                }
            });
            updateHintState();
        }
    }

    private void updateHintState() {
        hintExpanded = TextUtils.isEmpty(editText.getText()) && !editText.hasFocus();
    }

    public EditText getEditText() {
        return editText;
    }

    public CharSequence getHint() {
        return hint;
    }

    /**
     * Only stored; no hint is drawn, unlike Material, which shows it above or inside the field.
     */
    public void setHint(CharSequence hint) {
        this.hint = hint;
    }

    public CharSequence getError() {
        return error;
    }

    /**
     * Only stored; no error text is shown, unlike Material, which displays it under the field.
     */
    public void setError(CharSequence error) {
        this.error = error;
    }

    public CharSequence getPlaceholderText() {
        return placeholderText;
    }

    public void setPlaceholderText(CharSequence placeholderText) {
        this.placeholderText = placeholderText;
    }

    // -1 when the counter is off.
    public int getCounterMaxLength() {
        return counterMaxLength;
    }

    public void setCounterMaxLength(int counterMaxLength) {
        this.counterMaxLength = counterMaxLength;
    }

    // Set only while the text is longer than the counter allows.
    public CharSequence getCounterOverflowDescription() {
        int length = editText == null ? 0 : editText.length();
        if (counterMaxLength > 0 && length > counterMaxLength) {
            return "Character limit exceeded " + length + " of " + counterMaxLength;
        }
        return null;
    }
}
