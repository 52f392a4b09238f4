/*
 * Turns a list of Subtitle items into rows by building a new NativeAdItemView on every getView
 * call. The -1 layout id is never inflated because getView is overridden.
 */
package com.vellara.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.vellara.nativead.model.Subtitle;

public class NativeAdAdapter extends ArrayAdapter<Subtitle> {
	public NativeAdAdapter(Context context) {
		super(context, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Subtitle subtitle = getItem(position);

		return new NativeAdItemView(getContext(), subtitle);
	}

}
