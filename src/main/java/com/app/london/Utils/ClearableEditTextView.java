package com.app.london.Utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An EditText that shows a clear icon at its right end while it holds text. Tapping the icon
 * calls the {@link OnClearListener}, which does the clearing.
 */
public class ClearableEditTextView extends AppCompatEditText {

    /**
     * Told when the clear icon is tapped.
     */
    public interface OnClearListener {
        void onClear();
    }

    private Drawable clearIcon;
    private OnClearListener onClearListener;

    public ClearableEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        updateClearIcon();
    }

    public void setOnClearListener(OnClearListener listener) {
        onClearListener = listener;
    }

    /** Drops the listener and the icon; called when the screen goes away. */
    public void clearView() {
        onClearListener = null;
        clearIcon = null;
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    private void updateClearIcon() {
        // onTextChanged runs from the super constructor too, before clearIcon is loaded.
        Drawable[] drawables = TextViewCompat.getCompoundDrawablesRelative(this);
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(this, drawables[0],
                drawables[1], length() > 0 ? clearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (length() > 0 && clearIcon != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            if (event.getAction() == MotionEvent.ACTION_UP && onClearListener != null) {
                onClearListener.onClear();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
