/*
 * Text field that sets a bold display font from TypefaceCache and shows the cursor in each
 * constructor. It reports focus gains and losses to a public listener field when that field is
 * non-null.
 */
package com.dalsano.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.View;

public class EditTextRegularTwo extends AppCompatEditText
{

    /**
     * Written directly by callers; each change replaces the previous listener, and null disables
     * the callback.
     */
    public View.OnFocusChangeListener focusChangeListener;

    public EditTextRegularTwo(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        applyTypeface(context);
        showCursor();
    }

    public EditTextRegularTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
        showCursor();
    }

    public EditTextRegularTwo(Context context) {
        super(context);
        applyTypeface(context);
        showCursor();
    }

    private void applyTypeface(Context context)
    {
        // A repeated path returns the cached instance; a load failure returns null.
        Typeface tf = TypefaceCache.loadTypeface("fonts/SF-UI-Display-Bold.otf", context);
        setTypeface(tf);
    }

    public void showCursor()
    {
        setCursorVisible(true);
    }

    @Override
    protected  void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
    {
        // The superclass updates the view's focus state before the listener receives the new
        // value.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        if(focusChangeListener != null)
        {
            focusChangeListener.onFocusChange(this, focused);
        }
    }

    @Override
    public void setLetterSpacing(float letterSpacing)
    {
        super.setLetterSpacing(letterSpacing);
    }
}
