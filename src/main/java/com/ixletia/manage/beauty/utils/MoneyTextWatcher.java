/*
 * A TextWatcher that corrects an EditText's number text while it is typed. It writes the corrected
 * text back and moves the cursor to the end.
 */
package com.ixletia.manage.beauty.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an amount/quantity box a plain decimal with at most digits places: extra places are cut,
 * "." becomes "0." and a leading zero may only be followed by a dot ("05" becomes "0").
 */
public class MoneyTextWatcher implements TextWatcher {
    private final EditText self;
    private final int digits;

    public MoneyTextWatcher(EditText self, int digits) {
        this.self = self;
        this.digits = digits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        int dot = text.indexOf(".");
        // With digits 2, "12.345" has 3 places after the dot at index 2, so it is cut to
        // substring(0, 5) = "12.34".
        if (dot >= 0 && text.length() - 1 - dot > digits) {
            text = text.substring(0, dot + digits + 1);
            // setText runs this watcher again with the corrected text. That text passes all three
            // checks, so the correction stops after one round.
            self.setText(text);
            self.setSelection(text.length());
            return;
        }
        if (text.trim().equals(".")) {
            self.setText("0.");
            self.setSelection(2);
            return;
        }
        if (text.startsWith("0") && text.trim().length() > 1 && text.charAt(1) != '.') {
            self.setText(text.substring(0, 1));
            self.setSelection(1);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
