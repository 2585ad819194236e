/*
 * An AppCompatEditText that shows a clear icon in its right compound-drawable slot only while it
 * has focus and holds text, and empties itself when a touch is released over that icon. The
 * constructor picks and sizes the icon once, then registers a focus listener and a text watcher
 * that both call updateClearIcon, so the slot is recomputed on every focus or text change.
 * onTouchEvent reads that same slot to decide whether a release hit the icon.
 */
package com.ixletia.manage.beauty.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * Search box with a clear icon on the right: shown while there is text and focus, a tap on it
 * empties the box. The icon is the layout's drawableRight/End, or the system clear icon.
 */
public class EditText_Clear extends AppCompatEditText {
    /**
     * Holds the icon between updates, because updateClearIcon empties the right slot whenever the
     * icon is hidden and the slot cannot be relied on to keep it.
     */
    private Drawable clearDrawable;

    public EditText_Clear(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditText_Clear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 of getCompoundDrawables is the right slot. It must be read before the
        // updateClearIcon call at the end of the constructor, which may empty it.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        }
        if (clearDrawable != null) {
            // setCompoundDrawables uses the drawable's existing bounds, so they are set here. For
            // example, a text size of 20px gives a 24px square icon.
            int size = (int) (getTextSize() * 1.2f);
            clearDrawable.setBounds(0, 0, size, size);
        }
        // A View keeps one focus listener, so a later setOnFocusChangeListener from outside would
        // replace this one and the icon would stop following focus.
        setOnFocusChangeListener((v, hasFocus) -> updateClearIcon());
        super.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // The view starts unfocused, so this first update hides a right drawable given in the
        // layout until the user focuses the box and types.
        updateClearIcon();
    }

    private void updateClearIcon() {
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] ds = getCompoundDrawables();
        // Only the right slot changes; the left, top and bottom drawables are passed back as they
        // were.
        setCompoundDrawables(ds[0], ds[1], show ? clearDrawable : null, ds[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A release counts as a hit when its x lies within the icon's width, measured inward from
        // the right padding. Any y position counts, and the down and move events still go to
        // super.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - getCompoundDrawables()[2].getBounds().width()) {
            // Emptying the text fires afterTextChanged, which hides the icon again.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
