/*
 * Shows a fixed label only, where the library's view loads and displays adverts.
 */
package com.admob.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad network's banner view: there is no ad service here, so it only shows a
 * plain grey "Ad" placeholder where the banner would be.
 */
public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.GRAY);
		setTextColor(Color.BLACK);
		setGravity(Gravity.CENTER);
		setText("Ad");
	}

	/** The real view asks the ad network for a new advert; there is none to ask. */
	public void requestFreshAd() {
	}
}
