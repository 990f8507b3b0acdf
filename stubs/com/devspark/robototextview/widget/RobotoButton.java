/*
 * Stand-in for com.devspark.robototextview.widget.RobotoButton (the Roboto text view library, not
 * served): a Button drawn in the Roboto family, which is the system sans-serif font.
 */
package com.devspark.robototextview.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class RobotoButton extends AppCompatButton {

    public RobotoButton(Context context) {
        this(context, null);
    }

    public RobotoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }
}
