/*
 * Applies the shared typeface in the constructor, so every instance inflated from XML shows it
 * without further setup.
 */
package com.app.london.CustomView;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.app.london.Utils.Common;

/**
 * A TextView in the Lato-Light face.
 */
public class TextViewLight extends AppCompatTextView {

    public TextViewLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        Common.setTypeface(getContext(), this);
    }
}
