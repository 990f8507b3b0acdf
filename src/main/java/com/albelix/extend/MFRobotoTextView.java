/*
 * A text view that always shows its text in the system sans-serif face at normal weight.
 */
package com.albelix.extend;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the Roboto family (the system sans-serif font).
 */
public class MFRobotoTextView extends AppCompatTextView {

    public MFRobotoTextView(Context context) {
        // Delegates with null attributes, so both constructors set the typeface.
        this(context, null);
    }

    public MFRobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }
}
