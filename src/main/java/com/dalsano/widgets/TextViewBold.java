/*
 * Label that sets a bold font from TypefaceCache in every constructor, then calls the setup hook.
 */
package com.dalsano.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TextViewBold extends AppCompatTextView {

    public TextViewBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(context);
        setup();
    }

    public TextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
        setup();
    }

    public TextViewBold(Context context) {
        super(context);
        applyTypeface(context);
        setup();
    }

    private void applyTypeface(Context context) {
        // Read once per asset path and shared with every view that names the same file; null if
        // loading fails.
        Typeface tf = TypefaceCache.loadTypeface("fonts/ProximaNova-Bold.otf", context);
        setTypeface(tf);
    }

    /**
     * Empty hook run after the typeface is set; setLetterSpacing only delegates to the superclass.
     */
    public void setup() {
    }

    @Override
    public void setLetterSpacing(float letterSpacing) {
        super.setLetterSpacing(letterSpacing);
    }

}
