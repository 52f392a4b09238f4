/*
 * Checks the custom text widgets in two ways. First, that each widget, created by LayoutInflater
 * as a layout tag would create it, uses the very Typeface instance TypefaceCache returns for its
 * font file under fonts/. Second, that CustomEditText reports touches on its compound drawables to
 * an EdgeListener. FONTS pairs each widget class name with its expected font, and that font name
 * is also passed as the widget's text and read back. The drawable tests lay the field out at a
 * fixed size and send ACTION_DOWN events at chosen coordinates.
 */
package com.dalsano.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dalsano.utils.EdgeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * Order matters: the last entry must be CustomEditText, because the drawable tests inflate
     * index FONTS.length - 1.
     */
    private static final String[][] FONTS = {
            {"TextViewBold", "ProximaNova-Bold"}, {"TextViewBoldTwo", "SF-UI-Display-Bold"},
            {"TextViewRegular", "ProximaNova-Regular"}, {"TextViewSemiBold", "ProximaNova-Semibold"},
            {"TextViewSemiBoldTwo", "SF-UI-Display-Semibold"}, {"TextViewtoolbar", "SF-UI-Display-Regular"},
            {"EditTextBold", "ProximaNova-Bold"}, {"EditTextRegular", "ProximaNova-Regular"},
            {"EditTextRegularTwo", "SF-UI-Display-Bold"}, {"CustomEditText", "SF-UI-Display-Semibold"}};

    private final Context context = RuntimeEnvironment.getApplication();

    /** Each widget as LayoutInflater makes it for a layout tag, with a layout's attributes. */
    private TextView inflate(int i) throws Exception {
        // createView is given a bare class name plus the package prefix, as the inflater does for
        // a tag; the attribute set carries only the text.
        return (TextView) LayoutInflater.from(context).createView(FONTS[i][0], "com.dalsano.widgets.",
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, FONTS[i][1]).build());
    }

    @Test
    public void eachWidgetTakesItsFontFromTheAssets() throws Exception {
        for (int i = 0; i < FONTS.length; i++) {
            TextView view = inflate(i);
            assertEquals(FONTS[i][1], view.getText().toString());
            android.graphics.Typeface font = TypefaceCache.loadTypeface("fonts/" + FONTS[i][1] + ".otf", context);
            assertNotNull(FONTS[i][1], font);
            // assertSame rather than assertEquals: the widget must hold the same object the cache
            // returns, so the cache must hand out one Typeface per path.
            assertSame(FONTS[i][0], font, view.getTypeface());
        }
    }

    @Test
    public void customEditTextReportsLeftAndRightDrawableTouches() throws Exception {
        CustomEditText field = (CustomEditText) inflate(FONTS.length - 1);
        // With a 300 px width and 40 px drawables, x 280 lands on the right drawable and x 10
        // lands on the left one.
        field.layout(0, 0, 300, 40);
        ColorDrawable left = new ColorDrawable(0xFF000000);
        ColorDrawable right = new ColorDrawable(0xFF000000);
        left.setBounds(0, 0, 40, 40);
        right.setBounds(0, 0, 40, 40);
        field.setCompoundDrawables(left, null, right, null);
        final List<EdgeListener.Edge> edges = new ArrayList<>();
        field.setDrawableClickListener(new EdgeListener() {
            @Override
            public void onEdge(Edge edge) {
                edges.add(edge);
            }
        });

        field.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 280, 20, 0));
        field.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));

        // The right touch is sent first, so the order RIGHT then LEFT also shows each touch gives
        // exactly one report.
        assertEquals(List.of(EdgeListener.Edge.RIGHT, EdgeListener.Edge.LEFT), edges);
    }

    @Test
    public void customEditTextReportsTopAndBottomDrawablesWhereTheyAreDrawn() throws Exception {
        CustomEditText field = (CustomEditText) inflate(FONTS.length - 1);
        ColorDrawable top = new ColorDrawable(0xFF000000);
        ColorDrawable bottom = new ColorDrawable(0xFF000000);
        top.setBounds(0, 0, 40, 40);
        bottom.setBounds(0, 0, 40, 40);
        field.setCompoundDrawables(null, top, null, bottom);
        field.setPadding(0, 0, 0, 0);
        // Padding is cleared before layout, so the drawables sit flush against the top and bottom
        // of the 100 px height.
        field.layout(0, 0, 300, 100);
        final List<EdgeListener.Edge> edges = new ArrayList<>();
        field.setDrawableClickListener(edges::add);

        // Both are centred across the width: the top one at y 0-40, the bottom one at y 60-100.
        field.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Centred across 300 px, each 40 px drawable spans x 130 to 170. The touch at (10,10) is
        // therefore left of the top drawable and reports nothing, while (150,80) and (150,20) land
        // on the bottom and top drawables.
        field.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 80, 0));
        field.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 20, 0));

        assertEquals(List.of(EdgeListener.Edge.BOTTOM, EdgeListener.Edge.TOP), edges);
    }
}
