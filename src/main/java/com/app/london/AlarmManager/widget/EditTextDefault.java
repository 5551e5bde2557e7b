package com.app.london.AlarmManager.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * An EditText whose getTextOrDefault() falls back to its hint when left blank.
 */
public class EditTextDefault extends AppCompatEditText {

    public EditTextDefault(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The trimmed text, or the hint ("" without one) when the text is blank.
     */
    public String getTextOrDefault() {
        String text = getText() == null ? "" : getText().toString().trim();
        if (text.length() > 0) return text;
        return getHint() == null ? "" : getHint().toString();
    }
}
