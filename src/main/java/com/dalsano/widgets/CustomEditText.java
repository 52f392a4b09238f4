/*
 * Text field with a fixed semibold font that reports taps on its compound drawables to an
 * EdgeListener. setCompoundDrawables keeps each non-null drawable in a field. On each ACTION_DOWN,
 * onTouchEvent records the touch point and tests the bottom, top, left and right drawables in that
 * order, so the first hit wins. Top and bottom hits notify the listener and still pass the event
 * on. Left and right hits with a listener set turn the event into ACTION_CANCEL and return false.
 */
package com.dalsano.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dalsano.utils.EdgeListener;

public class CustomEditText extends AppCompatEditText {

    /*
     * Listener to return which Drawable was clicked (start, top, bottom, end)
     */
    private EdgeListener drawableClickListener;

    /*
        Store a reference to the Drawable that has been set using setCompoundDrawables(Drawable, Drawable, Drawable, Drawable)
     */
    private Drawable rightDrawable;
    /**
     * Filled only by setCompoundDrawables; while a side's field is null, the touch test for that
     * side is skipped.
     */
    private Drawable leftDrawable;
    private Drawable bottomDrawable;
    private Drawable topDrawable;

    /**
     * Point of the latest ACTION_DOWN in view pixels; touchesCentred reads these, so they must be
     * set before it is called.
     */
    int touchX;
    int touchY;

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    private void applyTypeface(Context context) {
        // A failed asset load yields null, which is passed to setTypeface as is.
        Typeface tf = TypefaceCache.loadTypeface("fonts/SF-UI-Display-Semibold.otf", context);
        setTypeface(tf);
    }

    @Override
    protected void finalize() throws Throwable
    {
        // Drops the stored drawable references before the superclass finalizer runs.
        this.rightDrawable = null;
        this.bottomDrawable = null;
        this.leftDrawable = null;
        this.topDrawable = null;

        super.finalize();
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only the press is examined; moves and releases go straight to the superclass.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchX = (int) event.getX();
            this.touchY = (int) event.getY();

            if(this.bottomDrawable != null){
                // The drawable's top sits its height plus the bottom padding above the view's
                // bottom: view height 120, padding 10 and drawable 24 give y 86.
                if(touchesCentred(this.bottomDrawable, getHeight() - getPaddingBottom() - this.bottomDrawable.getBounds().height())){
                    if(this.drawableClickListener != null){
                        drawableClickListener.onEdge(EdgeListener.Edge.BOTTOM);
                    }
                    return super.onTouchEvent(event);
                }
            }
            if(this.topDrawable != null){
                if(touchesCentred(this.topDrawable, getPaddingTop())){
                    if(this.drawableClickListener != null){
                        drawableClickListener.onEdge(EdgeListener.Edge.TOP);
                    }
                    return super.onTouchEvent(event);
                }
            }
            if(this.leftDrawable != null){

                // Widen the hot zone of the left drawable by 13dp
                Rect leftRect = leftDrawable.getBounds();
                int leftAreaExtentPixels = 13;
                float scale = getResources().getDisplayMetrics().density;
                // Converts 13 dp to pixels with rounding: at density 2.0, 13 * 2 + 0.5 = 26.5,
                // truncated to 26.
                int px = (int) (leftAreaExtentPixels * scale + 0.5);

                int increasedTouchX = this.touchX;
                int increasedTouchY = this.touchY;
                // A touch outside the bounds is shifted up and left by px. A coordinate at or
                // below zero reverts to its raw value, then Y is clamped to X when X is smaller.
                // With px 26, touch (30, 20) gives (4, -6), Y reverts to 20, and the test uses (4,
                // 4).
                if(!leftRect.contains(this.touchX, this.touchY)){
                    increasedTouchX = this.touchX - px;
                    increasedTouchY = this.touchY - px;
                    if(increasedTouchX <= 0){
                        increasedTouchX = this.touchX;
                    }
                    if(increasedTouchY <= 0){
                        increasedTouchY = this.touchY;
                    }
                    if(increasedTouchX < increasedTouchY){
                        increasedTouchY = increasedTouchX;
                    }
                }
                if(leftRect.contains(increasedTouchX, increasedTouchY)){
                    if(this.drawableClickListener != null){
                        drawableClickListener.onEdge(EdgeListener.Edge.LEFT);
                        // Without a listener, a hit falls through to the right-drawable check.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        return false;
                    }
                }
            }
            // +13 extends the hot zone width
            // -13 extends the hot zone height
            if(this.rightDrawable != null){

                Rect rightRect = rightDrawable.getBounds();
                // The test uses the distance from the right edge: width 500 and touch (480, 30)
                // give X 493, distance 7 and Y 17. A touch at X 495 gives -8, which is raised by
                // 13 to 5.
                int increasedTouchX = this.touchX+13;
                int increasedTouchY = this.touchY-13;
                int fromRightEdge = this.getWidth()-increasedTouchX;
                if(fromRightEdge<=0){
                    fromRightEdge = fromRightEdge + 13;
                }
                if(increasedTouchY<=0){
                    increasedTouchY = this.touchY;
                }
                if(rightRect.contains(fromRightEdge, increasedTouchY)){
                    if(this.drawableClickListener != null){
                        drawableClickListener.onEdge(EdgeListener.Edge.RIGHT);
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        return false;
                    }
                }
                return super.onTouchEvent(event);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Whether the latest touch falls on a top or bottom drawable, which the view draws centred
     * across the text area with its top at y.
     */
    private boolean touchesCentred(Drawable drawable, int y) {
        Rect bounds = drawable.getBounds();
        // Centres the drawable between the compound paddings: width 400, paddings 20 and 30, and
        // drawable 50 give 20 + (400 - 50 - 50) / 2 = 170. Subtracting x and y puts the touch in
        // the drawable's own bounds coordinates.
        int x = getCompoundPaddingLeft() + (getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight() - bounds.width()) / 2;
        return bounds.contains(this.touchX - x, this.touchY - y);
    }

    @Override
    public void setCompoundDrawables (Drawable left, Drawable top,
                                      Drawable right, Drawable bottom){
        // A null argument leaves the stored drawable for that side unchanged, while the superclass
        // receives all four arguments as given.
        if (left != null) {
            leftDrawable = left;
        }
        if (right != null) {
            rightDrawable = right;
        }
        if (top != null) {
            topDrawable = top;
        }
        if (bottom != null) {
            bottomDrawable = bottom;
        }

        // pass to the parent, which does the bulk of the work
        super.setCompoundDrawables(left, top, right, bottom);
    }

    public void setDrawableClickListener(EdgeListener listener){
        // Replaces any earlier listener. With null, top and bottom hits still pass the event on
        // unreported, and left and right hits are no longer cancelled.
        this.drawableClickListener = listener;
    }
}
