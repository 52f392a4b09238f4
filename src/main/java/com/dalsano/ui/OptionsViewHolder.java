/*
 * Finds the post options icon, flag icon and subscribe button in a given root view and styles all
 * three in btn_blue_normal, then exposes them to callers. The flag's visibility is switched by an
 * int value.
 */
package com.dalsano.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.view.shape.drawable.ButtonBackgroundDrawable;

import jailyne.com.jailyneojedaochoa.R;

public class OptionsViewHolder {

    private ImageView postOptionsIcon;
    private ImageView flagIcon;
    private Button subscribeButton;

    /**
     * rootView must contain all three ids; if findViewById returns null, the first setter call
     * below throws.
     */
    public OptionsViewHolder(Context context, View rootView) {

        postOptionsIcon = (ImageView) rootView.findViewById(R.id.imgPostOptions);
        flagIcon = (ImageView) rootView.findViewById(R.id.imgFlagIcon);
        subscribeButton = (Button) rootView.findViewById(R.id.btnSubsNoAds);
        // A color resource id, not a color. Icons resolve it through colorRes, and the button
        // through ContextCompat.getColor.
        int mainColorId = R.color.btn_blue_normal;

        postOptionsIcon.setImageDrawable(new IconDrawable(context, MaterialIcons.md_more_horiz)
                .colorRes(mainColorId).sizeDp(20));
        flagIcon.setImageDrawable(new IconDrawable(context, MaterialIcons.md_flag).colorRes
                (mainColorId).sizeDp(20));

        subscribeButton.setBackgroundDrawable(new ButtonBackgroundDrawable(subscribeButton, 0,
                ContextCompat.getColor(context, mainColorId), 5,
                10f, true));
        subscribeButton.setText("SUBSCRIBE TO GO AD FREE");
        subscribeButton.setTextColor(ContextCompat.getColor(context, mainColorId));
    }

    public ImageView getPostOptionsIcon() {
        return postOptionsIcon;
    }

    /**
     * Any positive value shows the flag, for example 1. Zero or a negative value hides it with
     * GONE, so it takes no layout space.
     */
    public void setFlagVisibility(int visibility) {
        if (visibility > 0) {
            flagIcon.setVisibility(View.VISIBLE);
            return;
        }
        flagIcon.setVisibility(View.GONE);
    }

    public ImageView getFlagIcon() {
        return flagIcon;
    }

    public Button getSubscribeButton() {
        return subscribeButton;
    }
}
