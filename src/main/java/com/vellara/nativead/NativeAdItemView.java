/*
 * Builds a list row in code: a horizontal LinearLayout holding a fixed profile icon drawn at half
 * scale, beside a vertical column. The column shows the subtitle's text as a 22sp title and its
 * language on an 18sp line below. Every view is created in the constructor, so a row only ever
 * shows the Subtitle it was built with.
 */
package com.vellara.nativead;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellara.R;
import com.vellara.nativead.model.Subtitle;

/**
 * Row view showing an icon next to a title and a second line of text.
 */
public class NativeAdItemView extends LinearLayout {

	private ImageView image;
	private TextView titleView;
	private TextView descriptionView;
	private LinearLayout container;

	public NativeAdItemView(Context context,  Subtitle subtitle) {
		super(context);

		image = new ImageView(context);
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageParams.setMargins(10, 10, 15, 10);
		image.setLayoutParams(imageParams);
		image.setImageResource(R.drawable.profile_male);
		// Scaling shrinks only the drawing; layout still reserves the image's full size plus its
		// margins.
		image.setScaleX(0.5f);
		image.setScaleY(0.5f);
		addView(image);

		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);

		titleView = new TextView(context);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.setMargins(0, 10,0,0);
		titleView.setTextSize(22);
		titleView.setText(subtitle.getText());
		container.addView(titleView, titleParams);

		descriptionView = new TextView(context);
		descriptionView.setTextSize(18);
		descriptionView.setText(subtitle.getLanguage());
		container.addView(descriptionView);

		addView(container);
	}
}
