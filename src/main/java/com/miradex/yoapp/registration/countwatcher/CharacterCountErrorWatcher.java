/*
 * Keeps the field's length check in step with its text: the constructor applies it once to the
 * text already present, and afterTextChanged reapplies it after every edit through the same update
 * method. Each of the three views is optional; a null one is skipped.
 */
package com.miradex.yoapp.registration.countwatcher;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

/**
 * Keeps a text field within a character range: shows "count/max" in the counter view, marks the
 * field with an error and disables the button while the length is outside [min, max].
 */
public class CharacterCountErrorWatcher implements TextWatcher {

    private final TextInputLayout textInputLayout;
    private final int minCount;
    private final int maxCount;
    private final TextView countView;
    private final Button actionButton;

    public CharacterCountErrorWatcher(TextInputLayout textInputLayout, int minCount, int maxCount, TextView countView, Button actionButton) {
        this.textInputLayout = textInputLayout;
        this.minCount = minCount;
        this.maxCount = maxCount;
        this.countView = countView;
        this.actionButton = actionButton;
        if (textInputLayout != null && textInputLayout.getEditText() != null) {
            // Sets the state from the current text, so a prefilled field is checked without
            // waiting for an edit.
            update(textInputLayout.getEditText().getText().length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        update(s.length());
    }

    private void update(int length) {
        // Both bounds are inclusive: with min 3 and max 10, lengths 3 and 10 enable the button,
        // while 2 and 11 show the error and disable it.
        boolean inRange = length >= minCount && length <= maxCount;
        if (countView != null) {
            countView.setText(String.format(Locale.ENGLISH, "%d/%d", length, maxCount));
        }
        if (textInputLayout != null) {
            textInputLayout.setError(inRange ? null : String.format(Locale.ENGLISH, "%d/%d", length, maxCount));
            textInputLayout.setErrorEnabled(!inRange);
        }
        if (actionButton != null) {
            actionButton.setEnabled(inRange);
        }
    }
}
