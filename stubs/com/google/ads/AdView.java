/*
 * Stand-in for the old AdMob AdView (ads are not part of this program): a View that shows
 * nothing and loads no ad.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(GONE);
	}

	/**
	 * Empty here, whereas AdMob's loadAd sends an ad request over the network.
	 */
	public void loadAd(AdRequest request) {
	}
}
