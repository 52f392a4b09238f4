/*
 * MediaController that adds one image button at the top-right corner when it is given its anchor
 * view. The fullscreen flag passed to the constructor picks the button's icon and whether a tap
 * calls onExpandClicked() or onShrinkClicked(). The listener is read at tap time, so it may be set
 * later or left null. Below API 18, show() reads private MediaController fields by reflection and
 * updates the controller window through the WindowManager.
 */
package com.vellara.customview;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;

import com.vellara.ResourceIds.DrawableIds;

import java.lang.reflect.Field;

/**
 * {@link MediaController} with a fullscreen expand/shrink button. Below API 18
 * {@link #show(int)} moves the controller window to the bottom of the anchor view.
 */
public class FullscreenMediaController extends MediaController{

	public FullscreenMediaController(Context context, boolean fullscreen) {
		super(context);
		this.context = context;
		this.fullscreen  = fullscreen;
	}

	Context context;
	private boolean fullscreen;

	private FullscreenListener listener;
	
	@Override
	public void setAnchorView(View view) {
		super.setAnchorView(view);
		
		FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );
		layoutParams.gravity = Gravity.TOP|Gravity.RIGHT;
		ImageButton button = new ImageButton(getContext());
		button.setBackground(null);
		if(fullscreen)
		{
			button.setImageResource(DrawableIds.ic_media_fullscreen_stretch);
					
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onExpandClicked();
					}
				}
			});
		}
		else
		{
			button.setImageResource(DrawableIds.ic_media_fullscreen_shrink);
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onShrinkClicked();
					}
				}
			});
		}
		addView(button, layoutParams);
	}

	public void setListener(FullscreenListener listener) {
		this.listener = listener;
	}

	public void show(int timeout) {
		super.show(timeout);
		// JELLY_BEAN_MR2 is API 18; from there on, the placement made by super.show() is kept.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) return;
		try {
			Field f = MediaController.class.getDeclaredField("mAnchor");
			f.setAccessible(true);
			View mAnchor = (View) f.get(this);
			f = MediaController.class.getDeclaredField("mDecor");
			f.setAccessible(true);
			View mDecor = (View) f.get(this);
			f  = MediaController.class.getDeclaredField("mDecorLayoutParams");
			f.setAccessible(true);
			WindowManager.LayoutParams mDecorLayoutParams = 
					(WindowManager.LayoutParams) f.get(this);
			f = MediaController.class.getDeclaredField("mWindowManager");
			f.setAccessible(true);
			WindowManager mWindowManager = (WindowManager) f.get(this);
			
			int [] anchorPos = new int[2];
		    mAnchor.getLocationOnScreen(anchorPos);

		    // Measured at most at the anchor's size, so the measured height used for y below fits
		    // inside the anchor.
		    mDecor.measure(MeasureSpec.makeMeasureSpec(mAnchor.getWidth(), MeasureSpec.AT_MOST),
		            MeasureSpec.makeMeasureSpec(mAnchor.getHeight(),
		                    MeasureSpec.AT_MOST));
		    mDecor.setPadding(0, 0, 0, 0);
		    // Fix margin
		    mDecorLayoutParams.verticalMargin = 0;
		    mDecorLayoutParams.horizontalMargin = 0;
		    mDecorLayoutParams.width = mAnchor.getWidth();
		    mDecorLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		    mDecorLayoutParams.x = anchorPos[0];
		    // Puts the controller's bottom edge on the anchor's bottom edge: an anchor at y 200
		    // with height 600 and a measured controller height of 120 gives y = 680.
		    mDecorLayoutParams.y = anchorPos[1] + mAnchor.getHeight() - mDecor.getMeasuredHeight();
		    mWindowManager.updateViewLayout(mDecor, mDecorLayoutParams);
		} catch (Exception e) {
			// A missing field or failed cast lands here, before the window update, so the window
			// stays where super.show() put it.
			e.printStackTrace();
		}
	}
	public interface FullscreenListener {
		void onExpandClicked();
		void onShrinkClicked();
	}
}
