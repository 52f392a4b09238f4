/*
 * Label whose typeface comes from the FontManager instance for the context rather than from
 * TypefaceCache. The typeface is applied in each constructor before the empty setup hook.
 */
package com.dalsano.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.dalsano.utils.FontManager;

public class TextViewtoolbar extends AppCompatTextView {

    public TextViewtoolbar(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        applyTypeface(context);
        setup();


    }

    public TextViewtoolbar(Context context, AttributeSet attrs){
        super(context, attrs);
        applyTypeface(context);
        setup();
    }

    public TextViewtoolbar(Context context){
        super(context);
        applyTypeface(context);
        setup();
    }

    private void applyTypeface(Context context){
        // Entry 0 of FontManager's typefaces is used, so changing this index changes the font of
        // every view of this class.
        Typeface tf = FontManager.getInstance(context).getTypeface(0);
        setTypeface(tf);
    }

    /**
     * Empty hook run after the typeface is set; setLetterSpacing only delegates.
     */
    public void setup(){
    }

    @Override
    public void setLetterSpacing(float letterSpacing) {
        super.setLetterSpacing(letterSpacing);
    }

}
